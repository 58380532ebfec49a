package com.raltavel.RSL.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.raltavel.RSL.RSLMainApp;

/**
 * An EditText that a screen window places over its drawing: setPosition puts its top left at a
 * screen pixel in the app's root view (adding it there the first time). Its width is set with
 * TextView.setWidth. An RSLUIScreenWindow shows and hides it with the window.
 */
public class RSLEditText extends EditText {
	private static int singleLineHeight = -1;

	public RSLEditText(Context context) {
		super(context);
	}

	public RSLEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Height in pixels of a one-line edit field, measured once.
	 */
	public static int getSingleLineHeight() {
		if (singleLineHeight < 0) {
			EditText editText = new EditText(RSLMainApp.app);
			editText.setSingleLine();
			editText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			singleLineHeight = editText.getMeasuredHeight();
		}
		return singleLineHeight;
	}

	public void setPosition(int x, int y) {
		placeInRootView(this, x, y, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Sets the view's top left in the root view, adding the view to it if it has no parent yet.
	 */
	static void placeInRootView(View view, int x, int y, int width, int height) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.LEFT | Gravity.TOP);
		lp.leftMargin = x;
		lp.topMargin = y;
		if (view.getParent() == null) {
			RSLMainApp.app.rootView.addView(view, lp);
		} else {
			view.setLayoutParams(lp);
		}
	}
}
