package com.raltavel.RSL;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A typeface, style and pixel size that can be put on a Paint and measured. The style is a
 * Typeface style (NORMAL, BOLD, ITALIC, BOLD_ITALIC); FAKE_BOLD (128) added to it draws the
 * strokes thicker, e.g. 129 is bold plus fake bold. Ascent is negative, as on a Paint.
 */
public class RSLFont {
	public static final int FAKE_BOLD = 128;

	public Typeface typeface;
	public int style;
	public float size;

	/**
	 * Holds this font, for measuring only.
	 */
	private final Paint measurePaint = new Paint();

	public RSLFont(Typeface typeface, int style, int size) {
		this.typeface = typeface;
		this.style = style;
		this.size = size;
		measurePaint.setAntiAlias(true);
		applyFont(measurePaint);
	}

	public void applyFont(Paint paint) {
		paint.setTypeface(Typeface.create(typeface, style & Typeface.BOLD_ITALIC));
		paint.setTextSize(size);
		paint.setFakeBoldText((style & FAKE_BOLD) != 0);
	}

	public int getWidth(String text) {
		return Math.round(measurePaint.measureText(text));
	}

	public int getAscent() {
		return Math.round(measurePaint.ascent());
	}

	public int getDescent() {
		return Math.round(measurePaint.descent());
	}

	/**
	 * One line: descent - ascent.
	 */
	public int getHeight() {
		return getDescent() - getAscent();
	}
}
