package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLTouchRect;

/**
 * One entry of an RSLScrollPicker. The picker sets touchRect (the item's area in content space)
 * and index when it adds or moves the item, calls init with the item's size, update each frame
 * while the item is on screen, and takeFocus/loseFocus as the selection changes. Subclasses draw
 * through drawBackground and drawContent, in item space starting at 0,0.
 */
public class RSLScrollPickerItem {
	public RSLTouchRect touchRect;
	public int index;

	public void init(int width, int height) {
	}

	public void update(boolean isSelected) {
	}

	public void takeFocus() {
	}

	public void loseFocus() {
	}

	public void draw(Canvas canvas, Rect bounds, boolean isSelected, boolean isTouched, Paint paint) {
		canvas.save();
		// Background and content draw from (0, 0); restore undoes the shift.
		canvas.translate(bounds.left, bounds.top);
		drawBackground(canvas, bounds.width(), bounds.height(), isSelected, isTouched, paint);
		drawContent(canvas, bounds.width(), bounds.height(), isSelected, isTouched, paint);
		canvas.restore();
	}

	/**
	 * A selected item is filled white with a black outline, others get a white outline only.
	 * Outlines use a radius 2 smaller than the fill.
	 */
	public void drawBackground(Canvas canvas, int width, int height, boolean isSelected, boolean isTouched, Paint paint) {
		int rx = 10, ry = 10;
		paint.setStrokeWidth(1);
		if (isSelected) {
			paint.setColor(Color.WHITE);
			RSLPen.fillRoundRect(canvas, paint, 0, 0, width, height, rx, ry);
			paint.setColor(Color.BLACK);
		} else {
			paint.setColor(Color.WHITE);
		}
		RSLPen.drawRoundRect(canvas, paint, new Rect(0, 0, width, height), rx - 2, ry - 2);
	}

	public void drawContent(Canvas canvas, int width, int height, boolean isSelected, boolean isTouched, Paint paint) {
		RSLBounds.drawString(canvas, "" + index, Color.WHITE, Color.BLACK, 0, 0, width, height, RSLBounds.CENTER, 0, 0, paint);
	}
}
