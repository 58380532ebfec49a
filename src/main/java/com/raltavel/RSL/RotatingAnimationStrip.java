package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * An AnimationStrip drawn turned by an angle (degrees, clockwise on screen, 0 = unturned) about
 * the centre of its frame. The angle can be set, or made to spin by a number of degrees on
 * each update.
 */
public class RotatingAnimationStrip extends AnimationStrip {

	protected float angle;
	protected float spinRate;

	public RotatingAnimationStrip(Bitmap[] frames, int[] animationSequence, int animationDelay, boolean looping) {
		super(frames, animationSequence, animationDelay, looping);
	}

	public float getAngle() { return angle; }

	public void setAngle(float inAngle) {
		angle = inAngle % 360;
		if (angle < 0) angle += 360;
	}

	/** Turns the sprite by inDegreesPerUpdate on every update until stopSpinning(). */
	public void spin(float inDegreesPerUpdate) { spinRate = inDegreesPerUpdate; }

	public void stopSpinning() { spinRate = 0; }

	public boolean isSpinning() { return spinRate != 0; }

	/** The frames advance as in AnimationStrip; the spin goes on even while the frames are paused. */
	@Override
	public boolean update() {
		if (spinRate != 0) setAngle(angle + spinRate);
		return super.update();
	}

	@Override
	public void draw(Canvas cv, int x, int y, Paint paint) {
		if (angle == 0) {
			super.draw(cv, x, y, paint);
			return;
		}
		cv.save();
		cv.rotate(angle, x + halfWidth, y + halfHeight);
		super.draw(cv, x, y, paint);
		cv.restore();
	}

	/** Copies frames (shared), a private sequence, the angle and the spin. */
	protected void copyRotationTo(RotatingAnimationStrip copy) {
		copy.animationSequence = new int[this.animationSequence.length];
		System.arraycopy(this.animationSequence, 0, copy.animationSequence, 0, this.animationSequence.length);
		copy.angle = angle;
		copy.spinRate = spinRate;
		copy.animating = animating;
	}

	@Override
	public RotatingAnimationStrip cloneAnimation() {
		RotatingAnimationStrip copy = new RotatingAnimationStrip(this.frames, this.animationSequence, this.animationDelay, this.looping);
		copyRotationTo(copy);
		return copy;
	}
}
