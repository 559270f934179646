package com.nokia.wrt.webappmanager.client.util;

/**
 * This interface handles maintaining the seed value.
 * 
 */
public interface SeedManager {
	/**
	 * Gets or creates a random seed value.
	 * 
	 * @return A String representation of the unique identifier.
	 */
	String getSeedValue();
	
}
