package com.lansatra.mc.browser.views;

import com.lansatra.console.rjmx.ConnectionDescriptor;
import com.lansatra.mc.browser.JRockitBrowserPlugin;
import com.lansatra.mc.browser.Messages;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.rjmx.xml.XmlToolkit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * JRockitBrowserFolderNode:
 * 
 * Folder nodes are interior nodes in the JRockitBrowserView tree model, which
 * hold connection nodes and other folders of the model.
 */
public class JRockitBrowserFolderNode extends AbstractJRockitNode {
	public static final String COMPONENT_TAG = "folder_node"; //$NON-NLS-1$
	private ArrayList m_children = new ArrayList();
	private String m_name;

	JRockitBrowserFolderNode(IJRockitBrowserNode parent, String name) {
		m_parent = parent;
		m_name = name;
	}

	public IJRockitBrowserNode addConnectionDescriptor(ConnectionDescriptor cd) {
		IJRockitBrowserNode node = new JRockitBrowserConnectionNode(this, cd);
		m_children.add(node);
		return node;
	}

	public IJRockitBrowserNode addFolder(String folderName) {
		IJRockitBrowserNode node = new JRockitBrowserFolderNode(this, folderName);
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

	public IJRockitBrowserNode getChildAt(int i) {
		return (IJRockitBrowserNode) m_children.get(i);
	}

	public boolean isConnectionNode() {
		return false;
	}

	protected boolean isRootChild() {
		// True only for a direct child of the parentless root node.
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
		// An empty folder counts as a leaf.
		return m_children.size() <= 0;
	}

	public String toString() {
		return this.getName();
	}

	public void removeChild(IJRockitBrowserNode child) {
		// walk backwards since removing shifts the remaining children down
		for (int i = child.getChildCount() - 1; i >= 0; i--) {
			child.removeChild(child.getChildAt(i));
		}
		if (child.isConnectionNode()) {
			CorePlugin.getDefault().getConsoleModel().getDescriptorRepository()
					.remove(child.getConnectionDescriptor());
		}

		m_children.remove(child);
	}

	public void exportToXml(Element parentNode) {
		XmlToolkit.setSetting(parentNode, "folder_name", getName()); //$NON-NLS-1$
		for (int i = 0; i < getChildCount(); i++) {
			IJRockitBrowserNode child = (IJRockitBrowserNode) m_children.get(i);
			Element childParent = XmlToolkit.addChildElement(parentNode, child
					.getComponentTag());
			child.exportToXml(childParent);
		}
	}

	public String getComponentTag() {
		return COMPONENT_TAG;
	}

	public void initializeFromXml(Element node) {
		// A direct child of the root keeps a name it already has; every other folder takes its
		// name from the XML, or the default name if the setting is missing.
		if (m_name == null || !isRootChild()) {
			m_name = XmlToolkit.getSetting(node, "folder_name", //$NON-NLS-1$
					Messages.JRockitBrowserFolderNode_FOLDER_NAME_DEFAULT);
		}

		for (int i = 0; i < node.getChildNodes().getLength(); i++) {
			Node n = node.getChildNodes().item(i);

			if (n.getNodeType() == Node.ELEMENT_NODE) {
				IJRockitBrowserNode bnode = null;

				// A nested folder element has the same tag as this node, so folders nest
				// recursively.
				if (getComponentTag().equals(n.getNodeName())) {
					// Parent's name isn't used in any case unless it's a root
					// node
					// which is never loaded directly. So we just put empty name
					// here
					// and then load actual one from xml.
					bnode = new JRockitBrowserFolderNode(this, ""); //$NON-NLS-1$
				} else if (JRockitBrowserConnectionNode.COMPONENT_TAG
						.equals(n.getNodeName())) {
					bnode = new JRockitBrowserConnectionNode(this, null);
				}

				if (bnode != null) {
					// The child is added before it loads so its parent link and isRootChild check
					// see the finished structure; if loading fails it is removed again.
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

	public void addChild(IJRockitBrowserNode node) {
		node.setParent(this);
		m_children.add(node);
		Iterator iterator = JRockitBrowserToolkit.getConnectionDescriptors(node)
				.iterator();
		while (iterator.hasNext()) {
			ConnectionDescriptor cd = (ConnectionDescriptor) iterator.next();
			CorePlugin.getDefault().getConsoleModel().getDescriptorRepository()
					.add(cd);
		}
		// Calls refreshTree directly, unlike updateTree, so action enablement is not recomputed.
		theView.refreshTree();
	}

	public ConnectionDescriptor getConnectionDescriptor() {
		return null;
	}

}
