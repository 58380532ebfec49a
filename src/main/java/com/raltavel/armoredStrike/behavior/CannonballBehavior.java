/*
 * Holds a trigger, a timeout, an explosion ground value, a shrapnel count and a shrapnel bullet
 * type; it overrides neither hook, so activation and update use the base defaults.
 */
package com.raltavel.armoredStrike.behavior;

import com.raltavel.armoredStrike.BulletType;

public class CannonballBehavior extends BulletBehavior {
	public final int explosionGround;
	public final int numShrapnel;
	public final BulletType bulletType;
	
	public CannonballBehavior(int inTriggerType, int inTimeOut, int explosionGround, int numShrapnel,
							  BulletType bulletType) {
		super(inTriggerType, inTimeOut);
		
		this.explosionGround = explosionGround;
		this.numShrapnel = numShrapnel;
		this.bulletType = bulletType;
	}

}
