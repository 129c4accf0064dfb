/*
 * A one-page wizard that collects a connection's name, host, port, user and password and, on
 * Finish, builds a new descriptor from them. Given an existing descriptor, the fields start with
 * its values and the result keeps its GUID. Given null, they start at defaults. The page
 * revalidates on every text change and keeps Finish disabled until the name and host are non-blank
 * and the port parses into 1..65535.
 */
package com.lansatra.mc.browser.wizards;

import com.lansatra.mc.browser.Messages;
import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.DefaultConnectionDescriptor;
import com.lansatra.mc.rjmx.IConnectionDescriptor;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the name, host, port, user and password of a connection. Editing a descriptor keeps
 * its GUID; the new descriptor is available from getConnector after Finish.
 */
public class ConnectionWizard extends Wizard {
	/**
	 * The descriptor being edited, or null for a new connection. It supplies the starting values
	 * and the GUID.
	 */
	private IConnectionDescriptor m_descriptor;
	/**
	 * Set only by performFinish. Until then, and after a cancel, it is null.
	 */
	private IConnectionDescriptor m_connector;
	/**
	 * Created in createControl, so parsePort and performFinish rely on the page having been built.
	 */
	private Text m_name, m_host, m_port, m_user, m_password;

	public ConnectionWizard(IConnectionDescriptor descriptor) {
		m_descriptor = descriptor;
		addPage(new WizardPage("connection", Messages.ConnectionWizard_TITLE, null) { //$NON-NLS-1$
			public void createControl(Composite parent) {
				Composite composite = new Composite(parent, SWT.NONE);
				composite.setLayout(new GridLayout(2, false));
				// A new connection gets an array of two nulls, which createField turns into an
				// empty user and password.
				String[] credentials = m_descriptor == null ? new String[2]
						: ConnectionDescriptorToolkit.getCredentials(m_descriptor);
				m_name = createField(composite, Messages.ConnectionWizard_NAME, m_descriptor == null ? "" //$NON-NLS-1$
						: m_descriptor.getName(), SWT.NONE);
				m_host = createField(composite, Messages.ConnectionWizard_HOST, m_descriptor == null ? "localhost" //$NON-NLS-1$
						: ConnectionDescriptorToolkit.getHostName(m_descriptor), SWT.NONE);
				m_port = createField(composite, Messages.ConnectionWizard_PORT, m_descriptor == null ? "7091" //$NON-NLS-1$
						: String.valueOf(ConnectionDescriptorToolkit.getPort(m_descriptor)), SWT.NONE);
				m_user = createField(composite, Messages.ConnectionWizard_USER, credentials[0], SWT.NONE);
				m_password = createField(composite, Messages.ConnectionWizard_PASSWORD, credentials[1], SWT.PASSWORD);
				setDescription(Messages.ConnectionWizard_DESCRIPTION);
				setControl(composite);
				validate();
			}

			private Text createField(Composite composite, String label, String value, int style) {
				new Label(composite, SWT.NONE).setText(label);
				Text text = new Text(composite, SWT.BORDER | style);
				text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				text.setText(value == null ? "" : value); //$NON-NLS-1$
				// Each edit calls validate, so the error message and page completeness always
				// match the current text.
				text.addModifyListener(e -> validate());
				return text;
			}

			private void validate() {
				String error = null;
				// The first failing check wins. With a blank name and the port "abc", only the
				// name error shows.
				if (m_name.getText().trim().length() == 0) {
					error = Messages.ConnectionWizard_ERROR_NAME;
				} else if (m_host.getText().trim().length() == 0) {
					error = Messages.ConnectionWizard_ERROR_HOST;
				} else if (parsePort() < 1 || parsePort() > 65535) {
					error = Messages.ConnectionWizard_ERROR_PORT;
				}
				setErrorMessage(error);
				setPageComplete(error == null);
			}
		});
	}

	private int parsePort() {
		try {
			// Text too long for an int, such as "99999999999", also throws NumberFormatException
			// and so becomes -1.
			return Integer.parseInt(m_port.getText().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public boolean performFinish() {
		String user = m_user.getText().trim();
		// A blank user becomes null. The password is not trimmed, so spaces are kept, and only an
		// empty one becomes null. A new connection passes a null GUID.
		m_connector = new DefaultConnectionDescriptor(m_descriptor == null ? null : m_descriptor.getGUID(),
				m_name.getText().trim(), m_host.getText().trim(), parsePort(), user.length() == 0 ? null : user,
				m_password.getText().length() == 0 ? null : m_password.getText());
		return true;
	}

	/**
	 * @return the descriptor made by Finish, or null if the wizard was cancelled
	 */
	public IConnectionDescriptor getConnector() {
		return m_connector;
	}
}
