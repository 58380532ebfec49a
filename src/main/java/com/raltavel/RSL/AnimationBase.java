package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Timing is counted in update() calls, not in time. Subclasses choose what a frame number draws.
 */
public abstract class AnimationBase {

public int frameWidth, frameHeight;
public int halfWidth, halfHeight;
public int numFrames;

public int [] animationSequence;
public int animationSequenceIndex; // pointer/index to animation sequence
/**
 * Counted down by update(). With delay 3, each frame is held for 3 updates. A delay of 0 or less
 * advances on every update.
 */
public int animationDelay;	 //	delay in between animation frames (in frames)
public int animationDelayCounter;

public boolean looping;
public boolean animating;

	public AnimationBase(int frameWidth, int frameHeight, int [] animationSequence, int animationDelay, boolean looping) {
		this.frameWidth = frameWidth; this.frameHeight = frameHeight;
		this.halfWidth = this.frameWidth / 2; this.halfHeight = this.frameHeight / 2;
		this.animationSequence = animationSequence; this.animationDelay = animationDelay;
		animationDelayCounter = this.animationDelay;
		this.looping = looping;
		// New animations start in the playing state.
		play();
	}
	
	/**
	 * True on the update where the counter was just reset, which is right after a frame change.
	 */
	public boolean animateThisUpdate() { return animationDelayCounter == animationDelay; }
	
	public abstract AnimationBase cloneAnimation();

	/** Copy the draw state of another animation.
	 * 
	 * @param animationBase
	 */
	public void copyStateFrom(AnimationBase animationBase) {
		this.looping = animationBase.looping;
		this.animating = animationBase.animating;
		// This can reset animationDelayCounter, so the counter is copied after it.
		this.setAnimationSequenceIndex(animationBase.animationSequenceIndex);
		animationDelayCounter = animationBase.animationDelayCounter;
	}
	
	public abstract void draw(Canvas cv, int x, int y, Paint paint);
	
	/** Draw the object in aligned mode.
	 * 
	 * @param cv
	 * @param x
	 * @param y
	 * @param align
	 * @param paint
	 */
	public void drawAligned(Canvas cv, int x, int y, int align, Paint paint) {
		//Draw on boundary
		int x_draw, y_draw;	
		// Bit 2 makes x the right edge, otherwise the frame is centred on x. Bit 8 does the same
		// for y with the bottom edge. For example, frameWidth 20 and x 100 give 80 with bit 2, or
		// 90 without.
		if ((align & 2) == 2) {
			x_draw = x - this.frameWidth;
		} else if ((align & 0) == 0) {
			x_draw = x - this.frameWidth / 2;
		} else {
			x_draw = x;
		}			
		if ((align & 8) == 8) {
			y_draw = y - this.frameHeight;
		} else if ((align & 0) == 0) {
			y_draw = y - this.frameHeight / 2;
		} else {
			y_draw = y;
		}	
		this.draw(cv, x_draw, y_draw, paint);
	}
	
	public abstract void drawFrame(Canvas cv, int x, int y, int animationSequenceIndex, Paint paint);

	// get/sets
	public int getAnimationDelay() { return this.animationDelay; }
	/**
	 * Maps the sequence position to a frame number. Throws if the index is outside the sequence.
	 */
	public int getAnimationFrame() { return this.animationSequence[this.animationSequenceIndex]; }
	public int getAnimationSequenceIndex() { return this.animationSequenceIndex; }
	public int getHeight() { return this.frameHeight; }
	/** Return the current frame of animation in pixel data
	 * 
	 * @return
	 */
	public abstract void getPixels(int [] argbPixels);
	/** Get the pixel color at this point.
	 * 
	 * @param x
	 * @param y
	 * @return ARGB 8888
	 */
	public abstract int getPoint(int x, int y);	
	public int getWidth() { return this.frameWidth; }
	public boolean isAnimating() { return animating; }

	/** True if there are no frames left to animate this series.
	 * 
	 * @return
	 */
	public boolean isFinalFrame() { return animationDelayCounter == 1 && animationSequenceIndex == this.animationSequence.length - 1; }

	/** True if this animation is starting from it's first frame and cycling through.
	 * 
	 * @return 
	 */
	public boolean isFirstFrame() { return animating && animationDelayCounter == animationDelay && animationSequenceIndex == 0; }

	/** Notify the animation that the delay between the current image and the next image in the sequence has expired.
	 * 
	 */
	public void onAnimationDelayExpired() { /* do nothing - the update function does note me when the animation delay falls to <= 0 */ }

	/** True if this animation is up to the last frame.
	 * 
	 * @return
	 */
	public boolean onFinalFrame() { return animationSequenceIndex == this.animationSequence.length - 1; }
	
	/** Make this animation state identical to another, by setting all instanced variables to the other's.
	 * Slightly similar to a copy constructor, but does not create any new objects.
	 * 
	 * @param animationBase
	 */
	public void overwriteThis(AnimationBase animationBase) {
		this.frameWidth = animationBase.frameWidth;
		this.frameHeight = animationBase.frameHeight;
		halfWidth = this.frameWidth / 2;
		halfHeight = this.frameHeight / 2;
		// The array is shared with the source, not copied.
		this.animationSequence = animationBase.animationSequence;
		// Runs last so any overridden setAnimationSequenceIndex sees the new size and sequence.
		this.copyStateFrom(animationBase);
	}
	
	public void pause() { animating = false; }
	
	public void play() { animating = true; }
	
	public abstract void recycle();

	public void setAnimationDelay(int animationDelay) { this.animationDelay = animationDelay; }

	/** The new animationSequence is the animation sequence to be used.
	 * setAnimationSequenceIndex(0) is called.
	 * 
	 * @param animationSequence
	 */
	public void setAnimationSequence(int [] animationSequence) {
		this.animationSequence = animationSequence;
		// The new sequence must be non-empty, because index 0 is read through overrides such as
		// updateClip().
		setAnimationSequenceIndex(0);
	}

	public void setAnimationSequenceIndex(int animationSequenceIndex) {
		this.animationSequenceIndex = animationSequenceIndex;
		// The new frame is held for the full delay.
		this.animationDelayCounter = this.animationDelay;
	}
	public final void setAnimationSequenceIndexFirst() { setAnimationSequenceIndex(0); }
	public final void setAnimationSequenceIndexLast() { setAnimationSequenceIndex(this.animationSequence.length - 1); }
	
	public void setLooping(boolean looping) { this.looping = looping; }
	/**
	 * Sets only the index, so subclasses refresh what they draw at the next advance.
	 */
	public void setRandomAnimationFrame() { this.animationSequenceIndex = RSLUtilities.getRand(0, this.animationSequence.length - 1); }
	
	/**
	 * Returns false on each advance that runs past the end. A non-looping animation stays on its
	 * last index and keeps returning false on every later advance while animating.
	 */
	public boolean update() {
		boolean ret = true; // true if animationSequenceIndex didn't run past the end of the sequence
		if (animating) {
			animationDelayCounter--;
			if (animationDelayCounter <= 0) {
				animationSequenceIndex++;
				animationDelayCounter = animationDelay;
				if (animationSequenceIndex >= this.animationSequence.length) {
					if (this.looping) animationSequenceIndex = 0;
					else animationSequenceIndex = this.animationSequence.length - 1;
					ret = false;
				}
				// Called after wrapping or clamping, so subclasses never see an out-of-range
				// index.
				this.onAnimationDelayExpired();
			}
		}
		return ret;
	}
}
