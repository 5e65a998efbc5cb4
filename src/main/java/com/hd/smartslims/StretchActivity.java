/*
 * Edits one photo by stretching it vertically or squeezing it horizontally in a StretchView, and
 * lets the user compare, commit, cancel or save the result. The image path arrives in the "path"
 * extra, and initViews decodes it using the screen size. onGlobalLayout gives the view a bitmap on
 * every layout pass. Both seek bars run from 0 to 50, and onProgressChanged turns that into a
 * stretch factor from 0.75 to 1.25. onClick switches toolbars on and off, and the CacheManager
 * entries ORIGINAL_IMG and TEMP_IMAGE back the compare toggle.
 */
package com.hd.smartslims;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.hd.smartslims.util.BitmapUtil;
import com.hd.smartslims.util.CacheManager;
import com.hd.smartslims.util.PreferenceUtil;
import com.hd.smartslims.util.SaveTask;
import com.hd.smartslims.view.StretchView;
import com.hd.smartslims.view.VerticalSeekBar;
import com.holids.adclient.AdMobManager;

/* Stretch types: 300 none, 301 vertical stretch, 302 horizontal squeeze */
public class StretchActivity extends Activity implements
		ViewTreeObserver.OnGlobalLayoutListener, OnSeekBarChangeListener {

	
	private LinearLayout mLayoutHelp, mLayoutCompare;

	/**
	 * Holds 0 while the edited image is shown and 1 while the original is shown. Compare flips it
	 * and cancel sets it back to 0.
	 */
	private int compareCount;
	
	private Bitmap mBitmap;

	private StretchView customView;
	
	private ImageView cancelCommandView, imageViewCommand;

	/**
	 * True until the first layout pass. That pass uses the bitmap decoded in initViews, and later
	 * passes reload ORIGINAL_IMG from the cache.
	 */
	private boolean isFirstLoad = true;

	private int deviceWidth, deviceHeight;

	/**
	 * Set by the command button and cleared when a tool is chosen. It tells the help_view case
	 * whether to reveal a seek bar or enter the tool.
	 */
	private boolean isCommandClicked;

	private LinearLayout mLayoutVerticleStretchBar, mLayoutstretchBar;

	private VerticalSeekBar mVerticleSeekBar;
	
	private SeekBar stretchBar;

	private RelativeLayout mLayoutActionBar;
	
	private LinearLayout mLayoutTopBar;
	
	private LinearLayout mLayoutBottomBar;
	
	private TextView textviewCommand;
	
	private ImageView mImageViewHelp;

	private String imagePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stretch);
		initViews();
		
		Tracker t = ((ApplicationController) getApplication()).getTracker();
		t.setScreenName("StretchActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		if (AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
		}

	}

	/* initialize views */
	public void initViews() {

		mImageViewHelp=(ImageView)findViewById(R.id.help_view);
		
		mLayoutHelp = (LinearLayout) findViewById(R.id.topbarhelp);
		
		mLayoutCompare=(LinearLayout)findViewById(R.id.layout_compare);
		
		mLayoutTopBar=(LinearLayout)findViewById(R.id.topbar);
		
		imageViewCommand = (ImageView) findViewById(R.id.imageView_command);
		
		textviewCommand=(TextView)findViewById(R.id.textView_command);
		
		cancelCommandView = (ImageView) findViewById(R.id.imageView_cancel);

		mLayoutVerticleStretchBar = (LinearLayout) findViewById(R.id.layout_vericle_scalerange);

		mVerticleSeekBar = (VerticalSeekBar) findViewById(R.id.scale_verticle_range_bar);

		mLayoutstretchBar = (LinearLayout) findViewById(R.id.layout_scalerange);
		
		mLayoutBottomBar=(LinearLayout)findViewById(R.id.bottombar);

		mLayoutActionBar = (RelativeLayout) findViewById(R.id.layout_action);

		
		customView = (StretchView) findViewById(R.id.custom_view);

		// The listener is never removed, so onGlobalLayout runs on every layout pass of the view,
		// not just the first.
		customView.getViewTreeObserver().addOnGlobalLayoutListener(this);

		// Has to run before the decode below, because deviceWidth and deviceHeight stay 0 until it
		// does.
		getMetrics(getResources());
		
		imagePath= getIntent().getStringExtra("path");

		mBitmap = BitmapUtil.getBitmapFromUri(this, deviceWidth, deviceHeight,
				true, null,imagePath);

	
		stretchBar = (SeekBar) findViewById(R.id.scale_range_bar);
		// A max of 50 with a start of 25 puts the thumb in the middle. onProgressChanged maps that
		// to a factor of 1.0: 25 + 75 = 100, and 100 / 100 = 1.0.
		stretchBar.setMax(50);
		stretchBar.setProgress(25);
		// The listener is attached only after the starting progress is set, so setup does not push
		// a stretch factor into the view.
		stretchBar.setOnSeekBarChangeListener(this);

		mVerticleSeekBar.setMax(50);
		mVerticleSeekBar.setProgress(25);
		mVerticleSeekBar.setOnSeekBarChangeListener(this);

	}

	@Override
	public void onGlobalLayout() {
		if (isFirstLoad) {
			isFirstLoad = false;
		} else {
			// Later passes replace mBitmap with the cached original, overwriting whatever bitmap
			// compare last stored there.
			mBitmap = CacheManager.getInstance()
					.getBitmapFromMemCache(StretchView.ORIGINAL_IMG);
		}
		customView.setBitmap(mBitmap);
	}

	private void getMetrics(Resources res) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		deviceWidth = metrics.widthPixels;
		deviceHeight = metrics.heightPixels;
	}

	/**
	 * Each case sets bar visibility itself, so what the screen shows depends on the last branch
	 * that ran.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imageView_back:
			mLayoutCompare.setVisibility(View.GONE);
			mLayoutHelp.setVisibility(View.VISIBLE);
			// Simulates a tap on the cancel view so the imageView_cancel case below resets the
			// edit.
			cancelCommandView.performClick();
			break;
		// Done hides every tool bar and the markers, then commits the edit; cancel calls
		// resetOriginal instead.
		case R.id.imageView_done:
			mLayoutCompare.setVisibility(View.GONE);
			mLayoutHelp.setVisibility(View.VISIBLE);
			mLayoutTopBar.setVisibility(View.GONE);
			customView.drawMarkers(false);
			mLayoutVerticleStretchBar.setVisibility(View.GONE);
			mLayoutActionBar.setVisibility(View.GONE);
			mLayoutstretchBar.setVisibility(View.GONE);
			mLayoutBottomBar.setVisibility(View.VISIBLE);
			mLayoutActionBar.setVisibility(View.GONE);
			// Commits the current stretch before returning to the no-tool state NONE.
			customView.saveChanges();
			customView.setStretchType(StretchView.NONE);
			break;
		case R.id.help_view:
			mImageViewHelp.setVisibility(View.GONE);
			// The help overlay resumes what it interrupted. If the command button opened it, the
			// matching seek bar appears. Otherwise the tool is entered using the stretch type
			// stored when the overlay was shown.
			if(isCommandClicked)
			{
				customView.drawMarkers(false);
				imageViewCommand.setVisibility(View.INVISIBLE);
				switch (customView.getStretchType()) {
				case StretchView.STRETCH_VERTICAL:
					mLayoutVerticleStretchBar.setVisibility(View.VISIBLE);
					mLayoutActionBar.setVisibility(View.VISIBLE);
					break;
				case StretchView.STRETCH_HORIZONTAL:
					mLayoutVerticleStretchBar.setVisibility(View.GONE);
					mLayoutActionBar.setVisibility(View.VISIBLE);
					mLayoutstretchBar.setVisibility(View.VISIBLE);
					break;
				}
				
			}
			else{
			switch (customView.getStretchType()) {
			case StretchView.STRETCH_VERTICAL:
				mLayoutHelp.setVisibility(View.GONE);
				mLayoutTopBar.setVisibility(View.VISIBLE);
				imageViewCommand.setVisibility(View.VISIBLE);
				mLayoutBottomBar.setVisibility(View.GONE);
				customView.drawMarkers(true);
				imageViewCommand.setImageResource(R.drawable.selector_stretch);
				textviewCommand.setText("Stretch");
				resetProgressBar(mVerticleSeekBar);
				customView
						.setStretchType(StretchView.STRETCH_VERTICAL);
				customView.resetOriginal();
				break;
			case StretchView.STRETCH_HORIZONTAL:
				mLayoutHelp.setVisibility(View.GONE);
				mLayoutTopBar.setVisibility(View.VISIBLE);
				imageViewCommand.setVisibility(View.VISIBLE);
				mLayoutBottomBar.setVisibility(View.GONE);
				customView.drawMarkers(true);
				imageViewCommand.setImageResource(R.drawable.selector_squeeze);
				textviewCommand.setText("Squeeze");
				resetProgressBar(stretchBar);
				customView
						.setStretchType(StretchView.STRETCH_HORIZONTAL);
				customView.resetOriginal();
				break;
			}
			}
			break;
		// Cancel returns to the bottom bar, puts back the original image, sets the type to NONE
		// and resets the compare toggle.
		case R.id.imageView_cancel:
			mLayoutCompare.setVisibility(View.GONE);
			mLayoutHelp.setVisibility(View.VISIBLE);
			mLayoutTopBar.setVisibility(View.GONE);
			mLayoutVerticleStretchBar.setVisibility(View.GONE);
			mLayoutstretchBar.setVisibility(View.GONE);
			mLayoutBottomBar.setVisibility(View.VISIBLE);
			mLayoutActionBar.setVisibility(View.GONE);
			customView.drawMarkers(false);
			customView.resetOriginal();
			customView.setStretchType(StretchView.NONE);
			compareCount=0;
			break;
		case R.id.imageView_compare:
			// The first press caches the current view bitmap as TEMP_IMAGE and shows ORIGINAL_IMG.
			// The next press shows TEMP_IMAGE again. For example, after an edit: compare shows the
			// original (count 1), and compare again shows the edit (count 0).
			if(compareCount==0){
				CacheManager.getInstance().addBitmapToMemoryCache(
						StretchView.TEMP_IMAGE, customView.getBitmap());
				mBitmap=CacheManager.getInstance().getBitmapFromMemCache(StretchView.ORIGINAL_IMG);
				compareCount=1;	
			}
			else{
				mBitmap=CacheManager.getInstance().getBitmapFromMemCache(StretchView.TEMP_IMAGE);
				compareCount=0;
			}
			customView.showBitmap(mBitmap);
			break;
		case R.id.imageView_command:
			// The command button hides itself and the markers. The first time for each tool, it
			// shows a help image and clears that preference flag, and the seek bar only appears
			// once the overlay is tapped.
			isCommandClicked = true;
			customView.drawMarkers(false);
			imageViewCommand.setVisibility(View.INVISIBLE);
			switch (customView.getStretchType()) {
			case StretchView.STRETCH_VERTICAL:
				if(PreferenceUtil.getFirstTime(StretchActivity.this, "verticle_seeekar"))
				{
					mImageViewHelp.setVisibility(View.VISIBLE);
					mImageViewHelp.setImageResource(R.drawable.help_trans_5);
					PreferenceUtil.setFirstTime(StretchActivity.this, "verticle_seeekar", false);
				}
				else{
				mLayoutVerticleStretchBar.setVisibility(View.VISIBLE);
				mLayoutActionBar.setVisibility(View.VISIBLE);
				}
				break;
			case StretchView.STRETCH_HORIZONTAL:
				if(PreferenceUtil.getFirstTime(StretchActivity.this, "horizontal_seeekar"))
				{
					mImageViewHelp.setVisibility(View.VISIBLE);
					mImageViewHelp.setImageResource(R.drawable.help_trans_3);
					PreferenceUtil.setFirstTime(StretchActivity.this, "horizontal_seeekar", false);
				}else{
				mLayoutVerticleStretchBar.setVisibility(View.GONE);
				mLayoutActionBar.setVisibility(View.VISIBLE);
				mLayoutstretchBar.setVisibility(View.VISIBLE);
				}
				break;
			}
			break;
		case R.id.layout_squeeze:
			// The first time, this only stores STRETCH_HORIZONTAL and shows help, so the help_view
			// case can enter the tool later. After that it enters squeeze directly with the bar
			// back at 25.
			isCommandClicked = false;
			if(PreferenceUtil.getFirstTime(StretchActivity.this, "squeeze"))
			{
				mImageViewHelp.setVisibility(View.VISIBLE);
				mImageViewHelp.setImageResource(R.drawable.help_tran_2);
				customView
				.setStretchType(StretchView.STRETCH_HORIZONTAL);
				PreferenceUtil.setFirstTime(StretchActivity.this, "squeeze", false);
			}else{
			mLayoutHelp.setVisibility(View.GONE);
			mLayoutTopBar.setVisibility(View.VISIBLE);
			imageViewCommand.setVisibility(View.VISIBLE);
			mLayoutBottomBar.setVisibility(View.GONE);
			customView.drawMarkers(true);
			imageViewCommand.setImageResource(R.drawable.selector_squeeze);
			textviewCommand.setText("Squeeze");
			resetProgressBar(stretchBar);
			customView
					.setStretchType(StretchView.STRETCH_HORIZONTAL);
			customView.resetOriginal();
			}
			break;
		case R.id.layout_stretch:
			// Same flow as squeeze, but for STRETCH_VERTICAL with the vertical bar.
			isCommandClicked = false;
			if(PreferenceUtil.getFirstTime(StretchActivity.this, "stretch"))
			{
				mImageViewHelp.setVisibility(View.VISIBLE);
				mImageViewHelp.setImageResource(R.drawable.help_trans_4);
				customView
				.setStretchType(StretchView.STRETCH_VERTICAL);
				PreferenceUtil.setFirstTime(StretchActivity.this, "stretch", false);
			}else{
			
			mLayoutHelp.setVisibility(View.GONE);
			mLayoutTopBar.setVisibility(View.VISIBLE);
			imageViewCommand.setVisibility(View.VISIBLE);
			mLayoutBottomBar.setVisibility(View.GONE);
			customView.drawMarkers(true);
			imageViewCommand.setImageResource(R.drawable.selector_stretch);
			textviewCommand.setText("Stretch");
			resetProgressBar(mVerticleSeekBar);
			customView
					.setStretchType(StretchView.STRETCH_VERTICAL);
			customView.resetOriginal();
			}
			break;
		case R.id.layout_save:
			// SaveTask is given the view's result bitmap and started; this handler does not wait
			// for it to finish.
			new SaveTask(StretchActivity.this, customView.getResultBitmap())
					.execute();
			break;
		case R.id.imageView_help:
			Intent intent=new Intent(StretchActivity.this,HelpActivity.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// The cache is cleared first, then mBitmap is recycled unless it already was, so it cannot
		// be drawn after this.
		CacheManager.getInstance().clearMemoryCache();
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
			System.gc();
		}
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Shifts progress from 0..50 to 75..125, so the factor runs from 0.75 to 1.25. For
		// example, 10 gives 0.85, a squeeze, and 40 gives 1.15. With a max of 50, every value
		// passes the (0, 2) check.
		progress =progress+ 75;
		switch (seekBar.getId()) {
		case R.id.scale_range_bar:
			float p = progress / 100.0f;
			if(p>0.0f && p<2.0f){
			customView.setStretchFactor(p);
			}
			Log.e("P", "" + p);
			break;
		case R.id.scale_verticle_range_bar:
			float pr = progress / 100.0f;
			if(pr>0.0f && pr<2.0f){
			customView.setStretchFactor(pr);
			}
			Log.e("P", "" + pr);
			break;

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	private void resetProgressBar(SeekBar seekbar) {
		// The listener is detached while the thumb moves to 25, so the reset does not push a
		// factor into the view. Bars with other IDs keep their progress.
		seekbar.setOnSeekBarChangeListener(null);
		switch (seekbar.getId()) {
		case R.id.scale_range_bar:
			seekbar.setProgress(25);
			break;
		case R.id.scale_verticle_range_bar:
			mVerticleSeekBar.setMax(50);
			seekbar.setProgress(25);
			break;
		default:
			break;
		}
		seekbar.setOnSeekBarChangeListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// While a tool is open (top bar visible), back acts as cancel and the activity stays open.
		// Otherwise a ready ad is shown and the activity closes.
		if(mLayoutTopBar.getVisibility()==View.VISIBLE)
		{
			cancelCommandView.performClick();
		}else{
		/* Will check for, if ad is available than show it */
		if (AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
		}
		super.onBackPressed();
		}
	}

}
