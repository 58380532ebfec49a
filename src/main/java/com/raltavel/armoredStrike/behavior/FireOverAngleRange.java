/*
 * When triggered, fires numBullets bullets from the parent's non-terrain position, stepping evenly
 * from minAngle toward maxAngle. Power is either fixed or drawn from NetRand. If the parent held
 * the clip, the middle bullet takes it over.
 */
package com.raltavel.armoredStrike.behavior;

import com.raltavel.armoredStrike.Bullet;
import com.raltavel.armoredStrike.BulletType;
import com.raltavel.armoredStrike.Gun;
import com.raltavel.armoredStrike.Napalm;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;

public class FireOverAngleRange extends BulletBehavior {
	final int minAngle;
	final int maxAngle;
	final int minPower;
	final int maxPower;
	final int numBullets;
	final BulletType bulletType;
	
	public FireOverAngleRange(int inTriggerType, int timeOut, int centerAngle, int angleSpread, int minPower, int maxPower, int numBullets, BulletType bulletType) {
		super(inTriggerType, timeOut);
		
		minAngle = (centerAngle) - (angleSpread / 2);
		maxAngle = (angleSpread / 2) + (centerAngle);
		this.minPower = minPower;
		this.maxPower = maxPower;
		this.numBullets = numBullets;
		this.bulletType = bulletType;
	}
	
	@Override
	public boolean onActivated(Gun inGun, Bullet inBullet, int triggerType) {
		// Center 90, spread 40 and 4 bullets give angles 70, 80, 90, 100: the step divides by
		// numBullets, so maxAngle itself is not reached.
		float angleInc = (float)(maxAngle - minAngle) / (float)(numBullets);
		float angle = minAngle;
		
		for (int i = 0; i < numBullets; i++) {
			RSLDebug.println("NetRand call 56");
			int power = (maxPower == minPower) ? minPower : NetRand.getNetRand(minPower,maxPower);
			
			Bullet b = inGun.fireBulletAtAngle(bulletType, inBullet.xPosNotTerrain, 
					inBullet.yPosNotTerrain, Math.round(angle), power);
			
			if (i == numBullets / 2 && (inBullet == inGun.currentClipHolder)) {
				inGun.currentClipHolder = b;
			}
			
			angle += angleInc;
			
			// Earlier bullets burn longer: 4 napalm bullets get burnout delays 12, 9, 6, 3.
			if (b instanceof Napalm) {
				((Napalm)b).setBurnoutDelay((numBullets - i) * 3);
			}
		}
		
		return true;
	}
}
