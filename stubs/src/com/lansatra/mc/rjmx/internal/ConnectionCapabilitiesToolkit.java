/*
 * Stand-in for the tool's RJMX plug-in (com.lansatra.mc.rjmx): what a connection supports,
 * read from the descriptor's com.lansatra.connectioninfo.jrockit / .hotspot properties.
 */
package com.lansatra.mc.rjmx.internal;

import com.lansatra.mc.rjmx.IConnectionDescriptor;

public class ConnectionCapabilitiesToolkit {
	private static final String JROCKIT = "com.lansatra.connectioninfo.jrockit"; //$NON-NLS-1$
	private static final String HOTSPOT = "com.lansatra.connectioninfo.hotspot"; //$NON-NLS-1$

	private ConnectionCapabilitiesToolkit() {
	}

	/** Any JVM that is not known to be neither kind, as PreConnectJob counts a known JVM. */
	public static boolean hasConsoleSupport(IConnectionDescriptor descriptor) {
		return !Boolean.FALSE.equals(descriptor.getExtendedProperties().get(JROCKIT))
				|| !Boolean.FALSE.equals(descriptor.getExtendedProperties().get(HOTSPOT));
	}

	public static boolean hasFlightRecorderSupport(IConnectionDescriptor descriptor) {
		return Boolean.TRUE.equals(descriptor.getExtendedProperties().get(JROCKIT));
	}

	public static boolean hasMemleakSupport(IConnectionDescriptor descriptor) {
		return Boolean.TRUE.equals(descriptor.getExtendedProperties().get(JROCKIT));
	}
}
