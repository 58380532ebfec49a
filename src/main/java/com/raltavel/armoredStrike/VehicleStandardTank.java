package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.SpriteAnimation;

/**
 * A tank drawn as a turret strip plus a treads strip; the treads animate only between startMoving
 * and stopMoving.
 */
public class VehicleStandardTank extends Vehicle
{
	
	public static final Rect BODY_CLIP = RSLUtilities.newXYWH(0, 0, 64, 51);	
	public static final int PIXEL_WIDTH = BODY_CLIP.width();
	public static final int PIXEL_HEIGHT = BODY_CLIP.height();
	/**
	 * 51 + 3 + 8 puts the health bar 62 pixels up.
	 */
	public static final int HEALTH_BAR_Y_OFFSET = PIXEL_HEIGHT + 3 + 8;
	public static final int HEALTH_BAR_X_OFFSET = 0;
	public static final Rect TURRET_CLIP = BODY_CLIP;
	public static final Rect MASK_CLIP = BODY_CLIP;
	public static final Rect TREADS_CLIP = BODY_CLIP;
	
	/**
	 * Fifteen offsets from the anchor, running from x -33 to +31 and peaking at (-1, -52).
	 */
	public static final int[][] MUZZLE_OFFSET_ARRAY = {
		{-33, -19},
		{-33, -27},
		{-33, -34},
		{-30, -40},
		{-26, -46},
		{-18, -49},
		{ -7, -51},
		{ -1, -52},
		{  7, -51},
		{ 18, -48},
		{ 25, -45},
		{ 28, -40},
		{ 31, -34},
		{ 31, -28},
		{ 31, -20}
	};
	
	public static final int TREADS_ANIMATION_SPEED = 1;
	
	//the treads part of our body strip
	AnimationBase treadsAnimation;
	
	public VehicleStandardTank()
	{
		
		//calls super constructor to set vehicle type
		super(VehicleType.vehicleTypes[VehicleType.VEHICLE_STANDARD_TANK]);
		
	}
	
	@Override
	public void init(Player inOwningPlayer)
	{
		//the owning player may be null; the mask is only created when there is one
		owningPlayer = inOwningPlayer;
		
		//create the turret animation
		animation = new AnimationStrip(vehicleType.bodyBmpArray, null, 1, true);
		animation.pause();
		
		//create the mask
		if(owningPlayer!=null)
		{
			owningPlayer.maskAnimation = new SpriteAnimation(vehicleType.maskBmp, MASK_CLIP, 1, 1, true);
		}
		
		//create the shift animation
		shiftAnimation = vehicleType.shiftAnimation.cloneAnimation();
		
		//create the treads part
		treadsAnimation = new AnimationStrip(vehicleType.treadsBmpArray, null, TREADS_ANIMATION_SPEED, true);
		treadsAnimation.pause();
		
		// Runs only after the turret, shift and treads strips exist.
		super.init(inOwningPlayer);
		
	}
	
	@Override
	public void update()
	{
		
		//update our treads animation
		treadsAnimation.update();
		
		super.update();
		
	}
	
	@Override
	public void draw(Canvas inCanvas, int inXPos, int inYPos, Paint inPaint, Paint inShiftedPaint)
	{
		
		//find draw positions for treads and turret
		int treadsDrawX = inXPos - treadsAnimation.getWidth() / 2;
		// Anchors each strip by its bottom centre; a frame matching BODY_CLIP lands at (x - 32, y
		// - 51).
		int treadsDrawY = inYPos - treadsAnimation.getHeight();
		int turretDrawX = inXPos - animation.getWidth() / 2;
		int turretDrawY = inYPos - animation.getHeight();
		
		//draw the turret, lowering the paint alpha on odd damage flash frames
		if(owningPlayer!=null&&owningPlayer.damageFlash%2!=0)
		{
			// The turret paint's alpha goes back to its previous value afterwards. Negative
			// odd counts also land in this branch.
			int previousAlpha = vehiclePreferences.vehicleShiftPaint.getAlpha();
			vehiclePreferences.vehicleShiftPaint.setAlpha(128);
			animation.draw(inCanvas, turretDrawX, turretDrawY, vehiclePreferences.vehicleShiftPaint);
			vehiclePreferences.vehicleShiftPaint.setAlpha(previousAlpha);
		}
		else
		{
			animation.draw(inCanvas, turretDrawX, turretDrawY, vehiclePreferences.vehicleShiftPaint);
		}
		
		//draw the turret shift
		shiftAnimation.draw(inCanvas, turretDrawX, turretDrawY, inShiftedPaint);
		
		//show the collision mask and bounds
		if(Settings.showCollisionMasks) drawCollisionMask(inCanvas, inPaint);
		if(Settings.showCollisionBounds) drawCollisionBounds(inCanvas, inPaint);
		
		//the player is dead
		if(owningPlayer!=null&&owningPlayer.isDead())
		{
			// Unlike the mech, a dead tank keeps its turret and gets flames drawn over it.
			drawFlames(inCanvas, inPaint);
		}
		
		//draw the treads
		treadsAnimation.draw(inCanvas, treadsDrawX, treadsDrawY, vehiclePreferences.vehicleShiftPaint);
		
		// The treads were drawn after the turret and flames, so they cover any overlap; super.draw
		// comes last of all.
		super.draw(inCanvas, inXPos, inYPos, inPaint, inShiftedPaint);
		
	}
	
	@Override
	public void startMoving(int inDirection)
	{
		//play the treads
		treadsAnimation.play();
		
		//set treads animation sequence
		if(inDirection>0)
		{
			// A positive direction plays the tread frames in reverse; zero or negative plays them
			// forward.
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
		//pause and reset treads
		treadsAnimation.pause();
		// Paused on a one-frame sequence, the treads rest on frame 0.
		treadsAnimation.setAnimationSequence(new int[]{0});
	}
	
}
