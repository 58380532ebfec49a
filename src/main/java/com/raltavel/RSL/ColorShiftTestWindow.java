package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.raltavel.RSL.ui.RSLSlider;
import com.raltavel.RSL.ui.RSLUIScreenWindow;

/**
 * Draws the given bitmaps once with an RGB offset taken from three sliders and once unfiltered,
 * for comparison.
 */
public class ColorShiftTestWindow extends RSLUIScreenWindow {

	public Bitmap[] bmpArray;
	RSLSlider slider1, slider2, slider3;

	public ColorShiftTestWindow(int priority, int animation, RSLScreenWindow parent) {
		super(priority, animation, parent);
	}

	/**
	 * Needs onFirstShow() and setBitmapArray() first, or the sliders and array are null. Each
	 * slider adds -255..255 to its channel on the 0..255 scale, and the color matrix clamps the
	 * result. Bitmaps sit side by side from x 0: the filtered row 10 px below slider3, the plain
	 * row 50 px below.
	 */
	public void draw(Canvas pen, Paint paint) {
		int offset;

		super.draw(pen, paint);
		// shift red, green and blue by the slider values
		paint.setColorFilter(new ColorMatrixColorFilter(
				new float[] {1, 0, 0, 0, slider1.getValue(), 0, 1, 0, 0, slider2.getValue(),
					0, 0, 1, 0, slider3.getValue(), 0, 0, 0, 1, 0}
		));
		offset = 0;

		for (int i = 0; i < bmpArray.length; i++) {
			pen.drawBitmap(bmpArray[i], offset, slider3.getFrameBounds().bottom + 10, paint);
			offset += bmpArray[i].getWidth();
		}

		// The paint belongs to the caller, so the filter is removed before the plain row and
		// before returning.
		paint.setColorFilter(null);
		offset = 0;

		for (int i = 0; i < bmpArray.length; i++) {
			pen.drawBitmap(bmpArray[i], offset, slider3.getFrameBounds().bottom + 50, paint);
			offset += bmpArray[i].getWidth();
		}
	}

	public void onFirstShow() {
		slider1 = new RSLSlider(-255, 255, "RED", "^0");
		slider1.setWidth(300);
		slider1.setHeight(40);
		slider1.alignBounds(null, 5, 10, 10);
		slider1.setValue(0);
		this.addUIObject(slider1);

		slider2 = new RSLSlider(-255, 255, "GREEN", "^0");
		slider2.setWidth(slider1.getFrameWidth());
		slider2.setHeight(slider1.getFrameHeight());
		slider2.alignBounds(slider1.getFrameBounds(), 521, 0, 10);
		slider2.setValue(0);
		this.addUIObject(slider2);

		slider3 = new RSLSlider(-255, 255, "BLUE", "^0");
		slider3.setWidth(slider1.getFrameWidth());
		slider3.setHeight(slider1.getFrameHeight());
		slider3.alignBounds(slider2.getFrameBounds(), 521, 0, 10);
		slider3.setValue(0);
		this.addUIObject(slider3);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				consume = super.onKeyDown(keyCode, event);
				break;
			default:
				consume = super.onKeyDown(keyCode, event);
				break;
		}
				
		return consume;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (RSLProperties.isAdmin()) {
		}

		return super.onKeyUp(keyCode, event);
	}

	public void postShow() {
	}

	public void preHide() {
	}

	public void setBitmapArray(Bitmap[] bmpArray) {
		this.bmpArray = bmpArray;
	}
}
