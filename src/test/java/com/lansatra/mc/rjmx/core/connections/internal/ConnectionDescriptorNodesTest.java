/*
 * Exercises the connection tree nodes: XML export and reload, adding, moving and removing folders
 * and connections, and how each of these changes the RJMX plug-in's shared descriptor repository.
 * It also covers renaming, connected state driven by handlers, and adapter lookup. A
 * CountingContext installed before each test records the tree refreshes that the nodes request.
 * The exact refresh counts in some tests rely on each test getting a fresh context.
 */
package com.lansatra.mc.rjmx.core.connections.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lansatra.mc.browser.ConnectionDescriptorNodeAdapterFactory;
import com.lansatra.mc.browser.utils.DummyConnectionHandler;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.DefaultConnectionDescriptor;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.RJMXPlugin;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.Platform;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

public class ConnectionDescriptorNodesTest {
	/** Counts what the nodes tell the view. */
	public static class CountingContext implements NodeStructureChangeContext {
		public int refreshes;

		public void refreshTree() {
			refreshes++;
		}

		public void recomputeActionEnablement() {
		}
	}

	private final CountingContext context = new CountingContext();
	/**
	 * This is the plug-in's single repository, so every test here works against the same one.
	 */
	private final ConnectionDescriptorRepository repository = RJMXPlugin.getDefault().getDescriptorRepository();

	@Before
	public void setUp() {
		// The context is set statically, so each test's fresh instance replaces the previous
		// test's; because JUnit builds a new test object per test, refreshes starts at 0 every
		// time.
		AbstractConnectionDescriptorNode.setNodeStructureChangeContext(context);
	}

	/**
	 * Lets the platform's adapter manager serve outside a running platform, as the nodes' getAdapter
	 * reaches it through Platform.
	 */
	public static void allowAdapters() throws Exception {
		// getDeclaredField throws NoSuchFieldException if InternalPlatform has no field of this
		// name, so the test depends on that private field existing.
		Field initialized = InternalPlatform.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.setBoolean(InternalPlatform.getDefault(), true);
	}

	public static IConnectionDescriptor descriptor(String name) {
		return new DefaultConnectionDescriptor(null, name, "localhost", 7091, null, null);
	}

	private static Document export(IConnectionDescriptorNode node) throws Exception {
		Document doc = XmlToolkit.createNewDocument(node.getComponentTag());
		node.exportToXml(doc.getDocumentElement());
		// Serializing and parsing again means the reload reads a new DOM, as it would from a file,
		// not the elements just written.
		return XmlToolkit.loadDocumentFromString(XmlToolkit.storeDocumentToString(doc));
	}

	@Test
	public void exportedTreeLoadsBackWithSameNamesAndDescriptors() throws Exception {
		ConnectionDescriptorFolderNode folder = new ConnectionDescriptorFolderNode(null, "Lab");
		IConnectionDescriptor app = descriptor("app");
		folder.addConnectionDescriptor(app);
		IConnectionDescriptorNode sub = folder.addFolder("Sub");
		IConnectionDescriptor db = descriptor("db");
		sub.addConnectionDescriptor(db);

		// as the repository loads the user's connections: a direct child of the root keeps its name
		IConnectionDescriptorNode loaded = new ConnectionDescriptorFolderNode(null, "root").addFolder("Connections");
		// The assertSame checks below require the loaded nodes to hold the very descriptor objects
		// that were added, not copies rebuilt from the XML.
		loaded.initializeFromXml(export(folder).getDocumentElement());

		assertEquals("Connections", loaded.getName());
		// Two children come back in insertion order: the app connection, then the Sub folder.
		assertEquals(2, loaded.getChildCount());
		assertSame(app, loaded.getChildAt(0).getConnectionDescriptor());
		assertEquals("app", loaded.getChildAt(0).getName());
		assertEquals("Sub", loaded.getChildAt(1).getName());
		assertSame(db, loaded.getChildAt(1).getChildAt(0).getConnectionDescriptor());
		assertSame(loaded.getChildAt(1), loaded.getChildAt(1).getChildAt(0).getParent());
	}

	@Test
	public void aNodeWhoseDescriptorIsMissingIsDroppedFromTheLoadedFolder() throws Exception {
		ConnectionDescriptorFolderNode folder = new ConnectionDescriptorFolderNode(null, "Lab");
		IConnectionDescriptor kept = descriptor("kept");
		folder.addConnectionDescriptor(kept);
		IConnectionDescriptorNode gone = folder.addConnectionDescriptor(descriptor("gone"));
		Document doc = export(folder);
		// The export still names this descriptor, but once it is gone from the repository the load
		// cannot resolve it, so only 1 of the 2 exported children survives.
		repository.remove(gone.getConnectionDescriptor());

		ConnectionDescriptorFolderNode loaded = new ConnectionDescriptorFolderNode(null, "");
		loaded.initializeFromXml(doc.getDocumentElement());

		assertEquals(1, loaded.getChildCount());
		assertSame(kept, loaded.getChildAt(0).getConnectionDescriptor());
	}

