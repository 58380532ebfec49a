/*
 * While the bullet is alive, update counts down spitFireSpawn on each tick that the bullet is
 * falling. At zero, it fires a random number of bullets along the bullet's current rotation angle
 * at about its current speed, each with angle and power jitter, then rearms the countdown. Update
 * returns true until the bullet dies.
 */
package com.raltavel.armoredStrike.behavior;

import com.raltavel.RSL.RSLUtilities;
import com.raltavel.armoredStrike.Bullet;
import com.raltavel.armoredStrike.BulletType;
import com.raltavel.armoredStrike.Gun;
import com.raltavel.armoredStrike.Napalm;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;

public class SpitBehavior extends BulletBehavior {
	/**
	 * The countdown is kept across updates; the short-circuit test decrements it only while the
	 * bullet is alive and falling, so a delay of 10 spits on the 10th falling tick.
	 */
	int spitFireSpawn;
	final int spitFireDelay;
	final int minBullets;
	final int maxBullets;
	final int angleOffset;
	final int power;
	final BulletType bulletType;
	
	public SpitBehavior(int inTriggerType, int inTimeOut, int angleOffset, int power, int spitFireDelay,  int minBullets, int maxBullets, BulletType bulletType) {
		super(inTriggerType, inTimeOut);
		
		this.spitFireSpawn = spitFireDelay;
		
		this.spitFireDelay = spitFireDelay;
		this.minBullets = minBullets;
		this.maxBullets = maxBullets;
		this.angleOffset = angleOffset;
		this.power = power;
		this.bulletType = bulletType;
	}
	
	@Override
	public boolean update(Gun inGun, Bullet inBullet) {
		
		// spit bullets periodically while the bullet is falling
		if (!inBullet.dead && inBullet.ySpeedLarge > 0 && --spitFireSpawn == 0) {
			
			RSLDebug.println("NetRand call 59");
			int bulletSpeed = RSLUtilities.approximateDistance(inBullet.xSpeedLarge, inBullet.ySpeedLarge);
			int numNapalms = NetRand.getNetRand(minBullets, maxBullets);
			
			for (int i = 0; i < numNapalms; i++) {
				// The string is built before println runs, so this line draws its own NetRand
				// value on each iteration; removing it changes the number of draws per bullet.
				RSLDebug.println("Angle " + (inBullet.rotatingAnimation.getAngle() + NetRand.getNetRand(-angleOffset, angleOffset)));
				Bullet b = inGun.fireBulletAtAngle(bulletType, inBullet.xPos, inBullet.yPos, (int)(inBullet.rotatingAnimation.getAngle()) + NetRand.getNetRand(-angleOffset, angleOffset), bulletSpeed + NetRand.getNetRand(-power , power));
				
				if (b instanceof Napalm) {
					((Napalm)b).setBurnoutDelay((numNapalms - i) * 2);
				}
				
				inGun.addBullet(b);
			}
			
			spitFireSpawn = spitFireDelay;
		}
		
		return !inBullet.dead;
	}
	
}
