/*
 * Tests PreConnectJob and ErrorJob with a stub opener whose preConnect always throws an exception
 * chosen by the test. An adapter factory registered for the whole class turns any connection node
 * into an Input, so job() can build a job on an input that a node hands out. run can then check
 * that the job was a handler of the node during preConnect and is released and detached
 * afterwards. Expected messages are built by binding the opener's two names and the input's name,
 * and the opener's own status, when set, must override the job's mapping.
 */
package com.lansatra.mc.browser.utils;

import static com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNodesTest.descriptor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lansatra.common.rmp.JRockitServerNotListeningException;
import com.lansatra.mc.browser.views.StandardEditorOpener;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorFolderNode;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNodesTest;
import com.lansatra.mc.rjmx.proxy.LicenseException;

import java.io.IOException;
import java.rmi.ConnectException;

import javax.naming.ServiceUnavailableException;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.progress.IProgressConstants;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PreConnectJobTest {
	/** An editor input of a connection, as an opener's plug-in gives one. */
	public static class Input extends PlatformObject implements IEditorInput {
		/**
		 * A bare input that names itself "app". That name is the second argument bound into each
		 * expected message.
		 */
		public boolean exists() {
			return false;
		}

		public org.eclipse.jface.resource.ImageDescriptor getImageDescriptor() {
			return null;
		}

		public String getName() {
			return "app";
		}

		public IPersistableElement getPersistable() {
			return null;
		}

		public String getToolTipText() {
			return "app";
		}
	}

	/** Fails to connect with the given exception, and may have a status of its own for it. */
	public static class Opener extends StandardEditorOpener {
		/**
		 * The exception preConnect throws. A test sets it before each run.
		 */
		Exception thrown;
		/**
		 * Null lets the job map the exception itself. Once set, the test expects the job to return
		 * it unchanged.
		 */
		IStatus ownStatus;
		/**
		 * Set by releaseConnect, so run can check that the release happened even though connecting
		 * failed.
		 */
		boolean released;

		public Opener() {
			// The last two strings are the first and third arguments bound into the expected
			// messages.
			super("editor", Input.class, "Console Editor", "Console");
		}

		public void preConnect(IWorkbenchWindow window, IEditorInput input, IProgressMonitor monitor,
				PreConnectJob job) throws Exception {
			ConnectionDescriptorNode node = ConnectionDescriptorNode.getConnectionNodeFor(input);
			// While preConnect runs, a job on a node's input must already be among that node's
			// handlers. An input no node handed out has no node.
			assertTrue(node == null || node.getConnectionHandlers().contains(job));
			throw thrown;
		}

		public void releaseConnect(IEditorInput input, PreConnectJob job) {
			released = true;
		}

		public IStatus customStatusForThrown(Exception e, IEditorInput input) {
			return ownStatus;
		}
	}

	/**
	 * Every request gets a new Input, whatever the object. cast only succeeds because the factory
	 * lists Input as its one adapter type.
	 */
	private static final IAdapterFactory INPUTS = new IAdapterFactory() {
		public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
			return adapterType.cast(new Input());
		}

		public Class<?>[] getAdapterList() {
			return new Class[] { Input.class };
		}
	};

	private final Opener opener = new Opener();
	private ConnectionDescriptorNode node;

	@BeforeClass
	public static void registerInputs() throws Exception {
		ConnectionDescriptorNodesTest.allowAdapters();
		ConnectionDescriptorFolderNode.setNodeStructureChangeContext(new ConnectionDescriptorNodesTest.CountingContext());
		// Registered for connection nodes, so node.getAdapter(Input.class) in job() yields an
		// Input.
		Platform.getAdapterManager().registerAdapters(INPUTS, ConnectionDescriptorNode.class);
	}

	@AfterClass
	public static void unregisterInputs() {
		// Removed after the class, so later test classes do not get these inputs.
		Platform.getAdapterManager().unregisterAdapters(INPUTS);
	}

	/** A job on the input that the node hands out, as JRockitBrowserToolkit.openEditor makes it. */
	private PreConnectJob job() {
		// A new folder and node for each job, so every run starts with a node that has no
		// handlers. The node is kept for run to inspect.
		node = (ConnectionDescriptorNode) new ConnectionDescriptorFolderNode(null, "Lab")
				.addConnectionDescriptor(descriptor("app"));
		return new PreConnectJob(opener, (IEditorInput) node.getAdapter(Input.class), null);
	}

	private IStatus run(Exception thrown) {
		opener.thrown = thrown;
		PreConnectJob job = job();
		// Whatever the outcome, the opener must have been told to release, and the failed job must
		// no longer keep the node connected.
		IStatus status = job.run(new NullProgressMonitor());
		assertTrue(opener.released);
		assertFalse(node.isConnected());
		return status;
	}

	private static String bound(String message) {
		// The three arguments in the order the messages use them: the two opener names, with the
		// input name "app" between them.
		return NLS.bind(message, new Object[] { "Console Editor", "app", "Console" });
	}

	/**
	 * The chain is IOException, then ServiceUnavailableException, then, as its root cause,
	 * ConnectException. The test expects the resulting status to carry the ConnectException, so
	 * the job follows the chain down through the root cause.
	 */
	private static IOException noServer() {
		ServiceUnavailableException unavailable = new ServiceUnavailableException("unavailable");
		unavailable.setRootCause(new ConnectException("refused"));
		return new IOException("no stub", unavailable);
	}

	@Test
	public void commonFailuresGetTheirMessages() {
		PreConnectJob job = job();
		// A SecurityException maps to the authentication message.
		assertEquals(bound(Messages.PreConnectJob_MESSAGE_AUTHENTICATION_FAILED),
				job.commonStatusForThrown(new SecurityException("denied")).getMessage());

		IStatus status = job.commonStatusForThrown(noServer());
		assertEquals(bound(Messages.PreConnectJob_NO_SERVER_RUNNING_MSG), status.getMessage());
		assertTrue(status.getException() instanceof ConnectException);

		// A JRockitServerNotListeningException directly under the IOException also maps to the
		// no-server message.
		assertEquals(bound(Messages.PreConnectJob_NO_SERVER_RUNNING_MSG), job.commonStatusForThrown(
				new IOException(new JRockitServerNotListeningException("closed"))).getMessage());
		// Causes the job does not recognise give null, leaving the status to the caller.
		assertNull(job.commonStatusForThrown(new IOException(new IllegalStateException())));
		assertNull(job.commonStatusForThrown(new IllegalStateException()));
	}

	@Test
	public void aMissingLicenceOffersHelpAndTheOpenersStatusComesFirst() {
		PreConnectJob job = job();
		opener.thrown = new LicenseException("no licence");
		// A missing licence gives an ERROR with the licence message and sets an action on the
		// job's ACTION_PROPERTY.
		IStatus status = job.run(new NullProgressMonitor());
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(bound(Messages.PreConnectJob_LICENSE_NOT_FOUND_MSG), status.getMessage());
		assertNotNull(job.getProperty(IProgressConstants.ACTION_PROPERTY));

		opener.ownStatus = new Status(IStatus.WARNING, "test", "own");
		// The opener's own status wins over both the licence and the no-server mapping.
		assertSame(opener.ownStatus, run(new LicenseException("no licence")));
		assertSame(opener.ownStatus, run(noServer()));
	}

	@Test
	public void otherFailuresAreMappedOrReportedAsNotOpened() {
		assertEquals(bound(Messages.PreConnectJob_NO_SERVER_RUNNING_MSG), run(noServer()).getMessage());
		IStatus status = run(new IllegalStateException("broken"));
		assertEquals(IStatus.ERROR, status.getSeverity());
		// An unmapped exception becomes an ERROR whose message starts with the could-not-open
		// text.
		assertTrue(status.getMessage().startsWith(bound(Messages.PreConnectJob_STATUS_COULD_NOT_OPEN_MSG)));

		// an input that no node handed out has no node to register the job on
		opener.thrown = noServer();
		// An input not from a node still runs and is mapped; only the handler registration is
		// skipped.
		assertEquals(bound(Messages.PreConnectJob_NO_SERVER_RUNNING_MSG),
				new PreConnectJob(opener, new Input(), null).run(new NullProgressMonitor()).getMessage());
	}

	@Test
	public void anErrorJobReportsTheRunningJobAndBelongsToTheOpener() {
		PreConnectJob running = job();
		IEditorInput input = new Input();
		ErrorJob errorJob = new ErrorJob(running, opener, input);
		IStatus status = errorJob.run(new NullProgressMonitor());
		assertEquals(IStatus.ERROR, status.getSeverity());
		// The running job's name is bound as a fourth argument after the three usual ones.
		assertEquals(NLS.bind(Messages.ErrorJob_ALREADY_CONNECTING_MSG, new Object[] { "Console Editor", "app",
				"Console", running.getName() }), status.getMessage());
		// The error job belongs to the opener's family but not to the input's. One made with null
		// family data belongs to no null family.
		assertTrue(errorJob.belongsTo(opener));
		assertFalse(errorJob.belongsTo(input));
		assertFalse(new ErrorJob("error", "failed", null).belongsTo(null));
		// The running job belongs to the opener, and not to a different Input instance.
		assertTrue(running.belongsTo(opener) && running.belongsTo(new Input()) == false);
	}
}
