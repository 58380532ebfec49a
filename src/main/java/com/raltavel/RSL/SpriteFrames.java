/*
 * Cuts a horizontal strip of equal frames from a bitmap: starting at the given rectangle, each
 * frame is built from the current rect, and the rect then shifts right by one frame width.
 * Example: width 32 at left 0 with three frames gives lefts of 0, 32 and 64.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

public class SpriteFrames {

	// pass in the bmp to use to create this animation
	public static SpriteFrame[] createFrames(GL10 gl, Bitmap bmp, Rect frameDimensions, int totalFrames) {
		return createFramesWithFlags(gl, bmp, frameDimensions, totalFrames, false, false);
	}

	public static SpriteFrame[] createFramesWithFlags(GL10 gl, Bitmap bmp, Rect frameDimensions,
			int totalFrames, boolean flipX, boolean flipY) {

		SpriteFrame[] frames = new SpriteFrame[totalFrames];

		// Works on a copy so the caller's rectangle isn't moved by the shifting below.
		Rect dim = new Rect(frameDimensions);
		for (int i = 0; i < totalFrames; i++) {
			frames[i] = new SpriteFrame(gl, bmp, dim, flipX, flipY);

			// Move dimensions for the next frame
			dim.set(dim.left + frameDimensions.width(), dim.top, dim.right
					+ frameDimensions.width(), dim.bottom);
		}

		return frames;
	}
}
