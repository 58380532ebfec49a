package com.raltavel.armoredStrike;

import com.raltavel.rslCore.IntegerTrig;

/**
 * A self-propelled shell: it keeps the direction it was fired in and speeds up every update,
 * starting from SPEED_START whatever power it was fired with. The missile packs' missiles end on
 * their ExplodeAfterTimeout, which limits their range (getMaxFlightDist).
 */
public class Missile extends Bullet {

	/**
	 * In thousandths of a pixel per update.
	 */
	public static final int SPEED_START = 5000;
	/**
	 * Speed added on every update.
	 */
	public static final int ACCELERATION = 1000;

	private int firingAngle;
	private int currentPower;

	Missile() {
	}

	@Override
	public void fireAtVelocity(int inXPos, int inYPos, int inXSpeed, int inYSpeed) {
		firingAngle = IntegerTrig.atan2(inYSpeed, inXSpeed);
		currentPower = SPEED_START;
		determineFlightPath(firingAngle, currentPower);

		super.fireAtVelocity(inXPos, inYPos, xSpeedLarge, ySpeedLarge);
	}

	@Override
	public boolean update() {
		if (!dead) {
			// Speeds up before moving, so the first update already flies at SPEED_START +
			// ACCELERATION.
			currentPower += ACCELERATION;
			determineFlightPath(firingAngle, currentPower);
		}
		return super.update();
	}

	/**
	 * Distance in pixels covered in inUpdates updates: SPEED_START / 1000 * t + 0.5 *
	 * (ACCELERATION / 1000) * t squared. 16 updates give 208.
	 */
	public static int getMaxFlightDist(int inUpdates) {
		return (int) ((float) SPEED_START / 1000 * inUpdates
				+ 0.5f * ((float) ACCELERATION / 1000.0f) * inUpdates * inUpdates);
	}
}
