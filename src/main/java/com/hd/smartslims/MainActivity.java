/*
 * Acts only as a relay between the gallery and the editor, and then closes itself whatever the
 * gallery returns.
 */
package com.hd.smartslims;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the gallery for a result and hands the picked path to the editor.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped when the activity is restored from saved state, so the gallery is not opened a
		// second time when the launcher is recreated.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(this, GalleryActivity.class), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent(this, StretchActivity.class);
			intent.putExtra("path", data.getStringExtra("path"));
			startActivity(intent);
		}
		// Runs on cancel too, so backing out of the gallery leaves no empty launcher behind.
		finish();
	}
}
