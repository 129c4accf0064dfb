package com.lansatra.mc.browser.views;

import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;

import java.util.Map;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.IActionFilter;

/**
 * Filter enabling the adaption of objects to IActionFilter.
 */
public class JRockitBrowserNodeActionFilter implements IAdapterFactory, IActionFilter {

	/**
	 * Attribute names with this prefix are looked up, prefix stripped, in the descriptor's
	 * extended properties. For example, "_extended.foo" tests key "foo".
	 */
	public static final String EXTENDED_PROPERTY_PREFIX = "_extended.";

	/**
	 * Name of the property indicating whether the node/object is connected.
	 * 
	 * @see org.eclipse.ui.IActionFilter#testAttribute(Object, String, String)
	 */
	public static final String CONNECTED = "com.lansatra.mc.console.browser.connected"; //$NON-NLS-1$

	/**
	 * Name of the property indicating whether the node/object is local.
	 * 
	 * @see org.eclipse.ui.IActionFilter#testAttribute(Object, String, String)
	 */
	public static final String LOCAL = "com.lansatra.mc.console.browser.local"; //$NON-NLS-1$

	/**
	 * The value attribute is compared with "true". For CONNECTED and LOCAL, any other string
	 * counts as false.
	 */
	public static final String VALUE_TRUE = Boolean.TRUE.toString();

	public static final String VALUE_FALSE = Boolean.FALSE.toString();

	/**
	 * One shared instance is both the adapter factory and the filter it hands out.
	 */
	private static JRockitBrowserNodeActionFilter singleton = new JRockitBrowserNodeActionFilter();

	/**
	 * The only adapter type offered is IActionFilter. getAdapter ignores both arguments and
	 * returns the singleton.
	 */
	private static final Class[] TYPES = new Class[] { IActionFilter.class };

	public static JRockitBrowserNodeActionFilter getSingleton() {
		return singleton;
	}

	public boolean testAttribute(Object target, String name, String value) {
		if (target instanceof IConnectionDescriptorNode) {
			IConnectionDescriptorNode node = (IConnectionDescriptorNode) target;
			if (CONNECTED.equals(name)) {
				boolean isConnected = false;
				if (!node.isConnectionNode()) {
					// Folder nodes have no connection, so asking CONNECTED succeeds only for
					// "false".
					if (VALUE_FALSE.equals(value)) { // folder nodes don't
						// have a
						// connection.
						return true; // So we will always succeed if we query
						// for false.
					}
					return false;
				}
				// Assumes every connection node is a ConnectionDescriptorNode; another
				// implementation would throw ClassCastException.
				isConnected = ((ConnectionDescriptorNode) node).isConnected();
				if (VALUE_TRUE.equals(value) == isConnected) {
					return true;
				}
				return false;
			}
			if (LOCAL.equals(name)) {
				// For folder nodes LOCAL falls through; the name lacks the extended prefix, so the
				// result is false.
				if (node.isConnectionNode()) {
					return isLocal(node) == VALUE_TRUE.equals(value);
				}
			}
			// Folders have no descriptor, so they have no extended properties either.
			if (name != null && name.startsWith(EXTENDED_PROPERTY_PREFIX) && node.isConnectionNode()) {
				ConnectionDescriptorNode cdn = (ConnectionDescriptorNode) node;
				Map extended = cdn.getConnectionDescriptor().getExtendedProperties();
				// A missing key gives false. The value argument must be non-null.
				return value.equals(extended.get(name.substring(EXTENDED_PROPERTY_PREFIX.length())));
			}
		}
		return false;
	}

	/**
	 * Rechecks isConnectionNode, so folders are never local.
	 */
	private static boolean isLocal(IConnectionDescriptorNode node) {
		if (node.isConnectionNode()
				&& ConnectionDescriptorToolkit.isLocal(node.getConnectionDescriptor())) {
			return true;
		}
		return false;
	}

	public Object getAdapter(Object adaptableObject, Class adapterType) {
		return singleton;
	}

	public Class[] getAdapterList() {
		return TYPES;
	}
}
