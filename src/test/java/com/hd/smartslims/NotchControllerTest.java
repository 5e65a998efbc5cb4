/*
 * Tests of NotchController on a 240 x 300 picture spanning (40, 85)-(280, 385): the starting
 * thirds in each orientation, and how drags are grabbed and clamped.
 */
package com.hd.smartslims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.hd.smartslims.util.NotchController;
import com.hd.smartslims.view.StretchView;

@RunWith(RobolectricTestRunner.class)
public class NotchControllerTest {

	private static final RectF PICTURE = new RectF(40, 85, 280, 385);

	private static void drag(NotchController notches, float from, float to) {
		// x and y get the same value, so one helper serves both orientations. The up at the end
		// releases the drag, so each call starts afresh.
		notches.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, from, 0));
		notches.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, to, 0));
		notches.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, to, 0));
	}

	@Test
	public void partsAreRowsForStretchAndColumnsForSqueeze() {
		// Rows from 85 split at 185 and 285, and columns from 40 split at 120 and 200.
		assertArrayEquals(new RectF[] { new RectF(40, 85, 280, 185), new RectF(40, 185, 280, 285),
				new RectF(40, 285, 280, 385) }, new NotchController(RuntimeEnvironment.getApplication(),
				PICTURE, StretchView.STRETCH_VERTICAL).getImageParts());
		assertArrayEquals(new RectF[] { new RectF(40, 85, 120, 385), new RectF(120, 85, 200, 385),
				new RectF(200, 85, 280, 385) }, new NotchController(RuntimeEnvironment.getApplication(),
				PICTURE, StretchView.STRETCH_HORIZONTAL).getImageParts());
	}

	@Test
	public void markersStayInsideThePictureAndApart() {
		NotchController notches = new NotchController(RuntimeEnvironment.getApplication(),
				PICTURE, StretchView.STRETCH_VERTICAL);
		// 150 is 35 pixels from notch 0 at 185, beyond the slop on this screen, so nothing moves.
		drag(notches, 150, 150);
		assertEquals(185, notches.getImageParts()[1].top, 0);
		// From 190, notch 0 is grabbed and pushed down, stopping at 284, one pixel above notch 1.
		drag(notches, 190, 1000);
		assertEquals(new RectF(40, 284, 280, 285), notches.getImageParts()[1]);
		// 290 is 5 from notch 1 and 6 from notch 0, so notch 1 moves, stopping at 384, one above
		// the bottom.
		drag(notches, 290, 1000);
		// 280 is nearest notch 0 at 284, which is dragged up and stops at 86, one below the top.
		drag(notches, 280, -1000);
		assertArrayEquals(new RectF[] { new RectF(40, 85, 280, 86), new RectF(40, 86, 280, 384),
				new RectF(40, 384, 280, 385) }, notches.getImageParts());
	}
}
