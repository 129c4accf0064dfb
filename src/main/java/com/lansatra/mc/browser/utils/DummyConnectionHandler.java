/*
 * Connection handler that only carries a name: it always reports itself connected and ignores
 * shutdown requests.
 */
package com.lansatra.mc.browser.utils;

public class DummyConnectionHandler implements IConnectionHandler {

	private String name;

	public DummyConnectionHandler(String name) {
		this.name = name;
	}

	public String getHandlerName() {
		return name;
	}

	public boolean isConnected() {
		return true;
	}

	public void shutDown(boolean expectingDisconnect) {
	}
}
