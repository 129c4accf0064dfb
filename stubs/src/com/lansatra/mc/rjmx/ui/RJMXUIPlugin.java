/*
 * Stand-in for the tool's RJMX UI plug-in (com.lansatra.mc.rjmx.ui): its icons, blank
 * placeholders kept in the stubs' stub-icons folder.
 */
package com.lansatra.mc.rjmx.ui;

import org.eclipse.jface.resource.ImageDescriptor;

public class RJMXUIPlugin {
	private static final RJMXUIPlugin PLUGIN = new RJMXUIPlugin();

	public static RJMXUIPlugin getDefault() {
		return PLUGIN;
	}

	public ImageDescriptor getMCImageDescriptor(String name) {
		return ImageDescriptor.createFromURL(RJMXUIPlugin.class.getResource("/stub-icons/" + name)); //$NON-NLS-1$
	}
}
