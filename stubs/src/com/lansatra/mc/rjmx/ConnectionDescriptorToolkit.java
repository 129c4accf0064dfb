/*
 * Stand-in for the tool's RJMX plug-in (com.lansatra.mc.rjmx): answers about a descriptor.
 */
package com.lansatra.mc.rjmx;

import javax.management.remote.JMXConnector;

public class ConnectionDescriptorToolkit {
	/**
	 * The extended property holding the process id of a JVM on this machine, found by discovery.
	 */
	public static final String LOCAL_PID = "com.lansatra.connectioninfo.pid"; //$NON-NLS-1$

	private ConnectionDescriptorToolkit() {
	}

	/** True for a JVM on this machine that is reached through its process id. */
	public static boolean isLocal(IConnectionDescriptor descriptor) {
		return descriptor.getExtendedProperties().containsKey(LOCAL_PID);
	}

	/** The user and the password, either of them null when not given. */
	public static String[] getCredentials(IConnectionDescriptor descriptor) {
		String[] credentials = (String[]) descriptor.getEnvironment().get(JMXConnector.CREDENTIALS);
		return credentials == null ? new String[2] : credentials;
	}

	public static String getHostName(IConnectionDescriptor descriptor) {
		return ((DefaultConnectionDescriptor) descriptor).m_host;
	}

	public static int getPort(IConnectionDescriptor descriptor) {
		return ((DefaultConnectionDescriptor) descriptor).m_port;
	}

	public static String getCompactName(IConnectionDescriptor descriptor) {
		if (isLocal(descriptor)) {
			return "pid " + descriptor.getExtendedProperties().get(LOCAL_PID); //$NON-NLS-1$
		}
		return getHostName(descriptor) + ":" + getPort(descriptor); //$NON-NLS-1$
	}
}
