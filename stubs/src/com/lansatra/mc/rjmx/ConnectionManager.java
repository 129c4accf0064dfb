/*
 * Stand-in for the tool's RJMX plug-in (com.lansatra.mc.rjmx): holds the password provider that
 * connections ask when a descriptor has a user but no password.
 */
package com.lansatra.mc.rjmx;

import com.lansatra.mc.rjmx.security.IPasswordProvider;

public class ConnectionManager {
	private IPasswordProvider m_passwordProvider;

	public void setPasswordProvider(IPasswordProvider provider) {
		m_passwordProvider = provider;
	}

	public IPasswordProvider getPasswordProvider() {
		return m_passwordProvider;
	}
}
