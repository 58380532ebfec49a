package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * How a UI object's frame is painted: a fill and a border, each with its own colour and alpha, a
 * border thickness and a corner rounding (used when the border goes all round). perimeterType
 * names the sides drawn without a border, as flags: 1 left, 2 right, 4 top, 8 bottom (0 = border
 * all round), so objects that sit against each other share one edge. An alpha of 0 skips that
 * part.
 */
public class RSLUIBackgroundStyle {
	public static final int NO_LEFT_PERIMETER = 1;
	public static final int NO_RIGHT_PERIMETER = 2;
	public static final int NO_TOP_PERIMETER = 4;
	public static final int NO_BOTTOM_PERIMETER = 8;

	private int backgroundColor;
	private int backgroundAlpha;
	private int borderColor;
	private int borderAlpha;
	private int borderThickness;
	private int rounding;
	private int perimeterType;

	private final RectF rectF = new RectF();

	public RSLUIBackgroundStyle(int backgroundColor, int backgroundAlpha, int borderColor, int borderAlpha, int borderThickness, int rounding, int perimeterType) {
		this.backgroundColor = backgroundColor;
		this.backgroundAlpha = backgroundAlpha;
		this.borderColor = borderColor;
		this.borderAlpha = borderAlpha;
		this.borderThickness = borderThickness;
		this.rounding = rounding;
		this.perimeterType = perimeterType;
	}

	public RSLUIBackgroundStyle(RSLUIBackgroundStyle style) {
		this(style.backgroundColor, style.backgroundAlpha, style.borderColor, style.borderAlpha, style.borderThickness, style.rounding, style.perimeterType);
	}

	/**
	 * The paint's colour, style and stroke width are changed; the caller restores what it needs.
	 */
	public void draw(Canvas canvas, int left, int top, int right, int bottom, Paint paint) {
		if (backgroundAlpha != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(backgroundColor);
			paint.setAlpha(backgroundAlpha);
			rectF.set(left, top, right, bottom);
			// Corners are rounded only when the border goes all round; sides without a border meet
			// a neighbour, so the shape stays square.
			int r = perimeterType == 0 ? rounding : 0;
			canvas.drawRoundRect(rectF, r, r, paint);
		}
		if (borderAlpha != 0 && borderThickness > 0) {
			paint.setColor(borderColor);
			paint.setAlpha(borderAlpha);
			paint.setStrokeWidth(borderThickness);
			// The stroke is centred on the line, so it is moved half its thickness inwards.
			float half = borderThickness / 2f;
			if (perimeterType == 0) {
				paint.setStyle(Paint.Style.STROKE);
				rectF.set(left + half, top + half, right - half, bottom - half);
				canvas.drawRoundRect(rectF, rounding, rounding, paint);
			} else {
				paint.setStyle(Paint.Style.FILL);
				if (hasLeftPerimeter())
					canvas.drawRect(left, top, left + borderThickness, bottom, paint);
				if (hasRightPerimeter())
					canvas.drawRect(right - borderThickness, top, right, bottom, paint);
				if (hasTopPerimeter())
					canvas.drawRect(left, top, right, top + borderThickness, paint);
				if (hasBottomPerimeter())
					canvas.drawRect(left, bottom - borderThickness, right, bottom, paint);
			}
		}
		paint.setAlpha(255);
		paint.setStyle(Paint.Style.FILL);
	}

	public int getBorderThickness() {
		return borderThickness;
	}

	public boolean hasLeftPerimeter() {
		return (perimeterType & NO_LEFT_PERIMETER) == 0;
	}

	public boolean hasRightPerimeter() {
		return (perimeterType & NO_RIGHT_PERIMETER) == 0;
	}

	public boolean hasTopPerimeter() {
		return (perimeterType & NO_TOP_PERIMETER) == 0;
	}

	public boolean hasBottomPerimeter() {
		return (perimeterType & NO_BOTTOM_PERIMETER) == 0;
	}
}
