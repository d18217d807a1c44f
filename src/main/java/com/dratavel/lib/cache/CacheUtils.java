package com.dratavel.lib.cache;

import com.dratavel.edu.Notification;

import java.util.LinkedHashMap;

// The notifications received, by message id, saved for an app in the app's storage.
public class CacheUtils {
	private static LinkedHashMap<Long, Notification> mNotifications;
	private static long mLastMsgId, mCurrentMsgId;

	public static void initNotifications() {
		if (mNotifications == null) {
			mNotifications = new LinkedHashMap<Long, Notification>();
		}
	}

	public static void putNotification(long msgId, Notification notification) {
		mNotifications.put(msgId, notification);
		mLastMsgId = msgId;
	}

	public static void saveNotifications(String appCode, String caller) throws java.io.IOException {
		Persist.save(appCode + "_notifications.ser", mNotifications);
	}

	/** The newest notification becomes the one shown. */
	public static void resetCurrentToLast() {
		mCurrentMsgId = mLastMsgId;
	}
}
