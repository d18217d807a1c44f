package com.dratavel.lib.restapi;

import com.dratavel.dratavel.R;
import com.dratavel.lib.utils.Utils;

import java.net.URLEncoder;

// The app's requests to the REST server named by the setting rest_url.
public class Restapi {
	public static final int REQ_MSGS = 16;

	private final String mQuery;
	private final Callback mCallback;

	public Restapi(int build, String udid, String appVersion, Callback callback) {
		mQuery = "?build=" + build + "&udid=" + udid + "&version=" + appVersion;
		mCallback = callback;
	}

	/** Requests the messages of that app; the answer goes to callback, or to the default one. */
	public void reqMsgs(String appCode, String caller, Callback callback) {
		try {
			String url = Utils.getContext().getString(R.string.rest_url) + "msgs/"
					+ URLEncoder.encode(appCode, "UTF-8") + mQuery;
			NetworkController.getInstance().get(url, REQ_MSGS, callback != null ? callback : mCallback);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
