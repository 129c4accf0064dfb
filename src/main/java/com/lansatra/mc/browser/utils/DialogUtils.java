package com.lansatra.mc.browser.utils;

import com.lansatra.mc.browser.Messages;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import se.hirt.greychart.GreyChartPanel;
import se.hirt.greychart.impl.DefaultXYGreyChart;

/**
 * Helper methods for dealing with dialogs.
 */
public class DialogUtils {
	private DialogUtils() {
	}

	/**
	 * Opens a error dialog using given parameters.
	 *
	 * @param parentShell
	 *            the parent shell.
	 * @param title
	 *            the title to use for the dialog.
	 * @param text
	 *            the error message text for the dialog.
	 */
	public static void showError(Shell parentShell, String title, String text) {
		MessageDialog.openError(parentShell, title, text);
	}

	/**
	 * Opens a exception dialog using given parameters.
	 *
	 * @param parentShell
	 *            the parent shell.
	 * @param title
	 *            the title to use for the dialog.
	 * @param cause
	 *            the exception.
	 */
	public static void showException(Shell parentShell, String title,
			Throwable cause) {
		ExceptionDialog.openExceptionDialog(parentShell, title, cause
				.getMessage(), cause);
	}

	/**
	 * Opens a exception dialog using given parameters.
	 *
	 * @param parentShell
	 *            the parent shell.
	 * @param title
	 *            the title to use for the dialog.
	 * @param text
	 *            the error message text for the dialog.
	 * @param cause
	 *            the exception.
	 */
	public static void showException(Shell parentShell, String title,
			String text, Throwable cause) {
		ExceptionDialog.openExceptionDialog(parentShell, title, text, cause);
	}

	/**
	 * Asks the user whether to disconnect the given nodes and, if confirmed,
	 * shuts down all of their connection handlers.
	 *
	 * @param shell
	 *            the parent shell.
	 * @param connectionNodes
	 *            the list of nodes that will be disconnected.
	 */
	public synchronized static void disconnect(Shell shell,
			Collection connectionNodes) {
		// Handlers from all nodes are gathered first so the confirmation message can name every
		// application before anything is shut down.
		ArrayList list = new ArrayList();
		Iterator iter = connectionNodes.iterator();
		for (; iter.hasNext();) {
			ConnectionDescriptorNode connectionNode = (ConnectionDescriptorNode) iter
					.next();
			List handlers = connectionNode.getConnectionHandlers();
			list.addAll(handlers);
		}

		StringBuffer builder = new StringBuffer(
				Messages.DialogUtils_MESSAGE_WILL_CLOSE_APPS);
		iter = list.iterator();
		for (; iter.hasNext();) {
			Object obj = iter.next();
			// Only IConnectionHandler entries contribute a name; any other entry is skipped
			// without adding a separator.
			if (obj != null && obj instanceof IConnectionHandler) {
				IConnectionHandler handler = (IConnectionHandler) obj;
				builder.append(handler.getHandlerName());
				if (iter.hasNext()) {
					builder.append(", "); //$NON-NLS-1$
				}
			}
		}
		builder.append("."); //$NON-NLS-1$
		if (MessageDialog.openQuestion(shell,
				Messages.DialogUtils_TITLE_DISCONNECT, builder.toString())) {
			// The handler lists are fetched again from each node rather than reusing the gathered
			// list, so each handler is disconnected together with the node that owns it.
			iter = connectionNodes.iterator();
			for (; iter.hasNext();) {
				ConnectionDescriptorNode connectionNode = (ConnectionDescriptorNode) iter
						.next();
				List handlers = connectionNode.getConnectionHandlers();
				Iterator handlerIter = handlers.iterator();
				for (; handlerIter.hasNext();) {
					// Passing true marks the disconnect as user initiated, so the handler is told
					// to expect it.
					disconnect((IConnectionHandler) handlerIter.next(),
							connectionNode, true);
				}
			}
		}
	}

	/**
	 * Shuts the handler down before detaching it from the node; removing the last handler
	 * refreshes the tree.
	 */
	public synchronized static void disconnect(IConnectionHandler handler,
			ConnectionDescriptorNode connectionNode, boolean expectingDisconnect) {
		handler.shutDown(expectingDisconnect);
		connectionNode.removeConnectionHandler(handler);
	}

