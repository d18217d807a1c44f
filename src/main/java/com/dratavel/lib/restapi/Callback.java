package com.dratavel.lib.restapi;

import org.json.JSONObject;

// Receives a REST request's answer on the main thread; resultCode is 1 on success, else 0.
public interface Callback {
	void onRestapiResult(int reqCode, int resultCode, JSONObject result);
}
