package com.lansatra.mc.browser;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.browser.messages"; //$NON-NLS-1$

	/**
	 * NLS fills this field when the class loads, from the bundle key of the same name.
	 */
	public static String ConnectorModelEditorInput_NOT_CONNECTED_NAME;

	private Messages() {
	}

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
