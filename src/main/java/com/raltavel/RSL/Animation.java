package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

/* CLASS DESCRIPTION
 * 
 * A 2D animation within an animation strip.
 * 
 * NOTES
 * 
 * Pausing this animation and drawing it draws the animation frame
 * at the point where it was paused.
 * An animation can be in the middle of an animation sequence, or not animating at all,
 * and still be considered "playing".
 */

public abstract class Animation extends AnimationBase {

/**
 * The strip bitmap that holds every frame. recycle() releases it and sets it to null, and clones
 * made with cloneAnimation() share it.
 */
public transient Bitmap bmp;
public int startX, startY; // where on animation strip to start from
/**
 * Area of the strip that holds the current frame. Draw calls shift the whole bitmap by its left
 * and top so that this area lands at the requested x, y.
 */
public Rect clipRect = new Rect(); // updated controls clipping

/**
 * Reused by every draw call instead of allocating a new Rect each time.
 */
private Rect canvasRect = new Rect(); // where on the canvas do I want to draw it

	/**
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
	public Animation(Bitmap bmp, int frameWidth, int frameHeight, int startX, int startY, int numFrames, int[] animationSequence, int animationDelay, boolean looping) {
		super(frameWidth, frameHeight, animationSequence, animationDelay, looping);
		this.bmp = bmp; this.startX = startX; this.startY = startY;
		// Covers the first frame. For example, startX 32 and frameWidth 16 give left 32 and right
		// 48.
		clipRect = new Rect(this.startX, this.startY, this.startX + this.frameWidth, this.startY + this.frameHeight);
		this.numFrames = numFrames;
		// With no sequence, an identity sequence 0..numFrames-1 is built and clipRect keeps the
		// rect from the line above. Otherwise updateClip() runs subclass setClip() inside this
		// constructor, before the subclass's own fields are initialised.
		if (this.animationSequence == null) {
			this.animationSequence = new int[this.numFrames];
			for (int i = 0; i < this.animationSequence.length; i++) this.animationSequence[i] = i;
		} else updateClip();
		play();
	}
	
	/** Notifies the animation that the clip rect should be changed to a different area of the animation strip bitmap.
	 * 
	 * @param startX
	 * @param startY
	 * @param frameWidth
	 * @param frameHeight
	 */
	public void changeClipRect(int startX, int startY, int frameWidth, int frameHeight) {
		this.startX = startX; this.startY = startY;
		this.frameWidth = frameWidth; this.frameHeight = frameHeight;
		// The half sizes are derived values and must be recomputed whenever the frame size
		// changes.
		halfWidth = this.frameWidth / 2; halfHeight = this.frameHeight / 2;
		clipRect.left = startX; clipRect.top = startY; clipRect.right = startX + frameWidth; clipRect.bottom = startY + frameHeight;
		// setClip() receives clipRect already holding the new origin and size, and then positions
		// it for the current frame.
		updateClip();
	}
	
	/** Notifies the animation that the clip rect should be changed to a different area of the animation strip bitmap.
	 * 
	 * @param rect
	 */
	public void changeClipRect(Rect rect) {
		startX = rect.left; startY = rect.top;		
		frameWidth = rect.width(); frameHeight = rect.height();
		halfWidth = frameWidth / 2; halfHeight = frameHeight / 2;
		clipRect.set(rect);
		updateClip();
	}
	
	/** Return a copy of this animation that uses the same bitmap.
	 * 
	 * @return
	 */
	@Override
	public abstract Animation cloneAnimation();
	
	/** Return a copy of this animation that uses the passed in bitmap.
	 * 
	 * @param copyTo
	 * @return
	 */
	public abstract Animation cloneAnimation(Bitmap copyTo);
	
	/** Not supported by default; returns null.
	 * 
	 * @param
	 * @return
	 */
	public Animation cloneAnimationFlippedHorizontal(Bitmap copyTo) { return null; }
	
	/** Not supported by default; returns null.
	 * 
	 * @param
	 * @return
	 */	
	public Animation cloneAnimationFlippedVertical(Bitmap copyTo) { return null; }
	
	/** Draws this animation using the specified Bitmap.
	 * 
	 * @param cv
	 * @param x
	 * @param y
	 * @param copyFrom A bitmap can be passed in, since this animation may have been cloned, and uses the bitmap from another animation.
	 * @param paint
	 */
	public void draw(Canvas cv, int x, int y, Bitmap copyFrom, Paint paint) {
		// save/restore keeps the intersect clip from affecting later draws on this canvas.
		cv.save();
		canvasRect.left = x; canvasRect.top = y; canvasRect.right = this.frameWidth + x; canvasRect.bottom = this.frameHeight + y;
		cv.clipRect(canvasRect, Region.Op.INTERSECT);
		// Only the frame area inside canvasRect shows. With clipRect.left 64 and x 10, the bitmap
		// is drawn at -54, so strip pixel 64 lands at x 10.
		cv.drawBitmap(copyFrom, x - clipRect.left, y - clipRect.top, paint);
		cv.restore();
	}

