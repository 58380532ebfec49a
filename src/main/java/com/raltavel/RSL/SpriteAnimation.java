package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * An animation whose frames sit side by side in one strip bitmap: frame n is the frameWidth x
 * frameHeight area starting at (startX + n * frameWidth, startY).
 */
public class SpriteAnimation extends Animation {

	public SpriteAnimation(Bitmap bmp, int frameWidth, int frameHeight, int startX, int startY, int numFrames, int[] animationSequence, int animationDelay, boolean looping) {
		super(bmp, frameWidth, frameHeight, startX, startY, numFrames, animationSequence, animationDelay, looping);
	}

	/**
	 * Plays every frame in order.
	 */
	public SpriteAnimation(Bitmap bmp, int frameWidth, int frameHeight, int startX, int startY, int numFrames, int animationDelay, boolean looping) {
		this(bmp, frameWidth, frameHeight, startX, startY, numFrames, null, animationDelay, looping);
	}

	/**
	 * The first frame is the clip; later frames follow it to the right.
	 */
	public SpriteAnimation(Bitmap bmp, Rect clip, int numFrames, int[] animationSequence, int animationDelay, boolean looping) {
		this(bmp, clip.width(), clip.height(), clip.left, clip.top, numFrames, animationSequence, animationDelay, looping);
	}

	public SpriteAnimation(Bitmap bmp, Rect clip, int numFrames, int animationDelay, boolean looping) {
		this(bmp, clip.width(), clip.height(), clip.left, clip.top, numFrames, null, animationDelay, looping);
	}

	@Override
	public Animation cloneAnimation() {
		return cloneAnimation(bmp);
	}

	@Override
	public Animation cloneAnimation(Bitmap copyTo) {
		SpriteAnimation copy = new SpriteAnimation(copyTo, frameWidth, frameHeight, startX, startY, numFrames, animationSequence, animationDelay, looping);
		copy.copyStateFrom(this);
		return copy;
	}

	@Override
	public void setClip(Rect clip, int animationFrame) {
		clip.offsetTo(startX + animationFrame * frameWidth, startY);
	}
}
