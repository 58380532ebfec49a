/*
 * Launcher that fires numMissiles Missiles, one every FIRE_DELAY updates, all along the angle it
 * was fired at; subclasses set the count, lifetime and explosion type.
 */
package com.raltavel.armoredStrike;

public abstract class MissilePack extends Bullet
{
	private static final int FIRE_DELAY = 3;
	
	protected int numMissiles;
	/**
	 * Hides Bullet's explosionType; subclasses set this one, and it is what each Missile receives.
	 */
	protected int explosionType;
	protected int timeUntilDeath;
	
	/**
	 * Starts at 1 so the first missile leaves on the first update; later ones follow every 3.
	 */
	private int currentDelay = 1;
	private int numFired = 0;
	private int firingAngle;
	
	MissilePack ()
	{
    	isBallistic = false;
		directFire = true;
	}
	
	MissilePack (Gun inGun, int inAngle, int inPower)
	{
		super (inGun, inAngle, inPower);
		firingAngle = inAngle;
	}
	
	public boolean update ()
	{
		// The pack itself is marked dead at once, while firing carries on through the countdown
		// below.
		dead = true;
		
		if (numFired < numMissiles)
		{
			currentDelay--;
			
			if (currentDelay <= 0)
			{
				numFired++;
				
				Missile m = new Missile (firingGun, firingAngle, explosionType, timeUntilDeath);
				
				firingGun.addBullet (m);
				currentDelay = FIRE_DELAY;
			}
		}
		
		// stays alive while any other bullet of the gun is still in flight
		return firingGun.currentBullets.size () != 1;
	}
	
	int getSound ()
	{
		return -1;
	}

	float getPlayBackRate ()
	{
		return 0;
	}
	
	public static int getMaxFlightDist (int inTimeUntilDeath)
	{
		// SPEED_START / 1000 * t + 0.5 * (ACCELERATION / 1000) * t squared, in unscaled units.
		return (int)(((float)Missile.SPEED_START / 1000) * inTimeUntilDeath + 0.5f * ((float)Missile.ACCELERATION / 1000.0f) * inTimeUntilDeath * inTimeUntilDeath);
	}
}
