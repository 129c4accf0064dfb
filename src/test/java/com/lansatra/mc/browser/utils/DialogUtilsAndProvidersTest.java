/*
 * Tests three helpers. DialogUtils.disconnect must remove a handler from its node.
 * waitUntilSwingPreloaded must return, also when called a second time. An
 * AbstractDescriptorProvider must notify each registration of a listener until that registration
 * is removed.
 */
package com.lansatra.mc.browser.utils;

import static com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNodesTest.descriptor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lansatra.mc.browser.autodiscovery.AbstractDescriptorProvider;
import com.lansatra.mc.browser.autodiscovery.IDescriptorListener;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorFolderNode;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNodesTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DialogUtilsAndProvidersTest {

	@Test
	public void disconnectingAHandlerDetachesItFromItsNode() {
		// The context is installed first because adding nodes and handlers reports to it.
		ConnectionDescriptorFolderNode.setNodeStructureChangeContext(new ConnectionDescriptorNodesTest.CountingContext());
		ConnectionDescriptorNode node = (ConnectionDescriptorNode) new ConnectionDescriptorFolderNode(null, "Lab")
				.addConnectionDescriptor(descriptor("app"));
		DummyConnectionHandler console = new DummyConnectionHandler("console");
		DummyConnectionHandler other = new DummyConnectionHandler("other");
		node.addConnectionHandler(console);
		node.addConnectionHandler(other);

		// The node stays connected while one handler remains and becomes disconnected only when
		// the last one goes.
		DialogUtils.disconnect(console, node, true);
		assertEquals(Arrays.asList(other), node.getConnectionHandlers());
		assertTrue(node.isConnected());
		DialogUtils.disconnect(other, node, true);
		assertFalse(node.isConnected());
	}

	/**
	 * The 20 s timeout turns a wait that never returns into a failure. The second call checks that
	 * a repeated call also returns.
	 */
	@Test(timeout = 20000)
	public void waitingForSwingReturnsOnceTheChartHasPainted() {
		DialogUtils.waitUntilSwingPreloaded();
		DialogUtils.waitUntilSwingPreloaded();
	}

	/**
	 * Exposes the protected fireDescriptorChange so the test can raise events.
	 */
	private static class Provider extends AbstractDescriptorProvider {
		public String getName() {
			return "test";
		}

		void fire(IConnectionDescriptor descriptor, IDescriptorListener.EventType reason) {
			fireDescriptorChange(descriptor, reason);
		}
	}

	@Test
	public void aProviderTellsItsListenersUntilTheyAreRemoved() {
		final List events = new ArrayList();
		Provider provider = new Provider();
		IDescriptorListener listener = new IDescriptorListener() {
			public void onDescriptorChange(IConnectionDescriptor cd, EventType reason) {
				events.add(reason + " " + cd.getName());
			}
		};
		// Added twice, the listener gets ADD twice. One removal drops one registration, so the
		// first REMOVE still arrives once. The second removal drops the last registration, so the
		// final fire adds nothing: ADD, ADD, REMOVE.
		provider.addDescriptorListener(listener);
		provider.addDescriptorListener(listener);
		IConnectionDescriptor app = descriptor("app");
		provider.fire(app, IDescriptorListener.EventType.DESCRIPTOR_ADD);
		provider.removeDescriptorListener(listener);
		provider.fire(app, IDescriptorListener.EventType.DESCRIPTOR_REMOVE);
		provider.removeDescriptorListener(listener);
		provider.fire(app, IDescriptorListener.EventType.DESCRIPTOR_REMOVE);
		assertEquals(Arrays.asList("DESCRIPTOR_ADD app", "DESCRIPTOR_ADD app", "DESCRIPTOR_REMOVE app"), events);
	}
}
