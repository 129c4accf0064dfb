package com.lansatra.mc.browser.views;

import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.RJMXPlugin;
import com.lansatra.mc.rjmx.core.connections.internal.AbstractConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;

/**
 * DragSource for the BrowserView, intended to be used with
 * JRockitBrowserNodeTransfer.
 * 
 * Top-level nodes and nodes directly in the auto-discovery list
 * cannot be dragged.
 */
public class JRockitBrowserViewDragSource implements DragSourceListener {

	/**
	 * Maps transfer IDs to the JRockitBrowserNodeTransferData
	 * that we are working with.
	 */
	private static final HashMap DNDMAP = new HashMap();
	/**
	 * Source of transfer IDs. It is only incremented while holding the class lock, which is the
	 * same lock the static synchronized accessors use for DNDMAP.
	 */
	private static int dndIndex = 0;

	private TreeViewer m_viewer;
	private JRockitBrowserView m_browserView;

	/**
	 * Creates a new DragSource on the viewer's control and
	 * registers this listener with it.
	 * @param browserView
	 * @param viewer
	 */
	public JRockitBrowserViewDragSource(
			JRockitBrowserView browserView,
			TreeViewer viewer) {
		super();
		m_browserView = browserView;
		m_viewer = viewer;
		DragSource dragSource = new DragSource(viewer.getControl(), DND.DROP_MOVE
				| DND.DROP_COPY);
		dragSource.setTransfer(new Transfer[] {JRockitBrowserNodeTransfer.getInstance()});
		dragSource.addDragListener(this);
	}

	/**
	 * @see org.eclipse.swt.dnd.DragSourceListener#dragFinished(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	public void dragFinished(DragSourceEvent event) {
		// Only a completed move removes the source node, drops its DNDMAP entry and stores the
		// settings. Copies and cancelled drags leave their entries in the map.
		if (event.detail == DND.DROP_MOVE) {
			if (event.data instanceof JRockitBrowserNodeTransferData) {
				JRockitBrowserNodeTransferData data = (JRockitBrowserNodeTransferData) event.data;
				data.getJRockitNode().removeFromParent();
				DNDMAP.remove(data.getTransferID());
			}
			m_browserView.getBrowserModel().storeSettings();
		}
	}

	/**
	 * @see org.eclipse.swt.dnd.DragSourceListener#dragSetData(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	public void dragSetData(DragSourceEvent event) {
		JRockitBrowserNodeTransferData data = null;
		synchronized (JRockitBrowserViewDragSource.class) {
			// Each call gets a fresh ID and registers its data in DNDMAP, so the transfer can be
			// resolved back to the node by ID.
			Integer myIndex = new Integer(dndIndex++);
			data = new JRockitBrowserNodeTransferData(myIndex,
					(IConnectionDescriptorNode) (((IStructuredSelection) m_viewer
							.getSelection()).getFirstElement()));
			DNDMAP.put(myIndex, data);
		}
		event.data = data;
	}

	/**
	 * DragSource start drag event, here the drag movement was
	 * initiated. We can veto it if need be.
	 * @see org.eclipse.swt.dnd.DragSourceListener#dragStart(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	public void dragStart(DragSourceEvent event) {
		if (m_viewer.getSelection().isEmpty()) {
			event.doit = false;
			return;
		}
		// Only the first selected element is dragged, even when several are selected.
		Object selectedObj = ((IStructuredSelection) m_viewer.getSelection()).getFirstElement();
		if (selectedObj instanceof IConnectionDescriptorNode) {
			IConnectionDescriptorNode iNode = (IConnectionDescriptorNode) selectedObj;
			// Top-level nodes and direct children of the discovery node
			// cannot be moved by drag'n'drop.
			if (iNode.getLevel() > 1
					&& (m_browserView.getBrowserModel().getDiscoveryNode() != iNode.getParent())) {
				// Add all connection descriptors in the node and all its
				// children to the repository if they are not already there.
				Set connectionDescriptors = AbstractConnectionDescriptorNode
						.getConnectionDescriptors(iNode);
				// Descriptors are added to the repository at drag start, so they stay there even
				// if the drag is later cancelled.
				if (!connectionDescriptors.isEmpty()) {
					Iterator iter = connectionDescriptors.iterator();
					while (iter.hasNext()) {
						IConnectionDescriptor desc = (IConnectionDescriptor) iter.next();
						if (!RJMXPlugin.getDefault().getDescriptorRepository()
								.contains(desc)) {
							RJMXPlugin.getDefault().getDescriptorRepository()
									.add(desc);
						}
					}
				}
				event.doit = true;
				return;
			}
		}
		// Vetoes anything that is not a descriptor node, as well as top-level nodes and direct
		// children of the discovery node.
		event.doit = false;
	}

	/**
	 * @param id the transfer ID
	 * @return the transfer data registered for the ID, or null
	 */
	public static synchronized JRockitBrowserNodeTransferData getTransferDataByID(Integer id) {
		return (JRockitBrowserNodeTransferData) DNDMAP.get(id);
	}

	/**
	 * @param id the transfer ID whose data is removed
	 */
	public static synchronized void removeDataByID(Integer id) {
		DNDMAP.remove(id);
	}

}
