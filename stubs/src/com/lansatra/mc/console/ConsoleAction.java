/*
 * Stand-in for the tool's console plug-in, the example of the browser's API for opening editors:
 * the context menu entry of the browser's connections that opens the console on them.
 */
package com.lansatra.mc.console;

import com.lansatra.mc.browser.views.OpenEditorAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class ConsoleAction extends OpenEditorAction implements IObjectActionDelegate {

	public ConsoleAction() {
		super(new ConsoleEditorOpener());
	}

	/** An object contribution does not call init: the window is the given part's. */
	public void setActivePart(IAction action, IWorkbenchPart part) {
		window = part.getSite().getWorkbenchWindow();
	}
}
