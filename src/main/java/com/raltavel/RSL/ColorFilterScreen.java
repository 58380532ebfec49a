/*
 * A tuning screen with three sliders, red, green and blue, each running from -255 to 255, that
 * previews a row of bitmap tiles through a color matrix built from the slider values. onInit
 * creates the sliders and stacks each one relative to the bounds of the one before it. onDraw then
 * draws the tiles twice below the blue slider: first with the filter, then without it, so the two
 * rows can be compared. setTiles has to be called before the first draw, because onDraw reads
 * tiles.length.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.raltavel.RSL.ui.RangeSlider;
import com.raltavel.RSL.ui.ScreenWindow;

public class ColorFilterScreen extends ScreenWindow {

	public ColorFilterScreen(int w, int h, BaseScreen prevScreen) {
		super(w, h, prevScreen);
	}

	/**
	 * Read on every frame by onDraw, so moving a slider changes the preview on the next draw.
	 */
	RangeSlider redSlider, greenSlider, blueSlider;
	public Bitmap[] tiles;

	@Override
	public void onInit() {

		redSlider = new RangeSlider(-255, 255, "RED", "^0");
		redSlider.setWidth(300);
		redSlider.setHeight(40);
		// The red slider is the anchor. The green and blue sliders take its size and are placed
		// relative to the bounds of the slider above them.
		redSlider.setPosition(null, 5, 10, 10);
		redSlider.setValue(0);
		addUIObject(redSlider);

		greenSlider = new RangeSlider(-255, 255, "GREEN", "^0");
		greenSlider.setWidth(redSlider.getWidth());
		greenSlider.setHeight(redSlider.getHeight());

		// 521: alignment flags relative to the given bounds
		greenSlider.setPosition(redSlider.getBounds(), 521,
				0, 10);
		greenSlider.setValue(0);

		addUIObject(greenSlider);

		blueSlider = new RangeSlider(-255, 255, "BLUE", "^0");
		blueSlider.setWidth(redSlider.getWidth());
		blueSlider.setHeight(redSlider.getHeight());
		blueSlider.setPosition(greenSlider.getBounds(),
				521, 0, 10);
		blueSlider.setValue(0);

		addUIObject(blueSlider);

	}

	@Override
	public void onDraw(Canvas c, Paint p) {
		super.onDraw(c, p);
		float val = redSlider.getValue();

		// Each row leaves its channel unchanged and adds that slider's value as an offset. For
		// example, red at 100 turns a pixel red of 120 into 220; Android clamps the result to
		// 0..255, so a value of -255 removes the channel.
		ColorMatrixColorFilter filterm = new ColorMatrixColorFilter(new float[] {
				1, 0, 0, 0, val, // red
				0, 1, 0, 0, greenSlider.getValue(), // green
				0, 0, 1, 0, blueSlider.getValue(), // blue
				0, 0, 0, 1, 0 // alpha
				});

		// The filter is set on the shared Paint, so it must be cleared again before the paint is
		// used for anything else.
		p.setColorFilter(filterm);
		int x = 0;
		
		// Tiles are laid left to right with no gap, starting 10 px below the blue slider. x
		// advances by each tile's own width, so tiles of mixed widths still line up.
		for (int i = 0; i < tiles.length; i++) {
			c.drawBitmap(tiles[i], x, blueSlider.getBounds().bottom + 10, p);
			x += tiles[i].getWidth();
		}
		
		// Clearing the filter makes the second row show the original colors and keeps later
		// drawing with p untinted.
		p.setColorFilter(null);
		x = 0;
		
		for (int i = 0; i < tiles.length; i++) {
			c.drawBitmap(tiles[i], x, blueSlider.getBounds().bottom + 50, p);
			x += tiles[i].getWidth();
		}
		
	}

	public void setTiles(Bitmap[] t) {
		this.tiles = t;
		return;
	}

	@Override
	public void onShown() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (DeviceConfig.isTestMode()) {
			switch (keyCode) {

			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp2(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return super.onKeyUp2(keyCode, event);

		default:
			return super.onKeyUp2(keyCode, event);
		}

	}

	@Override
	public void onHide() {

	}

}
