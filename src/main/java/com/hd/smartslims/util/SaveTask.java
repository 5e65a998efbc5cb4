/*
 * The write runs off the main thread in doInBackground, and the result is reported on the main
 * thread in onPostExecute. A null File is the failure signal passed between them. The bitmap is
 * held by reference until the write ends.
 */
package com.hd.smartslims.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.hd.smartslims.R;

/**
 * Writes the picture as a new JPEG file in the app's folder under the public Pictures folder,
 * then tells the user where it went.
 */
public class SaveTask extends AsyncTask<Void, Void, File> {

	private Context mContext;
	private Bitmap mBitmap;

	public SaveTask(Context context, Bitmap bitmap) {
		mContext = context;
		mBitmap = bitmap;
	}

	@Override
	protected File doInBackground(Void... params) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), mContext.getString(R.string.app_name));
		// The result is ignored: if the folder cannot be made, createTempFile below throws and the
		// save reports failure.
		dir.mkdirs();
		try {
			// createTempFile picks a name that does not exist yet (slim_, generated digits, .jpg),
			// so one save never overwrites another.
			File file = File.createTempFile("slim_", ".jpg", dir);
			FileOutputStream out = new FileOutputStream(file);
			try {
				// JPEG at quality 90 of 100.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// Closed even if compress throws, before the file is returned.
				out.close();
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		// The saved string is a format that takes the file's path as its argument.
		Toast.makeText(mContext, file == null ? mContext.getString(R.string.save_failed)
				: mContext.getString(R.string.saved, file.getPath()),
				Toast.LENGTH_LONG).show();
	}
}
