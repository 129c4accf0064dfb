package com.lansatra.mc.browser.utils;

/**
 * Represents the minimum available interface for a handler that will handle the
 * various moving parts that can be connected to the node. The class is a
 * generalized version of the rjmx connection.
 */
public interface IConnectionHandler {

	/**
	 * The name of the handler.
	 *
	 * @return name of the handler.
	 */
	public String getHandlerName();

	/**
	 * Tells if the handler is still connected or not.
	 *
	 * @return is connected or not.
	 */
	public boolean isConnected();

	/**
	 * Will be called if a user as chosen to disconnect the handler from ui.
	 */
	public void shutDown(boolean expectingDisconnect);

}
