/*
 * Stand-in for the tool's own application, which creates the workbench: it runs the workbench
 * with StandardPerspective, and tells StandardPerspective when the workbench closes whether an
 * editor was open.
 */
package com.lansatra.mc.ui.idesupport;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkUtil;

public class Application implements IApplication {

	public Object start(IApplicationContext context) throws BundleException {
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return StandardPerspective.ID;
				}

				/** The window shows the progress of jobs, and the progress service reports their errors. */
				public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
					return new WorkbenchWindowAdvisor(configurer) {
						public void preWindowOpen() {
							getWindowConfigurer().setShowProgressIndicator(true);
						}
					};
				}

				public boolean preShutdown() {
					IWorkbenchWindow window = getWorkbenchConfigurer().getWorkbench().getActiveWorkbenchWindow();
					IWorkbenchPage page = window == null ? null : window.getActivePage();
					StandardPerspective.setClosedWithEditor(page != null && page.getEditorReferences().length > 0);
					return true;
				}
			});
			return code == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		} finally {
			display.dispose();
			// The framework started with java -jar stays up after its application; the stand-in
			// stops it, as the tool's launcher ends the process.
			FrameworkUtil.getBundle(Application.class).getBundleContext().getBundle(0).stop();
		}
	}

	public void stop() {
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> PlatformUI.getWorkbench().close());
	}
}
