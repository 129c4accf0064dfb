package com.lansatra.mc.browser.autodiscovery;

import com.lansatra.mc.rjmx.IConnectionDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This is a class that can be implemented in order to provide automatic
 * discovery of new descriptors being registered.
 * 
 */
public abstract class AbstractDescriptorProvider implements IDescriptorProvider {

	/**
	 * The list is synchronized, so add and remove can be called from any thread. Iterating it
	 * still requires holding the list's lock.
	 */
	protected List m_descriptorListeners = Collections.synchronizedList(new ArrayList(1));

	/** Add a new descriptor listener */
	public void addDescriptorListener(IDescriptorListener l) {
		m_descriptorListeners.add(l);
	}

	/** Remove a descriptor listener */
	public void removeDescriptorListener(IDescriptorListener l) {
		m_descriptorListeners.remove(l);
	}

	/**
	 * Send a notification on descriptor change
	 * @param cd		the descriptor involved
	 * @param reason	the reason code for the notification
	 */
	protected void fireDescriptorChange(IConnectionDescriptor cd, 
			IDescriptorListener.EventType reason) {
		
		// Listeners are called on the firing thread while the lock is held. They must not add or
		// remove listeners from inside onDescriptorChange, because the live iterator would fail.
		synchronized (m_descriptorListeners) {
			Iterator iter = m_descriptorListeners.iterator();
			while (iter.hasNext()) {
				IDescriptorListener listener = (IDescriptorListener)iter.next();
				listener.onDescriptorChange(cd, reason);
			}
		}
	}

}
