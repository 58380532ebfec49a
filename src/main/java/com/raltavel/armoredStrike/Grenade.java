package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.RSLUtilities;

/**
 *	A grenade has special considerations that a standard missile does not
 *
 */
public class Grenade extends Bullet
{
	/**
	 * An impact sets onGround to 5. It counts down one per update and picks the explosion type.
	 */
	private static final int ON_GROUND_COUNTER = 5;
	private int onGround;
	private int timeUntilExplode = 100;
	private boolean firstUpdate = true;
	private boolean trappedInTree = false;
	
	Grenade() {}
	
	@Override
	public boolean update()
	{
		// let it jump from off the ground
		
		if(onGround > 0)
			onGround--;
		
        if(!dead)
        {
        	// Post-decrement from 100 means the grenade explodes on the 101st live update. The
        	// type is 5 if an impact happened within the last 5 updates, otherwise 2.
        	if(timeUntilExplode-- <= 0)
        	{
        		explosionType = onGround == 0
        			? 2
        			: 5;
        		explode(xPos, yPos);
        	}
        }        
        
		boolean ret = super.update();
		
		// Cleared after super.update() so impacts during the first update still see firstUpdate.
		firstUpdate = false;
		
		return ret;			
	}

	@Override
	public void draw(Canvas inCanvas, Paint inPaint)
	{
		if(!dead)
		{
			int xPaint = xPos - (animation.getWidth() / 2);
			int yPaint = yPos;

			animation.draw(inCanvas, xPaint, yPaint, shiftedPaint != null ? shiftedPaint : inPaint);
		}
		if(explosion != null)
			explosion.draw(inCanvas, inPaint);
	}
	
	// bounces the grenade off whatever it hit
	public boolean onImpact(int x, int y)
	{
		int reflection = 0;
		int power = 0;
		
		// once trapped in a tree (or on the first update), a tree hit puts the grenade on top of the terrain
        if((trappedInTree || firstUpdate) && GameEngine.currentTerrain.getHitType(x, y) == 7)
        {
        	trappedInTree = true;
        	
        	setPos(x, GameEngine.currentTerrain.getTerrainTop(x) - 1);
        }
        // else, bounce off
        else
        {
        	trappedInTree = false;
        	
    		setPos(xPosNotTerrain, yPosNotTerrain);
    		reflection = getCorrectedReflectionAngle(x, y);
    		power = RSLUtilities.approximateDistance(xSpeedLarge, ySpeedLarge) / 3;
        }
		
		if(!GameEngine.currentPlayer.fakingShot)
		{
			animation.play();
			
			// Speed 9000 gives power 3000, which spins and plays sound 7. At 2000 or below, the
			// spin stops.
			if(power > 2000)
			{
				rotatingAnimation.spin(getSpinRate(power));
				SoundManager.playSound(7, 75);
			}
			else
			{
				rotatingAnimation.stopSpinning();
			}
		}
		
		onGround = ON_GROUND_COUNTER;

		determineFlightPath(reflection, power);
		
		return true;
	}	
}
