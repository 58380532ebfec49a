package com.raltavel.RSL;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The Activity's root view: the surface view, with a window's inflated layout stacked on top.
 */
public class RSLFrameLayout extends FrameLayout {

	public RSLFrameLayout(Context context) {
		super(context);
	}
}
