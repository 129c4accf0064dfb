/*
 * Holds the browser's localized strings. When the class is first used, the static block has NLS
 * fill each public static String field from the bundle named by BUNDLE_NAME, matching each key to
 * the field of the same name.
 */
package com.lansatra.mc.browser;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.browser.messages"; //$NON-NLS-1$

	/**
	 * Renaming a field needs the same change to its key in the properties bundle, or NLS reports
	 * the message as missing.
	 */
	public static String ConnectorModelEditorInput_NOT_CONNECTED_NAME;
	public static String DialogUtils_MESSAGE_WILL_CLOSE_APPS;
	public static String DialogUtils_TITLE_DISCONNECT;
	public static String JRockitBrowserConnectionNode_EXCEPTION_MESSAGE_NO_CONNECTOR_WITH_ID;
	public static String JRockitBrowserFolderNode_ERROR_MESSAGE_INITIALIZING;
	public static String JRockitBrowserFolderNode_FOLDER_NAME_DEFAULT;
	public static String ConnectionWizard_TITLE;
	public static String ConnectionWizard_DESCRIPTION;
	public static String ConnectionWizard_NAME;
	public static String ConnectionWizard_HOST;
	public static String ConnectionWizard_PORT;
	public static String ConnectionWizard_USER;
	public static String ConnectionWizard_PASSWORD;
	public static String ConnectionWizard_ERROR_NAME;
	public static String ConnectionWizard_ERROR_HOST;
	public static String ConnectionWizard_ERROR_PORT;

	/**
	 * Private so the class is never instantiated and serves only as a holder of static fields.
	 */
	private Messages() {
	}

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
