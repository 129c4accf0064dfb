/*
 * Stand-in for the tool's RJMX plug-in (com.lansatra.mc.rjmx): hands out the one descriptor
 * repository and the connection manager. The repository is saved in the workbench's instance
 * area when the platform runs, and only kept in memory otherwise.
 */
package com.lansatra.mc.rjmx.core;

import com.lansatra.mc.rjmx.ConnectionManager;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorRepository;

import java.io.File;

import org.eclipse.core.runtime.Platform;

public class RJMXPlugin {
	private static final RJMXPlugin PLUGIN = new RJMXPlugin();

	private ConnectionDescriptorRepository m_repository;
	private final ConnectionManager m_connectionManager = new ConnectionManager();

	public static RJMXPlugin getDefault() {
		return PLUGIN;
	}

	public synchronized ConnectionDescriptorRepository getDescriptorRepository() {
		if (m_repository == null) {
			m_repository = new ConnectionDescriptorRepository(Platform.isRunning() ? new File(Platform
					.getInstanceLocation().getURL().getFile(), "connections.xml") : null); //$NON-NLS-1$
			m_repository.loadSettings();
		}
		return m_repository;
	}

	public ConnectionManager getConnectionManager() {
		return m_connectionManager;
	}

	public Object getService(Class serviceClass) {
		return serviceClass == ConnectionDescriptorRepository.class ? getDescriptorRepository() : null;
	}
}
