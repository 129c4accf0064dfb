package com.lansatra.mc.browser.views;

import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.connections.internal.AbstractConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorFolderNode;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The drop target for the JRockitBrowserView, taking a
 * JRockitBrowserNode transfer data and accepting it only into
 * folder receivers.
 */
public class JRockitBrowserViewDropTarget extends DropTargetAdapter {
	private JRockitBrowserView m_view;

	public JRockitBrowserViewDropTarget(JRockitBrowserView view,
			TreeViewer viewer) {
		super();
		m_view = view;
		DropTarget dropTarget = new DropTarget(viewer.getControl(),
				DND.DROP_MOVE | DND.DROP_COPY);
		dropTarget.setTransfer(new Transfer[] { JRockitBrowserNodeTransfer
				.getInstance() });
		dropTarget.addDropListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.dnd.DropTargetAdapter#drop(org.eclipse.swt.dnd.DropTargetEvent)
	 */
	public void drop(DropTargetEvent event) {
		super.drop(event);
		// Accepts only a descriptor node dropped onto a folder-node tree item. Every other case
		// ends with DROP_NONE.
		if (event.data != null && event.item instanceof TreeItem) {
			TreeItem titem = (TreeItem) event.item;
			Object titemData = titem.getData();
			if ((titemData instanceof ConnectionDescriptorFolderNode)) {
				ConnectionDescriptorFolderNode node = (ConnectionDescriptorFolderNode) titemData;
				if (event.data instanceof IConnectionDescriptorNode) {
					if (m_view.isAutoDetectList(node)) {
						// Not implemented yet.
						System.out.println(Messages.JRockitBrowserViewDropTarget_NOT_IMPLEMENTED);
						// Drops into the auto-detect list are reported as a copy, so the drag
						// source keeps the original node.
						event.detail = DND.DROP_COPY;
						return;
					}
					IConnectionDescriptorNode jBNode = (IConnectionDescriptorNode) event.data;
					// Some platforms (GTK) hand over the data only on drop, so dragOver could not
					// refuse a local connection, or a folder dropped into itself: they are refused here.
					if ((jBNode.isConnectionNode()
							&& ConnectionDescriptorToolkit.isLocal(jBNode.getConnectionDescriptor()))
							|| isInside(node, jBNode)) {
						event.detail = DND.DROP_NONE;
						return;
					}
					node.addChild(jBNode);
					
					if (jBNode.isConnectionNode()) {
						// A connection node placed in a user folder is no longer marked as
						// discovered.
						clearJDPFlag((ConnectionDescriptorNode) jBNode);
					}
					m_view.highlightNode(jBNode, 500);
					// Reporting a move makes the drag source's dragFinished detach the node from
					// its old parent and store the settings.
					event.detail = DND.DROP_MOVE;
					return;
				}
			}
		}
		event.detail = DND.DROP_NONE;
	}

	/**
	 * A folder cannot be moved into itself or into a folder below it.
	 */
	private static boolean isInside(IConnectionDescriptorNode target, IConnectionDescriptorNode dragged) {
		for (IConnectionDescriptorNode node = target; node != null; node = node.getParent()) {
			if (node == dragged) {
				return true;
			}
		}
		return false;
	}

  private void clearJDPFlag(ConnectionDescriptorNode node) {
    IConnectionDescriptor desc = node.getConnectionDescriptor();
    if (desc != null) {
      desc.getExtendedProperties().remove("com.lansatra.connectioninfo.jdp.discovered"); //$NON-NLS-1$
    }
  }

  /*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.dnd.DropTargetAdapter#dragOver(org.eclipse.swt.dnd.DropTargetEvent)
	 */
	public void dragOver(DropTargetEvent event) {
		// With no tree item under the cursor, event.detail is left unchanged.
		if (event.item instanceof TreeItem) {
			TreeItem titem = (TreeItem) event.item;
			Object titemData = titem.getData();
			// Only go into folder nodes, but not into the
			// discovered nodes list.
			if (!(titemData instanceof ConnectionDescriptorFolderNode)) {
				event.detail = DND.DROP_NONE;
				return;
			}
			
			AbstractConnectionDescriptorNode fnode = (AbstractConnectionDescriptorNode) titemData;
			// Rejects both the discovery node itself and its direct child folders.
			if (fnode.getParent() == m_view.getBrowserModel().getDiscoveryNode()
					|| fnode == m_view.getBrowserModel().getDiscoveryNode()) {
				// Don't allow anything to be dragged into the auto discovered
				// list.
				event.detail = DND.DROP_NONE;
				return;
			}
			// Peeks at the dragged data while hovering, so local connections can be refused before
			// the drop.
			Object droppedObj = JRockitBrowserNodeTransfer.getInstance().nativeToJava(
					event.currentDataType);
			if (droppedObj instanceof IConnectionDescriptorNode) {
				IConnectionDescriptorNode node = (IConnectionDescriptorNode) droppedObj;
				if (node.isConnectionNode()) {
					IConnectionDescriptor desc = node.getConnectionDescriptor();
					// Local connections can never be moved into a folder.
					if (ConnectionDescriptorToolkit.isLocal(desc)) {
						event.detail = DND.DROP_NONE;
						return;
					}
				}	
				if (isInside(fnode, node)) {
					event.detail = DND.DROP_NONE;
					return;
				}
			}
			event.detail = DND.DROP_MOVE;
		}
	}

}
