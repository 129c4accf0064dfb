/*
 * Opens a JFace error dialog for a throwable by wrapping it in an error status of this plug-in, so
 * the dialog's details area shows the cause.
 */
package com.lansatra.mc.browser.utils;

import com.lansatra.mc.browser.JRockitBrowserPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * An error dialog whose details show the cause.
 */
public class ExceptionDialog {
	/**
	 * Private constructor: the class only offers a static method.
	 */
	private ExceptionDialog() {
	}

	public static void openExceptionDialog(Shell parentShell, String title, String message, Throwable cause) {
		// String.valueOf makes a null cause the text "null" instead of failing.
		IStatus status = new Status(IStatus.ERROR, JRockitBrowserPlugin.PLUGIN_ID, String.valueOf(cause), cause);
		ErrorDialog.openError(parentShell, title, message, status);
	}
}
