// Stand-in for the ad client: there is no ad network here, so no ad is ever ready.
package com.holids.adclient;

import android.app.Application;
import android.util.Log;

public class AdMobManager {

	public static boolean isReady(Application application) {
		return false;
	}

	public static void show() {
		Log.i("AdMobManager", "no ad to show");
	}
}
