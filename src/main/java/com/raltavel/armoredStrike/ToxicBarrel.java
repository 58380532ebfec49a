/*
 * A thrown barrel that, on its first impact, stops, swaps to a landing animation and stays in the
 * world, settling under gravity until that animation ends.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.RotatingAnimationStrip;

public class ToxicBarrel extends Bullet 
{
boolean isInAir = true;

public boolean onImpact(int x, int y) 
{
	// The landing setup runs only while isInAir is still set.
	if (isInAir) {
		if (!GameEngine.currentPlayer.fakingShot) 
			SoundManager.playSound(37, 0);
		ySpeedLarge = 0;
		xSpeedLarge = 0;
		animation = rotatingAnimation = new RotatingAnimationStrip(Globals.toxicBarrelDead, null, 2, false);
		rotatingAnimation.play();
		setPos(xPosNotTerrain, yPosNotTerrain);
	}
	return super.onImpact(x, y);
} 

public void killBullet() 
{
	isInAir = false;
	// Only a barrel outside the terrain bounds is removed at once; otherwise it lingers for its
	// landing animation.
	if (xPos < Terrain.TERRAIN_BOUNDS.left || 
		xPos >= Terrain.TERRAIN_BOUNDS.right || 
		yPos >= Terrain.TERRAIN_BOUNDS.bottom)
		super.killBullet();
}

public boolean update() {
	
	boolean retVal = true;
	
	if (isInAir) {
		retVal = super.update();
	} else {
		boolean animationDone = false;
		
		if (!animate()) {
			animationDone = true;
		}
		
		animateDropping();
		if (dropping()) {
			yPosLarge += ySpeedLarge;
			// Positions are kept in thousandths; yPos is the whole-unit part.
			yPos = yPosLarge / 1000;
		} else {
			ySpeedLarge = 0;
		}
		
		// Once the animation finishes the bullet is removed and update returns false.
		if (animationDone)
			super.killBullet();
		
		retVal = !animationDone;
	}

	return retVal;
}
}
