package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLPen;

/**
 * One line of text, at a fixed point (y is the baseline) or placed in an area by RSLBounds
 * alignment and offsets; setText places it again in its area. An outline colour of MAGENTA means
 * plain text, so magenta itself cannot be an outline.
 */
public class RSLText {
	CharSequence text;
	Paint paint;

	int areaLeft;
	int areaTop;
	int areaRight;
	int areaBottom;
	int x;
	int y;
	int outlineColor = Color.MAGENTA;
	int alignment;
	int xOffset;
	int yOffset;

	public RSLText(CharSequence text, int areaLeft, int areaTop, int areaRight, int areaBottom, int alignment, RSLFont font) {
		this(text, areaLeft, areaTop, areaRight, areaBottom, alignment, 0, 0, font);
	}

	public RSLText(CharSequence text, int areaLeft, int areaTop, int areaRight, int areaBottom, int alignment, int xOffset, int yOffset, RSLFont font) {
		this.areaLeft = areaLeft;
		this.areaTop = areaTop;
		this.areaRight = areaRight;
		this.areaBottom = areaBottom;
		this.alignment = alignment;
		this.xOffset = xOffset;
		this.yOffset = yOffset;

		paint = new Paint();
		paint.setAntiAlias(true);
		font.applyFont(paint);
		// Runs after the font is applied because placing measures with the paint.
		setText(text);
	}

	public RSLText(CharSequence text, Rect area, int alignment, int xOffset, int yOffset, RSLFont font) {
		this(text, area.left, area.top, area.right, area.bottom, alignment, xOffset, yOffset, font);
	}

	public RSLText(CharSequence text, Rect area, int alignment, RSLFont font) {
		this(text, area.left, area.top, area.right, area.bottom, alignment, 0, 0, font);
	}

	public RSLText(CharSequence text, int x, int y, int color, int outlineColor, RSLFont font) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.outlineColor = outlineColor;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		font.applyFont(paint);
	}

	public RSLText(CharSequence text, int x, int y, TextPaint paint) {
		this.text = text;
		this.x = x;
		this.y = y;

		// Copied, so later changes to the caller's paint do not reach this text.
		this.paint = new Paint(paint);
	}

	public void draw(Canvas canvas) {
		RSLPen.drawText(canvas, text, x, y, outlineColor, paint);
	}

	/**
	 * Changes the stored colour for every later draw.
	 */
	public void draw(Canvas canvas, int color) {
		paint.setColor(color);
		draw(canvas);
	}

	public void draw(Canvas canvas, int color, int outlineColor) {
		paint.setColor(color);
		RSLPen.drawText(canvas, text, x, y, outlineColor, paint);
	}

	/**
	 * Places the text in its area again. Texts made at a point have no area, so their text moves.
	 */
	public void setText(CharSequence text) {
		this.text = text;

		x = RSLBounds.getLeftAlignedString(this.text, areaLeft, areaRight, alignment, xOffset, paint);
		y = RSLBounds.getTopAlignedString(this.text, areaTop, areaBottom, alignment, yOffset, paint);
	}
}
