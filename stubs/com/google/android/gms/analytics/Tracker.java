// Stand-in for Google Analytics' Tracker: keeps the screen name and logs each hit instead of sending it.
package com.google.android.gms.analytics;

import java.util.Map;

import android.util.Log;

public class Tracker {

	private final String mTrackingId;
	private String mScreenName;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> params) {
		// The screen name is logged next to params, not merged into the hit.
		Log.i("Tracker", mTrackingId + " " + mScreenName + " " + params);
	}
}
