package com.dratavel.lib.cache;

import com.dratavel.lib.diag.Logger;

// The models received for each app, kept in the app's storage.
public class MoCache {
	private static final MoCache mInstance = new MoCache();

	public static MoCache getInstance() {
		return mInstance;
	}

	public void saveToCache(String appCode, String json, String name) {
		try {
			Persist.save(appCode + "_" + name, json);
		} catch (Exception e) {
			new Logger("MoCache", "saveToCache").error("[" + appCode + "] " + name + " Exc: " + e.getMessage());
		}
	}

	/** The model saved for that app, or null. */
	public String loadFromCache(String appCode, String name) {
		return (String) Persist.load(appCode + "_" + name);
	}
}
