package com.lansatra.mc.browser;

/**
 * IDs for context sensitive help pages associated with the browser.
 */
public interface IJRockitBrowserContextIDs {
	/**
	 * Help pages are linked by these exact strings, so renaming one breaks the link.
	 */
	public final static String TREE_VIEW = "com.lansatra.mc.browser.tree"; //$NON-NLS-1$
	public final static String FAQ = "com.lansatra.mc.docs.FAQ"; //$NON-NLS-1$
}
