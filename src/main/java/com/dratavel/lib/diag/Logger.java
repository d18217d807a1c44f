package com.dratavel.lib.diag;

import android.util.Log;

// Writes the app's log to Android's log: the class is the tag, the method starts the line.
public class Logger {
	private final String mClass, mMethod;

	public Logger(String cls, String method) {
		mClass = cls;
		mMethod = method;
	}

	public void info(String msg) {
		Log.i(mClass, mMethod + ": " + msg);
	}

	public void warn(String msg) {
		Log.w(mClass, mMethod + ": " + msg);
	}

	public void error(String msg) {
		Log.e(mClass, mMethod + ": " + msg);
	}
}
