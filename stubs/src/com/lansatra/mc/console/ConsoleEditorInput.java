/*
 * Stand-in for the tool's console plug-in: the console's input, a connection; equal for equal
 * descriptors, since the browser finds the jobs of a connection by their input.
 */
package com.lansatra.mc.console;

import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class ConsoleEditorInput implements IEditorInput {
	private final IConnectionDescriptor m_descriptor;
	private ConsoleEditorOpener.Connection m_connection;

	public ConsoleEditorInput(IConnectionDescriptor descriptor) {
		m_descriptor = descriptor;
	}

	public IConnectionDescriptor getDescriptor() {
		return m_descriptor;
	}

	ConsoleEditorOpener.Connection getConnection() {
		return m_connection;
	}

	void setConnection(ConsoleEditorOpener.Connection connection) {
		m_connection = connection;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return m_descriptor.getName();
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return getName();
	}

	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	public boolean equals(Object other) {
		return other instanceof ConsoleEditorInput && ((ConsoleEditorInput) other).m_descriptor.equals(m_descriptor);
	}

	public int hashCode() {
		return m_descriptor.hashCode();
	}

	/** Adapts a connection node to the console's input. */
	public static class Factory implements IAdapterFactory {
		public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
			return adapterType.cast(new ConsoleEditorInput(((ConnectionDescriptorNode) adaptableObject)
					.getConnectionDescriptor()));
		}

		public Class<?>[] getAdapterList() {
			return new Class[] { ConsoleEditorInput.class };
		}
	}
}
