/*
 * Background job that prepares a connection for an editor and then opens the editor on the UI
 * thread. If the input's node marks the target as neither of the two known JVM kinds, the user is
 * first asked whether to go on. Otherwise the job registers itself on the node as a connection
 * handler and lets the opener pre-connect. Unless cancelled, it then opens the editor, and in
 * every case it releases the connection and unregisters afterwards. Failures become error statuses
 * with specific messages for licence, authentication, local-attach and no-server cases.
 */
package com.lansatra.mc.browser.utils;

import com.lansatra.common.rmp.JRockitServerNotListeningException;
import com.lansatra.mc.browser.JRockitBrowserPlugin;
import com.lansatra.mc.browser.views.IEditorOpener;
import com.lansatra.mc.core.StatusFactory;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.rjmx.proxy.LicenseException;
import com.lansatra.mc.ui.misc.HelpSupport;

import java.io.IOException;
import java.rmi.ConnectException;
import java.util.logging.Level;

import javax.naming.ServiceUnavailableException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.progress.IProgressConstants;

public class PreConnectJob extends Job implements IConnectionHandler {

	private IEditorInput input;
	private IEditorOpener opener;
	private IWorkbenchWindow window;
	
	/**
	 * Written only by the confirm dialog on the UI thread; syncExec waits for it, so run reads the
	 * value set there.
	 */
	private boolean connectionAborted = false;

	public PreConnectJob(IEditorOpener opener, IEditorInput input,
			IWorkbenchWindow window) {
		super(NLS.bind(Messages.PreConnectJob_JOB_NAME_PRE_CONNECT_MSG,
				new Object[] { opener.getFullName(), input.getName(),
						opener.getShortName() }));
		this.opener = opener;
		this.input = input;
		this.window = window;
	}

