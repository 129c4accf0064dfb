/*
 * Localized strings for the connection jobs in this package. NLS loads them into the public static
 * fields from the bundle named by BUNDLE_NAME when the class is first used.
 */
package com.lansatra.mc.browser.utils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.browser.utils.messages"; //$NON-NLS-1$
	 	
	/**
	 * These are bound by NLS.bind with the opener's full name, the input name and the opener's
	 * short name as arguments 0 to 2, and the two ErrorJob messages also get the existing job's
	 * name as argument 3.
	 */
	public static String PreConnectJob_JOB_NAME_PRE_CONNECT_MSG;
	public static String PreConnectJob_LICENSE_HELP;
	public static String PreConnectJob_LICENSE_NOT_FOUND_MSG;
	public static String PreConnectJob_NO_SERVER_RUNNING_MSG;
	public static String PreConnectJob_STATUS_MESSAGE_CONNECTED;
	public static String PreConnectJob_STATUS_COULD_NOT_OPEN_MSG;	
	public static String ErrorJob_JOB_NAME_BUSY_MSG;
	public static String ErrorJob_ALREADY_CONNECTING_MSG;
	public static String PreConnectJob_TITLE_NOT_A_KNOWN_JVM;
	public static String PreConnectJob_MESSAGE_NOT_A_KNOWN_JVM;
	public static String PreConnectJob_MESSAGE_CONNECTION_ABORTED_BY_USER;
	public static String PreConnectJob_MESSAGE_AUTHENTICATION_FAILED;
	public static String PreConnectJob_MESSAGE_LOCAL_CONNECT_NOT_SUPPORTED;
		
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * Private so the class is only a holder of static fields.
	 */
	private Messages() {
	}
}
