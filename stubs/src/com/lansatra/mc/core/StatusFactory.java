/*
 * Stand-in for the tool's core plug-in (com.lansatra.mc.core): statuses of the browser plug-in.
 */
package com.lansatra.mc.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class StatusFactory {
	private static final String PLUGIN_ID = "com.lansatra.mc.browser"; //$NON-NLS-1$

	private StatusFactory() {
	}

	public static IStatus createOk(String message) {
		return new Status(IStatus.OK, PLUGIN_ID, message);
	}

	public static IStatus createErr(String message) {
		return new Status(IStatus.ERROR, PLUGIN_ID, message);
	}

	/**
	 * @param showCause
	 *            whether the cause's message is added to the message
	 */
	public static IStatus createErr(String message, Throwable cause, boolean showCause) {
		if (showCause && cause != null) {
			message = message + " (" + cause.getMessage() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new Status(IStatus.ERROR, PLUGIN_ID, message, cause);
	}
}
