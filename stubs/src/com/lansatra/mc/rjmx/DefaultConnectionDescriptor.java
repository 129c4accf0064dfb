/*
 * Stand-in for the tool's RJMX plug-in (com.lansatra.mc.rjmx): the one descriptor
 * implementation, a JMX connection to a host and port.
 */
package com.lansatra.mc.rjmx;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

public class DefaultConnectionDescriptor implements IConnectionDescriptor {
	private final String m_guid;
	private final String m_name;
	final String m_host;
	final int m_port;
	private final Map m_environment = new HashMap();
	private final Map m_extendedProperties = new HashMap();

	/**
	 * @param guid the GUID to keep, or null for a new one
	 */
	public DefaultConnectionDescriptor(String guid, String name, String host, int port, String user, String password) {
		m_guid = guid == null ? UUID.randomUUID().toString() : guid;
		m_name = name;
		m_host = host;
		m_port = port;
		if (user != null) {
			m_environment.put(JMXConnector.CREDENTIALS, new String[] { user, password });
		}
	}

	public String getName() {
		return m_name;
	}

	public String getGUID() {
		return m_guid;
	}

	public Map getExtendedProperties() {
		return m_extendedProperties;
	}

	public Map getEnvironment() {
		return m_environment;
	}

	public JMXServiceURL createJMXServiceURL() throws IOException {
		return new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + m_host + ":" + m_port + "/jmxrmi"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public IConnectionDescriptor copyAndRename(String name) {
		String[] credentials = ConnectionDescriptorToolkit.getCredentials(this);
		DefaultConnectionDescriptor copy = new DefaultConnectionDescriptor(m_guid, name, m_host, m_port,
				credentials[0], credentials[1]);
		copy.m_extendedProperties.putAll(m_extendedProperties);
		return copy;
	}

	public String toString() {
		return m_name;
	}
}
