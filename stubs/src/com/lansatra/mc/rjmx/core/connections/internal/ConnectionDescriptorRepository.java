/*
 * Stand-in for the tool's RJMX plug-in (com.lansatra.mc.rjmx): the registered descriptors and the
 * browser model, a parentless folder whose child 0 holds the user's connections and whose child 1
 * is the discovery folder. storeSettings saves the descriptors and the tree of child 0 to a file,
 * which loadSettings reads back.
 */
package com.lansatra.mc.rjmx.core.connections.internal;

import com.lansatra.mc.browser.JRockitBrowserPlugin;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.DefaultConnectionDescriptor;
import com.lansatra.mc.rjmx.IConnectionDescriptor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConnectionDescriptorRepository {
	private static final String DESCRIPTOR_TAG = "descriptor"; //$NON-NLS-1$

	private final Map m_descriptors = new LinkedHashMap();
	private final ConnectionDescriptorFolderNode m_root = new ConnectionDescriptorFolderNode(null, "Browser"); //$NON-NLS-1$
	private final File m_file;

	/**
	 * @param file
	 *            where the settings are kept, or null to keep them only in memory
	 */
	public ConnectionDescriptorRepository(File file) {
		m_file = file;
		m_root.addFolder("Connections"); //$NON-NLS-1$
		m_root.addFolder("Discovered"); //$NON-NLS-1$
	}

	/**
	 * Loads what storeSettings saved. The nodes look their descriptors up in the repository that
	 * RJMXPlugin hands out, so this runs once that is this one.
	 */
	public void loadSettings() {
		if (m_file != null && m_file.exists()) {
			try {
				Element root = XmlToolkit.loadDocumentFromString(
						new String(Files.readAllBytes(m_file.toPath()), StandardCharsets.UTF_8)).getDocumentElement();
				NodeList descriptors = root.getElementsByTagName(DESCRIPTOR_TAG);
				for (int i = 0; i < descriptors.getLength(); i++) {
					Element e = (Element) descriptors.item(i);
					add(new DefaultConnectionDescriptor(e.getAttribute("guid"), e.getAttribute("name"), //$NON-NLS-1$ //$NON-NLS-2$
							e.getAttribute("host"), Integer.parseInt(e.getAttribute("port")), //$NON-NLS-1$ //$NON-NLS-2$
							XmlToolkit.getSetting(e, "user", null), XmlToolkit.getSetting(e, "password", null))); //$NON-NLS-1$ //$NON-NLS-2$
				}
				m_root.getChildAt(0).initializeFromXml(
						(Element) root.getElementsByTagName(ConnectionDescriptorFolderNode.COMPONENT_TAG).item(0));
			} catch (Exception e) {
				JRockitBrowserPlugin.getLogger().log(Level.WARNING, "Could not load " + m_file, e); //$NON-NLS-1$
			}
		}
	}

	/** Registers a descriptor; null is ignored. */
	public synchronized void add(IConnectionDescriptor descriptor) {
		if (descriptor != null) {
			m_descriptors.put(descriptor.getGUID(), descriptor);
		}
	}

	public synchronized void remove(IConnectionDescriptor descriptor) {
		if (descriptor != null) {
			m_descriptors.remove(descriptor.getGUID());
		}
	}

	public synchronized boolean contains(IConnectionDescriptor descriptor) {
		return descriptor != null && descriptor.equals(m_descriptors.get(descriptor.getGUID()));
	}

	public synchronized Collection getConnectionDescriptors() {
		return new ArrayList(m_descriptors.values());
	}

	public synchronized IConnectionDescriptor getConnectionDescriptorByUID(String guid) {
		return (IConnectionDescriptor) m_descriptors.get(guid);
	}

	public IConnectionDescriptorNode getBrowserModelRoot() {
		return m_root;
	}

	public IConnectionDescriptorNode getDiscoveryNode() {
		return m_root.getChildAt(1);
	}

	public IConnectionDescriptorNode getAutoDetectNode() {
		return getDiscoveryNode();
	}

	/** Saves the user's connections: their descriptors and the tree of folders holding them. */
	public synchronized void storeSettings() {
		if (m_file == null) {
			return;
		}
		try {
			Document doc = XmlToolkit.createNewDocument("browser"); //$NON-NLS-1$
			IConnectionDescriptorNode connections = m_root.getChildAt(0);
			for (Iterator iter = AbstractConnectionDescriptorNode.getConnectionDescriptors(connections).iterator(); iter
					.hasNext();) {
				IConnectionDescriptor descriptor = (IConnectionDescriptor) iter.next();
				Element e = XmlToolkit.addChildElement(doc.getDocumentElement(), DESCRIPTOR_TAG);
				e.setAttribute("guid", descriptor.getGUID()); //$NON-NLS-1$
				e.setAttribute("name", descriptor.getName()); //$NON-NLS-1$
				e.setAttribute("host", ConnectionDescriptorToolkit.getHostName(descriptor)); //$NON-NLS-1$
				e.setAttribute("port", String.valueOf(ConnectionDescriptorToolkit.getPort(descriptor))); //$NON-NLS-1$
				String[] credentials = ConnectionDescriptorToolkit.getCredentials(descriptor);
				if (credentials[0] != null) {
					e.setAttribute("user", credentials[0]); //$NON-NLS-1$
				}
				if (credentials[1] != null) {
					e.setAttribute("password", credentials[1]); //$NON-NLS-1$
				}
			}
			connections.exportToXml(XmlToolkit.addChildElement(doc.getDocumentElement(),
					connections.getComponentTag()));
			Files.write(m_file.toPath(), XmlToolkit.storeDocumentToString(doc).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			JRockitBrowserPlugin.getLogger().log(Level.WARNING, "Could not save " + m_file, e); //$NON-NLS-1$
		}
	}
}
