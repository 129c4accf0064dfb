/*
 * Pairs a browser tree node with an integer id so JRockitBrowserNodeTransfer can find the dragged
 * node again by that id. Both values are fixed at construction.
 */
package com.lansatra.mc.browser.views;

import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;

public class JRockitBrowserNodeTransferData {

	private IConnectionDescriptorNode m_jrockitNode;
	private Integer m_transferID;

	public JRockitBrowserNodeTransferData(Integer transferID, IConnectionDescriptorNode jrockitNode) {
		m_jrockitNode = jrockitNode;
		m_transferID = transferID;
	}

	public IConnectionDescriptorNode getJRockitNode() {
		return m_jrockitNode;
	}

	public Integer getTransferID() {
		return m_transferID;
	}

}
