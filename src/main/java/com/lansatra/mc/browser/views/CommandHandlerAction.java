/*
 * Defines a JFace action that starts disabled and is tied to the given command definition id.
 */
package com.lansatra.mc.browser.views;

import org.eclipse.jface.action.Action;

class CommandHandlerAction extends Action {
	public CommandHandlerAction(String actionId) {
		setEnabled(false);
		setActionDefinitionId(actionId);
	}	
}
