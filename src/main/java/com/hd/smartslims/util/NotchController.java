/*
 * Every position lies along one axis. start and end pick the picture's top and bottom, or left and
 * right, by stretch type, and the two notches are view coordinates on that axis. onTouch moves the
 * notches, getImageParts turns them into three bands, and drawHandler paints them. The picture
 * rectangle is held by reference and read anew on every call.
 */
package com.hd.smartslims.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.hd.smartslims.view.StretchView;

/**
 * Two markers over the picture: horizontal lines for STRETCH_VERTICAL, vertical lines for
 * STRETCH_HORIZONTAL, none for any other type. A finger drags the nearest one; each stays inside
 * the picture and on its own side of the other, so that no part is ever empty.
 */
public class NotchController {

	private RectF mPicRect;
	private int mStretchType;
	private float[] mNotches;
	/**
	 * Index of the notch being dragged, or -1 for none. It is set on ACTION_DOWN and cleared by
	 * any action other than a move.
	 */
	private int mDragged = -1;
	/**
	 * 24 dp in pixels: on a density-2 screen a touch must land within 48 pixels of a notch to grab
	 * it.
	 */
	private float mTouchSlop;
	private Paint mPaint;

	public NotchController(Context context, RectF picRect, int stretchType) {
		mPicRect = picRect;
		mStretchType = stretchType;
		float length = end() - start();
		// Notches start at the thirds, rounded to whole pixels. A picture spanning 85..385 gives
		// 85 + 100 = 185 and 85 + 200 = 285.
		mNotches = new float[] { start() + Math.round(length / 3),
				start() + Math.round(length * 2 / 3) };
		mTouchSlop = 24 * context.getResources().getDisplayMetrics().density;
		mPaint = new Paint();
		mPaint.setColor(Color.YELLOW);
		mPaint.setStrokeWidth(4);
	}

	private boolean isVertical() {
		return mStretchType == StretchView.STRETCH_VERTICAL;
	}

	private float start() {
		return isVertical() ? mPicRect.top : mPicRect.left;
	}

	private float end() {
		return isVertical() ? mPicRect.bottom : mPicRect.right;
	}

	public void drawHandler(Canvas canvas) {
		for (float notch : mNotches) {
			if (isVertical()) {
				canvas.drawLine(mPicRect.left, notch, mPicRect.right, notch, mPaint);
			} else if (mStretchType == StretchView.STRETCH_HORIZONTAL) {
				canvas.drawLine(notch, mPicRect.top, notch, mPicRect.bottom, mPaint);
			}
		}
	}

	/**
	 * The three parts that the edges and the markers bound, in view coordinates: rows from top
	 * to bottom for STRETCH_VERTICAL, else columns from left to right.
	 */
	public RectF[] getImageParts() {
		// Part i spans edges i and i + 1. With the starting notches over columns 40..280 the parts
		// are 40-120, 120-200 and 200-280.
		float[] edges = { start(), mNotches[0], mNotches[1], end() };
		RectF[] parts = new RectF[3];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = isVertical() ? new RectF(mPicRect.left, edges[i], mPicRect.right, edges[i + 1])
					: new RectF(edges[i], mPicRect.top, edges[i + 1], mPicRect.bottom);
		}
		return parts;
	}

	public void onTouch(MotionEvent event) {
		// Rounded so the notches stay on whole pixels, like the thirds set in the constructor.
		float position = Math.round(isVertical() ? event.getY() : event.getX());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer notch wins, and a tie goes to notch 0.
			mDragged = Math.abs(position - mNotches[0]) <= Math.abs(position - mNotches[1]) ? 0 : 1;
			// When the touch is too far from both notches it grabs nothing, and the moves that
			// follow are ignored.
			if (Math.abs(position - mNotches[mDragged]) > mTouchSlop) {
				mDragged = -1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragged == 0) {
				// Notch 0 is kept between start + 1 and notch 1 - 1, so the first and middle bands
				// keep at least one pixel. On a picture spanning 85..385, a drag to -1000 stops at
				// 86.
				mNotches[0] = Math.max(start() + 1, Math.min(position, mNotches[1] - 1));
			} else if (mDragged == 1) {
				// Notch 1 is kept between notch 0 + 1 and end - 1, so the middle and last bands
				// keep at least one pixel.
				mNotches[1] = Math.max(mNotches[0] + 1, Math.min(position, end() - 1));
			}
			break;
		default:
			// UP, CANCEL and every other action end the drag.
			mDragged = -1;
			break;
		}
	}
}
