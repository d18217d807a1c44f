/*
 * Holds the process-wide state that the app's classes read as static fields, and as the launcher
 * activity fills part of it. onCreate takes the application, the stored app code when none is set
 * yet, and the Lato font, then prepares the push channels; onResume and onPause keep gIsActive.
 * The static helpers read the saved apps lazily into gApps, give the current app's prefix, and
 * reload its default colours through Model.
 */
package com.dratavel.edu;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dratavel.lib.cache.Persist;
import com.dratavel.lib.data.Data;
import com.dratavel.lib.diag.Logger;
import com.dratavel.lib.restapi.NetworkController;
import com.dratavel.lib.restapi.Restapi;

import java.util.Map;
import java.util.Set;

// The launcher activity and the home of the app's state.
public class StartActivity extends AppCompatActivity {
	private static final String mClass = "SA";

	public static Application gApplication;
	public static NetworkController gNetController;
	public static Restapi gRestapi;
	public static String gUDID, gAppVersion, gAppPackagename, gPushToken;
	public static int gBuildNo = -1, gAppBuild, gHttpCode;

	public static String gAppCode, gPushAC;
	public static AppSummary gApp;
	public static Map<String, AppSummary> gApps;
	public static Set<String> gT2SelectedTags;
	public static boolean gIsActive;

	public static Model gModel = Model.getInstance();
	/**
	 * One slot per model index, 0 through DEFAULTS, so index 13 holds the defaults model's JSON.
	 */
	public static String[] gModelJson = new String[Model.DEFAULTS + 1];

	/**
	 * Integer rather than int, so null can mean that no defaults were loaded;
	 * Model.loadAppDefaults sets it.
	 */
	public static Integer gDefaultBgColour;
	public static int gMenuScreenBGColour = Color.WHITE, gNavBarColour = 0xFF1565C0, gNavBarTextColour = Color.WHITE;
	public static Typeface gLato;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gApplication = getApplication();
		// A code already set in memory, for example by a push, wins over the stored one.
		if (gAppCode == null) {
			gAppCode = Data.readString("dratavel_appcode");
		}
		gLato = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
		new Logger(mClass, "onCreate").info("AC >" + gAppCode + "<");
		Dratavel.prepareAndroidChannels("SA.onCreate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		gIsActive = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		gIsActive = false;
	}

	/** The connected app with that code, or null. */
	public static AppSummary getApp(String appCode, String caller) {
		if (gApps == null) {
			// Read once; a missing or unreadable apps.ser leaves null, so the read is tried again
			// on the next call.
			gApps = Persist.loadApps("apps.ser");
		}
		return gApps != null ? gApps.get(appCode) : null;
	}

	/** The phone ID stored for that app, or null. */
	public static String getPhoneId(String appCode, String caller) {
		return Data.readString(appCode + "_phone");
	}

	/** The current app's prefix, or null. */
	public static String getAppPrefix(String caller, boolean logMissing) {
		AppSummary app = getApp(gAppCode, caller);
		String prefix = app != null ? app.getPrefix() : null;
		if (prefix == null && logMissing) {
			new Logger(mClass, "getAppPrefix").warn(caller + " [" + gAppCode + "] no prefix");
		}
		return prefix;
	}

	/** Reloads the current app's settings: the colours of its defaults model. */
	public static void loadProfileSettings(String caller) {
		gModel.loadAppDefaults(caller);
	}

	/** Sets the font of the toolbar's title. */
	public static void applyFontForToolbarTitle(Toolbar toolbar, Typeface font) {
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			View view = toolbar.getChildAt(i);
			// Only the first TextView child gets the font; a toolbar without one is left
			// unchanged.
			if (view instanceof TextView) {
				((TextView) view).setTypeface(font);
				return;
			}
		}
	}

	/** The work is finished: no activity shows its progress any more. */
	public static void workFinished() {
		Dratavel.gProgressActivity = null;
	}
}
