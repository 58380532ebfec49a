package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Places a box of a given size in an area. The alignment is a set of flags:
 * LEFT 1, RIGHT 2, TOP 4, BOTTOM 8 put the box inside the area against that edge (no flag on an
 * axis centres it); OUTSIDE_LEFT 64, OUTSIDE_RIGHT 128, OUTSIDE_TOP 256, OUTSIDE_BOTTOM 512 put it
 * beside the area, touching that edge from outside, and win over the inside flags of their axis.
 * Example: 521 = OUTSIDE_BOTTOM | BOTTOM | LEFT puts the box under the area, flush with its left
 * edge. The offsets are then added as they are (a negative y offset moves up).
 */
public class RSLBounds {
	public static final int CENTER = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int TOP = 4;
	public static final int BOTTOM = 8;
	public static final int OUTSIDE_LEFT = 64;
	public static final int OUTSIDE_RIGHT = 128;
	public static final int OUTSIDE_TOP = 256;
	public static final int OUTSIDE_BOTTOM = 512;

	/**
	 * Left edge of a box of the given width placed between left and right.
	 */
	public static int getLeftAligned(int left, int right, int width, int alignment, int offset) {
		int x;
		if ((alignment & OUTSIDE_LEFT) != 0) {
			x = left - width;
		} else if ((alignment & OUTSIDE_RIGHT) != 0) {
			x = right;
		} else if ((alignment & LEFT) != 0) {
			x = left;
		} else if ((alignment & RIGHT) != 0) {
			x = right - width;
		} else {
			x = left + (right - left - width) / 2;
		}
		return x + offset;
	}

	/**
	 * Top edge of a box of the given height placed between top and bottom. The vertical flags are
	 * the horizontal ones shifted left by 2 (TOP = LEFT << 2, OUTSIDE_BOTTOM = OUTSIDE_RIGHT << 2),
	 * so shifting them back places the box along this axis as getLeftAligned does.
	 */
	public static int getTopAligned(int top, int bottom, int height, int alignment, int offset) {
		return getLeftAligned(top, bottom, height, alignment >> 2, offset);
	}

	public static Rect getAlignmentRect(int left, int top, int right, int bottom, int width, int height, int alignment, int xOffset, int yOffset) {
		int x = getLeftAligned(left, right, width, alignment, xOffset);
		int y = getTopAligned(top, bottom, height, alignment, yOffset);
		return new Rect(x, y, x + width, y + height);
	}

	public static Rect getAlignmentRect(Rect area, int width, int height, int alignment, int xOffset, int yOffset) {
		return getAlignmentRect(area.left, area.top, area.right, area.bottom, width, height, alignment, xOffset, yOffset);
	}

	/**
	 * x to draw the text at with the paint's font (left text alignment).
	 */
	public static int getLeftAlignedString(CharSequence text, int left, int right, int alignment, int offset, Paint paint) {
		return getLeftAligned(left, right, Math.round(paint.measureText(text, 0, text.length())), alignment, offset);
	}

	/**
	 * Baseline to draw the text at with the paint's font: the line box (ascent to descent) is
	 * aligned, and the baseline lies -ascent below its top.
	 */
	public static int getTopAlignedString(CharSequence text, int top, int bottom, int alignment, int offset, Paint paint) {
		int ascent = Math.round(paint.ascent());
		int height = Math.round(paint.descent()) - ascent;
		return getTopAligned(top, bottom, height, alignment, offset) - ascent;
	}

	/**
	 * Draws the text with the paint's font in color, outlined unless outlineColor is MAGENTA.
	 */
	public static void drawString(Canvas canvas, CharSequence text, int color, int outlineColor, int left, int top, int right, int bottom, int alignment, int xOffset, int yOffset, Paint paint) {
		int x = getLeftAlignedString(text, left, right, alignment, xOffset, paint);
		int y = getTopAlignedString(text, top, bottom, alignment, yOffset, paint);
		paint.setColor(color);
		RSLPen.drawText(canvas, text, x, y, outlineColor, paint);
	}

