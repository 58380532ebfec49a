package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * An intro shown by the splash window while the app loads. value runs from minValue to
 * maxValue as loading advances (advanceState() after each loading step) and drives the loading
 * bars.
 */
public abstract class IntroSequence {
	protected int value;
	protected int minValue;
	protected int maxValue;

	public void setValue(int value) {
		this.value = value;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * One loading step done.
	 */
	public void advanceState() {
		value++;
	}

	/**
	 * Advances the intro one frame; false once it is over.
	 */
	public abstract boolean update();

	public abstract void draw(Canvas canvas, Paint paint);

	public abstract void init();

	public abstract void skip();

	public abstract void recycle();

	public abstract void setAlpha(int alpha);
}
