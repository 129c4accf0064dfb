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

import java.util.Arrays;
import java.util.HashSet;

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
	private final ConnectionDescriptorRepository repository = RJMXPlugin.getDefault().getDescriptorRepository();

	@Before
	public void setUp() {
		AbstractConnectionDescriptorNode.setNodeStructureChangeContext(context);
	}

	public static IConnectionDescriptor descriptor(String name) {
		return new DefaultConnectionDescriptor(null, name, "localhost", 7091, null, null);
	}

	private static Document export(IConnectionDescriptorNode node) throws Exception {
		Document doc = XmlToolkit.createNewDocument(node.getComponentTag());
		node.exportToXml(doc.getDocumentElement());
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
		loaded.initializeFromXml(export(folder).getDocumentElement());

		assertEquals("Connections", loaded.getName());
		assertEquals(2, loaded.getChildCount());
		assertSame(app, loaded.getChildAt(0).getConnectionDescriptor());
		assertEquals("app", loaded.getChildAt(0).getName());
		assertEquals("Sub", loaded.getChildAt(1).getName());
		assertSame(db, loaded.getChildAt(1).getChildAt(0).getConnectionDescriptor());
		assertSame(loaded.getChildAt(1), loaded.getChildAt(1).getChildAt(0).getParent());
	}
}
