/*
 * Holds one push message's texts, dates and ids. CacheUtils keeps these by message id in a map,
 * and Persist writes that map to the app's notifications file.
 */
package com.dratavel.edu;

import java.io.Serializable;

// A push message, as it is cached.
public class Notification implements Serializable {
	/**
	 * A fixed serialVersionUID lets saved notifications be read back after compatible changes.
	 * Changing it makes old files fail to load, and Persist.load then yields null.
	 */
	private static final long serialVersionUID = 1L;

	private String mTitle, mMessage, mDate, mTime, mStartDate, mEndDate, mLinkUrl;
	private long mMsgId;
	private int mStatus;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		mTime = time;
	}

	public String getStartDate() {
		return mStartDate;
	}

	public void setStartDate(String startDate) {
		mStartDate = startDate;
	}

	public String getEndDate() {
		return mEndDate;
	}

	public void setEndDate(String endDate) {
		mEndDate = endDate;
	}

	public String getLinkUrl() {
		return mLinkUrl;
	}

	public void setMsgId(long msgId) {
		mMsgId = msgId;
	}

	public void setStatus(int status) {
		mStatus = status;
	}
}
