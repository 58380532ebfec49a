package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.SpriteAnimation;

public class VehicleInfantryDroid extends Vehicle
{
	public static final Rect BODY_CLIP = RSLUtilities.newXYWH(0, 0, 39, 50);
	public static final Rect DEAD_CLIP = RSLUtilities.newXYWH(0, 0, 42, 23);
	/**
	 * MASK_CLIP and FLAMES_CLIP are the same Rect object as BODY_CLIP.
	 */
	public static final Rect MASK_CLIP = BODY_CLIP;
	public static final Rect FLAMES_CLIP = BODY_CLIP;

	/**
	 * Thirteen {x, y} pairs, with x running from -19 to 19. A negative y lies above the point it
	 * is added to.
	 */
	public static final int[][] MUZZLE_OFFSET_ARRAY = new int[][] {
		{-19, -30},
		{-19, -34},
		{-19, -38},
		{-16, -42},
		{-10, -45},
		{-4, -51},
		{0, -51},
		{7, -48},
		{11, -45},
		{17, -41},
		{20, -37},
		{19, -34},
		{19, -31}
	};

	public static final int FLAMES_ANIMATION_SPEED = 3;
	public static final int DEAD_ANIMATION_FRAMES = 1;				// the number of animation frames for the dead droid
	public static final int DEAD_ANIMATION_SPEED = 1;
	
	public static final int PIXEL_WIDTH = BODY_CLIP.width();
	public static final int PIXEL_HEIGHT = BODY_CLIP.height();
	public static final int HEALTH_BAR_X_OFFSET = 0;
	/**
	 * 50 + 3 + 8 = 61 pixels.
	 */
	public static final int HEALTH_BAR_Y_OFFSET = PIXEL_HEIGHT + 3 + 8;
	
	AnimationBase flamesAnimation;
	AnimationBase deadAnimation;

	public VehicleInfantryDroid()
	{
		super(VehicleType.vehicleTypes[VehicleType.VEHICLE_INFANTRY_DROID]);
	}
	
	@Override
	public void init(Player inOwningPlayer)
	{
		owningPlayer = inOwningPlayer;
		
		animation = new AnimationStrip(vehicleType.bodyBmpArray, null, 1, true);				// layer the main doll		
		animation.pause();																		// the body doesn't animate on its own

		if (owningPlayer != null)
			owningPlayer.maskAnimation = new SpriteAnimation(vehicleType.maskBmp, MASK_CLIP, 1, 1, true);
		
		shiftAnimation = vehicleType.shiftAnimation.cloneAnimation();
		
		// The sequence 0, 1, 2, 1 swings back through frame 1 instead of jumping from 2 to 0.
		flamesAnimation = new AnimationStrip(vehicleType.treadsBmpArray, new int[]{0, 1, 2, 1}, FLAMES_ANIMATION_SPEED, true);
		
		deadAnimation = new SpriteAnimation(vehicleType.deadBmp, DEAD_CLIP, 1, null, DEAD_ANIMATION_SPEED, true);
		
		super.init(inOwningPlayer);
	}
	
	@Override
	public void kill()
	{
		// The wreck animation starts before the base kill handling runs.
		deadAnimation.play();
		super.kill();
	}

	@Override
	public void update()
	{
		flamesAnimation.update();

		super.update();
	}

	@Override
	public void draw(Canvas inCanvas, int inXPos, int inYPos, Paint inPaint, Paint inShiftedPaint)
	{
		// Set up the x and y positions
		int flamesAnimationXPos, flamesAnimationYPos;
		int bodyAnimationXPos, bodyAnimationYPos;
		int deadAnimationXPos, deadAnimationYPos;
		// If deadAnimation has one frame, flames frames 0, 1, 2, 1 give offsets 1, 0, -1, 0, so
		// the body bobs one pixel each way.
		int yBounce = (deadAnimation.numFrames - flamesAnimation.getAnimationFrame());
		flamesAnimationXPos = inXPos - flamesAnimation.getWidth() / 2;
		flamesAnimationYPos = inYPos - flamesAnimation.getHeight();
		bodyAnimationXPos = inXPos - animation.getWidth() / 2;
		bodyAnimationYPos = inYPos - animation.getHeight();
		deadAnimationXPos = inXPos - deadAnimation.getWidth() / 2;
		// The wreck sits 10 pixels lower than a bottom-aligned sprite would.
		deadAnimationYPos = inYPos - deadAnimation.getHeight() + 10;

		// account for the droid bouncing up/down
		flamesAnimationYPos += yBounce;
		// Only the living body and its strip bounce; the wreck position is left as is.
		bodyAnimationYPos += yBounce;
		
		// Draw the main vehicle body or draw the wreck and flames
		if ((owningPlayer != null) && owningPlayer.isDead())
		{
			// When dead, only the wreck and flames are drawn; the body and its bobbing strip are
			// skipped.
			deadAnimation.draw(inCanvas, deadAnimationXPos, deadAnimationYPos, vehiclePreferences.vehicleShiftPaint);
			drawFlames(inCanvas, inPaint);
		}
		else
		{
			// animate the droid if it's alive
			flamesAnimation.draw(inCanvas, flamesAnimationXPos, flamesAnimationYPos, inPaint);
			
			// draw the base model or flash it when taking damage
			if ((owningPlayer != null) && (owningPlayer.damageFlash % 2 != 0))
			{
				vehiclePreferences.vehicleShiftPaint.setAlpha(128);
				animation.draw(inCanvas, bodyAnimationXPos, bodyAnimationYPos, vehiclePreferences.vehicleShiftPaint);		// draw the base model + tint it with the player's color
				vehiclePreferences.vehicleShiftPaint.setAlpha(255);
			}
			else
				animation.draw(inCanvas, bodyAnimationXPos, bodyAnimationYPos, vehiclePreferences.vehicleShiftPaint);		// draw the base model + tint it with the player's color
			
			shiftAnimation.draw(inCanvas, bodyAnimationXPos, bodyAnimationYPos, inShiftedPaint);								// draw the shifted overlay
		}
		
		// Draw the collision mask and bounds
		if (Settings.showCollisionMasks)
			drawCollisionMask(inCanvas, inPaint);
		
		if (Settings.showCollisionBounds)
			drawCollisionBounds(inCanvas, inPaint);

		super.draw(inCanvas, inXPos, inYPos, inPaint, inShiftedPaint);
	}

	/**
	 * The droid has no movement animation. Nothing in this class pauses flamesAnimation, so it
	 * keeps cycling whether moving or not.
	 */
	@Override
	public void startMoving(int inDirection)
	{
		
	}

	@Override
	public void stopMoving()
	{

	}
}
