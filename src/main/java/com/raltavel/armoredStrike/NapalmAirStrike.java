/*
 * An air strike whose plane is a B52 built with the strike's position, a count of 3 and a shot
 * delay of 6. Each fire call spawns one napalm bomblet from the given position and speeds. create
 * builds new instances.
 */
package com.raltavel.armoredStrike;

public class NapalmAirStrike extends AirStrike{

	public static final int DEFAULT_NUM_NAPALM = 3;
	public static final int DEFAULT_SHOT_DELAY_NAPALM = 6;

	NapalmAirStrike(){}
	NapalmAirStrike(Gun inGun, int inAngle, int inPower){
		super(inGun, inAngle, inPower);
	}

	@Override
	public Bullet create(Gun inGun, int inAngle, int inPower) {
		return new NapalmAirStrike(inGun, inAngle, inPower);
	}

	@Override
	int getSound() {
		return 6;
	}

	@Override
	float getPlayBackRate() {
		return -0.5F;
	}

	@Override
	public Plane createPlane() {
		return new B52(this, xPos, yPos, DEFAULT_NUM_NAPALM, DEFAULT_SHOT_DELAY_NAPALM);
	}

	@Override
	public void fire(int inXPos, int inYPos, int inXSpeedLarge,	int inYSpeedLarge) {
		// Index 0 puts the bomblet at the head of the gun's bullet list, not at the end.
		firingGun.addBulletAt(new NapalmAirStrikeBomblet(firingGun, inXPos, inYPos, inXSpeedLarge, inYSpeedLarge), 0);
	}
}
