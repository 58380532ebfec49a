package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A colour laid over the whole screen whose alpha goes from a start to an end value over a
 * number of updates. update() returns false once it has run its course.
 */
public class TransparencyMask {

	private final int color;
	private final int startAlpha, endAlpha;
	private final int duration;
	private int elapsed;

	public TransparencyMask(int color, int startAlpha, int endAlpha, int durationUpdates) {
		this.color = color;
		this.startAlpha = startAlpha;
		this.endAlpha = endAlpha;
		this.duration = Math.max(1, durationUpdates);
		this.elapsed = 0;
	}

	/** A white flash that fades out over durationUpdates updates. */
	public static TransparencyMask flash(int durationUpdates) {
		return new TransparencyMask(0xFFFFFFFF, 255, 0, durationUpdates);
	}

	public int getAlpha() {
		return startAlpha + (endAlpha - startAlpha) * elapsed / duration;
	}

	public boolean update() {
		if (elapsed >= duration)
			return false;
		elapsed++;
		return elapsed < duration;
	}

	/** Fills the canvas's clip (the screen) with the colour at the current alpha. */
	public void draw(Canvas canvas, Paint paint) {
		int prevColor = paint.getColor();
		Paint.Style prevStyle = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setAlpha(getAlpha());
		canvas.drawPaint(paint);
		paint.setStyle(prevStyle);
		paint.setColor(prevColor);
	}
}
