/*
 * Draws a tank preview for one entry of the color scroll picker as three layers centered in the
 * cell: the base tank, a tinted overlay, and the treads. init must run before update or
 * drawContent, and index must already be set because it picks the palette matrix. Only the item at
 * the center of the picker advances its frames.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.raltavel.RSL.Animation;
import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.SpriteAnimation;
import com.raltavel.RSL.ui.RSLScrollPickerItem;

public class ScrollPickerItemPlayerColor extends RSLScrollPickerItem{

	private Animation animation;
	private AnimationStrip shiftAnimation;
	private Animation treadsAnimation;
	int turretIndex;
	Paint shiftedPaint = new Paint();
	
	public void init() {
		// Turret sweeps forward through the frames and then back again
		int[] sequence = new int[30];
		int i;
		for(i = 0; i < 15; i++){
			sequence[i] = i;
		}
		for(i = 0; i < 15; i++){
			sequence[i + 15] = 15 - i - 1;
		}
		animation = new SpriteAnimation(Globals.tank, ScreenConst.TANK_CLIP, 15, sequence, 3, true);
		// The overlay gets the same sequence, delay 3 and start index as the base, so the two
		// layers show matching frames.
		shiftAnimation = Globals.masterTankShift.cloneAnimation();
		shiftAnimation.setAnimationSequence(sequence);
		shiftAnimation.setAnimationDelay(3);
		shiftAnimation.play();
		treadsAnimation = new SpriteAnimation(Globals.tank_treads, ScreenConst.TANK_TREADS_CLIP, 3, 5, true);
		// The random start value is used as the position in the 30-entry sequence for both layers,
		// so different items start at different points of the sweep.
		turretIndex = RSLUtilities.getRand(0, animation.numFrames - 1);
		animation.setAnimationSequenceIndex(turretIndex);
		shiftAnimation.setAnimationSequenceIndex(turretIndex);
		// The item's index selects the color matrix, which is applied only to the overlay's paint.
		// The base and the treads are drawn with the caller's paint.
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(Globals.COLOR_PALETTE_MATRIX[index]);
		shiftedPaint.setColorFilter(colorFilter);
	}

	public void update(boolean inIsCenterObject) {
		// Items away from the center keep their current frame.
		if(inIsCenterObject){
			animation.update();
			shiftAnimation.update();
		}
	}

public void drawContent(Canvas inCanvas, int inWidth, int inHeight,	boolean inIsCenterObject, boolean inIsMiddleObject, Paint inPaint) {
	// Each layer is centered by its own size. The treads are drawn last, so they sit on top.
	animation.draw(inCanvas, (inWidth - animation.getWidth()) / 2, (inHeight - animation.getHeight()) / 2, inPaint);
	shiftAnimation.draw(inCanvas, (inWidth - shiftAnimation.getWidth()) / 2, (inHeight - shiftAnimation.getHeight()) / 2, shiftedPaint);
	treadsAnimation.draw(inCanvas, (inWidth - treadsAnimation.getWidth()) / 2, (inHeight - treadsAnimation.getHeight()) / 2, inPaint);
}

	public void itemFocused() {
	}

	public void loseFocus() {
	}

	
	
}
