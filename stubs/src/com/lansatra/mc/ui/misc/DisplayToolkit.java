/*
 * Stand-in for the tool's UI plug-in (com.lansatra.mc.ui): display helpers.
 */
package com.lansatra.mc.ui.misc;

import org.eclipse.swt.widgets.Display;

public class DisplayToolkit {
	private DisplayToolkit() {
	}

	/** Runs the runnable later on the UI thread, unless the display is gone. */
	public static void safeAsyncExec(Display display, Runnable runnable) {
		if (display != null && !display.isDisposed()) {
			display.asyncExec(runnable);
		}
	}
}
