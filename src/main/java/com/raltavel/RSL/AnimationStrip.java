package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/* CLASS DESCRIPTION
 * 
 * A special animation type.
 * All graphics frames are used in the animation sequence.
 * 
 * Animation Strip frame size is determined by the width & height of the first frame.
 */

public class AnimationStrip extends AnimationBase {
	
	/**
	 * One bitmap per frame. The frame size comes from frames[0].
	 */
	protected Bitmap [] frames;
	
	private Bitmap toDraw;
	
	/**
	 * 
	 * @param bmp
	 * @param frameWidth
	 * @param frameHeight
	 * @param startX
	 * @param startY
	 * @param numFrames
	 * @param animationSequence
	 * @param animationDelay
	 * @param looping
	 */
	public AnimationStrip(Bitmap bmp, int frameWidth, int frameHeight, int startX, int startY, int numFrames, int[] animationSequence, int animationDelay, boolean looping) {
		super(frameWidth, frameHeight, animationSequence, animationDelay, looping);
		// Only the returned array is kept, not the source bitmap.
		frames = RSLUtilities.createBmpArray(bmp, RSLUtilities.newXYWH(startX, startY, frameWidth, frameHeight), numFrames);
		// toDraw is first set by a frame advance or by setAnimationSequenceIndex().
		if (this.animationSequence == null) {
			this.animationSequence = new int[numFrames];
			for (int i = 0; i < this.animationSequence.length; i++) this.animationSequence[i] = i;
		}
	}
	
	/**
	 * 
	 * @param bmp
	 * @param rect
	 * @param numFrames
	 * @param animationSequence
	 * @param animationDelay
	 * @param looping
	 */
	public AnimationStrip(Bitmap bmp, Rect rect, int numFrames, int[] animationSequence, int animationDelay, boolean looping) {
		this(bmp, rect.width(), rect.height(), rect.left, rect.top, numFrames, animationSequence, animationDelay, looping);
	}

	/** The frames are set and used as read only.
	 * 
	 * @param frames
	 * @param animationSequence
	 * @param animationDelay
	 * @param looping
	 */
	public AnimationStrip(Bitmap frames[], int[] animationSequence, int animationDelay, boolean looping) {
		// A non-null array must be non-empty, because frames[0] sets the frame size.
		super(frames == null ? 0 : frames[0].getWidth(), frames == null ? 0 : frames[0].getHeight(), animationSequence, animationDelay, looping);
		if (frames != null) {
			// sets the frame size, the animation sequence and the first image to draw
			setFrames(frames);
		}
	}
	
	@Override
	public boolean animateThisUpdate() { return animationDelayCounter == animationDelay; }
	
	@Override													
	public AnimationBase cloneAnimation() {
		// The frames array is shared with the clone and only the sequence is copied. Recycling
		// either one therefore affects both.
		AnimationBase aBase = new AnimationStrip(this.frames, this.animationSequence, this.animationDelay, this.looping);
		// deep copy the animation sequence
		aBase.animationSequence = new int[this.animationSequence.length];
		System.arraycopy(this.animationSequence, 0, aBase.animationSequence, 0, this.animationSequence.length);
		return aBase;
	}

	public AnimationStrip cloneAnimation(Bitmap[] copyTo) {
		AnimationStrip strip = (AnimationStrip)cloneAnimation();
		// Keeps the copied sequence and resets the index to 0.
		strip.setFrames(copyTo);
		return strip;
	}
	
	@Override
	public void draw(Canvas cv, int x, int y, Paint paint) { cv.drawBitmap(toDraw, x, y, paint); }

	@Override
	public void drawFrame(Canvas cv, int x, int y, int animationSequenceIndex, Paint paint) {
		// The argument indexes frames directly and is not mapped through animationSequence.
		cv.drawBitmap(frames[animationSequenceIndex], x, y, paint);
	}

	@Override
	public int getAnimationDelay() { return animationDelay; }
	
	public Bitmap getCurrentBitmap() { return  frames[animationSequence[animationSequenceIndex]]; }
	
	// return the frame bitmaps themselves
	public Bitmap [] getFrames() { return frames; }
	
	@Override
	public final int getHeight() { return this.frameHeight; }

	@Override
	public void getPixels(int[] argbPixels) {
		// Leaves argbPixels untouched when there is no current bitmap.
		if (toDraw != null) toDraw.getPixels(argbPixels, 0, this.frameWidth, 0, 0, this.frameWidth, this.frameHeight);
	}

	@Override
	public int getPoint(int x, int y) { return toDraw.getPixel(x, y); }

	@Override
	public final int getWidth() { return this.frameWidth; }

	@Override
	public void onAnimationDelayExpired() {  this.toDraw = this.frames[this.animationSequence[this.animationSequenceIndex]]; }

	@Override
	public void overwriteThis(AnimationBase animationBase) {
		AnimationStrip tNew = (AnimationStrip)animationBase;
		// Done first because setFrames() resets the index. The base call then copies the source's
		// sequence and state over it.
		this.setFrames(tNew.frames);
		super.overwriteThis(animationBase);
	}
	
	@Override
	public void recycle() { 
		// A null array recycles nothing. Slots are set to null in place, so clones sharing the
		// array see the nulls too.
		int l = frames == null ? 0 : frames.length;
		for (int i = 0; i < l; i++) {
			if (frames[i] != null) {
				frames[i].recycle();
				frames[i] = null;
			}
		}
	}
	
	@Override
	public void setAnimationDelay(int animationDelay) { this.animationDelay = animationDelay; }
	
	@Override
	public void setAnimationSequenceIndex(int animationSequenceIndex) {
		super.setAnimationSequenceIndex(animationSequenceIndex);
		toDraw = getCurrentBitmap();
	}
	
	public void setFrames(Bitmap[] frames) {
		this.frames = frames;
		if (this.frames == null) {
			this.toDraw = null;			
			// With no frames there is no sequence, so drawing or updating must wait until frames
			// are set again.
			this.animationSequence = null;
			numFrames = 0;
		} else {
			this.frameWidth = this.frames[0].getWidth(); this.frameHeight = this.frames[0].getHeight();
			this.halfWidth = this.frameWidth / 2; this.halfHeight = this.frameHeight / 2;
			this.numFrames = this.frames.length;
			
			// An existing sequence is kept, so its entries must be valid indices into the new
			// array.
			if (animationSequence == null) {
				animationSequence = new int[this.frames.length];
				for (int i = 0; i < animationSequence.length; i++) animationSequence[i] = i;
			}
			
			// Resets the index without touching the delay counter.
			animationSequenceIndex = 0;
			toDraw = this.frames[animationSequence[animationSequenceIndex]];
		}		
	}
}
