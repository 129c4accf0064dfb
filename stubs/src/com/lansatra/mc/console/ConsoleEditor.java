/*
 * Stand-in for the tool's console plug-in: the console, showing the JVM it is connected to (its
 * VM name and uptime, read over JMX). Closing it drops the connection.
 */
package com.lansatra.mc.console;

import com.lansatra.mc.browser.utils.DialogUtils;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.EditorPart;

public class ConsoleEditor extends EditorPart {
	private Label m_label;

	public void init(IEditorSite site, IEditorInput input) {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		((ConsoleEditorInput) input).getConnection().m_editor = this;
	}

	public void createPartControl(Composite parent) {
		m_label = new Label(parent, SWT.NONE);
		try {
			RuntimeMXBean runtime = ManagementFactory.newPlatformMXBeanProxy(getConnection().m_connector
					.getMBeanServerConnection(), ManagementFactory.RUNTIME_MXBEAN_NAME, RuntimeMXBean.class);
			m_label.setText("VM: " + runtime.getVmName() + " " + runtime.getVmVersion() //$NON-NLS-1$ //$NON-NLS-2$
					+ "\nUptime: " + runtime.getUptime() / 1000 + " s"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException | RuntimeException e) {
			m_label.setText("Could not read the JVM: " + e); //$NON-NLS-1$
		}
	}

	private ConsoleEditorOpener.Connection getConnection() {
		return ((ConsoleEditorInput) getEditorInput()).getConnection();
	}

	/** The console is closing already: dropping its connection must not close it again. */
	public void dispose() {
		getConnection().m_editor = null;
		DialogUtils.disconnect(getConnection(), getConnection().m_node, true);
		super.dispose();
	}

	public void setFocus() {
		m_label.setFocus();
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}
}
