/*
 * Adapts a connection descriptor to its browser tree node for the Eclipse adapter framework. A
 * request for the node class first asks ConnectionDescriptorNode for a node already tied to the
 * descriptor. Failing that, it walks the repository's browser tree depth-first from its root until
 * it finds a node whose descriptor equals the given one. The repository is fetched from the
 * plugin's service registry on each such lookup.
 */
package com.lansatra.mc.browser;

import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.RJMXPlugin;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorRepository;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * AdapterFactory making it possible to adapt an {@link IConnectionDescriptor}
 * to an {@link IConnectionDescriptorNode}
 * 
 */
public class ConnectionDescriptorAdapterFactory implements IAdapterFactory {

	/**
	 * {@inheritDoc}
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		// Any other source object or requested type gets null, which the adapter framework reads
		// as no adapter.
		if ((adaptableObject instanceof IConnectionDescriptor)
				&& (adapterType == ConnectionDescriptorNode.class)) {
			return adaptToNode((IConnectionDescriptor) adaptableObject);
		}
		return null;
	}

	private Object adaptToNode(IConnectionDescriptor descriptor) {
		Object connectionNodeFor = ConnectionDescriptorNode
				.getConnectionNodeFor(descriptor);
		if (connectionNodeFor == null) {
			connectionNodeFor = lookupNodeInRepository(descriptor);
		}
		return connectionNodeFor;
	}

	private IConnectionDescriptorNode lookupNodeInRepository(
			IConnectionDescriptor descriptor) {
		ConnectionDescriptorRepository repository = getRepository();
		IConnectionDescriptorNode root = repository.getBrowserModelRoot();
		return getNodeForDescriptor(root, descriptor);
	}

	private IConnectionDescriptorNode getNodeForDescriptor(
			IConnectionDescriptorNode node, IConnectionDescriptor descriptor) {
		// A node is tested before its children and children in index order, so among several equal
		// descriptors the one nearest the root and earliest wins; null means nothing in this
		// subtree matched.
		if (descriptor.equals(node.getConnectionDescriptor())) {
			return node;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			IConnectionDescriptorNode childNode = node.getChildAt(i);
			IConnectionDescriptorNode testedNode = getNodeForDescriptor(
					childNode, descriptor);
			if (testedNode != null) {
				return testedNode;
			}
		}
		return null;
	}

	private ConnectionDescriptorRepository getRepository() {
		return (ConnectionDescriptorRepository) RJMXPlugin.getDefault()
				.getService(ConnectionDescriptorRepository.class);
	}

	/**
	 * {@inheritDoc}
	 */
	public Class[] getAdapterList() {
		// Must name the same class that getAdapter checks for.
		return new Class[] { ConnectionDescriptorNode.class };
	}

}
