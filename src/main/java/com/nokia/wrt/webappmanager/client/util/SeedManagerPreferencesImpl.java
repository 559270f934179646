/*
 * Keeps one per-user seed in java.util.prefs under this class's package node, creating and storing
 * a random MD5-hex GUID on the first request. A single instance is built in the static initializer
 * and returned by getInstance.
 */
package com.nokia.wrt.webappmanager.client.util;

import java.util.prefs.Preferences;

/**
 * This is a simple implementation using java.util.prefs.
 * 
 */
public class SeedManagerPreferencesImpl implements SeedManager {
	private static SeedManagerPreferencesImpl manager = null;
    private static final String KEY_NAME = "seedvalue";

    static {
        manager = new SeedManagerPreferencesImpl();
    }
    
	private SeedManagerPreferencesImpl() {

    }
	
	public static SeedManagerPreferencesImpl getInstance()
    {
        return manager;
    }

	public String getSeedValue() {
        Preferences pkgRoot = Preferences.userNodeForPackage(this.getClass());
        // The null default marks a missing key so creation runs; later calls return the stored
        // value.
        String id = pkgRoot.get(KEY_NAME, null);
        if (id == null)
            id = createIdentifier();
        return id;
    }

    private String createIdentifier() {
        String id = new RandomGUIDGenerator().getGUID();
        storeIdentifier(id);
        return id;
    }

    private void storeIdentifier(String id) {
        Preferences pkgRoot = Preferences.userNodeForPackage(this.getClass());
        pkgRoot.put(KEY_NAME, id);
    }

}
