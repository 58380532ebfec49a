/*
 * Draws and animates a tank from a paused body strip, a shift overlay and a treads strip that
 * cycles only while moving. init builds the layers and gives the owning player a collision mask,
 * and update advances the treads. draw paints the body, the overlay, optional debug shapes, flames
 * when dead, and then the treads on top. startMoving and stopMoving switch the treads between a
 * three-frame cycle and a still frame.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.SpriteAnimation;

public class VehicleScoutTank extends Vehicle
{
	public static final Rect BODY_CLIP = RSLUtilities.newXYWH(0, 0, 58, 36);
	public static final Rect TURRET_CLIP = BODY_CLIP;
	public static final Rect MASK_CLIP = BODY_CLIP;
	/**
	 * All four clips are one Rect object, so a change to any of them affects the others.
	 */
	public static final Rect TREADS_CLIP = BODY_CLIP;

	public static final int[][] MUZZLE_OFFSET_ARRAY = new int[][] {
		{-30, -17},
		{-28, -20},
		{-26, -24},
		{-23, -28},
		{-21, -31},
		{-11, -36},
		{-5, -37},
		{-2, -37},
		{1, -37},
		{4, -37},
		{8, -37},
		{15, -36},
		{23, -31},
		{28, -24},
		{29, -19},
		{29, -17}
	};

	public static final int TREADS_ANIMATION_SPEED = 1;
	
	public static final int PIXEL_WIDTH = BODY_CLIP.width();
	public static final int PIXEL_HEIGHT = BODY_CLIP.height();
	public static final int HEALTH_BAR_X_OFFSET = 0;
	/**
	 * For this 36-pixel body, 36 + 3 + 8 = 47.
	 */
	public static final int HEALTH_BAR_Y_OFFSET = PIXEL_HEIGHT + 3 + 8;
	
	AnimationBase treadsAnimation;

	public VehicleScoutTank()
	{
		super(VehicleType.vehicleTypes[VehicleType.VEHICLE_SCOUT_TANK]);
	}
	
	@Override
	public void init(Player inOwningPlayer)
	{
		// Set before the mask step, which creates no mask when the player is null.
		owningPlayer = inOwningPlayer;
		
		animation = new AnimationStrip(vehicleType.bodyBmpArray, null, TREADS_ANIMATION_SPEED, true);				// the tank body
		animation.pause();																							// the body doesn't animate on its own

		if (owningPlayer != null)
			owningPlayer.maskAnimation = new SpriteAnimation(vehicleType.maskBmp, MASK_CLIP, 1, 1, true);
		
		shiftAnimation = vehicleType.shiftAnimation.cloneAnimation();
		
		treadsAnimation = new AnimationStrip(vehicleType.treadsBmpArray, null, TREADS_ANIMATION_SPEED, true);		// the treads, drawn over the body
		// The treads stay still until startMoving plays them.
		treadsAnimation.pause();
		
		super.init(inOwningPlayer);
	}

	@Override
	public void update()
	{
		treadsAnimation.update();

		super.update();
	}

	@Override
	public void draw(Canvas inCanvas, int inXPos, int inYPos, Paint inPaint, Paint inShiftedPaint)
	{
		// Set up the x and y positions
		int treadsAnimationXPos, treadsAnimationYPos;
		int turretAnimationXPos, turretAnimationYPos;
		// Layers are centred on inXPos with their bottom on inYPos; a 58-by-36 frame at (100, 200)
		// starts at (71, 164).
		treadsAnimationXPos = inXPos - treadsAnimation.getWidth() / 2;
		treadsAnimationYPos = inYPos - treadsAnimation.getHeight();
		turretAnimationXPos = inXPos - animation.getWidth() / 2;
		turretAnimationYPos = inYPos - animation.getHeight();

		// Draw the main vehicle body or flash it when taking damage
		if ((owningPlayer != null) && (owningPlayer.damageFlash % 2 != 0))
		{
			// The body is drawn even after death. An odd damageFlash draws it at alpha 128, and
			// the paint's previous alpha is put back because the treads use the same paint.
			int previousAlpha = vehiclePreferences.vehicleShiftPaint.getAlpha();
			vehiclePreferences.vehicleShiftPaint.setAlpha(128);
			animation.draw(inCanvas, turretAnimationXPos, turretAnimationYPos, vehiclePreferences.vehicleShiftPaint);		// draw the base model + tint it with the player's color
			vehiclePreferences.vehicleShiftPaint.setAlpha(previousAlpha);
		}
		else
			animation.draw(inCanvas, turretAnimationXPos, turretAnimationYPos, vehiclePreferences.vehicleShiftPaint);		// draw the base model + tint it with the player's color
		
		shiftAnimation.draw(inCanvas, turretAnimationXPos, turretAnimationYPos, inShiftedPaint);							// draw the shifted overlay
		
		// Draw the collision mask and bounds
		if (Settings.showCollisionMasks)
			drawCollisionMask(inCanvas, inPaint);
		
		if (Settings.showCollisionBounds)
			drawCollisionBounds(inCanvas, inPaint);

		// Flames go after the body and debug shapes but before the treads, so the treads cover
		// them.
		if ((owningPlayer != null) && (owningPlayer.isDead()))
			drawFlames(inCanvas, inPaint);

		// Draw the treads over the body and flames
		treadsAnimation.draw(inCanvas, treadsAnimationXPos, treadsAnimationYPos, vehiclePreferences.vehicleShiftPaint);
		
		super.draw(inCanvas, inXPos, inYPos, inPaint, inShiftedPaint);

	}

	@Override
	public void startMoving(int inDirection)
	{
		treadsAnimation.play();
		
		// A positive direction runs frames 2, 1, 0; zero or a negative direction runs 0, 1, 2.
		if (inDirection > 0)
		{
			treadsAnimation.setAnimationSequence(new int[]{2, 1, 0});
		}
		else
		{
			treadsAnimation.setAnimationSequence(new int[]{0, 1, 2});
		}
	}

	@Override
	public void stopMoving()
	{
		treadsAnimation.pause();
		// Stopped treads show frame 0.
		treadsAnimation.setAnimationSequence(new int[]{0});
	}
}
