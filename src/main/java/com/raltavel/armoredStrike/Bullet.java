/*
 * A projectile configured from a BulletType and a Gun by init, launched by fireAtVelocity and then
 * advanced once per tick by update. Each live update adds gravity and wind to the velocity, lets
 * GameObject move the bullet, then traces the pixels between the old and new positions through
 * handlePixel. handlePixel kills the bullet at the terrain bounds or passes a terrain hit to
 * onImpact. Fire, impact and time-out can activate a cloned BulletBehavior. explode creates the
 * Explosion and marks the bullet dead, after which update keeps returning true while the
 * explosion, effects or an activated behavior still run.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.RotatingAnimationStrip;
import com.raltavel.armoredStrike.behavior.BulletBehavior;
import com.raltavel.armoredStrike.behavior.Trigger;
import com.raltavel.rslCore.IntegerTrig;
import com.raltavel.rslCore.LinePerPixel;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.PixelOnLineInterface;
import com.raltavel.rslCore.RSLDebug;

public class Bullet extends GameObject implements PixelOnLineInterface{

	/**
	 * Codes tested with Trigger.isType: 1 is checked on firing, 2 on impact and 4 on time-out.
	 */
	public int triggerType;
	/**
	 * Updates left before a time-out explosion. Zero means no timer, and explode sets it to -1 so
	 * the countdown in update cannot fire twice.
	 */
	public int timeUntilExplode;
	public Gun firingGun;
	
	BulletBehavior bulletBehavior;
	
	BulletType bulletType;
	
	public boolean dead = false;
	
	public boolean impactedSomething = false;
	
	public RotatingAnimationStrip rotatingAnimation;
	
	public Explosion explosion;
	
	/**
	 * Last traced pixel outside collision terrain; Cannonball moves back here before it bounces.
	 */
	public int xPosNotTerrain;
	public int yPosNotTerrain;
	
	public void onShoot(int index, int outOf){
	}
	
	public boolean setClipToThis = true;
	
	/**
	 * Values of bulletType.angleAdjustType: ALIGN turns the sprite to the velocity on each update,
	 * SPIN_ANY starts a spin in init, and NONE leaves the sprite alone.
	 */
	public static final int ANGLE_NONE = 0;
	public static final int ANGLE_ALIGN = 1;
	public static final int ANGLE_SPIN_ANY = 2;
	
	/**
	 * When -1, explode creates no Explosion.
	 */
	public int explosionType = 0;
	
	public boolean effectedByWind = true;
	
	/**
	 * When false, onImpact lets a rising bullet pass through terrain unless the hit type is 2.
	 */
	boolean explodeWhenMovingUp = true;
	
	public float scaleFactor = 1;

	
	Bullet (){
	
	}

	Bullet (Gun g, int inAngle, int inPower){
		RSLDebug.println("GUNUPDATE REMOVE THIS");
	}
	
	/**
	 * Must run before fireAtVelocity and update, which use bulletType and the behavior set here.
	 * The behavior and animation are cloned, so per-bullet state is never written into the
	 * BulletType.
	 */
	public void init(BulletType inBulletType, Gun inGun){
		RSLDebug.println("BulletType init gunType " + inGun.gunType.type);
		bulletType = inBulletType;
		
		firingGun = inGun;
		
		explosionType = bulletType.explosionType;
		effectedByWind = bulletType.effectedByWind;
		
		if (bulletType.behavior != null){
			bulletBehavior = bulletType.behavior.cloneBehavior();
			triggerType = bulletBehavior.triggerType;
			timeUntilExplode = bulletBehavior.timeOut;
		}

		// effect flag 1: smoke trail
		if ((bulletType.effects & 1) != 0){
			addSmokeEffect(SmokeEffect.getSmokeEffect());
			smokeTrails.isWorking = true;
		}
		
		if (bulletType.shiftedPaint != null){
			shiftedPaint = bulletType.shiftedPaint;
		}
		
		if (bulletType.animation != null){
			animation = bulletType.animation.cloneAnimation();
			
			if (animation instanceof RotatingAnimationStrip){
				rotatingAnimation = (RotatingAnimationStrip) animation;
				
				if (firingGun.useHoliday && bulletType.holidayBitmap != null && bulletType.holidayBitmap.length > 0){
					RSLDebug.println("NetRand call 2 - bullet " + inBulletType);
					rotatingAnimation.setFrames(bulletType.holidayBitmap[NetRand.getNetRand(0, bulletType.holidayBitmap.length-1)]);
				}
			}
			
			// The spin rate comes from whatever speed the bullet holds at init time.
			if (bulletType.angleAdjustType == ANGLE_SPIN_ANY)
				rotatingAnimation.spin(getSpinRate(RSLUtilities.approximateDistance(xSpeedLarge, ySpeedLarge)));
		}

		
		// With droppable false, update adds gravity on every tick.
		droppable = false;
		
		scaleFactor = RSLUtilities.getRandFloat(bulletType.minScaleFactor, bulletType.maxScaleFactor);

	}

	public void fireAtVelocity(int inXPos, int inYPos, int inXSpeed, int inYSpeed ){
		
		setPos(inXPos, inYPos); 
		
		xSpeedLarge = inXSpeed;
		ySpeedLarge = inYSpeed;

		// If the bullet is launched inside terrain, its last clear point is set one pixel above
		// the collision surface in that column.
		xPosNotTerrain = xPos;
		yPosNotTerrain = yPos;
		
		if (GameEngine.currentTerrain.isCollisionTerrain(xPos, yPos))
			yPosNotTerrain = GameEngine.currentTerrain.getCollisionTerrainHeight(xPos) -1;

		
		//see if the bullet behavior triggers off of fire.
		
		if (bulletBehavior != null && Trigger.isType(triggerType, 1))
			bulletBehavior.activate(firingGun, this, 1);
		
	}
	
	public boolean update(){

		int lastXPos;
		int lastYPos;
		
		boolean hasBeenActivated;
	
		// A dead bullet no longer moves; it only runs its explosion, effects and behavior until
		// none of them is still going.
		if (dead){
			if (explosion != null && !explosion.update()){
				explosion = null;
			}
			
			hasBeenActivated = updateBulletBehavior();
			
			return updateObjectEffects() || explosion != null || hasBeenActivated;
			
		}

		
		if (!droppable)
			ySpeedLarge += GameEngine.currentTerrain.terrainTypeObj.gravity;
		
		// Integer division: a wind of 70 adds 10 to the x speed per update, and any wind of
		// magnitude below 7 adds nothing.
		if (effectedByWind)
			xSpeedLarge += GameEngine.currentWindSpeed/7;
		
		if (bulletType.angleAdjustType == ANGLE_ALIGN)
			alignShellAnimation();
		

		// The timer counts down only while it is positive, so a value of 3 explodes on the third
		// update.
		if (timeUntilExplode > 0 && --timeUntilExplode == 0){

			// trigger type 4: time out
			if (bulletBehavior != null && Trigger.isType(triggerType, 4))
				bulletBehavior.activate(firingGun, this, 4);
			
			killBullet();
			explode(xPos, yPos);
			
			// The next update takes the dead branch, which decides when the bullet is finished.
			return true;
		}

		// Saved before super.update moves the bullet, so the traced segment covers exactly this
		// tick's motion.
		lastXPos = xPos;
		lastYPos = yPos;
		
		hasBeenActivated = updateBulletBehavior();
		
		hasBeenActivated |= super.update();

		
		if (smokeTrails != null && smokeTrails.isWorking)
			smokeTrails.generateTrails(xPos, yPos, 	
									Math.round(rotatingAnimation.getAngle()), 
									RSLUtilities.approximateDistance(xSpeedLarge, ySpeedLarge), rotatingAnimation.halfWidth);

		// Hands the pixels from the previous position to the new one to handlePixel, so terrain
		// crossed between ticks is still detected.
		LinePerPixel.drawLine(this, lastXPos, lastYPos, xPos, yPos, null);
		
		
		return hasBeenActivated;
		
	}
	
	public void killBullet(){
		
		dead = true;
		stopAllEffects();
		
	}

	public final boolean handlePixel(int x, int y, Object user) {
		
		// There is no top-edge check, so a bullet can rise above the terrain and fall back in.
		if (x < Terrain.TERRAIN_BOUNDS.left || x >= Terrain.TERRAIN_BOUNDS.right || y >= Terrain.TERRAIN_BOUNDS.bottom){
						
			setPos(x, y);
			killBullet();
			return true;
		}
		
		if (GameEngine.currentTerrain.isCollisionTerrain(x, y)){
			return onImpact(x, y);
		}
		else{
			xPosNotTerrain = x;
			yPosNotTerrain = y;
			
			return false;
		}
		
	}
	
	public boolean onImpact(int x, int y){
		
		// hit type 2: collision with the entire object
		if ( ySpeedLarge < 0 && !explodeWhenMovingUp && GameEngine.currentTerrain.getHitType(x, y) != 2)
			return true;
		
		impactedSomething = true;
		
		setPos(x, y);
		
		// trigger type 2: impact
		if (bulletBehavior != null && Trigger.isType(triggerType, 2)){
			if (bulletBehavior.activate(firingGun, this, 2))
				explode(x, y);
		}
		else
			explode(x, y);
		

		return true;
	}	
	
	public void explode(int inX, int inY){
		timeUntilExplode = -1;
		
		if (explosionType != -1)
			explosion = new Explosion(explosionType, inX, inY);
		
		killBullet();
	}
	
	/**
	 * Mirrors the reversed velocity angle about the terrain's reflection angle. For example, a
	 * reversed angle of 350 against terrain 10 gives a difference of 340, which is over 180, so
	 * terrain becomes 370 and the difference becomes -20. The result is 370 + 20 = 390, which
	 * wraps to 30.
	 */
	public int getCorrectedReflectionAngle(int impactX, int impactY){
		int angle = IntegerTrig.atan2(ySpeedLarge, xSpeedLarge);
		int terrainAngle = GameEngine.currentTerrain.getReflectionAngle(impactX, impactY);
		
		angle = (angle + 180) % 360;
		
		int angleDifference = angle - terrainAngle;
		
		if (angleDifference > 180){
			if (angle > terrainAngle)
				terrainAngle += 360;
			else
				angle += 360;
			
			angleDifference = angle - terrainAngle;
		}
		
		angle = terrainAngle - angleDifference;
		
		if (angle < 0)
			angle += 360;
		else if (angle > 360)
			angle -= 360;
		
		return angle;
	}
	
	/**
	 * Points the bullet along inAngle (degrees) at inPower (thousandths of a pixel per update).
	 */
	public void determineFlightPath(int inAngle, int inPower){
		xSpeedLarge = IntegerTrig.cos(inAngle) * inPower / 1000;
		ySpeedLarge = IntegerTrig.sin(inAngle) * inPower / 1000;
	}
	
	public void alignShellAnimation(){
			int angle = IntegerTrig.atan2(ySpeedLarge, xSpeedLarge);
			
			rotatingAnimation.setAngle(angle);

	}
	
	public void draw(Canvas inCanvas, Paint inPaint){		

		if (!dead){
			int x = xPos - animation.halfWidth;
			int y = yPos - animation.halfHeight;
			
			// Translating before scaling keeps the sprite's top-left corner at (x, y), so a scaled
			// sprite grows right and down from that corner.
			if (scaleFactor != 1){
				inCanvas.save();
				
				inCanvas.translate(x, y);
				inCanvas.scale(scaleFactor, scaleFactor);
				animation.draw(inCanvas, 0, 0, (shiftedPaint == null) ? inPaint : shiftedPaint);

				inCanvas.restore();
			}
			else
				animation.draw(inCanvas, x, y, (shiftedPaint == null) ? inPaint : shiftedPaint);
		}

			
		// The explosion and effects are drawn even after the bullet is dead.
		if (explosion != null){
			explosion.draw(inCanvas, inPaint);
		}
		
		if (effects != null){
			drawObjectEffects(inCanvas, inPaint);
		}
		
		
	
	}
	
	public void playSound(){
		int type = bulletType.sound;
		
		// Sound is skipped when the type is -1 or the current player is faking a shot; a bullet
		// fired from a vehicle passes a duration of 50.
		if (type != -1 && !GameEngine.currentPlayer.fakingShot)
			SoundManager.playSound(type, firedFromVehicle ? getSoundDuration() : 0, 100, bulletType.playbackRate);
	}
	
	int getSoundDuration(){
		return 50;
	}
	
	/**
	 * Marks the bullet dead without stopping its effects, unlike killBullet.
	 */
	public void reset(){
		explosion = null;
		
		dead = true;
	}
	
	public boolean firedFromVehicle = false;
	
	public boolean isDead(){
		return dead;
	}
	
	public void explodeWhenMovingUp(boolean inExplodeWhenMovingUp){
		explodeWhenMovingUp = inExplodeWhenMovingUp;
	}
	
	/**
	 * Drops the behavior once its update returns false. Returns true while a behavior remains and
	 * it has activated or the bullet is still alive.
	 */
	public boolean updateBulletBehavior(){
		
		if (bulletBehavior != null && bulletBehavior.isActive && !bulletBehavior.update(firingGun, this)){
			bulletBehavior = null;
		}
		
		return (bulletBehavior != null && (bulletBehavior.hasBeenActivated || !dead));
	}
	
	/**
	 * Picks a spin direction with NetRand and maps power from the range 8000–32000 onto a rate of
	 * 10 to 25, or -10 to -25.
	 */
	public static int getSpinRate(int inPower){
		RSLDebug.println("NetRand GSR");
		return NetRand.getNetRand(0,1) == 0 ? RSLUtilities.convertRanges(inPower, 8000, 32000, 10, 25) : RSLUtilities.convertRanges(inPower, 8000, 32000, -10, -25);
	}
}
