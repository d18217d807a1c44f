package com.dratavel.edu;

import android.content.Intent;

import com.dratavel.lib.cache.CacheUtils;
import com.dratavel.lib.cache.Persist;
import com.dratavel.lib.data.Data;
import com.dratavel.lib.diag.Logger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

// This Service runs in the background when a notification 
//					message arrives. It is called by FirebaseMessagingService	
//					when a message is received from FCM.					
//					It requests the messages for the current app, or caches the
//					notification if the rest api is not ready.


public class FB extends FirebaseMessagingService 
	implements com.dratavel.lib.restapi.Callback {
	private long mMsgId = 0; 
	private final static String mClass="FB";


	/**
	 * Called when message is received.
	 *
	 * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		String title = null, message = null, msgText = null, app = null;
		Map<String, String> payload = null;
		boolean appChange = false;
		Logger logger = new Logger(mClass, "onMsgRcv");
		logger.info("MsgTyp >" + remoteMessage.getMessageType() + "< MsgID " + remoteMessage.getMessageId());
		Date now = new Date();

		// do processing on messageBody
		if (remoteMessage.getNotification() != null) {
			title = remoteMessage.getNotification().getTitle();
			message = remoteMessage.getNotification().getBody();

			logger.info(remoteMessage.getFrom() + " title >" + title + "<" + message + "<");
		} else {
			logger.info("No Notification ");
		}

		if (remoteMessage.getFrom() != null) {
			logger.info(" From >" + remoteMessage.getFrom() + "<");
		}

		// A message with an empty data map stops here, even if it carried a notification title and
		// body.
		if (remoteMessage.getData().size() > 0) {
			logger.info("Payload >" + remoteMessage.getData() + "<");

			payload = remoteMessage.getData();
			for (String key : payload.keySet()) {
				logger.info("key >" + key + "< value >" + payload.get(key) + "<");
			}

			app = payload.get("ac");

			// if no app is  currentlt active
			logger.warn("Active " + StartActivity.gIsActive + " AC >" + app + "<");
			// With no active app, the message is neither fetched nor cached; only the app code is
			// stored, under both "dratavel_appcode" and "PushAvail".
			if (!StartActivity.gIsActive) {
				logger.warn("No app active - do not retrieve msgs / but set current AC for next run");
				Data.writeString("dratavel_appcode", app);
				// set this into PushAvail
				Data.writeString("PushAvail", app);
				return;
			}

			AppSummary appSummary = null;

			if (app != null) {

// Only apply if the app in the payload is not the same as the current app
				if ((appSummary = StartActivity.getApp(app, "NRecv")) != null) {
					if (!StartActivity.gAppCode.equals(app)) {
						logger.warn("==== CHANGE APP TO >" + app + "<");
						StartActivity.gApp = appSummary;
						StartActivity.gPushAC = app;
						StartActivity.gAppCode = app;
						appChange = true;
						Data.writeString("dratavel_appcode", app);
					}
				} else {
					logger.warn( "No matching app for >" + app + "<is currently connected, ignore");
					return;
				}

				// Model and profile settings are reloaded for any known app, even when it is
				// already the current one.
				StartActivity.gModel = Model.getInstance();
				StartActivity.loadProfileSettings("Open");
			} else {
				logger.warn( "No AppCode in payload");
			}

// take the msgId from the payload, fall back to the current time
			msgText = payload.get("i");
			// mMsgId is a field, so when "i" is absent it keeps the value from an earlier message
			// handled by this service instance. An id that fails to parse falls back to the
			// current time in milliseconds.
			if (msgText != null) {
				try {
					mMsgId = Long.parseLong(msgText);
					logger.info("==== MsgID " + mMsgId + "<");
				} catch (Exception e) {
					logger.error("Parse Exc: " + e.getMessage() + "setting MsgId to current Datetime");
					mMsgId = now.getTime();
				}
			}
		} else {
			logger.warn("payload is empty");
			return;
		}

		// if there is an active AC then retrieve the messages for it
		if (StartActivity.gRestapi != null) {
			if (appChange) {
				logger.info("LoadSelected Tags");
				StartActivity.gT2SelectedTags =
						Persist.loadSelected(app, "tags.ser");
			}

			logger.info( "[" + app + "] request Msgs");
			// get AC loading is onResult
			StartActivity.gRestapi.reqMsgs(app, "notRcv", this);
			return; // return here
		} else {
			// in case base is not ready
			try {
				logger.info("process notification");

				Notification notification = new Notification();
				notification.setTitle(title);
				// "mb" is used unless it is null or blank, then "m" is used. The title comes from
				// the notification part and is null for data-only messages.
				if ((message = payload.get("mb")) == null || message.trim().length() == 0) {
					message = payload.get("m");
					logger.warn("mb element is empty using m element >" + message + "<");
				}
				notification.setMessage(message);
				notification.setDate(payload.get("d"));
				notification.setTime(payload.get("t"));
				notification.setStartDate(payload.get("sd"));
				notification.setEndDate(payload.get("ed"));

				// Without "i", nothing is cached and the push is only logged.
				if ((msgText = payload.get("i")) != null) {
					try {
						mMsgId = Long.parseLong(msgText);
					} catch (Exception e) {
						logger.error("Parse Exc: " + e.getMessage() + "setting MsgId to current Datetime");
						mMsgId = now.getTime();
					}

					notification.setMsgId(mMsgId);
					notification.setStatus(0);

					logger.info("Title >" + notification.getTitle() + "< Message >" + notification.getMessage() +
							"< Date >" + notification.getDate() + "< Time >" + notification.getTime() +
							"< lurl >" + notification.getLinkUrl() +
							"< sd >" + notification.getStartDate() + "< ed >" + notification.getEndDate() + "< MsgId " + mMsgId);

					CacheUtils.initNotifications();

					try {
						CacheUtils.putNotification(mMsgId, notification);
						logger.info("Notification >" + notification.getTitle() + "< added");

						CacheUtils.saveNotifications(StartActivity.gAppCode, "notificationReceiver");
						CacheUtils.resetCurrentToLast();
					} catch (Exception e) {
						logger.error("Put Notification Exc:" + e.getMessage());
					}

				} else {
					logger.warn("Incorrectly formatted push >" + payload.toString() + "<");
				}
			} catch (Exception e) {
				logger.error("Push Exc: " + e.getMessage());
			}
		}

	}

	/**
	 * Called when the FCM registration token is updated; keeps the new token.
	 */
	@Override
	public void onNewToken(String token) {
		Logger logger = new Logger(mClass, "onNewToken");
		logger.info("Refreshed token received");

		// This replaces the same token that the fetch in Dratavel.initApp sets.
		StartActivity.gPushToken = token;
	}


	@Override
	public void onRestapiResult(int reqCode, int resultCode, JSONObject result) {
		Logger logger = new Logger(mClass, "onRestapiResult");
		logger.info("ReqCode " + reqCode + " resultCode " + resultCode);

		if (StartActivity.gApplication != null) {
			Intent startIntent = new Intent(StartActivity.gApplication, StartActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application
			// context. REORDER_TO_FRONT brings an existing StartActivity forward instead of
			// stacking a new one.
			startIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
			StartActivity.gApplication.startActivity(startIntent);
		} else {
			logger.error( "gApplication is null");
		}
	}
}
