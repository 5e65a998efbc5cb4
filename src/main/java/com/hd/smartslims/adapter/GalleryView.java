/*
 * Each refresh starts with cleanMemory, which recycles the old bitmaps and empties the layout, and
 * then adds one square thumbnail per row of a media-store query. So a second refresh replaces the
 * thumbnails rather than appending to them. Each tap listener captures its own path and passes it
 * to the shared SetImagePath callback.
 */
package com.hd.smartslims.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hd.smartslims.util.BitmapUtil;
import com.hd.smartslims.util.SetImagePath;

/**
 * Fills a LinearLayout with a thumbnail of each photo in the media store, newest first. Tapping
 * one hands its path to SetImagePath.
 */
public class GalleryView {

	private Context mContext;
	private LinearLayout mLayout;
	private SetImagePath mSetImagePath;

	public GalleryView(Context context, LinearLayout layout,
			SetImagePath setImagePath) {
		mContext = context;
		mLayout = layout;
		mSetImagePath = setImagePath;
	}

	public void refresh() {
		cleanMemory();
		Cursor cursor = mContext.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the strip empty, since it was already cleared above.
		if (cursor == null) {
			return;
		}
		// Thumbnails are square and a third of the screen width: on a 720-pixel-wide screen each
		// one is 240 x 240.
		int size = mContext.getResources().getDisplayMetrics().widthPixels / 3;
		while (cursor.moveToNext()) {
			// Column 0 is DATA, the only column asked for. It is final so the click listener can
			// capture it.
			final String path = cursor.getString(0);
			ImageView imageView = new ImageView(mContext);
			// A file that cannot be decoded gives null here, which leaves a blank square that
			// still responds to taps.
			imageView.setImageBitmap(BitmapUtil.getBitmapFromUri(mContext,
					size, size, true, null, path));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSetImagePath.setPath(path);
				}
			});
			mLayout.addView(imageView, size, size);
		}
		cursor.close();
	}

	public void cleanMemory() {
		for (int i = 0; i < mLayout.getChildCount(); i++) {
			Bitmap bitmap = ((BitmapDrawable) ((ImageView) mLayout.getChildAt(i))
					.getDrawable()).getBitmap();
			if (bitmap != null) {
				// Recycling frees the pixel memory now rather than waiting for collection. The
				// views are removed right after, so nothing draws a recycled bitmap.
				bitmap.recycle();
			}
		}
		mLayout.removeAllViews();
	}
}