	/** Draws this animation.
	 * 
	 * @param cv
	 * @param x Where to draw the top left of this animation.
	 * @param y Where to draw the top left of this animation.
	 * @param paint
	 */
	@Override
	public void draw(Canvas cv, int x, int y, Paint paint) {
		cv.save();
		canvasRect.left = x; canvasRect.top = y; canvasRect.right = this.frameWidth + x; canvasRect.bottom = this.frameHeight + y;
		cv.clipRect(canvasRect, Region.Op.INTERSECT);
		int xx = x - clipRect.left; int yy = y - clipRect.top;
		cv.drawBitmap(bmp, xx, yy, paint);
		cv.restore();
	}
	
	/* Draws the animationSequenceIndex'th frame to screen.
	 * 
	 * @param cv
	 * @param x Where to draw the top left of this animation.
	 * @param y Where to draw the top left of this animation.
	 * @param animationSequenceIndex
	 * @param copyFrom A bitmap can be passed in, since this animation may have been cloned, and uses the bitmap from another animation.
	 * @param paint
	 */
	public void drawFrame(Canvas cv, int x, int y, int animationSequenceIndex, Bitmap copyFrom, Paint paint) {
		cv.save();
		// A temporary rect of the current size, so clipRect for the playing frame is left
		// unchanged.
		Rect tClip = new Rect(0, 0, clipRect.width(), clipRect.height());
		setClip(tClip, animationSequenceIndex);
		
		this.canvasRect.left = x;
		this.canvasRect.top = y;
		this.canvasRect.right = clipRect.width() + x;
		this.canvasRect.bottom = clipRect.height() + y;
		cv.clipRect(this.canvasRect, Region.Op.INTERSECT);
		cv.drawBitmap(copyFrom, x - tClip.left, y - tClip.top, paint);
		cv.restore();	
	}

	@Override
	public void drawFrame(Canvas cv, int x, int y, int animationSequenceIndex, Paint paint) {
		cv.save();
		Rect tClip = new Rect(0, 0, clipRect.width(), clipRect.height());
		setClip(tClip, animationSequenceIndex);
		
		// Offsets the strip by the chosen frame's origin so that frame lands at x, y.
		int xx = x - tClip.left; int yy = y - tClip.top;		
		this.canvasRect.left = x; this.canvasRect.top = y;
		this.canvasRect.right = clipRect.width() + x; this.canvasRect.bottom = clipRect.height() + y;
		cv.clipRect(this.canvasRect, Region.Op.INTERSECT);
		cv.drawBitmap(bmp, xx, yy, paint);
		cv.restore();	
	}
	
	public int getOriginalClipLeft() { return startX; }
	public int getOriginalClipTop() { return startY; }
	
	/**
	 * Row stride is frameWidth, so pixels needs at least frameWidth * frameHeight entries.
	 */
	@Override
	public void getPixels(int[] pixels) { bmp.getPixels(pixels, 0, frameWidth, clipRect.left, clipRect.top, frameWidth, frameHeight); }

	/**
	 * x and y are relative to the top left of the current frame.
	 */
	@Override
	public int getPoint(int x, int y) { return bmp.getPixel(clipRect.left + x, clipRect.top + y); }

	/**
	 * Moves the clip each time update() advances the sequence.
	 */
	@Override
	public void onAnimationDelayExpired() { updateClip(); }
	
	public void overwriteThis(Animation animation) {
		super.overwriteThis(animation);
		// Makes the clip match the copied sequence and index.
		updateClip();
	}
	
	@Override
	public void recycle() { if (bmp != null) { bmp.recycle(); bmp = null; } }
	
	/** Replace the image used by this animation.
	 * 
	 * @param bmp
	 */
	public void replaceBmp(Bitmap bmp) { this.bmp = bmp; }
	
	/** Sets what frame of the animation should be drawn when calling a draw function, and updates the clip rect.
	 * 
	 * @param animationSequenceIndex
	 */
	@Override
	public void setAnimationSequenceIndex(int animationSequenceIndex) {
		// The base call resets the delay counter, then the clip follows the new frame.
		super.setAnimationSequenceIndex(animationSequenceIndex);
		updateClip();
	}

	/** The clip rect sent to this function is updated to the clipping rect used for the passed in animationFrame.
	 * 
	 * @param clip
	 * @param animationFrame
	 */
	public abstract void setClip(Rect clip, int animationFrame);
	
	/** Sets the clip rect to the current frame being drawn.
	 * 
	 */
	public void updateClip() { setClip(clipRect, getAnimationFrame()); }
}
