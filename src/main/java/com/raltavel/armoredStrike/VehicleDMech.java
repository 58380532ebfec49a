/*
 * Models a mech vehicle that draws its treads and body as separate animations, both centred
 * horizontally on the given x with their bottom edge on the given y. init builds the body, treads,
 * shift and optional player mask animations before the base init runs. update advances the treads
 * before the base update. startMoving and stopMoving set the tread frame order. draw layers the
 * treads, then the body or flames, then the shift overlay and debug shapes, then the base drawing.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.SpriteAnimation;

public class VehicleDMech extends Vehicle 
{    
	public static final Rect TORSO_CLIP				=	RSLUtilities.newXYWH(0,0,65,56);
	public static final int PIXEL_WIDTH				= 	TORSO_CLIP.width();
	public static final int PIXEL_HEIGHT			=	TORSO_CLIP.height();
	public static final int HEALTH_BAR_X_OFFSET		=	0;
	/**
	 * Places the health bar 67 pixels below the anchor: the 56-pixel clip height plus 3 plus 8.
	 */
	public static final int HEALTH_BAR_Y_OFFSET		=	PIXEL_HEIGHT + 3 + 8;
	public static final Rect MASK_CLIP				= 	TORSO_CLIP;
	public static final Rect LEGS_CLIP				=	TORSO_CLIP;
	public static final int LEGS_ANIMATION_SPEED	= 	1;
	/**
	 * Holds 17 x,y pixel offsets that sweep from the left side (-33,-28) over the top (-1,-57) to
	 * the right side (33,-27).
	 */
	public static final int[][] MUZZLE_OFFSET_ARRAY =
	{
		{-33,-28}, {-33,-30}, {-32,-34}, {-30,-40}, {-27,-47}, {-22,-51}, {-16,-54},
		{ -8,-56}, {-1,-57} ,
		{  7,-56}, {16,-54}, {22,-51}, {27,-48}, {30,-40}, {32,-35}, {33,-30}, {33,-27}
	};
	/**
	 * Created only in init, so update, draw, startMoving and stopMoving need init to have run
	 * first.
	 */
	AnimationBase treadsAnimation;
	
	public VehicleDMech()
	{
		super(VehicleType.vehicleTypes[VehicleType.VEHICLE_D_MECH]);
	}

	@Override
	public void init(Player inOwningPlayer) 
	{
		owningPlayer = inOwningPlayer;
		// Build our animation from the body bitmaps.
		animation = new AnimationStrip(vehicleType.bodyBmpArray, null, 1, true);
		// For now, pause as our start state.
		animation.pause();
		
		if (owningPlayer != null)
		{
			// The mask is created only when a player is given.
			owningPlayer.maskAnimation = new SpriteAnimation(vehicleType.maskBmp, MASK_CLIP, 1, 1, true);
		}	
		shiftAnimation = vehicleType.shiftAnimation.cloneAnimation();
		
		treadsAnimation = new AnimationStrip(vehicleType.treadsBmpArray, null, 1, true);
		treadsAnimation.pause();
		
		// Base init runs last, after every animation it may rely on exists.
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
		// Integer halving of the width: a 65-pixel frame drawn at x 100 starts at 68.
		final int TREADS_XPOS	=	inXPos-treadsAnimation.getWidth()/2;
		final int TREADS_YPOS	=	inYPos-treadsAnimation.getHeight();
		final int XPOS 	= 	inXPos-animation.getWidth()/2;
		final int YPOS 	= 	inYPos-animation.getHeight();
		// Draw treads.
		treadsAnimation.draw(inCanvas, TREADS_XPOS, TREADS_YPOS, vehiclePreferences.vehicleShiftPaint);
		
		// Draw body.
		if (owningPlayer!=null && owningPlayer.isDead())
		{
			drawFlames(inCanvas, inPaint);
		}
		else
		{
			// Only odd damageFlash values draw at half alpha, so the body blinks as the count
			// changes.
			if ( (owningPlayer != null) && (owningPlayer.damageFlash % 2 != 0) )
			{
				// Half alpha while flashing from damage.
				vehiclePreferences.vehicleShiftPaint.setAlpha(128);
				// Draw our vehicle bitmap.
				animation.draw(inCanvas, XPOS, YPOS, vehiclePreferences.vehicleShiftPaint);
				// Back to opaque.
				vehiclePreferences.vehicleShiftPaint.setAlpha(255);
			}
			else
			{
				// Draw our vehicle bitmap.
				animation.draw(inCanvas, XPOS, YPOS, vehiclePreferences.vehicleShiftPaint);
			}
			shiftAnimation.draw(inCanvas, XPOS, YPOS, inShiftedPaint);
		}
		
		if (Settings.showCollisionMasks)
		{
			drawCollisionMask(inCanvas, inPaint);
		}
		if (Settings.showCollisionBounds)
		{
			drawCollisionBounds(inCanvas, inPaint);
		}		
		
		super.draw(inCanvas, inXPos, inYPos, inPaint, inShiftedPaint);			
	}
	
	@Override
	public void startMoving(int inDirection)
	{
		treadsAnimation.play();
		// A positive direction plays the frames in reverse.
		if (inDirection > 0)
		{
			// Nine tread frames, indices 0 to 8.
			treadsAnimation.setAnimationSequence(new int[] { 8,7,6,5,4,3,2,1,0 });
		}
		else
		{
			treadsAnimation.setAnimationSequence(new int[] { 0,1,2,3,4,5,6,7,8 });
		}
	}
	
	@Override
	public void stopMoving()
	{
		treadsAnimation.pause();
		// The treads stop showing frame 8.
		treadsAnimation.setAnimationSequence(new int[] { 8 } );
	}
	
}
