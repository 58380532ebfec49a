/*
 * Draws and animates a walking vehicle in two layers: a paused torso strip sits on top of a legs
 * strip, and the legs cycle only while the vehicle moves. init builds both layers and gives the
 * owning player a collision mask. update advances the legs each tick, and draw places both layers
 * bottom-centred on the given point. startMoving and stopMoving switch the legs between a
 * nine-frame walk cycle and one resting frame. The torso is tinted through the preferences' shared
 * vehicleShiftPaint, whose alpha draw changes and then restores.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.SpriteAnimation;

public class VehicleHeavyMech extends Vehicle
{
	public static final Rect TORSO_CLIP = RSLUtilities.newXYWH(0, 0, 62, 54);
	/**
	 * LEGS_CLIP and MASK_CLIP are the same Rect object as TORSO_CLIP, so changing any one of them
	 * changes all three.
	 */
	public static final Rect LEGS_CLIP = TORSO_CLIP;
	public static final Rect MASK_CLIP = TORSO_CLIP;
	
	public static final int[][] MUZZLE_OFFSET_ARRAY = new int[][] {
		{-25, -35},
		{-24, -38},
		{-24, -40},
		{-20, -45},
		{-16, -52},
		{-12, -53},
		{-7, -53},
		{-3, -53},
		{1, -54},
		{8, -53},
		{12, -53},
		{17, -52},
		{21, -52},
		{27, -46},
		{29, -40},
		{31, -38},
		{31, -35}
	};

	public static final int LEGS_ANIMATION_SPEED = 2;
	
	public static final int PIXEL_WIDTH = TORSO_CLIP.width();
	public static final int PIXEL_HEIGHT = TORSO_CLIP.height();
	public static final int HEALTH_BAR_X_OFFSET = 0;
	/**
	 * With a 54-pixel height this is 54 + 3 + 8 = 65.
	 */
	public static final int HEALTH_BAR_Y_OFFSET = PIXEL_HEIGHT + 3 + 8;
	
	AnimationBase treadsAnimation;

	public VehicleHeavyMech()
	{
		super(VehicleType.vehicleTypes[VehicleType.VEHICLE_HEAVY_MECH]);
	}
	
	@Override
	public void init(Player inOwningPlayer)
	{
		// Stored first because the mask step below reads owningPlayer; with a null player no mask
		// animation is created.
		owningPlayer = inOwningPlayer;
		
		animation = new AnimationStrip(vehicleType.bodyBmpArray, null, 1, true);				// the torso body
		animation.pause();																		// the torso doesn't animate on its own

		if (owningPlayer != null)
			owningPlayer.maskAnimation = new SpriteAnimation(vehicleType.maskBmp, MASK_CLIP, 1, 1, true);
		
		shiftAnimation = vehicleType.shiftAnimation.cloneAnimation();
		
		treadsAnimation = new AnimationStrip(vehicleType.treadsBmpArray, null, LEGS_ANIMATION_SPEED, true);		// the legs, drawn below the torso
		// The legs stay still until startMoving calls play.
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
		int torsoAnimationXPos, torsoAnimationYPos;
		// Each layer is centred horizontally on inXPos with its bottom edge on inYPos; a 62-by-54
		// frame drawn at (100, 200) starts at (69, 146).
		treadsAnimationXPos = inXPos - treadsAnimation.getWidth() / 2;
		treadsAnimationYPos = inYPos - treadsAnimation.getHeight();
		torsoAnimationXPos = inXPos - animation.getWidth() / 2;
		torsoAnimationYPos = inYPos - animation.getHeight();

		// Draw the legs
		treadsAnimation.draw(inCanvas, treadsAnimationXPos, treadsAnimationYPos, vehiclePreferences.vehicleShiftPaint);
		
		// Draw the main vehicle body or draw the flames
		if ((owningPlayer != null) && (owningPlayer.isDead()))
		{
			// A dead vehicle keeps its legs but shows flames in place of the torso and shift
			// overlay.
			drawFlames(inCanvas, inPaint);
		}
		else
		{
			// draw the base model or flash it when taking damage
			if ((owningPlayer != null) && (owningPlayer.damageFlash % 2 != 0))
			{
				// vehiclePreferences.vehicleShiftPaint also draws the legs, so its alpha is put
				// back after the half-transparent torso (128 of 255); any odd damageFlash value
				// gives this flashing frame.
				int oldAlpha = vehiclePreferences.vehicleShiftPaint.getAlpha();
				vehiclePreferences.vehicleShiftPaint.setAlpha(128);
				animation.draw(inCanvas, torsoAnimationXPos, torsoAnimationYPos, vehiclePreferences.vehicleShiftPaint);		// draw the base model + tint it with the player's color
				vehiclePreferences.vehicleShiftPaint.setAlpha(oldAlpha);
			}
			else
				animation.draw(inCanvas, torsoAnimationXPos, torsoAnimationYPos, vehiclePreferences.vehicleShiftPaint);		// draw the base model + tint it with the player's color
			
			shiftAnimation.draw(inCanvas, torsoAnimationXPos, torsoAnimationYPos, inShiftedPaint);								// draw the shifted overlay
		}
		
		// Draw the collision mask and bounds
		if (Settings.showCollisionMasks)
			drawCollisionMask(inCanvas, inPaint);
		
		if (Settings.showCollisionBounds)
			drawCollisionBounds(inCanvas, inPaint);

		super.draw(inCanvas, inXPos, inYPos, inPaint, inShiftedPaint);

	}

	@Override
	public void startMoving(int inDirection)
	{
		treadsAnimation.play();
		
		// A positive direction plays frames 8 down to 0; zero or any negative direction plays
		// frames 0 up to 8.
		if (inDirection > 0)
		{
			treadsAnimation.setAnimationSequence(new int[]{8, 7, 6, 5, 4, 3, 2, 1, 0});
		}
		else
		{
			treadsAnimation.setAnimationSequence(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8});
		}
	}

	@Override
	public void stopMoving()
	{
		treadsAnimation.pause();
		// Stopped legs rest on frame 7.
		treadsAnimation.setAnimationSequence(new int[]{7});
	}
}
