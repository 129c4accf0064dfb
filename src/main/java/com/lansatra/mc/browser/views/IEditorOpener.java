package com.lansatra.mc.browser.views;

import com.lansatra.mc.browser.utils.PreConnectJob;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Interface needed to drive opening editors.
 */
public interface IEditorOpener {

	/**
	 * Do whatever needs to be done before opening the editor, ie connecting...
	 * 
	 * @param window
	 * @param input
	 *            Editor input
	 * @param monitor
	 *            progress monitor
	 * @param job
	 * @throws Exception 
	 */
	void preConnect(IWorkbenchWindow window, IEditorInput input, IProgressMonitor monitor, PreConnectJob job) throws Exception;
	
	/**
	 * Open an editor.
	 * 
	 * @param window
	 *            window
	 * @param input
	 *            Editor input
	 * @throws PartInitException
	 */
	void openEditor(IWorkbenchWindow window, IEditorInput input) throws PartInitException;

	/**
	 * Do whatever needs to be done on failure, like disconnecting
	 * 
	 * @param input
	 *            Editor input
	 * @param job 
	 * @throws Exception
	 */
	void releaseConnect(IEditorInput input, PreConnectJob job) throws Exception;
	
	/**
	 * Creates a status describing an exception thrown while opening the editor.
	 * 
	 * @param e
	 * @param input
	 *            Editor input
	 * @return the status to report
	 */
	IStatus customStatusForThrown(Exception e, IEditorInput input);
	
	/**
	 * Full and short forms of this opener's name.
	 */
	String getFullName();
	
	String getShortName();

	/**
	 * get the class that this editor opener is able to handle
	 * @return class of editor input
	 */
	Class getEditorInputClass();
}
