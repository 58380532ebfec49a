/*
 * Stores spit delays, an angle offset and a spray power only; with no overrides, activation and
 * update behave as in the base class.
 */
package com.raltavel.armoredStrike.behavior;

public class Leaker extends BulletBehavior {
	int initialSpitDelay;
	int spitDelay;
	int angleOffset;
	int sprayPower;
	
	public Leaker(int inTriggerType, int inTimeOut, int initialSpitDelay, int spitDelay, int angleOffset, int sprayPower) {
		super(inTriggerType, inTimeOut);
		this.initialSpitDelay = initialSpitDelay;
		this.spitDelay = spitDelay;
		this.angleOffset = angleOffset;
		this.sprayPower = sprayPower;
	}
}
