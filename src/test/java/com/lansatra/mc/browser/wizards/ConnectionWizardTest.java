/*
 * Drives the connection wizard inside a real JFace WizardDialog, finding its text fields by
 * walking the dialog shell's widget tree and typing into them by position. The first test builds a
 * descriptor from typed values, then reopens the wizard on it to check that the fields come back
 * filled, that a non-numeric port stops finishing, and that an edit keeps the descriptor's GUID.
 * The second test checks that cancelling leaves no connector.
 */
package com.lansatra.mc.browser.wizards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.DefaultConnectionDescriptor;
import com.lansatra.mc.rjmx.IConnectionDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Needs a display (Xvfb). */
public class ConnectionWizardTest {

	/**
	 * Collects Text widgets depth-first, in the order getChildren returns them, so list positions
	 * 0 to 4 match the field order named in the open javadoc.
	 */
	private static void texts(Control control, List texts) {
		if (control instanceof Text) {
			texts.add(control);
		} else if (control instanceof Composite) {
			Control[] children = ((Composite) control).getChildren();
			for (int i = 0; i < children.length; i++) {
				texts(children[i], texts);
			}
		}
	}

	/** The wizard as ConnectionWizardDialog shows it; its fields: name, host, port, user, password. */
	private static List open(ConnectionWizard wizard) {
		WizardDialog dialog = new WizardDialog(new Shell(Display.getDefault()), wizard);
		// create builds the shell and pages without open's blocking event loop, so the fields
		// exist and the test can fill them straight away.
		dialog.create();
		List texts = new ArrayList();
		texts(dialog.getShell(), texts);
		return texts;
	}

	@Test
	public void finishMakesTheConnectionAndEditingKeepsItsGuid() throws Exception {
		ConnectionWizard wizard = new ConnectionWizard(null);
		List fields = open(wizard);
		// With every field empty, finishing is refused.
		assertFalse(wizard.canFinish());
		String[] values = { "app", "db-host", "9010", "admin", "secret" };
		for (int i = 0; i < values.length; i++) {
			((Text) fields.get(i)).setText(values[i]);
		}
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());
		IConnectionDescriptor created = wizard.getConnector();
		assertEquals("app", created.getName());
		// The typed host "db-host" and port "9010" end up in the JMX RMI service URL.
		assertEquals("service:jmx:rmi:///jndi/rmi://db-host:9010/jmxrmi", created.createJMXServiceURL().toString());
		assertArrayEquals(new String[] { "admin", "secret" }, ConnectionDescriptorToolkit.getCredentials(created));

		ConnectionWizard editor = new ConnectionWizard(created);
		fields = open(editor);
		for (int i = 0; i < values.length; i++) {
			assertEquals(values[i], ((Text) fields.get(i)).getText());
		}
		((Text) fields.get(2)).setText("port");
		// The text "port" is not a number, so the wizard refuses to finish until field 2 holds a
		// valid port again.
		assertFalse(editor.canFinish());
		((Text) fields.get(2)).setText("9011");
		editor.performFinish();
		// An equal GUID shows that the edit updates the existing connection and does not create a
		// new one.
		assertEquals(created.getGUID(), editor.getConnector().getGUID());
		assertEquals(9011, ConnectionDescriptorToolkit.getPort(editor.getConnector()));
	}

	@Test
	public void aCancelledWizardMakesNothing() {
		ConnectionWizard wizard = new ConnectionWizard(new DefaultConnectionDescriptor(null, "app", "h", 1, null, null));
		open(wizard);
		assertTrue(wizard.performCancel());
		assertNull(wizard.getConnector());
	}
}
