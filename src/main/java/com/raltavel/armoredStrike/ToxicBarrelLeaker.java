/*
 * A toxic barrel that, while airborne, periodically fires toxic drips at an angle 90 degrees from
 * its current rotation.
 */
package com.raltavel.armoredStrike;

public class ToxicBarrelLeaker extends ToxicBarrel 
{
	public static final int INITIAL_SPIT_DELAY = 20;
	public static final int SPIT_DELAY = 3;
	
	public int spitDelay = INITIAL_SPIT_DELAY;

	private static final int SPRAY_POWER = 3000;

	public boolean update() 
	{
		if (!dead && isInAir) {
			// Post-decrement means the first drip comes on the 21st update, then one on every 4th.
			if (spitDelay-- == 0) {
				spitDelay = SPIT_DELAY;
				firingGun.fireBulletAtAngle(
								BulletType.toxicDrip, 
								xPos, 
								yPos, 
								Math.round(rotatingAnimation.getAngle() + 90), 
								SPRAY_POWER);
			}
		}

		return super.update();
	}
}
