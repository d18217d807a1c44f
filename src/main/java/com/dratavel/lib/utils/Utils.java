package com.dratavel.lib.utils;

import android.content.Context;

// Keeps the application context for the library.
public class Utils {
	private static Context mContext;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static Context getContext() {
		return mContext;
	}
}
