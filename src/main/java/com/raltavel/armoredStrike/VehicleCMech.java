/*
 * A walking mech: a nine-frame leg strip steps forward or backward under a torso strip whose frame
 * follows the turret angle. init builds the torso, mask, shift overlay and legs before
 * Vehicle.init; startMoving and stopMoving drive the legs. draw always draws the legs first, then
 * either the torso with its shift overlay or, once the player is dead, the burning flames in its
 * place.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.SpriteAnimation;

public class VehicleCMech extends Vehicle
	{
	public static final Rect TORSO_CLIP   = RSLUtilities.newXYWH(0, 0, 60, 60);
	public static final int  PIXEL_WIDTH  = TORSO_CLIP.width();
	public static final int  PIXEL_HEIGHT = TORSO_CLIP.height();

	public static final int HEALTH_BAR_X_OFFSET = 0;
	/**
	 * 60 + 3 + 8 gives 71 pixels.
	 */
	public static final int HEALTH_BAR_Y_OFFSET = PIXEL_HEIGHT + 3 + 8;
	
	public static final Rect            MASK_CLIP = TORSO_CLIP;
	public static final Rect            LEGS_CLIP = TORSO_CLIP;

	public static final int LEGS_ANIMATION_SPEED = 2;

	AnimationBase 	treadsAnimation;

	/**
	 * 17 muzzle points, one per turret frame.
	 */
	public static final int[][] MUZZLE_OFFSET_ARRAY =
		{
			{ -25, -35 }, { -25, -39 }, { -25, -44 }, { -23, -47 }, { -20, -51 }, 
			{ -12, -55 }, {  -5, -56 }, {  -3, -56 }, {   1, -56 }, {   7, -56 }, 
			{  11, -57 }, {  17, -55 }, {  24, -51 }, {  26, -46 }, {  28, -42 }, 
			{  29, -38 }, {  30, -35 }

		};
	
	public VehicleCMech()
		{
		super(VehicleType.vehicleTypes[VehicleType.VEHICLE_C_MECH]);
		}
		
	public void init(Player inOwningPlayer)
		{
		// Assigned before the base init, which copies animation onto the player only when this is
		// set.
		owningPlayer = inOwningPlayer;

		animation = new AnimationStrip(vehicleType.bodyBmpArray, null, 1, true);
		animation.pause();

		if (owningPlayer != null)
			owningPlayer.maskAnimation = new SpriteAnimation(vehicleType.maskBmp, MASK_CLIP, 1, 1, true);

		shiftAnimation = vehicleType.shiftAnimation.cloneAnimation();
		
		treadsAnimation  = new AnimationStrip(vehicleType.treadsBmpArray, null, LEGS_ANIMATION_SPEED, true);
		// The legs stay still until startMoving.
		treadsAnimation.pause();

		super.init(inOwningPlayer);
		}
	
	public void startMoving(int inDirection)
		{
		treadsAnimation.play();
		// A positive direction walks frames 8 down to 0; any other value walks 0 up to 8.
		if (inDirection > 0)
			treadsAnimation.setAnimationSequence(new int[] { 8, 7, 6, 5, 4, 3, 2, 1, 0});
		else
			treadsAnimation.setAnimationSequence(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8});
		}

	public void stopMoving()
		{
		treadsAnimation.pause();
		// Stopping holds frame 3 rather than frame 0.
		treadsAnimation.setAnimationSequence(new int[] {3});
		}

	public void update()
		{
		treadsAnimation.update();
		super.update();
		}

	public void draw(Canvas inCanvas, int inXPos, int inYPos, Paint inPaint, Paint inShiftedPaint)
		{
		int legs, legsY, torso, torsoY;
      
		legs  = (inXPos - (treadsAnimation.getWidth()   / 2));
		torso = (inXPos - (animation.getWidth() / 2));

		// The legs and torso are both centred on inXPos with their bottoms at inYPos.
		legsY = inYPos  - treadsAnimation.getHeight();
		torsoY = inYPos  - animation.getHeight();

		// The legs are drawn first, so the torso covers them, and they still show when the player
		// is dead.
		treadsAnimation.draw(inCanvas, legs,  legsY, vehiclePreferences.vehicleShiftPaint);
		
		if ((owningPlayer != null) && owningPlayer.isDead())
			drawFlames(inCanvas, inPaint);
		else
			{
			// An odd damageFlash count draws the torso at alpha 128.
			if ((owningPlayer != null) && (owningPlayer.damageFlash % 2) != 0)
				{
				int oldAlpha = vehiclePreferences.vehicleShiftPaint.getAlpha();
				vehiclePreferences.vehicleShiftPaint.setAlpha(128);
				animation.draw(inCanvas,		torso,  torsoY, vehiclePreferences.vehicleShiftPaint);
				// The shift paint is shared, so its alpha is restored.
				vehiclePreferences.vehicleShiftPaint.setAlpha(oldAlpha);
				}
			else
				animation.draw(inCanvas,		torso,  torsoY, vehiclePreferences.vehicleShiftPaint);
			
			shiftAnimation.draw(inCanvas, torso,  torsoY, inShiftedPaint);
			}

		if (Settings.showCollisionMasks)
			drawCollisionMask(inCanvas, inPaint);
		if (Settings.showCollisionBounds)
			drawCollisionBounds(inCanvas, inPaint);
		
		super.draw(inCanvas, inXPos, inYPos, inPaint, inShiftedPaint);
		}
	}
