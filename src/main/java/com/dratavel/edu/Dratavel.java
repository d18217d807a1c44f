/*
 * Sets up the shared state that StartActivity's static fields hold. On creation it opens the
 * database for the fixed flavor, requests the Firebase push token asynchronously, reads the
 * package build number and version, and creates the Restapi with itself as the callback. Restapi
 * results come back to onRestapiResult, which handles only the defaults-model request and caches a
 * valid model before reloading the app defaults. prepareAndroidChannels collects per-phone and
 * per-app-prefix channel names into a JSON object of at most ten keys, first loading apps and
 * selected tags from Persist when they are still null.
 */
package com.dratavel.edu;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.provider.Settings;

import com.dratavel.lib.cache.MoCache;
import com.dratavel.lib.cache.Persist;
import com.dratavel.lib.data.Data;
import com.dratavel.lib.diag.Logger;
import com.dratavel.lib.restapi.NetworkController;
import com.dratavel.lib.restapi.Restapi;
import com.dratavel.lib.utils.StrUtils;
import com.dratavel.lib.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

// The Dratavel class is the entry point from the DRATAVEL App
// is responsible for initialising the RestApi
// and for prepping for Dratavel Prepare
//
public class Dratavel extends
      Application implements com.dratavel.lib.restapi.Callback {
	
	public static 	UpdatableActivity gProgressActivity;

	public static String mAppName = "Dratavel";

	/**
	 * Rebuilt from empty on each prepareAndroidChannels call that gets past the null app code
	 * check, in the order the apps are iterated.
	 */
	private static Collection<String> 
		mChannelList;
	static Collection<String> mTagsToDelete;
	
	public static String KEY_COLOUR_SETTINGS = "colour_settings";
	
    public static void prepareAndroidChannels(String caller) {
		Logger logger = new Logger(mAppName, "prepAndroidChan");
		String appcode = StartActivity.gAppCode;
		
		if (appcode == null) {
			logger.error( "Null AC");
			return;
		}
		
		mChannelList = new ArrayList<String>();
		if (StartActivity.gApps == null) {
			// Apps are loaded from "apps.ser" only when none are in memory; if that also yields
			// null, the else branch below logs and no channels are added.
			StartActivity.gApps = Persist.loadApps("apps.ser");
		} 
		
		// get the apps from preferences
		if (StartActivity.gApps != null) {
			Set<String> phoneList = new HashSet<String>();
			
			String phoneId = null;

			// run through the app to detect duplicates
			for (Map.Entry<String, AppSummary> entry : StartActivity.gApps.entrySet()) {
				AppSummary app = entry.getValue();
				// Stays 0 when the app has no phone id, and 0 fails the check below, so no "ED_"
				// channel is made for that app.
				long phone = 0;
				
				phoneId = StartActivity.getPhoneId(app.getAppCode(), "Dratavel.Prep");
				
				if (phoneId != null) {
					phone = StrUtils.getLong(phoneId, "Dratavel.prep");

					// phoneList keeps one channel per phone id: two apps that both map to "123"
					// add "ED_123" once. Prefixes below are added for every app with no such
					// check.
					if (phone > 0 && !phoneList.contains(phoneId)) {
						String ch = "ED_" + phone;
						mChannelList.add(ch);
						phoneList.add(phoneId);
					}
				}

				if (app != null) {
					String prefix = app.getPrefix();
					if (prefix != null) {
						mChannelList.add(prefix);
					} else {
						prefix = StartActivity.getAppPrefix("EI.prepare", true);
						if (prefix != null) {
							mChannelList.add(prefix);
						}
					}
				}
			}
		} else {
			logger.warn( "[" + StartActivity.gAppCode + "] no apps loaded");
		}
		
		if (StartActivity.gT2SelectedTags == null) {
			StartActivity.gT2SelectedTags = 
				Persist.loadSelected(StartActivity.gAppCode, "tags.ser");			
		}
		
		if (mChannelList != null && mChannelList.size() > 0) {
			int maxTags = 10;
			int i=0;
			
			JSONObject reqBody = new JSONObject();
			try {
				for (String chan : mChannelList) {
					if (chan == null || chan.trim().length() == 0) {
						logger.error( "[" + StartActivity.gAppCode + "] Null/empty Tag >" + chan + "<");
					} else {
						// i counts only non-blank names, so blanks don't use up the limit; the
						// 11th non-blank name breaks the loop, so 12 names give keys for the first
						// 10 only.
						if (++i > maxTags) {
							logger.warn( "[" + StartActivity.gAppCode + "] ignoring tag " + i + " >" + chan + "< - too many");
							break;
						}

						// A repeated name overwrites its key, so the object can hold fewer keys
						// than were counted.
						reqBody.put(chan, "1");
					}
				}
				
				logger.info( "[" + StartActivity.gAppCode + "] sendTags >" + reqBody.toString() + "<");
			} catch (Exception e) {
				logger.error( "[" + StartActivity.gAppCode + "] Tag setup Exc: " + e.getMessage());
			}
		} else {	
			logger.warn( "[" + StartActivity.gAppCode + "] No channels to register");
		}
 	}
	
	public static void cleanOldTags(boolean callPreps, String caller) {
		Logger logger = new Logger(mAppName, "cleanTags");
		logger.info("Caller >" + caller + "< callPrepare " + callPreps + " DISABLED");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger logger = new Logger(mAppName, "onCreate");
		
		logger.info("=== STARTED ===");

		initApp(true);
		                     
		initRestApi();
	}
	
	public void initRestApi() {
		Logger logger = new Logger(mAppName, "inRestApi");

		StartActivity.gNetController = NetworkController.getInstance();
		StartActivity.gUDID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		// getBuildNo must run before the Restapi is built, because it fills
		// StartActivity.gAppVersion, which the constructor receives; gUDID is set first so the
		// build log includes it.
		int build = getBuildNo();
		logger.info( "=== Initialise RestAPI ===");
		StartActivity.gRestapi = new Restapi(build, StartActivity.gUDID, StartActivity.gAppVersion, this);
	}
	
	public int getBuildNo() {
		Logger logger = new Logger(mAppName, "getBuildNo");
		// -1 means not yet read; once set, the cached value is returned without asking the
		// PackageManager. If the lookup throws, it stays -1, -1 is returned, and the next call
		// tries again.
		if (StartActivity.gBuildNo == -1) {
		   try {
		     PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		     StartActivity.gBuildNo = pInfo.versionCode;
		     StartActivity.gAppBuild = pInfo.versionCode;
		     StartActivity.gAppVersion = pInfo.versionName;
 		     StartActivity.gAppPackagename = pInfo.packageName;
		     logger.info( "Build " + StartActivity.gBuildNo + " Version " + StartActivity.gAppVersion +
		    		 	" Package " + StartActivity.gAppPackagename + " UDID " + StartActivity.gUDID);
		   }
		   catch (Exception e) {
		     logger.error( "Exc: " + e.getMessage());
		   }
		}
		
		return( StartActivity.gBuildNo);
	}
	
	public static String getFlavor() {
		return "s_castlewellan_st_malachys";
	}
	
	private void initApp(boolean isColdStart) {
		
		final Logger logger = new Logger(mAppName, "initApp");
		
		if (isColdStart) {
			logger.info("=== COLDSTART === ActivityAlias>" + getFlavor() + "<");
		} else {
			logger.info("=== RESTART === ActivityAlias>" + getFlavor() + "<");
		}
		
		// context needed to retrieve device metadata
		Utils.setContext(getApplicationContext());

		logger.info("=== Init for PUSH Notifications === ");
		
	     //open database
		Data.open(this, getFlavor());

		// The token arrives asynchronously, so initApp logs "ended" before onComplete runs; on
		// failure gPushToken keeps its previous value.
		FirebaseMessaging.getInstance().getToken()
			.addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				if (!task.isSuccessful()) {
					logger.error("Fetching FCM registration token failed " + task.getException());
					return;
				}

				// Get new FCM registration token
				String token = task.getResult();
	
				logger.info("FB token received");

				StartActivity.gPushToken = token;
			}
		});

		logger.info("=== ended ===");
}

	/**
	 * Return true if the given flavor matches the flavor of this build
	 * 
	 * @param theFlavor
	 * @return
	 */
	public static boolean isFlavor(String theFlavor) {
		if ("s_castlewellan_st_malachys".equals(theFlavor)) return true;
		
		return false;
	}	
	
	public static boolean isLivedIn() {
		return(isFlavor("b_dublin_livedin"));
	}
	
	public static boolean isOCPM() {
		return(isFlavor("b_dublin_ocpm"));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		new Logger(mAppName, "onConfigurationChanged").info("=== called ===");
		// Each configuration change reruns the restart path, which reopens the database and
		// requests the push token again.
		initApp(false);
	}

	@Override
	public void onRestapiResult(int reqCode, int resultCode, JSONObject result) {
		Logger logger = new Logger(mAppName, "onRestapiRes");
		logger.info("RequestCode " + reqCode + " resultCode " + resultCode);
		// Stays -1 when result is null; optInt gives 0 when the key is missing.
		int modIdx = -1;
		
		switch(reqCode) {
		// get model request
		case 15: 
			if (result != null) {
				modIdx = result.optInt("modelIdx");
			}
			
			logger.info("GetModel modIdx " + modIdx);
			logger.info( "[" + StartActivity.gAppCode + "] HTTP " + StartActivity.gHttpCode +
					" >" + modIdx + "<");

			// only the defaults model loaded successfully is handled
			if (modIdx == Model.DEFAULTS && resultCode == 1) {
				String modelJson = StartActivity.gModelJson[modIdx];
				String modName = Model.getModelName(modIdx);

				logger.info("modIdx " + modIdx);
				
				// Only JSON that passes Model.isValidDefaults is cached under the app code and
				// model name; the defaults version is reset before loadAppDefaults runs.
				if (Model.isValidDefaults(modelJson, "ED.onRest")) {
					MoCache.getInstance().saveToCache(StartActivity.gAppCode, 
							modelJson, modName);
					StartActivity.gModel.resetDefaultsVersion();
					Model.getInstance().loadAppDefaults("MVA.getModel");
				} else {
					String preview = "EMPTY JSON";
					if (modelJson != null) {
 					   int len = modelJson.length();
					   // The preview is at most 100 characters: a 250-character JSON logs its
					   // first 100, a 40-character one logs all 40.
					   preview = modelJson.substring(0, len > 100 ? 100 : len);
					}
					
					logger.warn("Invalid Model content >" + modIdx +
							"< name >" + modName + "< json >" + preview + "<");
				} 
			} else {
				logger.error( " No Content is available at this time");
			}

			break;
		
		default:
			logger.warn( "Unexpected request " + reqCode);
			break;
		}
	}


}
