/*
 * Stand-in for the tool's RJMX UI plug-in (com.lansatra.mc.rjmx.ui): reads a stored password. The
 * stand-in knows the scheme "base64" only, which is an encoding and not a cipher.
 */
package com.lansatra.mc.rjmx.ui.security;

import com.lansatra.mc.common.security.SecurityException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.eclipse.swt.widgets.Shell;

public class SecurityToolkit {
	private SecurityToolkit() {
	}

	public static String decrypt(Shell shell, String encrypted, String scheme) throws SecurityException {
		if (!"base64".equals(scheme)) { //$NON-NLS-1$
			throw new SecurityException("Unknown password scheme: " + scheme); //$NON-NLS-1$
		}
		return new String(Base64.getDecoder().decode(encrypted), StandardCharsets.UTF_8);
	}
}