	public static void drawString(Canvas canvas, CharSequence text, int color, int outlineColor, Rect area, int alignment, int xOffset, int yOffset, Paint paint) {
		drawString(canvas, text, color, outlineColor, area.left, area.top, area.right, area.bottom, alignment, xOffset, yOffset, paint);
	}

	public static void drawString(Canvas canvas, CharSequence text, int color, int outlineColor, Rect area, int alignment, Paint paint) {
		drawString(canvas, text, color, outlineColor, area.left, area.top, area.right, area.bottom, alignment, 0, 0, paint);
	}

	/**
	 * Draws the lines as one block, each in its own font, aligned as a whole in the area; each line
	 * is also aligned on its own across it. colors and outlineColors may be null: the paint's colour
	 * and no outline are used.
	 */
	public static void drawStringArray(Canvas canvas, String[] text, RSLFont[] fonts, int[] colors, int[] outlineColors, Rect area, int alignment, int xOffset, int yOffset, Paint paint) {
		int blockHeight = 0;
		for (int i = 0; i < text.length; i++) {
			blockHeight += fonts[i].getHeight();
		}
		int lineTop = getTopAligned(area.top, area.bottom, blockHeight, alignment, yOffset);
		int color = paint.getColor();
		for (int i = 0; i < text.length; i++) {
			fonts[i].applyFont(paint);
			int x = getLeftAligned(area.left, area.right, fonts[i].getWidth(text[i]), alignment, xOffset);
			paint.setColor(colors == null ? color : colors[i]);
			RSLPen.drawText(canvas, text[i], x, lineTop - fonts[i].getAscent(), outlineColors == null ? Color.MAGENTA : outlineColors[i], paint);
			lineTop += fonts[i].getHeight();
		}
	}

	/**
	 * All lines in one font and colour.
	 */
	public static void drawStringArray(Canvas canvas, String[] text, RSLFont font, int color, int outlineColor, Rect area, int alignment, int xOffset, int yOffset, Paint paint) {
		RSLFont[] fonts = new RSLFont[text.length];
		int[] colors = new int[text.length];
		int[] outlineColors = new int[text.length];
		for (int i = 0; i < text.length; i++) {
			fonts[i] = font;
			colors[i] = color;
			outlineColors[i] = outlineColor;
		}
		drawStringArray(canvas, text, fonts, colors, outlineColors, area, alignment, xOffset, yOffset, paint);
	}

	public static void drawBitmap(Canvas canvas, Bitmap bitmap, Rect area, int alignment, Paint paint) {
		drawBitmap(canvas, bitmap, area.left, area.top, area.right, area.bottom, alignment, 0, 0, paint);
	}

	public static void drawBitmap(Canvas canvas, Bitmap bitmap, Rect area, int alignment, int xOffset, int yOffset, Paint paint) {
		drawBitmap(canvas, bitmap, area.left, area.top, area.right, area.bottom, alignment, xOffset, yOffset, paint);
	}

	/**
	 * Places and draws only the part src of the bitmap.
	 */
	public static void drawBitmap(Canvas canvas, Bitmap bitmap, Rect src, Rect area, int alignment, int xOffset, int yOffset, Paint paint) {
		drawBitmap(canvas, bitmap, src, area.left, area.top, area.right, area.bottom, alignment, xOffset, yOffset, paint);
	}

	public static void drawBitmap(Canvas canvas, Bitmap bitmap, Rect src, int left, int top, int right, int bottom, int alignment, int xOffset, int yOffset, Paint paint) {
		RSLPen.drawBitmap(canvas, paint,
				getLeftAligned(left, right, src.width(), alignment, xOffset),
				getTopAligned(top, bottom, src.height(), alignment, yOffset), bitmap, src);
	}

	public static void drawBitmap(Canvas canvas, Bitmap bitmap, int left, int top, int right, int bottom, int alignment, int xOffset, int yOffset, Paint paint) {
		canvas.drawBitmap(bitmap,
				getLeftAligned(left, right, bitmap.getWidth(), alignment, xOffset),
				getTopAligned(top, bottom, bitmap.getHeight(), alignment, yOffset), paint);
	}
}
