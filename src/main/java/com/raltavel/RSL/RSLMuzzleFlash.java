package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.raltavel.rslCore.RSLPoolObject;

/**
 * A pooled gun flash: after a delay it shows for a number of updates at a muzzle, pointing along
 * the muzzle's angle (degrees), and fades as it goes.
 */
public class RSLMuzzleFlash implements RSLPoolObject {

	private static final int FLASH_COLOR = 0xFFFFF0A0;
	private static final int CORE_COLOR = 0xFFFFFFFF;

	private int delay, duration, remaining, size;
	private int x, y, angle;
	private final Paint paint = new Paint();
	private final RectF oval = new RectF();

	public RSLMuzzleFlash() {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}

	public RSLPoolObject alloc() {
		return new RSLMuzzleFlash();
	}

	/**
	 * @param inDelay updates before the flash shows
	 * @param inDuration updates it shows for
	 * @param inSize half its width in pixels; it is three times as long as wide
	 */
	public void reset(int inDelay, int inDuration, int inSize) {
		delay = inDelay;
		duration = Math.max(1, inDuration);
		remaining = duration;
		size = inSize;
	}

	public void setMuzzle(int inX, int inY, int inAngle) {
		x = inX;
		y = inY;
		angle = inAngle;
	}

	public boolean isShowing() {
		return delay == 0 && remaining > 0;
	}

	/** False once the flash is over. */
	public boolean update() {
		if (delay > 0)
			delay--;
		else if (remaining > 0)
			remaining--;
		return delay > 0 || remaining > 0;
	}

	public void draw(Canvas canvas) {
		if (!isShowing())
			return;
		int alpha = 255 * remaining / duration;
		canvas.save();
		canvas.rotate(angle, x, y);
		oval.set(x, y - size, x + size * 6, y + size);
		paint.setColor(FLASH_COLOR);
		paint.setAlpha(alpha);
		canvas.drawOval(oval, paint);
		oval.set(x, y - size / 2f, x + size * 3, y + size / 2f);
		paint.setColor(CORE_COLOR);
		paint.setAlpha(alpha);
		canvas.drawOval(oval, paint);
		canvas.restore();
	}
}
