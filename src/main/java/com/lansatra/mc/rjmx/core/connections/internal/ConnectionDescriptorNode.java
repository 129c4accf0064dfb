/*
 * Leaf node of the connection tree that holds one connection descriptor and the handlers currently
 * attached to it. The descriptor is added to the plugin's descriptor repository when the node is
 * built or given a new one. XML stores only the descriptor's uid, which initializeFromXml resolves
 * through the repository, so the repository must hold the descriptor before the tree loads. Adding
 * a folder or a connection to a leaf is passed on to its parent. Handler changes refresh the tree
 * view only when the list turns from empty to non-empty or back, and a static weak map links
 * adapters from getAdapter to the node that returned them.
 */
package com.lansatra.mc.rjmx.core.connections.internal;

import com.lansatra.mc.browser.Messages;
import com.lansatra.mc.browser.utils.IConnectionHandler;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.RJMXPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Element;

/**
 * ConnectionDescriptorNode:
 * 
 * Connection nodes are the leaf nodes in the JRockitBrowserView tree model,
 * which hold the connection descriptor and the attached connection handlers.
 */
public class ConnectionDescriptorNode extends AbstractConnectionDescriptorNode {
	public static final String COMPONENT_TAG = "connector_node"; //$NON-NLS-1$
	// maps adapters back to the connection node that handed them out
	private static final Map adapterToConnectionNode = new WeakHashMap();

	/**
	 * Accessed under this node's monitor by the synchronized handler methods;
	 * getConnectionHandlers returns a copy.
	 */
	private List m_connectionHandlers = new ArrayList();
	private IConnectionDescriptor m_connectionProperties;

	/**
	 * The descriptor, null when the node is built for XML loading, is added to the repository
	 * straight away.
	 */
	public ConnectionDescriptorNode(IConnectionDescriptorNode parent,
			IConnectionDescriptor connectionProperties) {
		m_parent = parent;
		m_connectionProperties = connectionProperties;
		RJMXPlugin.getDefault().getDescriptorRepository()
				.add(m_connectionProperties);
	}

	/**
	 * The new sibling's constructor adds props to the repository as well.
	 */
	public IConnectionDescriptorNode addConnectionDescriptor(IConnectionDescriptor props) {
		RJMXPlugin.getDefault().getDescriptorRepository()
				.add(props);
		return m_parent.addConnectionDescriptor(props);
	}

	public IConnectionDescriptorNode addFolder(String folderName) {
		return m_parent.addFolder(folderName);
	}

	public String getName() {
		return getConnectionDescriptor().getName();
	}

	/**
	 * Replaces the descriptor with a renamed copy; unlike setConnectionDescriptor, this neither
	 * adds the copy to the repository nor refreshes the tree.
	 */
	public void setName(String name) {
		m_connectionProperties = getConnectionDescriptor().copyAndRename(name);
	}

	public IConnectionDescriptorNode getChildAt(int i) {
		return null;
	}

	public boolean isConnectionNode() {
		return true;
	}

	public IConnectionDescriptor getConnectionDescriptor() {
		return m_connectionProperties;
	}

	public int getChildCount() {
		return 0;
	}

	public boolean isLeaf() {
		return true;
	}

	public String toString() {
		return getName();
	}

	public void removeChild(IConnectionDescriptorNode child) {
	}

	/**
	 * Only the descriptor's GUID is written; initializeFromXml can restore the node only if the
	 * repository holds a descriptor with that uid.
	 */
	public void exportToXml(Element parentNode) {
		XmlToolkit.setSetting(parentNode, "uid", m_connectionProperties //$NON-NLS-1$
				.getGUID().toString());
	}

	public String getComponentTag() {
		return COMPONENT_TAG;
	}

	public void initializeFromXml(Element node) throws Exception {

		// A missing uid setting yields "-1", which is looked up like any other uid; when the
		// lookup finds nothing, the exception makes the parent folder drop this node.
		String uid = XmlToolkit.getSetting(node, "uid", //$NON-NLS-1$
				"-1"); //$NON-NLS-1$

		m_connectionProperties = RJMXPlugin.getDefault()
				.getDescriptorRepository().getConnectionDescriptorByUID(uid);

		if (m_connectionProperties == null) {
			throw new Exception(
					NLS
							.bind(
									Messages.JRockitBrowserConnectionNode_EXCEPTION_MESSAGE_NO_CONNECTOR_WITH_ID,
									uid));
		}
	}

	/**
	 * Gets the adapter from the platform adapter manager and records it as pointing to this node.
	 * If an equal adapter is already a key, that key object is returned instead, so callers get
	 * one instance per equal value; two nodes handing out equal adapters leave the key mapped to
	 * whichever node asked last.
	 */
	public Object getAdapter(Class adapterClass) {
		Object myAdapter = super.getAdapter(adapterClass);
		if (myAdapter == null)
			return null;
		synchronized (ConnectionDescriptorNode.class) {
			// reuse an equal key already in the cache, if there is one
			if (adapterToConnectionNode.get(myAdapter) != null) {
				for (Iterator entries = adapterToConnectionNode.entrySet()
						.iterator(); entries.hasNext();) {
					Map.Entry entry = (Map.Entry) entries.next();
					if (myAdapter.equals(entry.getKey())) {
						// found one: reuse the key, then update the value and
						// bail out
						myAdapter = entry.getKey();
						break;
					}
				}
			}

			// Putting with an equal existing key keeps that key and replaces only the value.
			adapterToConnectionNode.put(myAdapter, this);
		}
		return myAdapter;
	}

	/**
	 * Locks ConnectionDescriptorNode.class, the same lock getAdapter holds around the map.
	 */
	public static synchronized ConnectionDescriptorNode getConnectionNodeFor(
			Object adapter) {
		return (ConnectionDescriptorNode) adapterToConnectionNode
				.get(adapter);
	}

	/**
	 * Duplicates are allowed; a size of 1 after adding means the list was empty, so the first
	 * handler triggers a refresh and a second does not.
	 */
	public synchronized void addConnectionHandler(IConnectionHandler handler) {
		m_connectionHandlers.add(handler);
		if (m_connectionHandlers.size() == 1) {
			updateTree(); // update the node if the connected state changed.
		}
	}

	/**
	 * Refreshes only when a handler was actually removed and none are left.
	 */
	public synchronized void removeConnectionHandler(IConnectionHandler handler) {
		if (m_connectionHandlers.remove(handler)) {
			if (getConnectionHandlers().size() == 0) {
				updateTree(); // update the node if the connected state changed.
			}
		}
	}

	/**
	 * Connected when at least one handler reports connected; an empty list means not connected.
	 */
	public synchronized boolean isConnected() {
		if (m_connectionHandlers.isEmpty()) {
			return false;
		}
		Iterator iter = m_connectionHandlers.iterator();
		for (; iter.hasNext();) {
			IConnectionHandler handler = (IConnectionHandler) iter.next();
			if (handler.isConnected()) {
				return true;
			}
		}
		return false;
	}

	public synchronized List getConnectionHandlers() {
		return new ArrayList(m_connectionHandlers);
	}

	/**
	 * Unlike the constructor, this also refreshes the tree view, so the shared view context must
	 * be set.
	 */
	public void setConnectionDescriptor(IConnectionDescriptor connectorProperties) {
		m_connectionProperties = connectorProperties;
		RJMXPlugin.getDefault().getDescriptorRepository()
				.add(m_connectionProperties);		
		updateTree();
	}

}
