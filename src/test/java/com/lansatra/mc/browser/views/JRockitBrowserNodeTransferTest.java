/*
 * Tests dragging and dropping browser nodes. The transfer writes a node out and reads it back,
 * first as the very node registered by the drag source and after that as a rebuilt copy. The drop
 * target moves a folder into another folder but refuses a drop onto itself or into its own child.
 * Every test needs an SWT display.
 */
package com.lansatra.mc.browser.views;

import static com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNodesTest.descriptor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorFolderNode;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNodesTest;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/** Needs a display (Xvfb). */
public class JRockitBrowserNodeTransferTest {

	@Test
	public void aDraggedNodeIsReadBackAsItselfOnceThenAsACopy() throws Exception {
		// SWT needs a display before transfer types can be used.
		Display.getDefault();
		JRockitBrowserNodeTransfer transfer = JRockitBrowserNodeTransfer.getInstance();
		// The first supported type is enough; the test only round-trips through it.
		TransferData data = transfer.getSupportedTypes()[0];
		IConnectionDescriptorNode folder = new ConnectionDescriptorFolderNode(null, "root").addFolder("Lab");
		IConnectionDescriptor app = descriptor("app");
		folder.addFolder("Sub").addConnectionDescriptor(app);

		// as the drag source's dragSetData registers it
		JRockitBrowserNodeTransferData dragged = new JRockitBrowserNodeTransferData(Integer.valueOf(7), folder);
		Field map = JRockitBrowserViewDragSource.class.getDeclaredField("DNDMAP");
		map.setAccessible(true);
		((Map) map.get(null)).put(dragged.getTransferID(), dragged);
		transfer.javaToNative(dragged, data);

		// The first read gives back the registered node itself. A second read of the same data
		// gives a new node, so the registration is used up by the first read.
		assertSame(folder, transfer.nativeToJava(data));
		IConnectionDescriptorNode copy = (IConnectionDescriptorNode) transfer.nativeToJava(data);
		assertNotSame(folder, copy);
		assertEquals("Lab", copy.getName());
		assertEquals("Sub", copy.getChildAt(0).getName());
		// The copy rebuilds the folders by name but keeps the same descriptor object.
		assertSame(app, copy.getChildAt(0).getChildAt(0).getConnectionDescriptor());
	}

	/** Drops the node on a tree item holding the folder, as SWT hands a drop to the view. */
	private static DropTargetEvent drop(JRockitBrowserViewDropTarget target, TreeViewer viewer,
			IConnectionDescriptorNode folder, IConnectionDescriptorNode node) throws Exception {
		// SWT's DNDEvent cannot be built directly, so reflection makes one, and DropTargetEvent's
		// public constructor wraps it.
		Constructor dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		dndEvent.setAccessible(true);
		Event e = (Event) dndEvent.newInstance();
		e.widget = viewer.getTree();
		DropTargetEvent event = (DropTargetEvent) DropTargetEvent.class.getConstructors()[0].newInstance(e);
		event.item = new TreeItem(viewer.getTree(), SWT.NONE);
		// The item's data is what the drop target reads as the folder to drop into.
		event.item.setData(folder);
		event.data = node;
		target.drop(event);
		return event;
	}

	@Test
	public void aFolderMovesIntoAnotherFolderButNotIntoItself() throws Exception {
		TreeViewer viewer = new TreeViewer(new Shell(Display.getDefault()));
		// highlightNode is stubbed out so a drop does not try to highlight anything in a real
		// view.
		JRockitBrowserViewDropTarget target = new JRockitBrowserViewDropTarget(new JRockitBrowserView() {
			public void highlightNode(IConnectionDescriptorNode node, int time) {
			}
		}, viewer);
		ConnectionDescriptorFolderNode.setNodeStructureChangeContext(new ConnectionDescriptorNodesTest.CountingContext());
		IConnectionDescriptorNode user = new ConnectionDescriptorFolderNode(null, "root").addFolder("Connections");
		IConnectionDescriptorNode lab = user.addFolder("Lab");
		IConnectionDescriptorNode sub = lab.addFolder("Sub");
		IConnectionDescriptorNode other = user.addFolder("Other");

		// Lab dropped into its own child Sub, and onto itself, gives DROP_NONE, and neither parent
		// changes.
		assertEquals(DND.DROP_NONE, drop(target, viewer, sub, lab).detail);
		assertEquals(DND.DROP_NONE, drop(target, viewer, lab, lab).detail);
		assertSame(lab, sub.getParent());
		assertSame(user, lab.getParent());

		// A drop into the unrelated folder Other reports DROP_MOVE and gives Lab its new parent.
		assertEquals(DND.DROP_MOVE, drop(target, viewer, other, lab).detail);
		assertSame(other, lab.getParent());
		// Disposing the shell frees the tree made for this test.
		viewer.getControl().getShell().dispose();
	}

	/**
	 * Writing anything but transfer data fails with an SWTException.
	 */
	@Test(expected = SWTException.class)
	public void onlyTransferDataIsWritten() {
		Display.getDefault();
		JRockitBrowserNodeTransfer.getInstance().javaToNative("text",
				JRockitBrowserNodeTransfer.getInstance().getSupportedTypes()[0]);
	}
}
