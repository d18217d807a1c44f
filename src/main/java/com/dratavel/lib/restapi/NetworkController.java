/*
 * Runs each GET on one background thread in the order given, parses the whole body as JSON and
 * posts the outcome to the callback on the main thread.
 */
package com.dratavel.lib.restapi;

import android.os.Handler;
import android.os.Looper;

import com.dratavel.edu.StartActivity;
import com.dratavel.lib.diag.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

// Sends the Restapi's requests off the main thread and answers on it.
public class NetworkController {
	private static NetworkController mInstance;
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	public static synchronized NetworkController getInstance() {
		if (mInstance == null) {
			mInstance = new NetworkController();
		}
		return mInstance;
	}

	void get(String url, int reqCode, Callback callback) {
		mExecutor.execute(() -> {
			int resultCode = 0;
			JSONObject result = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// Set before the body is read, so gHttpCode holds the status even when reading or
				// parsing then fails.
				StartActivity.gHttpCode = conn.getResponseCode();
				try (InputStream in = conn.getInputStream()) {
					// The \A delimiter makes next() return the whole body; an empty body throws,
					// which leaves resultCode 0 and result null.
					result = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
					resultCode = 1;
				}
			} catch (Exception e) {
				new Logger("NetworkController", "get").error(url + " Exc: " + e);
			}
			final int code = resultCode;
			final JSONObject json = result;
			new Handler(Looper.getMainLooper()).post(() -> callback.onRestapiResult(reqCode, code, json));
		});
	}
}
