/*
 * Stand-in for the tool's UI plug-in (com.lansatra.mc.ui): its icons, blank placeholders kept in
 * the stubs' stub-icons folder.
 */
package com.lansatra.mc.ui;

import org.eclipse.jface.resource.ImageDescriptor;

public class UIPlugin {
	private static final UIPlugin PLUGIN = new UIPlugin();

	public static UIPlugin getDefault() {
		return PLUGIN;
	}

	public ImageDescriptor getMCImageDescriptor(String name) {
		return ImageDescriptor.createFromURL(UIPlugin.class.getResource("/stub-icons/" + name)); //$NON-NLS-1$
	}
}
