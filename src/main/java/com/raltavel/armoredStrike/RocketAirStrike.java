/*
 * An air strike flown by an A10 built with the strike's position, 4 bombs and a shot delay of 2.
 * Each fire call launches a LargeRocket instead of a bomblet.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.IntegerTrig;

public class RocketAirStrike extends AirStrike{

	public static final int NUM_BOMBS = 4;
	public static final int SHOT_DELAY_BOMB = 2;
	
	public RocketAirStrike(){}
	public RocketAirStrike(Gun inGun, int inAngle, int inPower) {
		super(inGun, inAngle, inPower);
	}

	@Override
	public Plane createPlane() {
		return new A10(this, xPos, yPos, NUM_BOMBS, SHOT_DELAY_BOMB);
	}

	@Override
	public void fire(int inXPos, int inYPos, int inXSpeedLarge, int inYSpeedLarge) {
		// atan2 of the y and x speeds turns the incoming velocity into the rocket's angle. The
		// rocket is inserted at index 0 of the gun's bullet list.
		firingGun.addBulletAt(new LargeRocket(firingGun, inXPos, inYPos, IntegerTrig.atan2(inYSpeedLarge, inXSpeedLarge)), 0);
	}

	@Override
	Bullet create(Gun inGun, int inAngle, int inPower) {
		return new RocketAirStrike(inGun, inAngle, inPower);
	}
}
