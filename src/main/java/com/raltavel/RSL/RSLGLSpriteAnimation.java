/*
 * Sprite animation drawn through GL. It keeps one SpriteFrame per image, cut from a bitmap strip
 * or passed in, and draws the frame chosen by timeline[timelineIndex], applying its own scale and
 * rotation unless the app's GL draw mode is 1. Copies share the same frame objects but get their
 * own timeline array, which lets withFrames swap images on a copy without touching the source's
 * frames field.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

/**
 * Animation for GL games and GL windows<br/>
 * <br/>
 * Creates texture on existing GL10 resource.<br/>
 * Keeps a frame for each image of the animation.
 */
public class RSLGLSpriteAnimation extends Sprite {

	public SpriteFrame[] frames;
	public float rotation;
	public float scaleX = 1.0f;
	public float scaleY = 1.0f;

	public RSLGLSpriteAnimation(Bitmap bmp, int frameWidth, int frameHeight, int offsetX, int offsetY,
			int frameCount, int[] timeline, int width, boolean repeat) {

		// The overloads without gl pass a null GL handle on to the frames; loadTextures later
		// hands each frame a handle.
		this(null, bmp, frameWidth, frameHeight, offsetX, offsetY, frameCount, timeline, width, repeat);
	}

	public RSLGLSpriteAnimation(Bitmap bmp, Rect frameSize, int frameCount, int[] timeline, int width,
			boolean repeat) {

		this(null, bmp, frameSize.width(), frameSize.height(), frameSize.left, frameSize.top, frameCount,
				timeline, width, repeat);
	}

	public RSLGLSpriteAnimation(GL10 gl, Bitmap bmp, int frameWidth, int frameHeight, int offsetX, int offsetY,
			int frameCount, int[] timeline, int width, boolean repeat) {
		this(gl, bmp, MathUtil.createRect(offsetX, offsetY, frameWidth, frameHeight), frameCount,
				timeline, width, repeat);
	}

	public RSLGLSpriteAnimation(GL10 gl, Bitmap bmp, Rect frameSize, int frameCount, int[] timeline,
			int width, boolean repeat) {
		// The bitmap passed to super is null because the images live in frames.
		super(null, frameSize.width(), frameSize.height(), frameSize.left, frameSize.top, frameCount,
				timeline, width, repeat);

		frames = SpriteFrames.createFrames(gl, bmp, frameSize, frameCount);
	}

	public RSLGLSpriteAnimation(SpriteFrame[] frames, int[] timeline, int width, boolean repeat) {
		// Size comes from the first frame, so an empty array throws.
		super(null, frames[0].width, frames[0].height, 0, 0, frames.length, timeline, width, repeat);
		this.frames = frames;
	}

	public RSLGLSpriteAnimation withFrames(SpriteFrame[] frames2) {
		RSLGLSpriteAnimation anim = (RSLGLSpriteAnimation) copyAnimation();
		anim.frames = frames2;
		return anim;
	}

	public void rotate(float rotationDelta) {
		rotation += rotationDelta;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	@Override
	public void getFrameBounds(Rect r, int frameIndex) {
		// r keeps its current width and height and only slides to the frame's column. Example:
		// offsetX 0, frameWidth 32, frameIndex 3 and r width 32 give left 96 and right 128.
		r.set(offsetX + (frameWidth * frameIndex), offsetY, offsetX + (frameWidth * frameIndex) + r.width(),
				offsetY + r.height());
	}

	public void loadTextures(GL10 gl) {
		for (int i = 0; i < frames.length; i++) {
			frames[i].loadTexture(gl);
		}
	}

	// draw mode 1 draws the frame without applying scale and rotation
	public void draw(GL10 gl, float x, float y, float z) {
		// In draw mode 1 the frame is drawn without being given this animation's scale and
		// rotation.
		SpriteFrame fr = frames[timeline[timelineIndex]];

		if (RSLMainApp.glDrawMode == 1)
			fr.draw(gl, x, y, z);
		else {
			fr.setScale(scaleX, scaleY);
			fr.setRotation(rotation);
			fr.draw(gl, x, y, z);
		}
	}

	public void drawWithAlpha(GL10 gl, float x, float y, float z, int alpha) {
		// Alpha 0..255 becomes a 0..1 color factor (128 gives about 0.5). The color is reset to
		// opaque white afterwards so later draws aren't faded.
		gl.glColor4f(1.0f, 1.0f, 1.0f, alpha / 255.0f);
		draw(gl, x, y, z);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}

	public void drawAt(GL10 gl, int x, int y) {
		SpriteFrame fr = frames[timeline[timelineIndex]];

		if (RSLMainApp.glDrawMode == 1)
			fr.draw(gl, x, y, 0.0f);
		else {
			fr.setScale(scaleX, scaleY);
			fr.setRotation(rotation);
			fr.draw(gl, x, y, 0.0f);
		}
	}

	public void drawAligned(GL10 gl, int x, int y, int flags) {
		drawAnchored(gl, x, y, 0.0f, flags);
	}

	@Override
	public Sprite cloneFromBitmap(Bitmap bmp) {
		// Cloning from a bitmap is not supported and always throws.
		throw new NullPointerException("Cannot use a bmp to clone a RSLGLSpriteAnimation");
	}

	public void setRotation(float rotation2) {
		rotation = rotation2;
	}

	public void adjustScale(float scaleX2, float scaleY2) {
		scaleX += scaleX2;
		scaleY += scaleY2;
	}

	// bit 2 aligns right, bit 8 aligns bottom; otherwise the sprite is centered
	public void drawAnchored(GL10 gl, float x, float y, float z, int anchor) {
		// (anchor & 0) == 0 always holds, so any anchor without bit 2 centers horizontally, and
		// any without bit 8 centers vertically. Example: width 40 at x=100 gives 60 when
		// right-aligned and 80 when centered.
		if ((anchor & 2) == 2)
			x -= getWidth();
		else if ((anchor & 0) == 0)
			x -= getWidth() / 2;

		if ((anchor & 8) == 8)
			y -= getHeight();
		else if ((anchor & 0) == 0)
			y -= getHeight() / 2;

		draw(gl, x, y, z);
	}

	@Override
	public int getTop() {
		// Reports the first frame's bounds, whatever frame is current.
		return frames[0].bounds.top;
	}

	@Override
	public int getLeft() {
		return frames[0].bounds.left;
	}

	@Override
	public Sprite copyAnimation() {
		RSLGLSpriteAnimation spriteAnim = new RSLGLSpriteAnimation(frames, null, frameDelay, repeat);

		// The timeline is passed as null and then replaced with a copy, so the copy can be edited
		// without changing the source's timeline; copyStateFrom brings over the remaining sprite
		// state.
		spriteAnim.timeline = new int[timeline.length];
		System.arraycopy(this.timeline, 0, spriteAnim.timeline, 0, timeline.length);
		spriteAnim.copyStateFrom(this);

		return spriteAnim;
	}

	@Override
	public Drawable copyGeneric() {
		return copyAnimation();
	}
}
