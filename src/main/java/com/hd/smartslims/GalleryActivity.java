/*
 * Lets the user pick a photo in a GalleryView list and returns its path to the screen that started
 * this one. onCreate gives GalleryView the layout container and this activity as its SetImagePath
 * callback, logs a screen view and shows an ad if one is ready. GalleryView calls setPath when a
 * photo is chosen.
 */
package com.hd.smartslims;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.hd.smartslims.adapter.GalleryView;
import com.hd.smartslims.util.SetImagePath;
import com.holids.adclient.AdMobManager;

public class GalleryActivity extends Activity implements SetImagePath {

	private GalleryView mGalleryPhoto;

	private LinearLayout mLinearLayoutGalleryPhotos;
	
	public static int finish = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gallery);
		mLinearLayoutGalleryPhotos = (LinearLayout) findViewById(R.id.layoutGalleryPhoto);
		mGalleryPhoto = new GalleryView(GalleryActivity.this,
				mLinearLayoutGalleryPhotos, GalleryActivity.this);
		finish = 0;
		
		Tracker t = ((ApplicationController) getApplication()).getTracker();
		t.setScreenName("GalleryActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		if (AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isBackClickConsumed = false;

		/* Will check for, if ad is available than show it */
		if (keyCode == KeyEvent.KEYCODE_BACK && AdMobManager.isReady(getApplication())) {
			// When back is pressed and an ad is ready, the ad is shown and the activity closes
			// without calling setResult, so the caller gets RESULT_CANCELED. Returning true skips
			// the default back handling.
			AdMobManager.show();
			finish();
			isBackClickConsumed = true;
		} else {
			isBackClickConsumed = super.onKeyDown(keyCode, event);
		}
		return isBackClickConsumed;

	}

	@Override
	protected void onResume() {
		// This runs on every resume, including the first one right after onCreate, so GalleryView
		// refreshes each time the screen returns.
		mGalleryPhoto.refresh();
		super.onResume();
	}

	@Override
	public void setPath(String path) {
		// Callback from GalleryView: returns the chosen path under the "path" extra with
		// RESULT_OK, then closes.
		Intent intent = new Intent();
		intent.putExtra("path", path);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The null check keeps onDestroy from failing if the GalleryView was never created.
		if (mGalleryPhoto != null) {
			mGalleryPhoto.cleanMemory();
		}
		super.onDestroy();
	}

}
