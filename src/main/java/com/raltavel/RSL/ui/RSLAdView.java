package com.raltavel.RSL.ui;

import android.content.Context;
import android.view.View;

import com.raltavel.RSL.RSLGlobals;

/**
 * The place of an ad banner on a screen window. No ad network is built in: this view shows
 * nothing (the window paints a black box behind it). It has the size of a standard banner,
 * 320 x 50 density-independent pixels, and is placed like RSLEditText.
 */
public class RSLAdView extends View {
	private int width = getAdWidth();

	public RSLAdView(Context context) {
		super(context);
	}

	public static int getAdWidth() {
		return RSLGlobals.scaleForScreen(320);
	}

	public static int getAdHeight() {
		return RSLGlobals.scaleForScreen(50);
	}

	public void setWidth(int width) {
		this.width = width;
		if (getLayoutParams() != null) {
			getLayoutParams().width = width;
			requestLayout();
		}
	}

	public void setPosition(int x, int y) {
		RSLEditText.placeInRootView(this, x, y, width, getAdHeight());
	}
}
