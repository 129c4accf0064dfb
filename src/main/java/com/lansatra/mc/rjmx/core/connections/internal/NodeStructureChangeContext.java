package com.lansatra.mc.rjmx.core.connections.internal;

/**
 * What the tree nodes tell when their structure or state changes; the browser view registers
 * itself through AbstractConnectionDescriptorNode.setNodeStructureChangeContext.
 */
public interface NodeStructureChangeContext {

	/**
	 * updateTree calls both methods in this order; addChild calls refreshTree alone.
	 */
	public void refreshTree();

	public void recomputeActionEnablement();
}
