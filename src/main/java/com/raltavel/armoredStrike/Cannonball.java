/*
 * A bouncing cannonball built on Bullet. A terrain hit of any type other than 2 reflects it at a
 * third of its speed, while a type-2 hit sets it resting on the terrain. When its own countdown
 * ends inside the horizontal bounds, it explodes and fires shrapnel through FireOverAngleRange.
 * init needs the bullet type's behavior to be a CannonballBehavior.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.RSLUtilities;
import com.raltavel.armoredStrike.behavior.CannonballBehavior;
import com.raltavel.armoredStrike.behavior.FireOverAngleRange;

public class Cannonball extends Bullet{

	CannonballBehavior cannonBallBehavior;
	
	/**
	 * Separate from Bullet.timeUntilExplode, which super.init also sets; only Cannonball.update
	 * counts this one.
	 */
	private int timeUntilExplode;
	
	boolean onGround = false;
	
	Cannonball(){
		
	}
	

	public void init(BulletType inBulletType, Gun inGun){
		super.init(inBulletType, inGun);
		
		cannonBallBehavior = (CannonballBehavior) bulletBehavior;
		
		timeUntilExplode = cannonBallBehavior.timeOut;

		explodeWhenMovingUp = false;
	}

	public boolean update(){
		if (!dead){
			// The post-decrement means a timeOut of 0 explodes on the first update.
			if (timeUntilExplode-- <= 0 && xPos >= Terrain.TERRAIN_BOUNDS.left && xPos < Terrain.TERRAIN_BOUNDS.right){
				explode(xPos, yPos);
			}
		}
		
		return super.update();
	}

	public void draw(Canvas inCanvas, Paint inPaint){	
		if (!dead)
			animation.draw(inCanvas, xPos - (animation.getWidth()/2), yPos, inPaint);

		if (explosion != null){
			explosion.draw(inCanvas, inPaint);
		}


	}
	
	
	public void explode(int inX, int inY){
		super.explode(inX, inY);
		
		// The shrapnel spread and power arguments differ depending on whether the ball rests on
		// the ground.
		FireOverAngleRange fireOverAngle = new FireOverAngleRange(triggerType, 0, 270, onGround ? 25 : 360, onGround ? 8000 : 5000, 
				onGround ? 15000 : 8000, cannonBallBehavior.numShrapnel, cannonBallBehavior.bulletType); 
		fireOverAngle.activate(firingGun, this, triggerType);		
	}

	public boolean onImpact(int x, int y){
		
		int angle, power;
		
		// hit type 2: the ball has landed on the ground
		if (GameEngine.currentTerrain.getHitType(x, y) != 2){
			// Bounce: the ball moves back to its last clear pixel and keeps a third of its speed,
			// so 9000 becomes 3000.
			setPos(xPosNotTerrain, yPosNotTerrain);
		
			angle = getCorrectedReflectionAngle(x, y);
			
			power = RSLUtilities.approximateDistance(xSpeedLarge, ySpeedLarge);
			
			power /= 3;
		
		}
		else{
			
			// Landing snaps the ball to the terrain surface, stops it, and plays the sound only on
			// the first landing.
			yPos = GameEngine.currentTerrain.getTerrainHeight(xPos);
			yPosLarge = yPos * 1000;
			
			xSpeedLarge = 0;
			
			if (!onGround)
			SoundManager.playSound(-1, 75);
			onGround = true;
			
			explosionType = cannonBallBehavior.explosionGround;
			
			angle = 0;
			power = 0;
			
			rotatingAnimation.setAngle(angle);
			rotatingAnimation.stopSpinning();
		}
		
		

		
		determineFlightPath(angle, power);
		
		return true;
	}	
}
