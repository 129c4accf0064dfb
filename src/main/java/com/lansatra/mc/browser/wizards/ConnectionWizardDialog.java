/*
 * Wraps a ConnectionWizard for the given descriptor in a modal dialog, titles it, and returns the
 * wizard's connector once the dialog closes.
 */
package com.lansatra.mc.browser.wizards;

import com.lansatra.mc.rjmx.IConnectionDescriptor;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class ConnectionWizardDialog extends WizardDialog {

	private ConnectionWizardDialog(Shell parentShell, IConnectionDescriptor descriptor) {
		super(parentShell, new ConnectionWizard(descriptor));
	}

	public static IConnectionDescriptor editConnection(Shell parentShell, String title, IConnectionDescriptor connector) {
		ConnectionWizardDialog dlg = new ConnectionWizardDialog(parentShell, connector);
		// create() builds the shell, so getShell() below is non-null for setting the title.
		dlg.create();
		dlg.getShell().setText(title);

		dlg.open();
		// Ignores open()'s return code; the result comes from the wizard.
		return ((ConnectionWizard) dlg.getWizard()).getConnector();
	}
}
