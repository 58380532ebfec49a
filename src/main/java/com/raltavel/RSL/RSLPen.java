package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Static drawing calls that set the paint's style for one shape and put it back afterwards.
 * Rects are given as left, top, right, bottom or as a Rect. A text outline colour of MAGENTA means
 * "no outline".
 */
public class RSLPen {
	public static final int NO_OUTLINE = Color.MAGENTA;
	public static final int OUTLINE_WIDTH = 3;

	private static final RectF rectF = new RectF();
	private static final Rect srcRect = new Rect();
	private static final Rect dstRect = new Rect();

	public static void fillRect(Canvas canvas, Paint paint, int left, int top, int right, int bottom) {
		rect(canvas, paint, Paint.Style.FILL, left, top, right, bottom);
	}

	public static void fillRect(Canvas canvas, Paint paint, Rect rect) {
		fillRect(canvas, paint, rect.left, rect.top, rect.right, rect.bottom);
	}

	public static void drawRect(Canvas canvas, Paint paint, int left, int top, int right, int bottom) {
		rect(canvas, paint, Paint.Style.STROKE, left, top, right, bottom);
	}

	public static void drawRect(Canvas canvas, Paint paint, Rect rect) {
		drawRect(canvas, paint, rect.left, rect.top, rect.right, rect.bottom);
	}

	public static void drawRoundRect(Canvas canvas, Paint paint, Rect rect, int rx, int ry) {
		drawRoundRect(canvas, paint, rect.left, rect.top, rect.right, rect.bottom, rx, ry);
	}

	public static void drawRoundRect(Canvas canvas, Paint paint, int left, int top, int right, int bottom, int rx, int ry) {
		roundRect(canvas, paint, Paint.Style.STROKE, left, top, right, bottom, rx, ry);
	}

	/**
	 * Outlines with the given stroke width; the paint keeps that width afterwards.
	 */
	public static void drawRoundRect(Canvas canvas, Paint paint, int left, int top, int right, int bottom, int rx, int ry, int strokeWidth) {
		paint.setStrokeWidth(strokeWidth);
		drawRoundRect(canvas, paint, left, top, right, bottom, rx, ry);
	}

	public static void drawRoundRect(Canvas canvas, Paint paint, Rect rect, int rx, int ry, int strokeWidth) {
		drawRoundRect(canvas, paint, rect.left, rect.top, rect.right, rect.bottom, rx, ry, strokeWidth);
	}

	public static void fillRoundRect(Canvas canvas, Paint paint, Rect rect, int rx, int ry) {
		fillRoundRect(canvas, paint, rect.left, rect.top, rect.right, rect.bottom, rx, ry);
	}

	public static void fillRoundRect(Canvas canvas, Paint paint, int left, int top, int right, int bottom, int rx, int ry) {
		roundRect(canvas, paint, Paint.Style.FILL, left, top, right, bottom, rx, ry);
	}

	/**
	 * Fills the shape together with an edge of strokeWidth around it (0 = the shape alone); the
	 * paint keeps that width afterwards.
	 */
	public static void fillRoundRect(Canvas canvas, Paint paint, int left, int top, int right, int bottom, int rx, int ry, int strokeWidth) {
		paint.setStrokeWidth(strokeWidth);
		roundRect(canvas, paint, Paint.Style.FILL_AND_STROKE, left, top, right, bottom, rx, ry);
	}

	public static void fillOval(Canvas canvas, Paint paint, int left, int top, int right, int bottom) {
		oval(canvas, paint, Paint.Style.FILL, left, top, right, bottom);
	}

	public static void drawOval(Canvas canvas, Paint paint, int left, int top, int right, int bottom) {
		oval(canvas, paint, Paint.Style.STROKE, left, top, right, bottom);
	}

	// The shapes are drawn in the given style, and the paint's own style is put back afterwards.
	private static void rect(Canvas canvas, Paint paint, Paint.Style shapeStyle, int left, int top, int right, int bottom) {
		Paint.Style style = paint.getStyle();
		paint.setStyle(shapeStyle);
		canvas.drawRect(left, top, right, bottom, paint);
		paint.setStyle(style);
	}

	private static void roundRect(Canvas canvas, Paint paint, Paint.Style shapeStyle, int left, int top, int right, int bottom, int rx, int ry) {
		Paint.Style style = paint.getStyle();
		paint.setStyle(shapeStyle);
		rectF.set(left, top, right, bottom);
		canvas.drawRoundRect(rectF, rx, ry, paint);
		paint.setStyle(style);
	}

	private static void oval(Canvas canvas, Paint paint, Paint.Style shapeStyle, int left, int top, int right, int bottom) {
		Paint.Style style = paint.getStyle();
		paint.setStyle(shapeStyle);
		rectF.set(left, top, right, bottom);
		canvas.drawOval(rectF, paint);
		paint.setStyle(style);
	}

	/**
	 * Draws the part src of the bitmap with its top left at x, y.
	 */
	public static void drawBitmap(Canvas canvas, Paint paint, int x, int y, Bitmap bitmap, Rect src) {
		dstRect.set(x, y, x + src.width(), y + src.height());
		canvas.drawBitmap(bitmap, src, dstRect, paint);
	}

	/**
	 * Draws the width x height part of the bitmap at srcX, srcY with its top left at x, y.
	 */
	public static void drawBitmap(Canvas canvas, Paint paint, Bitmap bitmap, int x, int y, int srcX, int srcY, int width, int height) {
		srcRect.set(srcX, srcY, srcX + width, srcY + height);
		dstRect.set(x, y, x + width, y + height);
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
	}

	/**
	 * y is the baseline. The outline is a stroke in outlineColor under the text, which is filled in
	 * the paint's colour.
	 */
	public static void drawText(Canvas canvas, CharSequence text, int x, int y, int outlineColor, Paint paint) {
		Paint.Style style = paint.getStyle();
		if (outlineColor != NO_OUTLINE) {
			int color = paint.getColor();
			float strokeWidth = paint.getStrokeWidth();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(OUTLINE_WIDTH);
			paint.setColor(outlineColor);
			canvas.drawText(text, 0, text.length(), x, y, paint);
			paint.setColor(color);
			paint.setStrokeWidth(strokeWidth);
		}
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(text, 0, text.length(), x, y, paint);
		paint.setStyle(style);
	}
}
