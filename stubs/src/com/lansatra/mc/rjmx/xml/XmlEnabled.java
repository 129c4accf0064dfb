/*
 * Stand-in for the tool's RJMX plug-in (com.lansatra.mc.rjmx): an object that is saved to and
 * loaded from an XML element.
 */
package com.lansatra.mc.rjmx.xml;

import org.w3c.dom.Element;

public interface XmlEnabled {
	public void exportToXml(Element parentNode);

	public void initializeFromXml(Element node) throws Exception;

	/** The tag of the element this object is saved in. */
	public String getComponentTag();
}
