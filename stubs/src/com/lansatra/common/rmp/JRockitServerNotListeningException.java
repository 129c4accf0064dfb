/*
 * Stand-in for the tool's RMP library (com.lansatra.common.rmp): nothing listens at the address.
 */
package com.lansatra.common.rmp;

public class JRockitServerNotListeningException extends Exception {
	private static final long serialVersionUID = 1L;

	public JRockitServerNotListeningException(String message) {
		super(message);
	}
}