	/**
	 * Null means preloading has not started, Boolean.FALSE means the helper thread is running, and
	 * the painted panel means loading has finished.
	 */
	private static Object swingPreloadState;

	/**
	 * Creates a thread that will load in all awt/swing related classes.
	 */
	public synchronized static void preloadSwing() {
		// Only the first call starts the thread; later calls return at once because the state is
		// no longer null.
		if (swingPreloadState == null) {
			swingPreloadState = Boolean.FALSE;
			Thread imageCreator = new Thread(new Runnable() {
				public void run() {
					// Building and painting a chart into an offscreen image forces the AWT, Swing
					// and chart classes to load on a background thread.
					GreyChartPanel panel = new GreyChartPanel(new DefaultXYGreyChart());
					BufferedImage bi = new BufferedImage(100, 100,
							BufferedImage.TYPE_INT_ARGB);
					Graphics2D g2d = bi.createGraphics();
					panel.paint(g2d);
					// The state is published and waiters are woken under the class lock, the same
					// monitor waitUntilSwingPreloaded waits on.
					synchronized (DialogUtils.class) {
						swingPreloadState = panel;
						DialogUtils.class.notifyAll();
					}
				}
			}, "Swing Helper Startup Thread"); //$NON-NLS-1$
			imageCreator.start();
		}
	}

	/**
	 * Will wait until swing classes has been preloaded.
	 */
	public synchronized static void waitUntilSwingPreloaded() {
		// Starts preloading if nobody has yet, so the loop below cannot wait on a state that would
		// never change.
		preloadSwing();
		// Loops while the state is FALSE so that spurious wakeups and interrupts go back to
		// waiting; wait() releases the class lock so the helper thread can publish.
		while (swingPreloadState == Boolean.FALSE) {
			try {
				DialogUtils.class.wait();
			} catch (InterruptedException e) {
				// Ignore, try again.
			}
		}
	}

   /**
    * Displays an exception dialog asynchronously using the supplied parent
    * shell and parameters.
    *
    * @param display The current display
    * @param title the title to use for the dialog.
    * @param message the message text for the dialog.
    * @param cause the exception.
    */
   public static synchronized void showExceptionDialogAsync(final Display display,
                                                   final String title,
                                                   final String message,
                                                   final Throwable cause) {
      // The dialog is queued on the UI thread, so this may be called from any thread; the parent
      // shell is whichever shell is active when the runnable runs.
      display.asyncExec(new Runnable() {
            public void run() {
               showException(display.getActiveShell(), title, message, cause);
            }
         });
   }


   /**
    * Displays an exception dialog asynchronously using the supplied parent
    * shell and parameters.
    *
    * @param display The current display
    * @param title the title to use for the dialog.
    * @param cause the exception.
    */
   public static synchronized void showExceptionDialogAsync(final Display display,
                                                   final String title,
                                                   final Throwable cause) {
      // The exception's own message becomes the dialog text, so cause must not be null.
      showExceptionDialogAsync(display, title, cause.getMessage(), cause);
   }


   /**
    * Displays an error message dialog asynchronously using the supplied parent
    * shell and parameters.
    *
    * @param display The current display
    * @param title the title to use for the dialog.
    * @param text the error message text for the dialog.
    */
   public static synchronized void showErrorDialogAsync(final Display display,
                                               final String title,
                                               final String text) {
      display.asyncExec(new Runnable() {
            public void run() {
               showError(display.getActiveShell(), title, text);
            }
         });
   }


   /**
    * Displays a warning message dialog asynchronously using the supplied parent
    * shell and parameters.
    *
    * @param display The display
    * @param title the title to use for the dialog.
    * @param text the error message text for the dialog.
    */
   public static synchronized void showWarningDialogAsync(final Display display, 
                                                          final String title, 
                                                          final String text) {
      display.asyncExec(new Runnable() {
            public void run() {
               MessageDialog.openWarning(display.getActiveShell(), title, text);
            }
         });
   }
}
