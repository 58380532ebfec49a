/*
 * A bouncing bomb bullet. Each terrain impact before the bounce limit explodes, reflects the
 * bullet off the ground at reduced speed and shrinks it one size. Only after the last bounce does
 * the normal Bullet impact handling run.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.RSLDebug;

public class Thumper extends Bullet 
{
int bounceCount = 0;
/**
 * With 3, the bullet bounces three times and ends on its fourth impact at size stage 3.
 */
int MAX_BOUNCES = 3;

public void init(BulletType inBulletType, Gun inGun) 
{
	super.init(inBulletType, inGun);
	setStrength();
}

/**
 * Chooses sprite frames and explosion type from bounceCount; the holiday check overrides the
 * normal frames just set.
 */
public void setStrength() 
{
	switch (bounceCount) {
		case 0:
			rotatingAnimation.setFrames(Globals.large_bomblet);
			if (firingGun.useHoliday)
				rotatingAnimation.setFrames(Globals.pumpkin_large);
			explosionType = 2;

			break;
		case 1:
			rotatingAnimation.setFrames(Globals.medium_bomblet);
			if (firingGun.useHoliday)
				rotatingAnimation.setFrames(Globals.pumpkin_medium);
			explosionType = 1;
			break;
		case 2:
			rotatingAnimation.setFrames(Globals.split_bomblet);
			if (firingGun.useHoliday)
				rotatingAnimation.setFrames(Globals.pumpkin_small);
			explosionType = 0;
			break;
		case 3:
			rotatingAnimation.setFrames(Globals.very_small_bomblet);
			if (firingGun.useHoliday)
				rotatingAnimation.setFrames(Globals.pumpkin_very_small);
			explosionType = 16;
			break;
		
		default:
			RSLDebug.println("THUMPER - SHOULDN'T BE HERE!");
			break;
	}
	
}

public boolean onImpact(int inX, int inY) 
{
	boolean retVal = false;
	
    if (bounceCount < MAX_BOUNCES) {
    	retVal = true;
    	// Moves back to the last position outside the terrain so the reflected path starts clear
    	// of the ground.
    	setPos(xPosNotTerrain, yPosNotTerrain);
    	int terrain = getCorrectedReflectionAngle(inX, inY);
    	int power = RSLUtilities.approximateDistance(xSpeedLarge, ySpeedLarge);
        // Integer scaling keeps two thirds of the speed, so 9000 becomes 6000 after one bounce and
        // 4000 after two.
        determineFlightPath(terrain, power * 2 / 3);
        Explosion e = new Explosion(explosionType, inX, inY);
		// A faked shot still bounces but adds no explosion to the engine.
		if (!GameEngine.currentPlayer.fakingShot)
			GameEngine.explosionVector.add(e);
    	// Incremented before setStrength so the new size and explosion match the coming flight.
    	bounceCount++;
    	setStrength();
    } else {
		retVal = super.onImpact(inX, inY);
    }
    
    return retVal;
}

}
