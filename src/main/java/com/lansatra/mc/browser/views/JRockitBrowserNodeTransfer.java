/*
 * Carries browser tree nodes through SWT drag and drop. javaToNative exports the node into an XML
 * document whose root is tagged with the node's component tag and a transfer id, then writes it
 * with writeUTF. nativeToJava reads that string back and first asks the drag source for the
 * pending transfer data with that id, returning the original node and dropping the entry.
 * Otherwise it rebuilds a new folder or connection node from the XML. A single shared instance is
 * handed out by getInstance.
 */
package com.lansatra.mc.browser.views;

import com.lansatra.mc.browser.JRockitBrowserPlugin;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorFolderNode;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.logging.Level;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;
import org.w3c.dom.Document;

/**
 * Class for transferring node elemts of type
 * IConnectionDescriptorNode from / to using drag and drop.
 */
public class JRockitBrowserNodeTransfer extends ByteArrayTransfer {

	private static final JRockitBrowserNodeTransfer m_instance = new JRockitBrowserNodeTransfer();

	private static final String TYPE_NAME = "jrockitbrowser-transfer-format-1.1"; //$NON-NLS-1$

	/**
	 * The native type is registered once when the class loads, and this id is the one reported by
	 * getTypeIds.
	 */
	private static final int TYPE_ID = registerType(TYPE_NAME);

	/**
	 * @see org.eclipse.swt.dnd.Transfer#getTypeIds()
	 */
	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	/**
	 * @see org.eclipse.swt.dnd.Transfer#getTypeNames()
	 */
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	/**
	 * @see org.eclipse.swt.dnd.Transfer#javaToNative(Object,
	 *      TransferData)
	 */
	public void javaToNative(Object object, TransferData transferData) {

		// Only transfer data objects can be converted; DND.error raises an SWT exception for
		// anything else.
		if (!(object instanceof JRockitBrowserNodeTransferData)) {
			DND.error(DND.ERROR_INVALID_DATA);
			return;
		}
		Document doc;
		JRockitBrowserNodeTransferData node = (JRockitBrowserNodeTransferData) object;
		try {
			// The root element's name is the node's component tag, which nativeToJava later uses
			// to decide which node class to rebuild.
			doc = XmlToolkit.createNewDocument(node.getJRockitNode().getComponentTag());
			// The transfer id travels with the XML so a drop in the same application can look up
			// the original node object rather than a copy.
			doc.getDocumentElement().setAttribute("transferid", node.getTransferID().toString()); //$NON-NLS-1$
		} catch (IOException e) {
			JRockitBrowserPlugin.getLogger().log(
					Level.WARNING,
					Messages.JRockitBrowserNodeTransfer_LOG_MESSAGE_CAN_NOT_CREATE_DOCUMENT, e);
			return;

		}
		node.getJRockitNode().exportToXml(doc.getDocumentElement());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		try {
			// writeUTF prefixes a two-byte length, so the modified UTF-8 form of the document must
			// fit in 65535 bytes. A larger document throws UTFDataFormatException, which is caught
			// below, logged, and leaves nothing transferred.
			dos.writeUTF(XmlToolkit.storeDocumentToString(doc));
			dos.close();
			out.close();
			super.javaToNative(out.toByteArray(), transferData);

		} catch (IOException e) {
			JRockitBrowserPlugin.getLogger().log(
					Level.WARNING,
					Messages.JRockitBrowserNodeTransfer_LOG_MESSAGE_CAN_NOT_SERIALIZE_TO_NATIVE, e);
			return;
		}

	}

	/**
	 * @see org.eclipse.swt.dnd.Transfer#nativeToJava(TransferData)
	 */
	public Object nativeToJava(TransferData transferData) {
		// The superclass returns null when no data of this type is available, and that null is
		// passed straight back to the caller.
		byte[] bytes = (byte[]) super.nativeToJava(transferData);

		if (bytes == null) {
			return null;
		}
		Object o = null;

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		try {
			Document doc = XmlToolkit.loadDocumentFromString(in.readUTF());
			String transId = doc.getDocumentElement().getAttribute("transferid"); //$NON-NLS-1$
			if (transId != null) {
				// A match means the node came from a drag started in this view. Its registry entry
				// is removed and the live node is returned instead of a rebuilt one.
				JRockitBrowserNodeTransferData trData = JRockitBrowserViewDragSource
						.getTransferDataByID(new Integer(Integer.parseInt(transId)));
				if (trData != null) {
					JRockitBrowserViewDragSource.removeDataByID(trData.getTransferID());
					return trData.getJRockitNode();
				}
			}
			// The fallback rebuilds the node from XML, choosing the class by root tag; the new
			// node is created with no parent, and any other tag yields null.
			if (ConnectionDescriptorFolderNode.COMPONENT_TAG.equals(doc.getDocumentElement().getNodeName()))
				o = new ConnectionDescriptorFolderNode(null, ""); //$NON-NLS-1$
			else if (ConnectionDescriptorNode.COMPONENT_TAG.equals(doc.getDocumentElement().getNodeName()))
				o = new ConnectionDescriptorNode(null, null);

			if (o == null)
				return null;

			IConnectionDescriptorNode dc = (IConnectionDescriptorNode) o;
			dc.initializeFromXml(doc.getDocumentElement());
			return dc;
		} catch (Exception e) {
			// Any failure while reading, parsing or rebuilding is logged as a warning, and the
			// drop then receives null.
			JRockitBrowserPlugin
					.getLogger()
					.log(
							Level.WARNING,
							Messages.JRockitBrowserNodeTransfer_LOG_MESSAGE_CAN_NOT_SERIALIZE_TO_JAVA,
							e);
		}
		return null;
	}

	public static JRockitBrowserNodeTransfer getInstance() {
		return m_instance;
	}

}
