/*
 * On impact, fires numBullets bullets from the parent's non-terrain position, fanned around the
 * reflection angle the terrain gives at the hit point. Each bullet gets random angle jitter and
 * random power, and the first one becomes the gun's clip holder.
 */
package com.raltavel.armoredStrike.behavior;

import com.raltavel.armoredStrike.Bullet;
import com.raltavel.armoredStrike.BulletType;
import com.raltavel.armoredStrike.Gun;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;

public class FireFromTerrainAngle extends BulletBehavior {
	int angleSpread;
	int angleOffset;
	int minPower;
	int maxPower;
	int numBullets;
	BulletType bulletType;
	
	public FireFromTerrainAngle(int angleSpread, int angleOffset, int minPower, int maxPower, int numBullets, BulletType bulletType) {
		super(Trigger.ON_IMPACT, -1);
		
		this.angleSpread = angleSpread;
		this.angleOffset = angleOffset;
		this.minPower = minPower;
		this.maxPower = maxPower;
		this.numBullets = numBullets;
		this.bulletType = bulletType;
	}
	
	@Override
	public boolean onActivated(Gun inGun, Bullet inBullet, int triggerType) {
		int terrainAngle = inBullet.getCorrectedReflectionAngle(inBullet.xPos, inBullet.yPos);
		
		// With spread 60 and 5 bullets, angleInc is 15, so bullets i=0..4 sit at offsets 0, -7,
		// +15, -22, +30 before jitter; integer halving trims the odd side.
		int angleInc = angleSpread / (numBullets - 1);
		
		for (int i = 0; i < numBullets; i++) {
			int angle;
			
			// alternate bullets to either side of the terrain angle
			if (i % 2 == 0) {
				RSLDebug.println("NetRand call 53");
				angle = ((angleInc * i) / 2) + terrainAngle + NetRand.getNetRand(-angleOffset, angleOffset);
			} else {
				RSLDebug.println("NetRand call 54");
				angle = terrainAngle - ((angleInc * i) / 2) + NetRand.getNetRand(-angleOffset, angleOffset);
			}
			
			// Each bullet draws from NetRand twice, angle then power, always in this order.
			RSLDebug.println("NetRand call 55");
			int power = NetRand.getNetRand(minPower,maxPower);
			
			Bullet b = inGun.fireBulletAtAngle(bulletType, inBullet.xPosNotTerrain,
					inBullet.yPosNotTerrain, angle, power);
			
			if (i == 0) {
				inGun.currentClipHolder = b;
			}
		}
		
		return true;
	}
}
