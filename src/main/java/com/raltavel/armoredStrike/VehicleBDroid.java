/*
 * A small hovering droid with a single flame jet beneath its body. init builds the body, mask,
 * shift overlay, the 0,1,2,1 flame loop and a wreck sprite before Vehicle.init, and update
 * advances the flame and base animations. draw bobs body and flame together by the flame frame.
 * While alive it draws the flame first and the body with its shift overlay over it; when dead it
 * draws the wreck and burning flames instead. The movement calls do nothing.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.SpriteAnimation;

public class VehicleBDroid extends Vehicle
	{
	public static final Rect BODY_CLIP    = RSLUtilities.newXYWH(0, 0, 39, 37);
	public static final int  PIXEL_WIDTH  = BODY_CLIP.width();
	public static final int  PIXEL_HEIGHT = BODY_CLIP.height();
	
	public static final int HEALTH_BAR_X_OFFSET = 0;
	/**
	 * 37 + 3 + 8 gives 48 pixels.
	 */
	public static final int HEALTH_BAR_Y_OFFSET = PIXEL_HEIGHT + 3 + 8;
	
	public static final Rect        MASK_CLIP       = BODY_CLIP;

    AnimationBase flamesAnimation, deadAnimation;
    public static final int FLAMES_ANIMATION_SPEED = 3;
    public static final Rect FLAMES_CLIP = BODY_CLIP;

    public static final int DEAD_ANIMATION_SPEED = 1;
    public static final Rect DEAD_CLIP = RSLUtilities.newXYWH(0, 0, 32, 28);
    public static final int DEAD_ANIMATION_FRAMES = 1;
	   
	/**
	 * 13 muzzle points, one per turret frame.
	 */
	public static final int[][] MUZZLE_OFFSET_ARRAY =
		{
		{ -20, -17 }, { -19, -20 }, { -18, -25 }, { -14, -31 }, { -11, -35 }, 
		{  -6, -37 }, {  -1, -38 }, {   7, -37 }, {  11, -35 }, {  15, -32 }, 
		{  18, -25 }, {  19, -20 }, {  20, -16 }
		};
   
	public VehicleBDroid()
		{
		super(VehicleType.vehicleTypes[VehicleType.VEHICLE_B_DROID]);
		}
		
	public void init(Player inOwningPlayer)
		{
		// Assigned before the base init, which copies animation onto the player only when this is
		// set.
		owningPlayer = inOwningPlayer;

		animation = new AnimationStrip(vehicleType.bodyBmpArray, null, 1, true);
		// Paused so the frame follows the turret index only.
		animation.pause();

		if (owningPlayer != null)
			owningPlayer.maskAnimation = new SpriteAnimation(vehicleType.maskBmp, MASK_CLIP, 1, 1, true);

		shiftAnimation = vehicleType.shiftAnimation.cloneAnimation();
		// The flame pulses 0,1,2,1 at speed 3.
		flamesAnimation  = new AnimationStrip(vehicleType.treadsBmpArray, new int[]{0,1,2,1}, FLAMES_ANIMATION_SPEED, true);
		deadAnimation    = new SpriteAnimation(vehicleType.deadBmp, DEAD_CLIP, 1, null,  DEAD_ANIMATION_SPEED, true);

		super.init(inOwningPlayer);
		}
	
	public void startMoving(int inDirection)
		{
		}

	public void stopMoving()
		{
		}

	public void kill()
		{
		// The wreck sprite and the base's burning flames start together.
		deadAnimation.play();
		super.kill();
		}

	public void update()
		{
		flamesAnimation.update();
		super.update();
		}

	public void draw(Canvas inCanvas, int inXPos, int inYPos, Paint inPaint, Paint inShiftedPaint)
		{
		int flames, flamesY, body, bodyY;
      
		// Vertical bob that follows the flame animation frame
		int yDeadAnimOffset = deadAnimation.numFrames - flamesAnimation.getAnimationFrame();
		
		flames  = (inXPos - (flamesAnimation.getWidth()   / 2));
		// The flame is centred on inXPos with its bottom 20 pixels below inYPos, so it shows under
		// the body.
		flamesY = (inYPos - flamesAnimation.getHeight()) + 20;
		body    = (inXPos - (animation.getWidth() / 2));
		bodyY   = (inYPos - animation.getHeight());

		// The bob shifts flame and body by the same amount, so they never separate; a one-frame
		// dead animation with flame frame 2 gives -1.
		flamesY += yDeadAnimOffset;
		bodyY += yDeadAnimOffset;

		if ((owningPlayer != null) && owningPlayer.isDead())
			{
			// The wreck is centred one pixel left of inXPos, with its bottom 27 pixels below
			// inYPos.
			deadAnimation.draw(inCanvas, inXPos - (deadAnimation.getWidth() / 2) - 1,	inYPos - deadAnimation.getHeight() + 27, vehiclePreferences.vehicleShiftPaint);
			
			drawFlames(inCanvas, inPaint);
			}
		else
			{
			// Draw flame before body
			flamesAnimation.draw(inCanvas, flames, flamesY, inPaint);
			
			// An odd damageFlash count draws the body at alpha 128.
			if ((owningPlayer != null) && (owningPlayer.damageFlash % 2) != 0)
				{
				int oldAlpha = vehiclePreferences.vehicleShiftPaint.getAlpha();
				vehiclePreferences.vehicleShiftPaint.setAlpha(128);
				animation.draw(inCanvas,		body,  bodyY, vehiclePreferences.vehicleShiftPaint);
				// The shift paint is shared, so its alpha is restored.
				vehiclePreferences.vehicleShiftPaint.setAlpha(oldAlpha);
				}
			else
				animation.draw(inCanvas,		body,  bodyY, vehiclePreferences.vehicleShiftPaint);
			
			// The shift overlay uses the caller's paint and sits exactly over the body.
			shiftAnimation.draw(inCanvas, body,  bodyY, inShiftedPaint);
			}

		if (Settings.showCollisionMasks)
			drawCollisionMask(inCanvas, inPaint);
		if (Settings.showCollisionBounds)
			drawCollisionBounds(inCanvas, inPaint);
		
		super.draw(inCanvas, inXPos, inYPos, inPaint, inShiftedPaint);
		}
	}
