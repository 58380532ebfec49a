/*
 * A tracked tank: a paused body strip takes its frame from the turret angle, and a separate
 * three-frame tread strip runs forward or backward while moving. init builds the body, mask, shift
 * overlay and treads before Vehicle.init; startMoving and stopMoving drive the treads. draw stacks
 * the body, shift overlay, debug shapes, wreck flames when the player is dead, and finally the
 * treads.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.SpriteAnimation;

public class VehicleAssaultTank extends Vehicle
{
	public static final Rect BODY_CLIP = RSLUtilities.newXYWH(0, 0, 78, 49);
	public static final int PIXEL_WIDTH = BODY_CLIP.width();
	public static final int PIXEL_HEIGHT = BODY_CLIP.height();

	public static final int HEALTH_BAR_X_OFFSET = 0;
	/**
	 * 49 + 3 + 8 gives 60 pixels.
	 */
	public static final int HEALTH_BAR_Y_OFFSET = PIXEL_HEIGHT + 3 + 8;
	
	public static final Rect TURRET_CLIP =						BODY_CLIP;
	public static final Rect MASK_CLIP =						BODY_CLIP;
	public static final int TREADS_ANIMATION_SPEED = 1;
	public static final Rect TREADS_CLIP = BODY_CLIP;

	AnimationBase 	treadsAnimation;

	/**
	 * 17 muzzle points, one per turret frame, with x running from -38 to 39.
	 */
	public static final int[][] MUZZLE_OFFSET_ARRAY =
		{
		{ -38, -23 }, { -38, -27 }, { -35, -33 }, { -28,-42  }, { -22, -46 }, 
		{ -13, -49 }, {  -7, -50 }, {  -4, -50 }, {   0, -50 }, {   5, -51 }, 
		{   8, -50 }, {  14, -49 }, {  24, -46 }, {  30, -42 }, {  37, -33 }, 
		{  39, -27 }, {  39, -23 }
		};
	
	public VehicleAssaultTank()
		{
		super(VehicleType.vehicleTypes[VehicleType.VEHICLE_ASSAULT_TANK]);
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
		treadsAnimation  = new AnimationStrip(vehicleType.treadsBmpArray, null, TREADS_ANIMATION_SPEED, true);
		// The treads stay still until startMoving.
		treadsAnimation.pause();

		super.init(inOwningPlayer);
		}
	
	public void startMoving(int inDirection)
		{
		// A positive direction runs frames 2,1,0; any other value, zero included, runs 0,1,2.
		treadsAnimation.play();
		if (inDirection > 0)
			treadsAnimation.setAnimationSequence(new int[] {2,1,0});
		else
			treadsAnimation.setAnimationSequence(new int[] {0,1,2});
		}

	public void stopMoving()
		{
		treadsAnimation.pause();
		// Stopping resets the sequence to frame 0, so a parked tank always shows the same tread
		// frame.
		treadsAnimation.setAnimationSequence(new int[] {0});
		}

	public void update()
		{
		treadsAnimation.update();
		super.update();
		}

	public void draw(Canvas inCanvas, int inXPos, int inYPos, Paint inPaint, Paint inShiftedPaint)
		{
		int treadsBody, treadsY, turret, body;
      
		treadsBody = (inXPos - (treadsAnimation.getWidth() / 2));
		treadsY = (inYPos - (treadsAnimation.getHeight()));
		
		turret = (inXPos - (animation.getWidth() / 2));
		// body holds the y coordinate shared by the body and shift overlay; both are centred on
		// inXPos with their bottom at inYPos.
		body = (inYPos - (animation.getHeight()));

		// An odd damageFlash count draws the body at alpha 128.
		if ((owningPlayer != null) && (owningPlayer.damageFlash % 2) != 0)
			{
			int shiftAlpha = vehiclePreferences.vehicleShiftPaint.getAlpha();
			vehiclePreferences.vehicleShiftPaint.setAlpha(128);
			animation.draw(inCanvas,		turret,  body, vehiclePreferences.vehicleShiftPaint);
			// The shift paint is shared, so its alpha is restored.
			vehiclePreferences.vehicleShiftPaint.setAlpha(shiftAlpha);
			}
		else
			animation.draw(inCanvas,		turret,  body, vehiclePreferences.vehicleShiftPaint);

		shiftAnimation.draw(inCanvas, turret,  body, inShiftedPaint);
		
		if (Settings.showCollisionMasks)
			drawCollisionMask(inCanvas, inPaint);
		if (Settings.showCollisionBounds)
			drawCollisionBounds(inCanvas, inPaint);

		// Unlike the droids, the body is still drawn when dead, with the flames over it.
		if ((owningPlayer != null) && owningPlayer.isDead())
			drawFlames(inCanvas, inPaint);

		// The treads go last, so they cover the body wherever the two overlap.
		treadsAnimation.draw(inCanvas, treadsBody, treadsY, vehiclePreferences.vehicleShiftPaint);

		super.draw(inCanvas, inXPos, inYPos, inPaint, inShiftedPaint);
		}
	}
