package com.dratavel.edu;

import android.graphics.Color;

import com.dratavel.lib.cache.MoCache;
import com.dratavel.lib.diag.Logger;

import org.json.JSONException;
import org.json.JSONObject;

// The models the REST server sends for an app; 13 is the defaults model, whose colour settings
// the screens use:
// {"version": 1, "colour_settings": {"bg": "#RRGGBB", "nav_bar": "#RRGGBB", "nav_bar_text": "#RRGGBB"}}
public class Model {
	public static final int DEFAULTS = 13;
	private static final Model mInstance = new Model();

	private int mDefaultsVersion = -1;

	public static Model getInstance() {
		return mInstance;
	}

	public static String getModelName(int modIdx) {
		return modIdx == DEFAULTS ? "defaults" : "model" + modIdx;
	}

	public static boolean isValidDefaults(String json, String caller) {
		try {
			colours(new JSONObject(json));
			return true;
		} catch (Exception e) {
			new Logger("Model", "isValidDefaults").warn(caller + " Exc: " + e.getMessage());
			return false;
		}
	}

	private static int[] colours(JSONObject defaults) throws JSONException {
		JSONObject settings = defaults.getJSONObject(Dratavel.KEY_COLOUR_SETTINGS);
		return new int[] {Color.parseColor(settings.getString("bg")),
				Color.parseColor(settings.getString("nav_bar")),
				Color.parseColor(settings.getString("nav_bar_text"))};
	}

	/** No defaults are loaded. */
	public void resetDefaultsVersion() {
		mDefaultsVersion = -1;
	}

	/** Applies the defaults cached for the current app to the screens' colours. */
	public void loadAppDefaults(String caller) {
		try {
			JSONObject defaults = new JSONObject(MoCache.getInstance().loadFromCache(StartActivity.gAppCode,
					getModelName(DEFAULTS)));
			int[] colours = colours(defaults);
			StartActivity.gDefaultBgColour = colours[0];
			StartActivity.gNavBarColour = colours[1];
			StartActivity.gNavBarTextColour = colours[2];
			mDefaultsVersion = defaults.optInt("version");
		} catch (Exception e) {
			new Logger("Model", "loadAppDefaults").warn(caller + " [" + StartActivity.gAppCode + "] no defaults: " + e);
		}
	}
}
