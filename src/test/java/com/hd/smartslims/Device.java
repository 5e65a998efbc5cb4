/*
 * Plays the device for the tests. It is a ContentProvider under MediaStore's authority whose query
 * returns one DATA row per registered file, and its static helpers start activities through
 * Robolectric the way the system would. The file list is static, so register must run before
 * launch, and each register call replaces both the list and the provider.
 */
package com.hd.smartslims;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

/**
 * Stands for the device in the tests and the run: its media store ("media"), answering the
 * images query with the files it was handed, and the starting of activities as Android does it.
 */
public class Device extends ContentProvider {

	/**
	 * Static so that the instance Robolectric creates can read what register set. query needs
	 * register to have run first.
	 */
	private static List<File> sPhotos;

	public static void register(List<File> photos) {
		sPhotos = photos;
		// Installs an instance under the media authority, so a query on EXTERNAL_CONTENT_URI
		// reaches query below.
		Robolectric.setupContentProvider(Device.class, MediaStore.AUTHORITY);
	}

	/** Starts the manifest's launcher activity. */
	public static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Uses the manifest's launch intent, so a run starts where the installed app would.
		return start(context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName()));
	}

	/** Starts the activity that from asked for last, or gives null when it asked for none. */
	public static Activity next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call gives the next
		// activity still waiting, or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	private static Activity start(Intent intent) throws Exception {
		// Only explicit intents work, since the component names the class to load.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup creates, starts, resumes and shows the activity, so it is on screen when returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands what a finished activity set to the activity that started it. */
	public static void returnResult(Activity finished, Activity caller) {
		// The finished activity's own intent is passed as the request, together with the result
		// code and data that activity set.
		shadowOf(caller).receiveResult(finished.getIntent(),
				shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	public static void pressBack(Activity activity) {
		// Both down and up are sent, because Activity acts on Back when the key comes up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The uri, projection, selection and sort are all ignored: there is always one DATA
		// column, in registration order.
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		for (File photo : sPhotos) {
			cursor.addRow(new Object[] { photo.getPath() });
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		// true tells the system the provider loaded.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
