package com.lansatra.mc.browser.views;

import static com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNodesTest.descriptor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorFolderNode;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;

import java.lang.reflect.Field;
import java.util.Map;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/** Needs a display (Xvfb). */
public class JRockitBrowserNodeTransferTest {

	@Test
	public void aDraggedNodeIsReadBackAsItselfOnceThenAsACopy() throws Exception {
		Display.getDefault();
		JRockitBrowserNodeTransfer transfer = JRockitBrowserNodeTransfer.getInstance();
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

		assertSame(folder, transfer.nativeToJava(data));
		IConnectionDescriptorNode copy = (IConnectionDescriptorNode) transfer.nativeToJava(data);
		assertNotSame(folder, copy);
		assertEquals("Lab", copy.getName());
		assertEquals("Sub", copy.getChildAt(0).getName());
		assertSame(app, copy.getChildAt(0).getChildAt(0).getConnectionDescriptor());
	}

	@Test(expected = SWTException.class)
	public void onlyTransferDataIsWritten() {
		Display.getDefault();
		JRockitBrowserNodeTransfer.getInstance().javaToNative("text",
				JRockitBrowserNodeTransfer.getInstance().getSupportedTypes()[0]);
	}
}
