/*
 * Decoding takes two passes. A bounds-only pass reads the size without allocating pixels, then a
 * subsampled pass builds the bitmap. Both passes go through decode, which reads either a file path
 * or a content Uri.
 */
package com.hd.smartslims.util;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapUtil {

	/**
	 * Decodes the file at path, or the Uri when isPath is false, subsampled by the largest power
	 * of two that keeps it at least reqWidth x reqHeight. Returns null when it cannot be read.
	 */
	public static Bitmap getBitmapFromUri(Context context, int reqWidth,
			int reqHeight, boolean isPath, Uri uri, String path) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(context, isPath, uri, path, options);
			options.inSampleSize = 1;
			// Example: a 1000 x 800 image with 200 x 200 asked. At 2 the halves are 500 x 400,
			// still enough. At 4 they are 250 x 200, still enough. At 8 the width 125 falls short,
			// so the size stays at 4 and the bitmap is 250 x 200.
			while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
					&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
				options.inSampleSize *= 2;
			}
			// This must be reset, or the second pass would again return only the bounds and no
			// bitmap.
			options.inJustDecodeBounds = false;
			return decode(context, isPath, uri, path, options);
		} catch (IOException e) {
			return null;
		}
	}

	private static Bitmap decode(Context context, boolean isPath, Uri uri,
			String path, BitmapFactory.Options options)
			throws IOException {
		if (isPath) {
			return BitmapFactory.decodeFile(path, options);
		}
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			// The stream is closed even when decoding throws. The path branch needs no close,
			// since decodeFile opens its own file.
			in.close();
		}
	}
}
