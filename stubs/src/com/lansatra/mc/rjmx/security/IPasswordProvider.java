/*
 * Stand-in for the tool's RJMX plug-in (com.lansatra.mc.rjmx): gives the password of a connection.
 */
package com.lansatra.mc.rjmx.security;

import com.lansatra.mc.common.security.SecurityException;
import com.lansatra.mc.rjmx.IConnectionDescriptor;

public interface IPasswordProvider {
	public String getPassword(IConnectionDescriptor descriptor) throws SecurityException, IllegalArgumentException;
}
