/*
 * Checks that BrowserModelContentProvider follows the node tree. A root's elements are its
 * children, a connection has no children, and a null argument gives null. The parent comes from
 * the node, and hasChildren is false for an empty folder and for a connection. Any non-node
 * argument raises IllegalArgumentException with the incorrect-type text.
 */
package com.lansatra.mc.browser.views;

import static com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNodesTest.descriptor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorFolderNode;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;

import org.junit.Test;

public class BrowserModelContentProviderTest {
	private final BrowserModelContentProvider provider = new BrowserModelContentProvider();

	@Test
	public void theTreeFollowsTheModel() {
		ConnectionDescriptorFolderNode root = new ConnectionDescriptorFolderNode(null, "root");
		IConnectionDescriptorNode user = root.addFolder("Connections");
		IConnectionDescriptorNode discovered = root.addFolder("Discovered");
		IConnectionDescriptorNode app = user.addConnectionDescriptor(descriptor("app"));

		assertArrayEquals(new Object[] { user, discovered }, provider.getElements(root));
		assertArrayEquals(new Object[] { app }, provider.getChildren(user));
		assertEquals(0, provider.getChildren(app).length);
		assertNull(provider.getChildren(null));
		assertSame(user, provider.getParent(app));
		assertTrue(provider.hasChildren(user));
		assertFalse(provider.hasChildren(discovered));
		assertFalse(provider.hasChildren(app));
	}

	@Test
	public void anythingButANodeIsRefused() {
		Object[] calls = { "children", "parent", "hasChildren" };
		// The index picks which of the three calls gets a String this time.
		for (int i = 0; i < calls.length; i++) {
			try {
				if (i == 0) {
					provider.getChildren("text");
				} else if (i == 1) {
					provider.getParent("text");
				} else {
					provider.hasChildren("text");
				}
				// Reached only if the call returned normally instead of throwing.
				fail(calls[i] + " accepted a string");
			} catch (IllegalArgumentException e) {
				assertEquals(Messages.JRockitBrowserView_ERROR_MESSAGE_INCORRECT_TYPE, e.getMessage());
			}
		}
	}
}