	@Override
	protected IStatus run(final IProgressMonitor monitor) {
		ConnectionDescriptorNode node = ConnectionDescriptorNode
				.getConnectionNodeFor(input);
		// A null node counts as known, so inputs without a browser node skip the question.
		if (!isKnownJvm(node)) {
			// The dialog has to run on the display thread, and syncExec blocks this job until the
			// user answers.
			window.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					if (!MessageDialog.openConfirm(window.getShell(),
							Messages.PreConnectJob_TITLE_NOT_A_KNOWN_JVM,
							Messages.PreConnectJob_MESSAGE_NOT_A_KNOWN_JVM)) {
						connectionAborted = true;
					}
				}
			});
		}

		if (connectionAborted) {
			return StatusFactory.createOk(Messages.PreConnectJob_MESSAGE_CONNECTION_ABORTED_BY_USER);
		} else {
			// The handler is registered before preConnect so that a shutdown during connect
			// reaches this job. The finally block unregisters it. An input with no node has none.
			if (node != null) {
				node.addConnectionHandler(this);
			}
			try {
				opener.preConnect(window, input, monitor, this);
				// If the job is cancelled during pre-connect, the editor is not opened, but the
				// job still ends with the connected OK status.
				if (!monitor.isCanceled()) {
					window.getWorkbench().getDisplay().syncExec(new Runnable() {
						public void run() {
							try {
								// A PartInitException is only logged, so the job still reports
								// success.
								opener.openEditor(window, input);
							} catch (PartInitException e) {
								JRockitBrowserPlugin
										.getLogger()
										.log(Level.WARNING,
												"Could not open editor.", e); //$NON-NLS-1$
							}
						}
					});
				}
			} catch (LicenseException e) {
				// Adds a help action to the job's progress entry that opens the licence help page
				// under a busy cursor.
				setProperty(IProgressConstants.ACTION_PROPERTY, new Action(
						Messages.PreConnectJob_LICENSE_HELP) {
					@Override
					public void run() {
						BusyIndicator.showWhile(window.getShell().getDisplay(),
								new Runnable() {
									public void run() {
										HelpSupport
												.showHelp("com.lansatra.mc.docs.LicenseIntro"); //$NON-NLS-1$
									}
								});
					}
				});
				// The opener may supply its own status; only when it returns null is the generic
				// licence error used.
				IStatus customStatus = opener
						.customStatusForThrown(e, input);
				if (customStatus != null) {
					return customStatus;
				}
				return StatusFactory.createErr(
						stdBind(Messages.PreConnectJob_LICENSE_NOT_FOUND_MSG),
						e, false);
			} catch (Exception e) {
                                // Fallback order: the opener's status, then the common cases, then
                                // the generic could-not-open error.
                                IStatus customStatus = opener.customStatusForThrown(e, input);
                                if( customStatus != null) return customStatus;
				customStatus = commonStatusForThrown(e);
				if (customStatus != null) return customStatus;
                                return StatusFactory.createErr(
                                    stdBind(Messages.PreConnectJob_STATUS_COULD_NOT_OPEN_MSG),
                                    e, true);
			} finally {
				// Runs after success and failure alike; an exception from releaseConnect is
				// dropped so the handler is still removed from the node.
				try {
					opener.releaseConnect(input, this);
				}
				catch (Exception e) {
					// ignore
				}
				if (node != null) {
					node.removeConnectionHandler(this);
				}
			}
			return StatusFactory.createOk(Messages.PreConnectJob_STATUS_MESSAGE_CONNECTED);
		}
	}

	/**
	 * Unknown only when both properties are present and false; for example jrockit=false with
	 * hotspot absent still counts as known.
	 */
	private boolean isKnownJvm(ConnectionDescriptorNode node) {
		if (node == null) {
			return true;
		}

		IConnectionDescriptor descriptor = node.getConnectionDescriptor();
		if (isNullOrTrue(descriptor, "com.lansatra.connectioninfo.jrockit")
				|| isNullOrTrue(descriptor,
						"com.lansatra.connectioninfo.hotspot")) {
			return true;
		}

		return false;
	}

	private boolean isNullOrTrue(IConnectionDescriptor descriptor,
			String propertyKey) {
		Boolean property = ((Boolean) descriptor.getExtendedProperties().get(
				propertyKey));
		if (property == null || property) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null when no case applies, so the caller falls back to its generic error. The
	 * local-attach case is matched by class name string.
	 */
	protected IStatus commonStatusForThrown(Exception e) {
		String msg = null;
		Throwable cause = e;
		if (e instanceof SecurityException) {
			msg = Messages.PreConnectJob_MESSAGE_AUTHENTICATION_FAILED;
		} else if ("com.lansatra.mc.browser.attach.LazyServiceURLResolveException"
				.equals(e.getClass().getName())) {
			msg = Messages.PreConnectJob_MESSAGE_LOCAL_CONNECT_NOT_SUPPORTED;
		} else if (e instanceof IOException) {
			// For an IOException the wrapped cause becomes the status cause, and a
			// ConnectException inside a ServiceUnavailableException is reported as the innermost
			// cause.
			cause = e.getCause();
			if (cause instanceof ServiceUnavailableException
					&& cause.getCause() instanceof ConnectException) {
				cause = cause.getCause();
				msg = Messages.PreConnectJob_NO_SERVER_RUNNING_MSG;
			} else if (cause instanceof JRockitServerNotListeningException) {
				msg = Messages.PreConnectJob_NO_SERVER_RUNNING_MSG;
			}
		}
		if (msg != null) {
			return StatusFactory.createErr(stdBind(msg), cause, false);
		}
		return null;
	}

	/**
	 * Binds the opener's full name, the input name and the opener's short name as arguments 0, 1
	 * and 2.
	 */
	protected String stdBind(String msg) {
		return NLS.bind(msg, new Object[] { opener.getFullName(),
				input.getName(), opener.getShortName() });
	}

	public String getHandlerName() {
		return getName();
	}

	public boolean isConnected() {
		return true;
	}

	@Override
	public boolean belongsTo(Object family) {
		// The opener matches by identity and the input by equality, so either can be used as a
		// family to find this job.
		if(family == opener || input.equals(family)) {
			return true;
		}
		return false;
	}

	/**
	 * Called through the node while this job is registered; Job.cancel marks the running monitor
	 * cancelled, which the check after preConnect sees.
	 */
	public void shutDown(boolean expectingDisconnect) {
		cancel();
	}
}
