/*
 * Interior node of the connection tree: keeps an ordered list of child folders and connection
 * nodes, creates and moves them, and writes or reads the subtree as XML elements. Children arrive
 * through the add methods, through addChild when a node is moved here, or through
 * initializeFromXml. removeChild and addChild keep the plugin's descriptor repository in step with
 * the connection descriptors of the moved subtree. Renames and moves refresh the tree view held in
 * the shared static context, so that context must be set before setName or addChild are called.
 */
package com.lansatra.mc.rjmx.core.connections.internal;

import com.lansatra.mc.browser.JRockitBrowserPlugin;
import com.lansatra.mc.browser.Messages;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.RJMXPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * ConnectionDescriptorFolderNode:
 * 
 * Folder nodes are interior nodes in the JRockitBrowserView tree model, which
 * hold connection nodes and other folders of the model.
 */
public class ConnectionDescriptorFolderNode extends AbstractConnectionDescriptorNode {
	public static final String COMPONENT_TAG = "folder_node"; //$NON-NLS-1$
	/**
	 * Children in insertion order, which is the order getChildAt indexes and exportToXml writes.
	 */
	private ArrayList m_children = new ArrayList();
	private String m_name;

	public ConnectionDescriptorFolderNode(IConnectionDescriptorNode parent, String name) {
		m_parent = parent;
		m_name = name;
	}

	/**
	 * The new connection node's constructor adds cd to the descriptor repository; the tree view is
	 * not refreshed here.
	 */
	public IConnectionDescriptorNode addConnectionDescriptor(IConnectionDescriptor cd) {
		IConnectionDescriptorNode node = new ConnectionDescriptorNode(this, cd);
		m_children.add(node);
		return node;
	}

	public IConnectionDescriptorNode addFolder(String folderName) {
		IConnectionDescriptorNode node = new ConnectionDescriptorFolderNode(this, folderName);
		m_children.add(node);
		return node;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
		updateTree();
	}

	public IConnectionDescriptorNode getChildAt(int i) {
		return (IConnectionDescriptorNode) m_children.get(i);
	}

	public boolean isConnectionNode() {
		return false;
	}

	/**
	 * True only when the parent is the root, that is, when this folder sits at level 1;
	 * initializeFromXml uses it to keep a name already given to a root child.
	 */
	protected boolean isRootChild() {
		if (getParent() != null && getParent().getParent() == null) {
			return true;
		} else {
			return false;
		}
	}

	public int getChildCount() {
		return m_children.size();
	}

	public boolean isLeaf() {
		// An empty folder reports itself as a leaf.
		return m_children.size() <= 0;
	}

	public String toString() {
		return this.getName();
	}

	public void removeChild(IConnectionDescriptorNode child) {
		// The child keeps its own children, so a node moved by setParent takes them along; the
		// descriptors of its whole subtree leave the repository, and addChild puts them back.
		Iterator iterator = getConnectionDescriptors(child).iterator();
		while (iterator.hasNext()) {
			RJMXPlugin.getDefault().getDescriptorRepository()
					.remove((IConnectionDescriptor) iterator.next());
		}

		// Removes the first element equal to child; the child's parent field is left as it is.
		m_children.remove(child);
	}

	/**
	 * Writes this folder's name as a setting, then adds one element per child, tagged with that
	 * child's component tag, into which the child writes itself recursively.
	 */
	public void exportToXml(Element parentNode) {
		XmlToolkit.setSetting(parentNode, "folder_name", getName()); //$NON-NLS-1$
		for (int i = 0; i < getChildCount(); i++) {
			IConnectionDescriptorNode child = (IConnectionDescriptorNode) m_children.get(i);
			Element childParent = XmlToolkit.addChildElement(parentNode, child
					.getComponentTag());
			child.exportToXml(childParent);
		}
	}

	public String getComponentTag() {
		return COMPONENT_TAG;
	}

	/**
	 * A root child created with a name keeps it; any other folder takes folder_name from the XML,
	 * falling back to the default folder name message when the setting is absent.
	 */
	public void initializeFromXml(Element node) {
		if (m_name == null || !isRootChild()) {
			m_name = XmlToolkit.getSetting(node, "folder_name", //$NON-NLS-1$
					Messages.JRockitBrowserFolderNode_FOLDER_NAME_DEFAULT);
		}

		// Only element children whose tag is the folder tag or the connection tag become nodes;
		// text nodes and unknown tags are skipped.
		for (int i = 0; i < node.getChildNodes().getLength(); i++) {
			Node n = node.getChildNodes().item(i);

			if (n.getNodeType() == Node.ELEMENT_NODE) {
				IConnectionDescriptorNode bnode = null;

				if (getComponentTag().equals(n.getNodeName())) {
					// No name here, so the actual one is loaded from xml even
					// when this node has no parent, as a dropped copy has none.
					bnode = new ConnectionDescriptorFolderNode(this, null);
				} else if (ConnectionDescriptorNode.COMPONENT_TAG
						.equals(n.getNodeName())) {
					bnode = new ConnectionDescriptorNode(this, null);
				}

				if (bnode != null) {
					// If loading the child throws, for example because a connection node's uid is
					// not in the repository, the error is logged and the child is removed again,
					// so the rest of the document still loads.
					m_children.add(bnode);
					try {
						bnode.initializeFromXml((Element) n);
					} catch (Exception e) {
						JRockitBrowserPlugin.getLogger().log(Level.WARNING,
								Messages.JRockitBrowserFolderNode_ERROR_MESSAGE_INITIALIZING,
								e);
						m_children.remove(bnode);
					}
				}
			}
		}
	}

	/**
	 * setParent detaches the node from its old parent, whose removeChild takes the subtree's
	 * descriptors out of the repository; they are added back below once the node is listed here.
	 */
	public void addChild(IConnectionDescriptorNode node) {
		node.setParent(this);
		m_children.add(node);
		Iterator iterator = getConnectionDescriptors(node)
				.iterator();
		while (iterator.hasNext()) {
			IConnectionDescriptor cd = (IConnectionDescriptor) iterator.next();
			RJMXPlugin.getDefault().getDescriptorRepository()
					.add(cd);
		}
		theView.refreshTree();
	}

	/**
	 * Folders carry no descriptor; getConnectionDescriptors decides by isConnectionNode, not by
	 * this null.
	 */
	public IConnectionDescriptor getConnectionDescriptor() {
		return null;
	}

}
