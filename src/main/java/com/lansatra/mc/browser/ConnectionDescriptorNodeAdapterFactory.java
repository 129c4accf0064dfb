/*
 * Adapts a browser tree node back to the connection descriptor it holds, the reverse of
 * ConnectionDescriptorAdapterFactory.
 */
package com.lansatra.mc.browser;

import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Adapter factory making it possible to adapt a {@link ConnectionDescriptorNode}
 * to an {@link IConnectionDescriptor}
 * 
 */
public class ConnectionDescriptorNodeAdapterFactory implements IAdapterFactory {

	/**
	 * Shared array returned by getAdapterList; it names the only type getAdapter answers for, so
	 * the two must change together.
	 */
	private final static Class[] TYPES = new Class[] { IConnectionDescriptor.class };

	/**
	 * {@inheritDoc}
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		// Any other input gives null, meaning no adapter.
		if ((adaptableObject instanceof ConnectionDescriptorNode)
				&& (adapterType == IConnectionDescriptor.class)) {
			ConnectionDescriptorNode descriptorNode = (ConnectionDescriptorNode) adaptableObject;
			return descriptorNode.getConnectionDescriptor();
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public Class[] getAdapterList() {
		return TYPES;
	}
}
