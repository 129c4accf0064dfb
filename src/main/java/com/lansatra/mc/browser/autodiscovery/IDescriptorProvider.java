package com.lansatra.mc.browser.autodiscovery;

/**
 * This is the interface used to implement service discovery to automatically
 * add service descriptors from the registration of new services.
 * 
 */
public interface IDescriptorProvider {

	/** Adds a new descriptor listener */
	public void addDescriptorListener(IDescriptorListener l);
	
	/** Remove an existing descriptor listener */
	public void removeDescriptorListener(IDescriptorListener l);

	/** Returns the name of the provider */
	public String getName();
}
