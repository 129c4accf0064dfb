/*
 * Stand-in for the tool's common plug-in (com.lansatra.mc.common): a password could not be had.
 */
package com.lansatra.mc.common.security;

public class SecurityException extends Exception {
	private static final long serialVersionUID = 1L;

	public SecurityException(String message) {
		super(message);
	}
}