	@Test
	public void childrenAndTheirDescriptorsAreAddedRemovedAndMoved() {
		ConnectionDescriptorFolderNode root = new ConnectionDescriptorFolderNode(null, "root");
		ConnectionDescriptorFolderNode user = (ConnectionDescriptorFolderNode) root.addFolder("Connections");
		IConnectionDescriptorNode lab = user.addFolder("Lab");
		IConnectionDescriptorNode sub = lab.addFolder("Sub");
		IConnectionDescriptor app = descriptor("app");
		IConnectionDescriptorNode appNode = sub.addConnectionDescriptor(app);
		// a connection node adds a sibling
		IConnectionDescriptor db = descriptor("db");
		// Adding through a connection node places the new node in that node's parent, so Sub ends
		// up with app and db.
		IConnectionDescriptorNode dbNode = appNode.addConnectionDescriptor(db);
		assertSame(sub, dbNode.getParent());
		assertTrue(repository.contains(app) && repository.contains(db));
		// Lab holds no connection directly; the set comes from its whole subtree, that is, Sub's
		// two descriptors.
		assertEquals(new HashSet(Arrays.asList(app, db)), AbstractConnectionDescriptorNode.getConnectionDescriptors(lab));
		// Levels count depth from the root as 0: root 0, Connections 1, Lab 2, Sub 3, app 4.
		assertEquals(Arrays.asList(0, 1, 2, 3, 4), Arrays.asList(root.getLevel(), user.getLevel(), lab.getLevel(),
				sub.getLevel(), appNode.getLevel()));
		assertTrue(appNode.isLeaf());

		// moving a folder keeps its children and their descriptors
		user.addChild(sub);
		// user.addChild(sub) moves Sub out of Lab, leaving Lab empty while Sub keeps both children
		// and their descriptors stay registered.
		assertSame(user, sub.getParent());
		assertEquals(0, lab.getChildCount());
		assertEquals(2, sub.getChildCount());
		assertTrue(repository.contains(app) && repository.contains(db));
		// Only the presence of a refresh is checked, not how many the move asked for.
		assertTrue(context.refreshes > 0);

		// removing a folder removes the descriptors of its subtree
		sub.removeFromParent();
		// Removing Sub leaves Connections with only Lab and takes app and db out of the
		// repository.
		assertEquals(1, user.getChildCount());
		assertFalse(repository.contains(app) || repository.contains(db));
	}

	@Test
	public void renamingRefreshesAFolderAndCopiesAConnectionsDescriptor() {
		ConnectionDescriptorFolderNode folder = new ConnectionDescriptorFolderNode(null, "Lab");
		folder.setName("Lab 2");
		assertEquals("Lab 2", folder.toString());
		// A folder rename asks for exactly one refresh, counted from the fresh context.
		assertEquals(1, context.refreshes);

		IConnectionDescriptor app = descriptor("app");
		IConnectionDescriptorNode node = folder.addConnectionDescriptor(app);
		node.setName("renamed");
		assertEquals("renamed", node.getName());
		// The node now holds a descriptor with app's GUID, while app itself keeps its old name, so
		// the rename works on a copy and leaves the original unchanged.
		assertEquals(app.getGUID(), node.getConnectionDescriptor().getGUID());
		assertEquals("app", app.getName());
	}

	@Test
	public void theConnectedStateFollowsTheHandlers() {
		ConnectionDescriptorNode node = (ConnectionDescriptorNode) new ConnectionDescriptorFolderNode(null, "Lab")
				.addConnectionDescriptor(descriptor("app"));
		DummyConnectionHandler first = new DummyConnectionHandler("first");
		DummyConnectionHandler second = new DummyConnectionHandler("second");
		assertFalse(node.isConnected());
		node.addConnectionHandler(first);
		node.addConnectionHandler(second);
		assertTrue(node.isConnected());
		// Two handlers were added but there is only one refresh, for the single change from
		// disconnected to connected.
		assertEquals(1, context.refreshes);
		node.removeConnectionHandler(first);
		// Removing a handler that is already gone changes nothing.
		node.removeConnectionHandler(first);
		assertEquals(Arrays.asList(second), node.getConnectionHandlers());
		// Still connected through second, so no refresh is requested.
		assertEquals(1, context.refreshes);
		node.removeConnectionHandler(second);
		assertFalse(node.isConnected());
		// Dropping the last handler disconnects the node and brings the count to 2: refreshes
		// follow changes of connected state, not changes in the handler list.
		assertEquals(2, context.refreshes);
	}

	@Test
	public void anAdapterLeadsBackToTheNodeThatGaveItOut() throws Exception {
		allowAdapters();
		ConnectionDescriptorNodeAdapterFactory factory = new ConnectionDescriptorNodeAdapterFactory();
		// Registered only for this test; the finally block unregisters it so the global adapter
		// manager holds no leftover factory.
		Platform.getAdapterManager().registerAdapters(factory, ConnectionDescriptorNode.class);
		try {
			ConnectionDescriptorFolderNode folder = new ConnectionDescriptorFolderNode(null, "Lab");
			IConnectionDescriptor app = descriptor("app");
			IConnectionDescriptorNode first = folder.addConnectionDescriptor(app);
			// The same descriptor is added twice, giving two nodes.
			IConnectionDescriptorNode second = folder.addConnectionDescriptor(app);

			assertSame(app, first.getAdapter(IConnectionDescriptor.class));
			// getConnectionNodeFor returns the node that last adapted the descriptor: first here,
			// and second once second.getAdapter has been called.
			assertSame(first, ConnectionDescriptorNode.getConnectionNodeFor(app));
			second.getAdapter(IConnectionDescriptor.class);
			assertSame(second, ConnectionDescriptorNode.getConnectionNodeFor(app));
			// A type that no registered factory offers adapts to null.
			assertNull(first.getAdapter(String.class));
		} finally {
			Platform.getAdapterManager().unregisterAdapters(factory);
		}
	}
}
