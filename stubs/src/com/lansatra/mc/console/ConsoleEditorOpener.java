/*
 * Stand-in for the tool's console plug-in: connects with JMX before the console opens, and keeps
 * the connection as a handler of the node until the console closes or is disconnected.
 */
package com.lansatra.mc.console;

import com.lansatra.mc.browser.utils.DialogUtils;
import com.lansatra.mc.browser.utils.IConnectionHandler;
import com.lansatra.mc.browser.utils.PreConnectJob;
import com.lansatra.mc.browser.views.StandardEditorOpener;
import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.RJMXPlugin;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;

public class ConsoleEditorOpener extends StandardEditorOpener {
	public static final String EDITOR_ID = "com.lansatra.mc.console.editor"; //$NON-NLS-1$

	public ConsoleEditorOpener() {
		super(EDITOR_ID, ConsoleEditorInput.class, "Management Console", "Console"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void preConnect(IWorkbenchWindow window, IEditorInput input, IProgressMonitor monitor,
			PreConnectJob preconnectJob) throws Exception {
		ConsoleEditorInput consoleInput = (ConsoleEditorInput) input;
		IConnectionDescriptor descriptor = consoleInput.getDescriptor();
		Map environment = new HashMap(descriptor.getEnvironment());
		String[] credentials = ConnectionDescriptorToolkit.getCredentials(descriptor);
		if (credentials[0] != null && credentials[1] == null) {
			environment.put(JMXConnector.CREDENTIALS, new String[] { credentials[0],
					RJMXPlugin.getDefault().getConnectionManager().getPasswordProvider().getPassword(descriptor) });
		}
		Connection connection = new Connection(JMXConnectorFactory.connect(descriptor.createJMXServiceURL(),
				environment), ConnectionDescriptorNode.getConnectionNodeFor(input));
		consoleInput.setConnection(connection);
		connection.m_node.addConnectionHandler(connection);
	}

	/** Drops the connection unless a console was opened on it. */
	public void releaseConnect(IEditorInput input, PreConnectJob preconnectJob) throws Exception {
		Connection connection = ((ConsoleEditorInput) input).getConnection();
		if (connection != null && connection.m_editor == null) {
			DialogUtils.disconnect(connection, connection.m_node, true);
		}
	}

	/** A JMX connection held by a connection node. */
	static class Connection implements IConnectionHandler {
		final JMXConnector m_connector;
		final ConnectionDescriptorNode m_node;
		IEditorPart m_editor;
		private boolean m_connected = true;

		Connection(JMXConnector connector, ConnectionDescriptorNode node) {
			m_connector = connector;
			m_node = node;
		}

		public String getHandlerName() {
			return "Console"; //$NON-NLS-1$
		}

		public synchronized boolean isConnected() {
			return m_connected;
		}

		/** Closes the connection, and the console if one is open on it. */
		public void shutDown(boolean expectingDisconnect) {
			synchronized (this) {
				if (!m_connected) {
					return;
				}
				m_connected = false;
			}
			try {
				m_connector.close();
			} catch (IOException e) {
				// closed already
			}
			if (m_editor != null) {
				Display.getDefault().asyncExec(() -> m_editor.getSite().getPage().closeEditor(m_editor, false));
			}
		}
	}
}
