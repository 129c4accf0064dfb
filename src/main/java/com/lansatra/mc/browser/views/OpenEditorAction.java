/*
 * Action delegate, usable in a view or in the workbench window, that opens editors for the current
 * selection through the toolkit, using the opener given at construction. The window comes from
 * init and the selection from selectionChanged, and run uses both.
 */
package com.lansatra.mc.browser.views;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class OpenEditorAction implements
		IViewActionDelegate, IWorkbenchWindowActionDelegate {

	protected IWorkbenchWindow window;
	protected ISelection selection;
	protected IEditorOpener opener;
	
	public OpenEditorAction(IEditorOpener opener) {
		this.opener = opener;
	}
	
	public void init(IViewPart view) {
		window = view.getSite().getWorkbenchWindow();
	}
	
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
	
	public void run(IAction action) {
		JRockitBrowserToolkit.openEditors(selection, window, opener);
	}
	
	public void dispose() {
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		// Enablement is recomputed only when a different selection object arrives.
		if (this.selection != selection) {
			this.selection = selection;
			action.setEnabled(JRockitBrowserToolkit.isEntireSelectionAdaptable(selection, opener.getEditorInputClass()));
		}
	}
}
