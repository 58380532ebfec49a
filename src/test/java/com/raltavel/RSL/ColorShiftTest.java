package com.raltavel.RSL;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The colour-shift test window as a caller uses it: a drag on the red slider, delivered as the
 * surface delivers touches, shifts the red of the filtered row; the plain row keeps the colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorShiftTest {

	private static void touch(ColorShiftTestWindow window, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		window.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void dragOnRedSliderShiftsTheFilteredRowOnly() {
		int colour = Color.rgb(0, 120, 200);
		Bitmap tile = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		tile.eraseColor(colour);
		ColorShiftTestWindow window = new ColorShiftTestWindow(Color.BLACK, -1, null);
		window.setBitmapArray(new Bitmap[] { tile, tile });
		window.onFirstShow();

		// down near the left of the red slider, dragged to its middle
		Rect red = window.redSlider.getFrameBounds();
		touch(window, MotionEvent.ACTION_DOWN, red.left + 15, red.centerY());
		touch(window, MotionEvent.ACTION_MOVE, red.centerX(), red.bottom + 30);
		touch(window, MotionEvent.ACTION_UP, red.centerX(), red.bottom + 30);
		int shift = window.redSlider.getValue();
		assertTrue("red shift " + shift, shift > 0 && shift < 255);
		assertEquals(0, window.greenSlider.getValue());
		assertEquals(0, window.blueSlider.getValue());

		Bitmap screen = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen), new Paint());
		int bottom = window.blueSlider.getFrameBounds().bottom;
		for (int x : new int[] { 5, 35 }) {
			int filtered = screen.getPixel(x, bottom + 20);
			assertEquals(shift, Color.red(filtered), 1);
			assertEquals(120, Color.green(filtered), 1);
			assertEquals(200, Color.blue(filtered), 1);
			assertEquals(colour, screen.getPixel(x, bottom + 60));
		}
	}
}
