/*
 * Stand-in for the tool's UI plug-in (com.lansatra.mc.ui): the perspective holding the browser
 * view, and whether the workbench last closed with an editor open (kept in a preference).
 */
package com.lansatra.mc.ui.idesupport;

import com.lansatra.mc.browser.views.JRockitBrowserView;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.osgi.service.prefs.BackingStoreException;

public class StandardPerspective implements IPerspectiveFactory {
	public static final String ID = "com.lansatra.mc.ui.idesupport.StandardPerspective"; //$NON-NLS-1$
	private static final String CLOSED_WITH_EDITOR = "closedWithEditor"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout) {
		layout.addView(JRockitBrowserView.ID, IPageLayout.LEFT, 0.3f, layout.getEditorArea());
	}

	public static boolean isClosedWithEditorOpened() {
		return getPreferences().getBoolean(CLOSED_WITH_EDITOR, false);
	}

	public static void setClosedWithEditor(boolean closedWithEditor) {
		IEclipsePreferences preferences = getPreferences();
		preferences.putBoolean(CLOSED_WITH_EDITOR, closedWithEditor);
		try {
			preferences.flush();
		} catch (BackingStoreException e) {
			// kept in memory only
		}
	}

	private static IEclipsePreferences getPreferences() {
		return InstanceScope.INSTANCE.getNode("com.lansatra.mc.ui"); //$NON-NLS-1$
	}
}
