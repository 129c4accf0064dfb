package com.lansatra.mc.rjmx.core.connections.internal;

import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.xml.XmlEnabled;

import org.eclipse.core.runtime.IAdaptable;

/**
 * IConnectionDescriptorNode:
 * 
 * Interface for all components in the JRockitBrowserView tree model.
 */
public interface IConnectionDescriptorNode extends XmlEnabled, IAdaptable {
	/**
	 * Adds a connection for the descriptor and returns the new node; a connection node passes the
	 * request on to its parent.
	 */
	public IConnectionDescriptorNode addConnectionDescriptor(IConnectionDescriptor cd);

	/**
	 * Creates a folder with the given name and returns it; a connection node passes the request on
	 * to its parent.
	 */
	public IConnectionDescriptorNode addFolder(String folderName);

	/**
	 * For a connection node this is its descriptor's name.
	 */
	public String getName();

	public void setName(String name);

	/**
	 * Connection nodes always return null here and report no children.
	 */
	public IConnectionDescriptorNode getChildAt(int i);

	public IConnectionDescriptorNode getParent();

	/**
	 * AbstractConnectionDescriptorNode removes the node from its current parent before linking the
	 * new one.
	 */
	public void setParent(IConnectionDescriptorNode node);

	public boolean isConnectionNode();

	public IConnectionDescriptor getConnectionDescriptor();

	/**
	 * Fails on a node that has no parent.
	 */
	public void removeFromParent();

	/**
	 * Folder nodes also remove the descriptors of the child and its descendants from the repository.
	 */
	public void removeChild(IConnectionDescriptorNode child);

	/**
	 * Depth in the tree, 0 for a node without a parent.
	 */
	public int getLevel();

	/**
	 * Connection nodes always return 0.
	 */
	public int getChildCount();

	/**
	 * An empty folder is a leaf too.
	 */
	public boolean isLeaf();
}
