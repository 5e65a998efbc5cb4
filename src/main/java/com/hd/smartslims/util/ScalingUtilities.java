/*
 * Scales a bitmap to the largest size that fits a box, keeping its aspect ratio, and filters while
 * scaling.
 */
package com.hd.smartslims.util;

import android.graphics.Bitmap;

public class ScalingUtilities {

	public static enum ScalingLogic {
		/** The whole picture at the largest size that fits, its aspect kept. */
		FIT
	}

	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap,
			int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		int width = dstWidth;
		int height = dstHeight;
		// Aspects are compared by cross-multiplying, to avoid fractions. A picture wider than the
		// box keeps the box width and scales its height. Example: 480 x 600 into 320 x 320 is not
		// wider, so the height stays 320 and the width is 480 * 320 / 600 = 256.
		if (unscaledBitmap.getWidth() * dstHeight > unscaledBitmap.getHeight() * dstWidth) {
			height = unscaledBitmap.getHeight() * dstWidth / unscaledBitmap.getWidth();
		} else {
			width = unscaledBitmap.getWidth() * dstHeight / unscaledBitmap.getHeight();
		}
		return Bitmap.createScaledBitmap(unscaledBitmap, width, height, true);
	}
}
