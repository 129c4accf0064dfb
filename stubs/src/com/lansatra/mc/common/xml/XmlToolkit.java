/*
 * Stand-in for the tool's common plug-in (com.lansatra.mc.common): DOM helpers. A setting is an
 * attribute of the element.
 */
package com.lansatra.mc.common.xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class XmlToolkit {
	private XmlToolkit() {
	}

	public static Document createNewDocument(String rootElementName) throws IOException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(doc.createElement(rootElementName));
			return doc;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public static String storeDocumentToString(Document doc) throws IOException {
		try {
			StringWriter writer = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public static Document loadDocumentFromString(String xml) throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
					new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public static void setSetting(Element element, String name, String value) {
		element.setAttribute(name, value);
	}

	public static String getSetting(Element element, String name, String defaultValue) {
		return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
	}

	public static Element addChildElement(Element parent, String tagName) {
		Element child = parent.getOwnerDocument().createElement(tagName);
		parent.appendChild(child);
		return child;
	}
}
