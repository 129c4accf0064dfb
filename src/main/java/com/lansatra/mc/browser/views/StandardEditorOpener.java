/*
 * Default IEditorOpener that opens a fixed editor ID on the active page of the given window and
 * reports the configured names and input class. Its pre-connect, release and custom-status hooks
 * do nothing and return no value.
 */
package com.lansatra.mc.browser.views;

import com.lansatra.mc.browser.JRockitBrowserPlugin;
import com.lansatra.mc.browser.utils.PreConnectJob;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class StandardEditorOpener implements
		IEditorOpener {

	protected static QualifiedName RJMX_CONNECTOR_NAME = new QualifiedName(
			JRockitBrowserPlugin.PLUGIN_ID,
			"RJMXConnectorModel");	 //$NON-NLS-1$

	protected String editorID;
	protected Class inputClass;
	protected String fullName;
	protected String shortName;

	public StandardEditorOpener(String editorID, Class inputClass,
			String editorName) {
		// With one name given, the full and short names are the same string.
		this(editorID, inputClass, editorName, editorName);
	}

	public StandardEditorOpener(String editorID, Class inputClass,
			String fullName, String shortName) {
		this.editorID = editorID;
		this.inputClass = inputClass;
		this.fullName = fullName;
		this.shortName = shortName;
	}

	public String getFullName() {
		return fullName;
	}

	public String getShortName() {
		return shortName;
	}

	public Class getEditorInputClass() {
		return inputClass;
	}

	public void openEditor(IWorkbenchWindow window, IEditorInput input)
			throws PartInitException {
		// A PartInitException from the workbench is passed on to the caller.
		window.getActivePage().openEditor(input, editorID);
	}

	/**
	 * Supplies no status for any exception or input.
	 */
	public IStatus customStatusForThrown(Exception e, IEditorInput input) {
		return null;
	}

	/**
	 * Both connection hooks are empty and never throw, although they declare Exception.
	 */
	public void preConnect(IWorkbenchWindow window, IEditorInput input,
			IProgressMonitor monitor, PreConnectJob preconnectJob)
			throws Exception {
		// No default functionality.
	}
	
	public void releaseConnect(IEditorInput input,
			PreConnectJob preconnectJob) throws Exception {
		// No default functionality.
	}

}
