package com.lansatra.mc.browser.views;

import com.lansatra.console.rjmx.ConnectionDescriptor;
import com.lansatra.mc.rjmx.xml.XmlEnabled;

import org.eclipse.core.runtime.IAdaptable;

/**
 * IJRockitBrowserNode:
 * 
 * Interface for all components in the JRockitBrowserView tree model.
 */
public interface IJRockitBrowserNode extends XmlEnabled, IAdaptable {
	/**
	 * Adds a connection for the descriptor and returns the new node; a connection node passes the
	 * request on to its parent.
	 */
	public IJRockitBrowserNode addConnectionDescriptor(ConnectionDescriptor cd);

	/**
	 * Creates a folder with the given name and returns it; a connection node passes the request on
	 * to its parent.
	 */
	public IJRockitBrowserNode addFolder(String folderName);

	public String getName();

	public void setName(String name);

	/**
	 * Connection nodes always return null here and report no children.
	 */
	public IJRockitBrowserNode getChildAt(int i);

	public IJRockitBrowserNode getParent();

	public void setParent(IJRockitBrowserNode node);

	public boolean isConnectionNode();

	public ConnectionDescriptor getConnectionDescriptor();

	public void removeFromParent();

	/**
	 * Folder nodes also remove the child's descendants and its descriptor from the repository.
	 */
	public void removeChild(IJRockitBrowserNode child);

	/**
	 * Depth in the tree, 0 for a node without a parent.
	 */
	public int getLevel();

	public int getChildCount();

	public boolean isLeaf();
}
