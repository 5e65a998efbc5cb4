/*
 * Keeps a fixed-size oval centred on the touch point and clamped inside the picture rectangle, and
 * draws it as a cyan outline. The picture rectangle is kept by reference, so each touch reads its
 * current bounds.
 */
package com.hd.smartslims.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * The bulge circle: its outline follows the finger, kept inside the picture.
 */
public class BuldgeCircleController {

	private RectF mRect;
	private RectF mPicRect;
	private Paint mPaint;

	public BuldgeCircleController(Context context, Rect circle, RectF picRect) {
		// This is a copy, so moving the oval leaves the caller's Rect untouched.
		mRect = new RectF(circle);
		mPicRect = picRect;
		mPaint = new Paint();
		mPaint.setColor(Color.CYAN);
		mPaint.setStrokeWidth(4);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public RectF getRect() {
		return mRect;
	}

	public void draw(Canvas canvas) {
		canvas.drawOval(mRect, mPaint);
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		// The oval is centred on the finger, then clamped: min keeps the right edge in, and max
		// below keeps the left edge in. Example: picture 40..280, width 60, finger at x 270 gives
		// min(240, 220) = 220, then max(40, 220) = 220.
		float left = Math.min(event.getX() - mRect.width() / 2, mPicRect.right - mRect.width());
		float top = Math.min(event.getY() - mRect.height() / 2, mPicRect.bottom - mRect.height());
		mRect.offsetTo(Math.max(mPicRect.left, left), Math.max(mPicRect.top, top));
		// Every event is consumed, whatever its action.
		return true;
	}
}
