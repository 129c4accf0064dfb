/*
 * Checks two adapter factories, one turning a descriptor into its tree node and one turning a node
 * into its descriptor, and checks the action filter that tests the connected, local and
 * "_extended." attributes of browser nodes. Setup enables adapters and installs a counting change
 * context once for the class, because adding and connecting nodes report to that shared context.
 */
package com.lansatra.mc.browser;

import static com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNodesTest.descriptor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lansatra.mc.browser.utils.DummyConnectionHandler;
import com.lansatra.mc.browser.views.JRockitBrowserNodeActionFilter;
import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.RJMXPlugin;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorFolderNode;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNodesTest;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;

import org.eclipse.ui.IActionFilter;
import org.junit.BeforeClass;
import org.junit.Test;

public class AdapterFactoriesAndActionFilterTest {
	/**
	 * Taken from the filter itself, so the test follows the attribute names the filter really
	 * checks.
	 */
	private static final String CONNECTED = JRockitBrowserNodeActionFilter.CONNECTED;
	private static final String LOCAL = JRockitBrowserNodeActionFilter.LOCAL;

	@BeforeClass
	public static void setUp() throws Exception {
		ConnectionDescriptorNodesTest.allowAdapters();
		ConnectionDescriptorFolderNode.setNodeStructureChangeContext(new ConnectionDescriptorNodesTest.CountingContext());
	}

	@Test
	public void aDescriptorAdaptsToItsNodeAndBack() {
		ConnectionDescriptorAdapterFactory toNode = new ConnectionDescriptorAdapterFactory();
		ConnectionDescriptorNodeAdapterFactory toDescriptor = new ConnectionDescriptorNodeAdapterFactory();
		// The first child of the repository's root serves as the parent. A node added below it
		// becomes reachable by the repository search the descriptor factory performs.
		IConnectionDescriptorNode user = RJMXPlugin.getDefault().getDescriptorRepository().getBrowserModelRoot()
				.getChildAt(0);
		IConnectionDescriptor app = descriptor("app");
		IConnectionDescriptorNode appNode = user.addFolder("Lab").addConnectionDescriptor(app);

		// found by searching the repository's tree, as no node has handed the descriptor out
		assertSame(appNode, toNode.getAdapter(app, ConnectionDescriptorNode.class));
		// A descriptor that is not in the tree gives null, and so does asking for any adapter type
		// other than ConnectionDescriptorNode, even its interface.
		assertNull(toNode.getAdapter(descriptor("unknown"), ConnectionDescriptorNode.class));
		assertNull(toNode.getAdapter(app, IConnectionDescriptorNode.class));
		assertArrayEquals(new Class[] { ConnectionDescriptorNode.class }, toNode.getAdapterList());

		assertSame(app, toDescriptor.getAdapter(appNode, IConnectionDescriptor.class));
		// The node factory answers only for IConnectionDescriptor and only for connection nodes,
		// so Object.class and a folder both give null.
		assertNull(toDescriptor.getAdapter(appNode, Object.class));
		assertNull(toDescriptor.getAdapter(user, IConnectionDescriptor.class));
	}

	@Test
	public void theActionFilterTestsConnectedLocalAndExtendedAttributes() {
		// The singleton hands out the filter regardless of the adaptable object, here null.
		IActionFilter filter = (IActionFilter) JRockitBrowserNodeActionFilter.getSingleton().getAdapter(null,
				IActionFilter.class);
		ConnectionDescriptorFolderNode folder = new ConnectionDescriptorFolderNode(null, "Lab");
		ConnectionDescriptorNode node = (ConnectionDescriptorNode) folder.addConnectionDescriptor(descriptor("app"));
		// An extended property for the "_extended." checks below.
		node.getConnectionDescriptor().getExtendedProperties().put("kind", "test");

		// Connected follows the handler list: "false" with no handler, "true" once one is added.
		assertTrue(filter.testAttribute(node, CONNECTED, "false"));
		node.addConnectionHandler(new DummyConnectionHandler("console"));
		assertTrue(filter.testAttribute(node, CONNECTED, "true"));
		assertFalse(filter.testAttribute(node, CONNECTED, "false"));

		assertTrue(filter.testAttribute(node, LOCAL, "false"));
		// Setting LOCAL_PID among the extended properties is what makes the node local.
		node.getConnectionDescriptor().getExtendedProperties().put(ConnectionDescriptorToolkit.LOCAL_PID, "42");
		assertTrue(filter.testAttribute(node, LOCAL, "true"));

		// "_extended.kind" compares the value stored under "kind". A missing key or an unknown
		// attribute name never matches.
		assertTrue(filter.testAttribute(node, "_extended.kind", "test"));
		assertFalse(filter.testAttribute(node, "_extended.kind", "other"));
		assertFalse(filter.testAttribute(node, "_extended.missing", "test"));
		assertFalse(filter.testAttribute(node, "unknown", "true"));

		// folders have no connection: never connected, never local
		assertTrue(filter.testAttribute(folder, CONNECTED, "false"));
		assertFalse(filter.testAttribute(folder, CONNECTED, "true"));
		// A folder matches CONNECTED "false", but neither value of LOCAL. An object that is not a
		// node matches nothing.
		assertFalse(filter.testAttribute(folder, LOCAL, "false"));
		assertFalse(filter.testAttribute(folder, "_extended.kind", "test"));
		assertFalse(filter.testAttribute("text", CONNECTED, "false"));
	}
}
