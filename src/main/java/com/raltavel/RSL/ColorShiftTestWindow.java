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
	RSLSlider redSlider, greenSlider, blueSlider;

	public ColorShiftTestWindow(int priority, int animation, RSLScreenWindow parent) {
		super(priority, animation, parent);
	}

	/**
	 * Needs onFirstShow() and setBitmapArray() first, or the sliders and array are null. Each
	 * slider adds -255..255 to its channel on the 0..255 scale, and the color matrix clamps the
	 * result. Bitmaps sit side by side from x 0: the filtered row 10 px below blueSlider, the plain
	 * row 50 px below.
	 */
	public void draw(Canvas pen, Paint paint) {
		int offset;

		super.draw(pen, paint);
		// shift red, green and blue by the slider values
		paint.setColorFilter(new ColorMatrixColorFilter(
				new float[] {1, 0, 0, 0, redSlider.getValue(), 0, 1, 0, 0, greenSlider.getValue(),
					0, 0, 1, 0, blueSlider.getValue(), 0, 0, 0, 1, 0}
		));
		offset = 0;

		for (int i = 0; i < bmpArray.length; i++) {
			pen.drawBitmap(bmpArray[i], offset, blueSlider.getFrameBounds().bottom + 10, paint);
			offset += bmpArray[i].getWidth();
		}

		// The paint belongs to the caller, so the filter is removed before the plain row and
		// before returning.
		paint.setColorFilter(null);
		offset = 0;

		for (int i = 0; i < bmpArray.length; i++) {
			pen.drawBitmap(bmpArray[i], offset, blueSlider.getFrameBounds().bottom + 50, paint);
			offset += bmpArray[i].getWidth();
		}
	}

	public void onFirstShow() {
		redSlider = new RSLSlider(-255, 255, "RED", "^0");
		redSlider.setWidth(300);
		redSlider.setHeight(40);
		redSlider.alignBounds(null, 5, 10, 10);
		redSlider.setValue(0);
		this.addUIObject(redSlider);

		greenSlider = new RSLSlider(-255, 255, "GREEN", "^0");
		greenSlider.setWidth(redSlider.getFrameWidth());
		greenSlider.setHeight(redSlider.getFrameHeight());
		greenSlider.alignBounds(redSlider.getFrameBounds(), 521, 0, 10);
		greenSlider.setValue(0);
		this.addUIObject(greenSlider);

		blueSlider = new RSLSlider(-255, 255, "BLUE", "^0");
		blueSlider.setWidth(redSlider.getFrameWidth());
		blueSlider.setHeight(redSlider.getFrameHeight());
		blueSlider.alignBounds(greenSlider.getFrameBounds(), 521, 0, 10);
		blueSlider.setValue(0);
		this.addUIObject(blueSlider);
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
