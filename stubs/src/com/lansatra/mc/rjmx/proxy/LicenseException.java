/*
 * Stand-in for the tool's RJMX plug-in (com.lansatra.mc.rjmx): thrown when a connection needs a
 * licence that is not there.
 */
package com.lansatra.mc.rjmx.proxy;

public class LicenseException extends Exception {
	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}
}
