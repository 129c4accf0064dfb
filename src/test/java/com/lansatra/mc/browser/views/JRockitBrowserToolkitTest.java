/*
 * Tests JRockitBrowserToolkit's selection helpers and its search for a running job of an editor
 * input. The fixture is a folder "Lab" with two connection nodes, built anew for each test. A
 * node-to-descriptor adapter factory is registered for the whole class, so connection nodes adapt
 * to their descriptors while folders and strings do not.
 */
package com.lansatra.mc.browser.views;

import static com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNodesTest.descriptor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lansatra.mc.browser.ConnectionDescriptorNodeAdapterFactory;
import com.lansatra.mc.browser.utils.ErrorJob;
import com.lansatra.mc.browser.utils.PreConnectJobTest;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorFolderNode;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNodesTest;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JRockitBrowserToolkitTest {
	/**
	 * Static so the same instance is registered before and unregistered after the class.
	 */
	private static final ConnectionDescriptorNodeAdapterFactory DESCRIPTORS = new ConnectionDescriptorNodeAdapterFactory();

	private final IConnectionDescriptorNode folder = new ConnectionDescriptorFolderNode(null, "Lab");
	private final IConnectionDescriptor app = descriptor("app");
	/**
	 * Field initialisers run for each test, because JUnit makes a new instance per test method.
	 */
	private final IConnectionDescriptorNode appNode = folder.addConnectionDescriptor(app);
	private final IConnectionDescriptorNode dbNode = folder.addConnectionDescriptor(descriptor("db"));

	@BeforeClass
	public static void registerDescriptors() throws Exception {
		ConnectionDescriptorNodesTest.allowAdapters();
		Platform.getAdapterManager().registerAdapters(DESCRIPTORS, ConnectionDescriptorNode.class);
	}

	@AfterClass
	public static void unregisterDescriptors() {
		Platform.getAdapterManager().unregisterAdapters(DESCRIPTORS);
	}

	@Test
	public void theConnectionNodesOfASelectionSkipFoldersAndRefuseStrangers() {
		// A folder in the selection is skipped and only connection nodes are collected.
		assertEquals(new HashSet(Arrays.asList(appNode, dbNode)), JRockitBrowserToolkit
				.getConnectionNodes(new StructuredSelection(new Object[] { folder, appNode, dbNode })));
		// One element that is not a node makes the whole result empty, not just that element
		// skipped. An empty selection also gives an empty set.
		assertEquals(Collections.EMPTY_SET, JRockitBrowserToolkit.getConnectionNodes(new StructuredSelection(
				new Object[] { appNode, "text" })));
		assertEquals(Collections.EMPTY_SET, JRockitBrowserToolkit.getConnectionNodes(StructuredSelection.EMPTY));
		// Passed a folder instead of a selection, the helper returns the connection nodes under
		// it.
		assertEquals(new HashSet(Arrays.asList(appNode, dbNode)), JRockitBrowserToolkit.getConnectionNodes(folder));
	}

	@Test
	public void aSelectionIsAdaptedElementByElement() {
		StructuredSelection selection = new StructuredSelection(new Object[] { appNode, folder, "text" });
		// Each element is adapted on its own. Only appNode yields a descriptor, and "text" already
		// is a String. A null selection gives an empty set.
		assertEquals(Collections.singleton(app), JRockitBrowserToolkit.getAdaptedSelection(selection,
				IConnectionDescriptor.class));
		assertEquals(Collections.singleton("text"), JRockitBrowserToolkit.getAdaptedSelection(selection, String.class));
		assertTrue(JRockitBrowserToolkit.getAdaptedSelection(null, String.class).isEmpty());

		StructuredSelection connections = new StructuredSelection(new Object[] { appNode, dbNode });
		// True only when every element adapts. A folder alone does not adapt to a descriptor.
		assertTrue(JRockitBrowserToolkit.isEntireSelectionAdaptable(connections, IConnectionDescriptor.class));
		assertTrue(JRockitBrowserToolkit.isEntireSelectionAdaptable(connections, ConnectionDescriptorNode.class));
		assertFalse(JRockitBrowserToolkit.isEntireSelectionAdaptable(connections, String.class));
		assertFalse(JRockitBrowserToolkit.isEntireSelectionAdaptable(new StructuredSelection(folder),
				IConnectionDescriptor.class));
	}

	@Test
	public void anExistingJobIsFoundByItsInputButNotAnErrorJob() {
		IEditorInput input = new PreConnectJobTest.Input();
		// Its third argument is the input, yet the first lookup below finds nothing while this job
		// waits.
		Job errorJob = new ErrorJob("busy", "busy", input);
		Job job = new Job("opening") {
			protected IStatus run(IProgressMonitor monitor) {
				return Status.OK_STATUS;
			}

			public boolean belongsTo(Object family) {
				// Belongs only to the very same input object.
				return family == input;
			}
		};
		// A 60 s delay keeps both jobs waiting through the lookups. The finally block cancels
		// them, so they never run.
		errorJob.schedule(60000);
		try {
			assertNull(JRockitBrowserToolkit.getExistingJobFor(input, null));
			job.schedule(60000);
			assertSame(job, JRockitBrowserToolkit.getExistingJobFor(input, null));
			// With ErrorJob.class as the second argument no job is found, even though a plain job
			// of the input is waiting.
			assertNull(JRockitBrowserToolkit.getExistingJobFor(input, ErrorJob.class));
		} finally {
			errorJob.cancel();
			job.cancel();
		}
	}
}
