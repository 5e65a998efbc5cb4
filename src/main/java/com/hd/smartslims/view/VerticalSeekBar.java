/*
 * The base SeekBar always works in its own horizontal frame. Sizing and measuring swap width and
 * height, drawing rotates the canvas, and touch is mapped from y to progress here rather than by
 * the base class.
 */
package com.hd.smartslims.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned a quarter turn: 0 at the bottom, the max at the top.
 */
public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The base class lays its track out along its width, so it is handed the height as the
		// width.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// After measuring with swapped specs, the sizes are swapped back: a base result of 300
		// wide by 40 tall becomes 40 wide by 300 tall.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		// The rotation turns the base class's x axis upward, and the translate shifts the rotated
		// drawing back into the view's bounds.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// The top maps to max and the bottom to 0: with max 100 and height 200, a touch at y 50
		// gives 100 - 25 = 75. A touch above or below the bar gives a value outside the range,
		// which setProgress clamps.
		setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
		// The thumb is placed from the turned size, which onSizeChanged hands to the SeekBar.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		return true;
	}
}
