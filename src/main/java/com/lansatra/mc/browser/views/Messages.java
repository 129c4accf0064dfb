/*
 * Holds the texts of the browser views as public static strings that NLS fills from a properties
 * bundle when the class is first loaded. Each field name is the key looked up in that bundle, and
 * callers read the fields directly.
 */
package com.lansatra.mc.browser.views;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties file, found through the class loader; it must match where that
	 * file lives, or no key is found.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.browser.views.messages"; //$NON-NLS-1$

	/**
	 * NLS assigns values by reflecting over the public static String fields, so a field name must
	 * match its key in the bundle exactly, and renaming a field without renaming the key loses its
	 * text.
	 */
	public static String JRockitBrowserNodeTransfer_LOG_MESSAGE_CAN_NOT_CREATE_DOCUMENT;
	public static String JRockitBrowserNodeTransfer_LOG_MESSAGE_CAN_NOT_SERIALIZE_TO_JAVA;
	public static String JRockitBrowserNodeTransfer_LOG_MESSAGE_CAN_NOT_SERIALIZE_TO_NATIVE;
	public static String JRockitBrowserToolkit_ERROR_NEED_TO_SELECT_JROCKITS_MSG;
	public static String JRockitBrowserToolkit_ERROR_SELECTED_JROCKITS_UNSUITABLE_MSG;
	public static String JRockitBrowserViewDropTarget_NOT_IMPLEMENTED;
	public static String JRockitBrowserView_ACTION_DISCONNECT_TEXT;
	public static String JRockitBrowserView_ACTION_DISCONNECT_TOOLTIP;
	public static String JRockitBrowserView_ACTION_EDIT_TEXT;
	public static String JRockitBrowserView_ACTION_EDIT_TOOLTIP;
	public static String JRockitBrowserView_ACTION_NEW_CONNECTION_TEXT;
	public static String JRockitBrowserView_ACTION_NEW_CONNECTION_TOOLTIP;
	public static String JRockitBrowserView_ACTION_NEW_FOLDER_TEXT;
	public static String JRockitBrowserView_ACTION_NEW_FOLDER_TOOLTIP;
	public static String JRockitBrowserView_ACTION_REMOVE_ERROR_MESSAGE_CANNOT_REMOVE_IGNORE_LIST;
	public static String JRockitBrowserView_ACTION_REMOVE_ERROR_MESSAGE_CANNOT_REMOVE_ROOT;
	public static String JRockitBrowserView_ACTION_REMOVE_ERROR_MESSAGE_NOTHING_SELECTED;
	public static String JRockitBrowserView_ACTION_REMOVE_TEXT;
	public static String JRockitBrowserView_ACTION_REMOVE_TOOLTIP;
	public static String JRockitBrowserView_DIALOG_MESSAGE_TITLE;
	public static String JRockitBrowserView_DIALOG_NEW_FOLDER_DEFAULT_VALUE;
	public static String JRockitBrowserView_DIALOG_NEW_FOLDER_ERROR_MESSAGE_NO_SELECTED_NODE;
	public static String JRockitBrowserView_DIALOG_NEW_FOLDER_ERROR_MESSAGE_VALIDATION;
	public static String JRockitBrowserView_DIALOG_NEW_FOLDER_TEXT;
	public static String JRockitBrowserView_DIALOG_NEW_FOLDER_TITLE;
	public static String JRockitBrowserView_DIALOG_NODE_IS_CONNECTED_MESSAGE;
	public static String JRockitBrowserView_DIALOG_NODE_IS_CONNECTED_TITLE;
	public static String JRockitBrowserView_DIALOG_NOT_EDITABLE_MESSAGE;
	public static String JRockitBrowserView_DIALOG_NOT_EDITABLE_TITLE;
	public static String JRockitBrowserView_DIALOG_REMOVE_TEXT;
	public static String JRockitBrowserView_DIALOG_REMOVE_TITLE;
	public static String JRockitBrowserView_DIALOG_SELECT_MESSAGE;
	public static String JRockitBrowserView_DIALOG_SELECT_TITLE;
	public static String JRockitBrowserView_DIALOG_TITLE_CONNECTION_PROPERTIES;
	public static String JRockitBrowserView_DIALOG_TITLE_NEW_CONNECTION;
	/**
	 * The content provider test expects this text as the message of the IllegalArgumentException
	 * raised when a tree call gets something other than a node.
	 */
	public static String JRockitBrowserView_ERROR_MESSAGE_INCORRECT_TYPE;
	public static String JRockitBrowserView_FOLDER_NAME_TEXT;
	public static String JRockitBrowserView_FOLDER_PROPERTIES_TITLE_TEXT;

	/**
	 * Only the static fields are used, so no instance is ever made.
	 */
	private Messages() {
	}

	static {
		// Runs once, at class load, so every field holds its text before any code reads it. NLS
		// reports a key missing from the bundle instead of throwing.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
