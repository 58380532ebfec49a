/*
 * A plane behavior whose drops are aimed: fire ignores the supplied speeds and shoots bombsPerDrop
 * bullets along the angle from the drop point to the plane's target. Each bullet gets random angle
 * jitter and random power, and the middle one is returned.
 */
package com.raltavel.armoredStrike.behavior;

import com.raltavel.armoredStrike.Bullet;
import com.raltavel.armoredStrike.BulletType;
import com.raltavel.armoredStrike.Gun;
import com.raltavel.rslCore.IntegerTrig;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;

public class PlaneMissileBehavior extends PlaneBehavior {
	final int angleOffset;
	final int minPower;
	final int maxPower;
	
	public PlaneMissileBehavior(int numBombs, int shotDelay, int bombsPerDrop,
					int angleOffset, int minPower, int maxPower, BulletType bulletType,
					int planeType) {
		super(numBombs, shotDelay, bombsPerDrop, 0, 0, 0, bulletType, planeType);
		
		this.angleOffset = angleOffset;
		this.minPower = minPower;
		this.maxPower = maxPower;
	}
	
	@Override
	public Bullet fire(Gun inGun, int inXPos, int inYPos, int inXSpeedLarge, int inYSpeedLarge) {
		// Reads inGun.plane, so this must only run while the gun has a plane.
		int angleToTarget = IntegerTrig.atan2(inGun.plane.targetYPos - inYPos,
												inGun.plane.targetXPos - inXPos);
		
		Bullet toClip = null;
		
		for (int i = 0; i < bombsPerDrop; i++) {
			RSLDebug.println("NetRand call 58");
			// Java evaluates arguments left to right, so each bullet draws its angle jitter before
			// its power.
			Bullet b = inGun.fireBulletAtAngle(bulletType, inXPos, inYPos,
					angleToTarget + NetRand.getNetRand(-angleOffset, angleOffset),
					NetRand.getNetRand(minPower, maxPower));
			
			if (i == bombsPerDrop / 2) {
				toClip = b;
			}
		}
		
		return toClip;
	}
}
