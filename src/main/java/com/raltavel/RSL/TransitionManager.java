package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A fade from one window to the next, run by the draw thread while RSLMainApp.transitionMgr is
 * set. Each frame draws the window being left (through onDrawOverlay) under black that grows
 * opaque over delay frames; the window faded to is shown only after the switch, by
 * RSLMainApp.transitionComplete().
 */
public class TransitionManager {
	public static final int FADE = 0;

	public BaseScreen fromWindow;
	public BaseScreen toWindow;
	public int type;
	public int delay;
	private int frame = 0;
	private final Paint fadePaint = new Paint();

	public TransitionManager(BaseScreen fromWindow, BaseScreen toWindow, int type, int delay) {
		this.fromWindow = fromWindow;
		this.toWindow = toWindow;
		this.type = type;
		this.delay = delay;
	}

	/**
	 * Advances the fade one frame. Returns true once it is complete.
	 */
	public boolean update() {
		if (frame < delay) {
			frame++;
		}
		return frame >= delay;
	}

	public void draw(Canvas canvas, Paint paint) {
		if (fromWindow != null) {
			fromWindow.onDrawOverlay(canvas, paint);
		}
		int alpha = delay > 0 ? frame * 255 / delay : 255;
		fadePaint.setColor(Color.BLACK);
		fadePaint.setAlpha(alpha);
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fadePaint);
	}
}
