/*
 * A hovering droid vehicle with no treads: its body is a turret-frame strip carried on two looping
 * flame jets whose positions follow the current body frame. init builds the body, mask, shift
 * overlay, flame and wreck animations before handing over to Vehicle.init. While the player is
 * alive, draw places the two flames from FLAME_OFFSET_ARRAY and bobs body and flames by the flame
 * frame. It then layers the body and shift overlay on top. Once the player is dead it draws the
 * wreck sprite and burning flames instead, and the movement calls do nothing.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.SpriteAnimation;

public class VehicleADroid extends Vehicle
	{
	public static final Rect BODY_CLIP    = RSLUtilities.newXYWH(0, 0, 61, 55);
	public static final int  PIXEL_WIDTH  = BODY_CLIP.width();
	public static final int  PIXEL_HEIGHT = BODY_CLIP.height();
	
	public static final int HEALTH_BAR_X_OFFSET = 0;
	/**
	 * 55 + 3 + 8 gives 66 pixels, 11 more than the body height.
	 */
	public static final int HEALTH_BAR_Y_OFFSET = PIXEL_HEIGHT + 3 + 8;
	
	public static final Rect        MASK_CLIP       = BODY_CLIP;

    AnimationBase flamesAnimation, deadAnimation;
    public static final int FLAMES_ANIMATION_SPEED = 3;
    public static final Rect FLAMES_CLIP = BODY_CLIP;

    public static final int DEAD_ANIMATION_SPEED = 1;
    public static final Rect DEAD_CLIP = RSLUtilities.newXYWH(0, 0, 55, 51);
    public static final int DEAD_ANIMATION_FRAMES = 1;
	   
	/**
	 * One muzzle point per turret frame, 13 entries; x runs from -31 to 31, with the highest point
	 * (0, -56) in the middle entry.
	 */
	public static final int[][] MUZZLE_OFFSET_ARRAY =
		{
		{ -31, -24 }, { -30, -30 }, { -28, -37 }, { -21, -46 }, { -15, -51 }, 
		{  -9, -54 }, {   0, -56 }, {   9, -54 }, {  15, -51 }, {  22, -47 }, 
		{  28, -37 }, {  30, -30 }, {  31, -24 }
		};

	// Per body frame: offsets of the two flames, { {x1, y1}, {x2, y2} }
	public static final int[][][] FLAME_OFFSET_ARRAY =
		{					
		{{ -7,  15},{  0,  18}},
		{{ -9,  15},{  0,  17}},
		{{ -9,  15},{  3,  17}},
		{{ -9,  16},{  4,  17}},
		{{ -9,  17},{  5,  18}},
		{{-10,  18},{  6,  19}},
		{{-11,  20},{  8,  20}},
		{{-10,  19},{  8,  18}},
		{{ -7,  20},{  8,  17}},
		{{ -6,  18},{  7,  16}},
		{{ -5,  18},{  6,  16}},
		{{  0,  17},{  5,  14}},
		{{  1,  16},{  5,  13}}
		};
   
	public VehicleADroid()
		{
		super(VehicleType.vehicleTypes[VehicleType.VEHICLE_A_DROID]);
		}
		
	public void init(Player inOwningPlayer)
		{
		owningPlayer = inOwningPlayer;

		// Paused so the frame stays where the turret index puts it instead of cycling on its own.
		animation = new AnimationStrip(vehicleType.bodyBmpArray, null, 1, true);
		animation.pause();

		// A vehicle without a player gets no collision mask.
		if (owningPlayer != null)
			owningPlayer.maskAnimation = new SpriteAnimation(vehicleType.maskBmp, MASK_CLIP, 1, 1, true);

		shiftAnimation = vehicleType.shiftAnimation.cloneAnimation();
		// Flame frames play 0,1,2,1 at speed 3, so the jet pulses back and forth.
		flamesAnimation  = new AnimationStrip(vehicleType.treadsBmpArray, new int[]{0,1,2,1}, FLAMES_ANIMATION_SPEED, true);
		deadAnimation    = new SpriteAnimation(vehicleType.deadBmp, DEAD_CLIP, 1, null,  DEAD_ANIMATION_SPEED, true);

		// Called last, because the base copies animation onto the player and needs owningPlayer
		// already set.
		super.init(inOwningPlayer);
		}
	
	/**
	 * Empty: this vehicle has no tread or leg strip to start.
	 */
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
		int flamesAboveRight,flamesAboveLeft, flamesBelowRight,flamesBelowLeft, body,bodyY;
      
		// Vertical bob that follows the flame animation frame
		int yDeadAnimOffset = deadAnimation.numFrames - flamesAnimation.getAnimationFrame();
		
		// These four hold the x and y of the first flame and the x and y of the second. Each is
		// centred on inXPos with its bottom at inYPos, then shifted by the offsets for the current
		// body frame, so the body frame must stay below 13.
		flamesAboveRight = (inXPos - (flamesAnimation.getWidth() / 2))+FLAME_OFFSET_ARRAY[animation.getAnimationFrame()][0][0];
		flamesAboveLeft  = (inYPos - flamesAnimation.getHeight())+FLAME_OFFSET_ARRAY[animation.getAnimationFrame()][0][1];
		flamesBelowRight = (inXPos - (flamesAnimation.getWidth() / 2))+FLAME_OFFSET_ARRAY[animation.getAnimationFrame()][1][0];
		flamesBelowLeft  = (inYPos - flamesAnimation.getHeight())+FLAME_OFFSET_ARRAY[animation.getAnimationFrame()][1][1];
		
		body = (inXPos - (animation.getWidth() / 2));
		bodyY = (inYPos - animation.getHeight());

		// The bob moves flames and body together; with a one-frame dead animation, flame frames 0,
		// 1 and 2 give offsets 1, 0 and -1.
		flamesAboveLeft += yDeadAnimOffset;
		flamesBelowLeft += yDeadAnimOffset;
		bodyY += yDeadAnimOffset;

		if ((owningPlayer != null) && owningPlayer.isDead())
			{
			// The wreck is centred horizontally with its bottom 39 pixels below inYPos, drawn with
			// the body paint.
			deadAnimation.draw(inCanvas, inXPos - (deadAnimation.getWidth() / 2), 
							inYPos - deadAnimation.getHeight() + 39, vehiclePreferences.vehicleShiftPaint);
			
			drawFlames(inCanvas, inPaint);
			}
		else
			{
			// Flame drawing order depends on which half of the body frames is shown
			if (animation.getAnimationFrame() < animation.numFrames/2)
				{
				// If the strip has 13 frames, numFrames/2 is 6: frames 0-5 draw the first flame
				// first and frames 6-12 the second first, so the later-drawn one covers the other.
				flamesAnimation.draw(inCanvas, flamesAboveRight, flamesAboveLeft, inPaint);
				flamesAnimation.draw(inCanvas, flamesBelowRight, flamesBelowLeft, inPaint);
				}
			else
				{
				flamesAnimation.draw(inCanvas, flamesBelowRight, flamesBelowLeft, inPaint);
				flamesAnimation.draw(inCanvas, flamesAboveRight, flamesAboveLeft, inPaint);
				}
			
			// An odd damageFlash count draws the body at alpha 128, so the body blinks as the
			// count changes.
			if ((owningPlayer != null) && (owningPlayer.damageFlash % 2) != 0)
				{
				int oldAlpha = vehiclePreferences.vehicleShiftPaint.getAlpha();
				vehiclePreferences.vehicleShiftPaint.setAlpha(128);
				animation.draw(inCanvas,		body,  bodyY, vehiclePreferences.vehicleShiftPaint);
				// The body paint is shared, so its alpha is restored after the flash frame.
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
