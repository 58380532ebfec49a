package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A RotatingAnimationStrip made from the first numFrames bitmaps of a frame set. When a clip is
 * given, each frame is the clip's area of its bitmap (a frame bitmap of the clip's size is used
 * as it is).
 */
public class RotatingAnimation extends RotatingAnimationStrip {

	public RotatingAnimation(Bitmap[] frames, Rect clip, int numFrames, int[] animationSequence, int animationDelay, boolean looping) {
		super(selectFrames(frames, clip, numFrames), animationSequence, animationDelay, looping);
	}

	public RotatingAnimation(Bitmap[] frames, Rect clip, int numFrames, int animationDelay, boolean looping) {
		this(frames, clip, numFrames, null, animationDelay, looping);
	}

	/** Every frame of the set. */
	public RotatingAnimation(Bitmap[] frames, Rect clip, int animationDelay, boolean looping) {
		this(frames, clip, frames.length, null, animationDelay, looping);
	}

	public RotatingAnimation(Bitmap[] frames, int numFrames, int[] animationSequence, int animationDelay, boolean looping) {
		this(frames, null, numFrames, animationSequence, animationDelay, looping);
	}

	private static Bitmap[] selectFrames(Bitmap[] frames, Rect clip, int numFrames) {
		int n = Math.min(numFrames, frames.length);
		Bitmap[] selected = new Bitmap[n];
		for (int i = 0; i < n; i++) {
			Bitmap frame = frames[i];
			if (clip != null && (frame.getWidth() != clip.width() || frame.getHeight() != clip.height())) {
				int w = Math.min(clip.width(), frame.getWidth() - clip.left);
				int h = Math.min(clip.height(), frame.getHeight() - clip.top);
				frame = Bitmap.createBitmap(frame, clip.left, clip.top, w, h);
			}
			selected[i] = frame;
		}
		return selected;
	}

	@Override
	public RotatingAnimation cloneAnimation() {
		RotatingAnimation copy = new RotatingAnimation(this.frames, null, this.frames.length, this.animationSequence, this.animationDelay, this.looping);
		copyRotationTo(copy);
		return copy;
	}
}
