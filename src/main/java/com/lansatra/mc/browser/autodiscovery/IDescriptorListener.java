package com.lansatra.mc.browser.autodiscovery;

import com.lansatra.mc.rjmx.IConnectionDescriptor;

/**
 * This is the interface used to accept new descriptors
 * that have been discovered using automatic service discovery.
 * 
 */
public interface IDescriptorListener {
	
	/**
	 * Notify of new descriptor event
	 * @param cd		the descriptor connected to the event
	 * @param reason	the reason why its an event
	 */
	public void onDescriptorChange(IConnectionDescriptor cd, EventType reason);

	/**
	 * Typesafe enum class used to indicate the event type
	 */
	final class EventType {
		
		/** name of the event type - use by toString() */
		private String m_name;
		
		/** Private constructor that just only names the type */
		private EventType(String s) {
			// The constructor is private, so the constants below are the only instances and event
			// types can be compared with ==.
			m_name = s; 
		}
		
		/** Returns the name of the event type */
		public String toString() {
			// This returns the constant's own name, for example "DESCRIPTOR_ADD".
			return m_name;
		}
		
		/** Descriptor was added event type */
		public static EventType DESCRIPTOR_ADD = new EventType("DESCRIPTOR_ADD");  //$NON-NLS-1$
		
		/** Descriptor was removed event type */
		public static EventType DESCRIPTOR_REMOVE = new EventType("DESCRIPTOR_REMOVE"); //$NON-NLS-1$
	}
}
