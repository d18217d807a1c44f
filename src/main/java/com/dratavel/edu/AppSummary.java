package com.dratavel.edu;

import java.io.Serializable;

// An app the user is connected to, as the apps file holds it.
public class AppSummary implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String mAppCode;
	private final String mPrefix;

	public AppSummary(String appCode, String prefix) {
		mAppCode = appCode;
		mPrefix = prefix;
	}

	public String getAppCode() {
		return mAppCode;
	}

	/** The app's push channel, or null. */
	public String getPrefix() {
		return mPrefix;
	}
}
