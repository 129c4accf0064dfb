/*
 * Stand-in for the tool's RJMX plug-in (com.lansatra.mc.rjmx): the description of a JMX
 * connection, with only the members the browser calls.
 */
package com.lansatra.mc.rjmx;

import java.io.IOException;
import java.util.Map;

import javax.management.remote.JMXServiceURL;

public interface IConnectionDescriptor {

	public String getName();

	public String getGUID();

	/** Mutable properties describing the connection, such as com.lansatra.connectioninfo.hotspot. */
	public Map getExtendedProperties();

	/** The JMX environment, holding the credentials under JMXConnector.CREDENTIALS. */
	public Map getEnvironment();

	public JMXServiceURL createJMXServiceURL() throws IOException;

	/** A copy with the same GUID, address and properties, under another name. */
	public IConnectionDescriptor copyAndRename(String name);
}
