package com.lansatra.mc.browser;

import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the browser plug-in.
 */
public class JRockitBrowserPlugin extends AbstractUIPlugin {
	/**
	 * The plug-in ID doubles as the logger name, so the logger and the plug-in share one name.
	 */
	public static final String PLUGIN_ID = "com.lansatra.mc.browser"; //$NON-NLS-1$

	private static final Logger LOGGER = Logger.getLogger(PLUGIN_ID);

	private static JRockitBrowserPlugin plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The shared instance is set only after the superclass has started and cleared before it
		// stops, so getDefault returns null outside that span.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static JRockitBrowserPlugin getDefault() {
		return plugin;
	}

	public static Logger getLogger() {
		return LOGGER;
	}

	/**
	 * Gets an image descriptor for one of this plug-in's icons, by file name.
	 */
	public ImageDescriptor getMCImageDescriptor(String name) {
		// The name is resolved under the plug-in's icons folder, so "refresh.gif" becomes
		// "icons/refresh.gif".
		return imageDescriptorFromPlugin(PLUGIN_ID, "icons/" + name); //$NON-NLS-1$
	}
}
