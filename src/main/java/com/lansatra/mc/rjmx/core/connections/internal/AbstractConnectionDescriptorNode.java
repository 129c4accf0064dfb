package com.lansatra.mc.rjmx.core.connections.internal;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.Platform;

/**
 * AbstractConnectionDescriptorNode:
 *
 * Abstract base class for the components in the JRockitBrowserView tree model.
 */
public abstract class AbstractConnectionDescriptorNode implements IConnectionDescriptorNode {

	/**
	 * Subclasses set this field directly in their constructors, bypassing setParent and its
	 * removal from the old parent.
	 */
	protected IConnectionDescriptorNode m_parent;
	/**
	 * Shared by every node; updateTree and addChild call it, so it must be set before the tree is
	 * changed.
	 */
	static NodeStructureChangeContext theView;

	public AbstractConnectionDescriptorNode() {
		super();
	}

	/**
	 * Static and shared by every node, so setting a new context redirects the notifications of all
	 * existing trees.
	 */
	public static void setNodeStructureChangeContext(NodeStructureChangeContext context) {
		theView = context;
	}

	/**
	 * Gets the descriptors of every connection node in the subtree of the given node, the node
	 * itself included.
	 */
	public static Set getConnectionDescriptors(IConnectionDescriptorNode node) {
		// A set, so a descriptor reached twice in the subtree is listed once.
		Set descriptors = new HashSet();
		if (node.isConnectionNode()) {
			descriptors.add(node.getConnectionDescriptor());
		}
		// Recurses through every folder; connection nodes report no children, which ends the
		// recursion.
		for (int i = 0; i < node.getChildCount(); i++) {
			descriptors.addAll(getConnectionDescriptors(node.getChildAt(i)));
		}
		return descriptors;
	}

	// interface methods
	public IConnectionDescriptorNode getParent() {
		return m_parent;
	}

	public void setParent(IConnectionDescriptorNode parent) {
		// Detaches from the current parent first so a node never stays listed under two parents.
		if (m_parent != null) {
			m_parent.removeChild(this);
		}
		m_parent = parent;
	}

	public void removeFromParent() {
		// Throws if the node has no parent, so the root must not be removed this way.
		m_parent.removeChild(this);
		updateTree();
	}

	public int getLevel() {
		if (m_parent == null)
			return 0;

		// The root has level 0; each step down adds one, so a child of the root has level 1.
		return m_parent.getLevel() + 1;
	}

	/* Interface IAdaptable operations */
	public Object getAdapter(Class adapter) {
		// Delegates to the platform adapter manager, so adapters come from registered factories,
		// and the result is null when none applies.
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	protected void updateTree() {
		// Throws NullPointerException if no context has been set.
		theView.refreshTree();
		theView.recomputeActionEnablement();
	}
}
