/*
 * When triggered, fires numBullets bullets from the parent's position, each faster horizontally
 * than the last in the parent's direction of travel. Each gets a negated random vertical speed,
 * and the first becomes the clip holder.
 */
package com.raltavel.armoredStrike.behavior;

import com.raltavel.armoredStrike.Bullet;
import com.raltavel.armoredStrike.BulletType;
import com.raltavel.armoredStrike.Gun;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;

public class Shower extends BulletBehavior {
	int numBullets;
	BulletType bulletType;
	int xSpeedOffset;
	int ySpeedOffsetMin;
	int ySpeedOffsetMax;
	
	public Shower(int inTriggerType, int inTimeOut, int numBullets, BulletType bulletType,
					int xSpeedOffset, int ySpeedOffsetMin, int ySpeedOffsetMax) {
		super(inTriggerType, inTimeOut);
		
		this.numBullets = numBullets;
		this.bulletType = bulletType;
		this.xSpeedOffset = xSpeedOffset;
		this.ySpeedOffsetMin = ySpeedOffsetMin;
		this.ySpeedOffsetMax = ySpeedOffsetMax;
	}
	
	@Override
	public boolean onActivated(Gun inGun, Bullet inBullet, int triggerType) {
		int bulletXSpeed = inBullet.xSpeedLarge;
		
		for (int i = 0; i < numBullets; i++) {
			int xSpeed;
			
			// Offsets follow the parent's direction: an x speed of -20 with offset 5 gives -20,
			// -25, -30; a zero x speed counts as the positive direction.
			if (bulletXSpeed < 0) {
				xSpeed = bulletXSpeed + ((-xSpeedOffset) * i);
			} else {
				xSpeed = bulletXSpeed + (xSpeedOffset * i);
			}
			
			RSLDebug.println("NetRand call 59");
			// The draw is negated, giving the opposite sign to the positive speed that
			// SpitBehavior treats as falling.
			int ySpeed = -NetRand.getNetRand(ySpeedOffsetMin, ySpeedOffsetMax);
			
			Bullet b = inGun.fireBulletAtVelocity(bulletType, inBullet.xPos, inBullet.yPos, xSpeed, ySpeed);
			
			if (i == 0) {
				inGun.currentClipHolder = b;
			}
		}
		
		return true;
	}
}
