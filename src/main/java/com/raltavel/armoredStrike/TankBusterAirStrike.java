/*
 * An air strike whose plane is a B52 with 5 bombs and a shot delay of 4. Each fire call puts an
 * AirStrikeBomblet with the given position and speeds at the head of the gun's bullet list.
 */
package com.raltavel.armoredStrike;

public class TankBusterAirStrike extends AirStrike {

	public static final int DEFAULT_NUM_BOMBS = 5;
	public static final int DEFAULT_SHOT_DELAY_BOMB = 4;

	public TankBusterAirStrike(){}
	public TankBusterAirStrike(Gun inGun, int inAngle, int inPower){
		super(inGun, inAngle, inPower);
	}

	@Override
	public Plane createPlane() {
		return new B52(this, xPos, yPos, DEFAULT_NUM_BOMBS, DEFAULT_SHOT_DELAY_BOMB);
	}

	@Override
	public void fire(int inXPos, int inYPos, int inXSpeedLarge, int inYSpeedLarge) {
		firingGun.addBulletAt(new AirStrikeBomblet(firingGun, inXPos, inYPos, inXSpeedLarge, inYSpeedLarge), 0);
	}

	@Override
	public Bullet create(Gun inGun, int inAngle, int inPower) {
		return new TankBusterAirStrike(inGun, inAngle, inPower);
	}
}
