/*
 * Shows a swipeable help screen. AdapterPager supplies pages from Constant.BACKGROUND, the
 * ViewPager displays them, and the CirclePageIndicator follows the current page. The adapter has
 * to be set on the pager before the indicator is bound to it. Creation logs a screen view and
 * shows a ready ad.
 */
package com.hd.smartslims;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.hd.smartslims.adapter.AdapterPager;
import com.hd.smartslims.bean.Constant;
import com.holids.adclient.AdMobManager;
import com.viewpagerindicator.CirclePageIndicator;

public class HelpActivity extends Activity {

	private CirclePageIndicator indicator;
	private AdapterPager adapter;
	private ViewPager mPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		 mPager=(ViewPager)findViewById(R.id.viewpager1);
		 indicator=(CirclePageIndicator)findViewById(R.id.indicator);
		 adapter=new AdapterPager(HelpActivity.this,Constant.BACKGROUND);
		 mPager.setAdapter(adapter);
		 indicator.setViewPager(mPager);
		 
		 Tracker t = ((ApplicationController) getApplication()).getTracker();
			t.setScreenName("HelpActivity");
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
			// Back with a loaded ad shows the ad and finishes here; returning true stops the
			// default handler.
			AdMobManager.show();
			finish();
			isBackClickConsumed = true;
		} else {
			isBackClickConsumed = super.onKeyDown(keyCode, event);
		}
		return isBackClickConsumed;

	}
}
