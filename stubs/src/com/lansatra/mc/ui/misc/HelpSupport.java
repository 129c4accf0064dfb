/*
 * Stand-in for the tool's UI plug-in (com.lansatra.mc.ui): opens a help context.
 */
package com.lansatra.mc.ui.misc;

import org.eclipse.ui.PlatformUI;

public class HelpSupport {
	private HelpSupport() {
	}

	public static void showHelp(String contextId) {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp(contextId);
	}
}
