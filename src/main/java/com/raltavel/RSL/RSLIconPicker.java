package com.raltavel.RSL;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the chosen one of its icons; a tap opens the selector Activity named by the view's
 * android:tag (its class name), and the index picked there (int extra "result") comes back
 * through onActivityResult_2. The value is the icon's position in the order the icons were added.
 */
public class RSLIconPicker extends ImageView implements View.OnClickListener {

	public static final String EXTRA_RESULT = "result";

	ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
	private int value = 0;
	private final int requestCode = RSLMainApp.getNextRequestCode();

	public RSLIconPicker(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public RSLIconPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void addIcon(Bitmap icon) {
		icons.add(icon);
		if (icons.size() == value + 1) {
			setImageBitmap(icon);
		}
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
		if (value >= 0 && value < icons.size()) {
			setImageBitmap(icons.get(value));
		}
	}

	public void onClick(View v) {
		if (!isEnabled() || icons.isEmpty()) return;
		Intent intent = new Intent().setClassName(RSLMainApp.app, (String) getTag());
		RSLMainApp.app.startActivityForResult(intent, requestCode);
	}

	/**
	 * Takes the result when it answers this picker's request; returns whether it did.
	 */
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode) return false;
		// A selector button past this picker's icons is not one of its values.
		if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra(EXTRA_RESULT, value) < icons.size()) {
			setValue(data.getIntExtra(EXTRA_RESULT, value));
		}
		return true;
	}
}
