/*
 * Holds one analytics Tracker for the whole app. It is built on the first getTracker call from the
 * tracking_id string, and the method is synchronized so that two first calls at the same moment
 * still share one tracker.
 */
package com.hd.smartslims;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class ApplicationController extends Application {

	private Tracker mTracker;

	public synchronized Tracker getTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(
					getString(R.string.tracking_id));
		}
		return mTracker;
	}
}
