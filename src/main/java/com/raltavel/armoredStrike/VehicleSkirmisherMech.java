package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.SpriteAnimation;

/**
 * A mech whose legs strip animates separately from the body strip; the body strip is created
 * paused.
 */
public class VehicleSkirmisherMech extends Vehicle
{
    
	public static final Rect TORSO_CLIP = RSLUtilities.newXYWH(0, 0, 49, 42);	
	public static final int PIXEL_WIDTH = TORSO_CLIP.width();
	public static final int PIXEL_HEIGHT = TORSO_CLIP.height();
	/**
	 * The bar sits 3 + 8 pixels above the 42-pixel clip height, 53 in total.
	 */
	public static final int HEALTH_BAR_Y_OFFSET = PIXEL_HEIGHT + 3 + 8;
	public static final int HEALTH_BAR_X_OFFSET = 0;
	public static final Rect MASK_CLIP = TORSO_CLIP;
	public static final Rect LEGS_CLIP = TORSO_CLIP;
	
	/**
	 * Thirteen offsets from the anchor, running from x -25 to +25 and peaking at y -43.
	 */
	public static final int[][] MUZZLE_OFFSET_ARRAY = {
		{-25,  -28},
		{-25,  -30},
		{-25,  -33},
		{-19,  -38},
		{-12,  -42},
		{ -6,  -43},
		{  0,  -43},
		{  5,  -43},
		{ 13,  -43},
		{ 19,  -38},
		{ 25,  -33},
		{ 25,  -31},
		{ 25,  -28},
	};
	
	public static final int LEGS_ANIMATION_SPEED = 3;
	
	//the legs part of our body strip
	AnimationBase legsAnimation;
	
	public VehicleSkirmisherMech()
	{
		//calls super constructor to set vehicle type
		super(VehicleType.vehicleTypes[VehicleType.VEHICLE_SKIRMISHER_MECH]);
	}
	
	@Override
	public void init(Player inOwningPlayer)
	{
		//the owning player may be null; the mask is only created when there is one
		owningPlayer = inOwningPlayer;
		
		//create the mech animation, start paused
		animation = new AnimationStrip(vehicleType.bodyBmpArray, null, 1, true);
		animation.pause();
		
		//create the mask
		if(owningPlayer!=null)
		{
			owningPlayer.maskAnimation = new SpriteAnimation(vehicleType.maskBmp, MASK_CLIP, 1, 1, true);
		}
		
		//create the shift animation
		shiftAnimation = vehicleType.shiftAnimation.cloneAnimation();
		
		//create the mech legs part
		legsAnimation = new AnimationStrip(vehicleType.treadsBmpArray, null, LEGS_ANIMATION_SPEED, true);
		legsAnimation.pause();
		
		// Runs only after the body, shift and legs strips exist.
		super.init(inOwningPlayer);
		
	}
	
	@Override
	public void update()
	{
		
		legsAnimation.update();
		
		super.update();
		
	}
	
	@Override
	public void draw(Canvas inCanvas, int inXPos, int inYPos, Paint inPaint, Paint inShiftedPaint)
	{
		
		//find the draw position of the body and legs
		int legsDrawX = inXPos - legsAnimation.getWidth() / 2;
		// Subtracting half the width and the full height makes (inXPos, inYPos) the bottom centre
		// of each strip.
		int legsDrawY = inYPos - legsAnimation.getHeight();
		int bodyDrawX = inXPos - animation.getWidth() / 2;
		int bodyDrawY = inYPos - animation.getHeight();
		
		//draw all stuff, order is important
		legsAnimation.draw(inCanvas, legsDrawX, legsDrawY, vehiclePreferences.vehicleShiftPaint);
		
		//show flames for dead mechs, draw the mech otherwise
		if(owningPlayer!=null&&owningPlayer.isDead())
		{
			
			// A dead mech shows flames in place of its body and shift, but its legs were already
			// drawn beneath.
			drawFlames(inCanvas, inPaint);
			
		}
		else
		{
			
			//on odd damage flash frames, lower the paint alpha while drawing
			if(owningPlayer!=null&&owningPlayer.damageFlash%2!=0)
			{
				// The body paint's alpha goes back to its previous value afterwards.
				// Negative odd counts also land in this branch.
				int previousAlpha = vehiclePreferences.vehicleShiftPaint.getAlpha();
				vehiclePreferences.vehicleShiftPaint.setAlpha(128);
				animation.draw(inCanvas, bodyDrawX, bodyDrawY, vehiclePreferences.vehicleShiftPaint);
				vehiclePreferences.vehicleShiftPaint.setAlpha(previousAlpha);
			}
			else
			{
				animation.draw(inCanvas, bodyDrawX, bodyDrawY, vehiclePreferences.vehicleShiftPaint);
			}
			
			//draw the shift
			shiftAnimation.draw(inCanvas, bodyDrawX, bodyDrawY, inShiftedPaint);
		}
		
		if(Settings.showCollisionMasks) drawCollisionMask(inCanvas, inPaint);
		if(Settings.showCollisionBounds) drawCollisionBounds(inCanvas, inPaint);
		super.draw(inCanvas, inXPos, inYPos, inPaint, inShiftedPaint);
		
	}
	
	@Override
	public void startMoving(int inDirection)
	{
		//play the legs
		legsAnimation.play();
		
		//set legs animation sequence
		if(inDirection>0)
		{
			// A positive direction plays the leg frames in reverse; zero or negative plays them
			// forward.
			legsAnimation.setAnimationSequence(new int[]{3, 2, 1, 0});
		}
		else
		{
			legsAnimation.setAnimationSequence(new int[]{0, 1, 2, 3});
		}
		
	}
	
	@Override
	public void stopMoving()
	{
		//pause and reset legs
		legsAnimation.pause();
		// Paused on a one-frame sequence, the legs stand still on frame 1.
		legsAnimation.setAnimationSequence(new int[]{1});
	}
	
}
