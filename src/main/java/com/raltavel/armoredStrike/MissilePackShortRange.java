/*
 * Short-range pack: six missiles living 16 updates each; MAX_RANGE is getMaxFlightDist of that
 * lifetime, set once when the class loads.
 */
package com.raltavel.armoredStrike;

public class MissilePackShortRange extends MissilePack
{
	private static int TIME_UNTIL_DEATH = 16;
	public static int MAX_RANGE = MissilePack.getMaxFlightDist (TIME_UNTIL_DEATH);
	
	MissilePackShortRange ()
	{
		
	}
	
	MissilePackShortRange (Gun inGun, int inAngle, int inPower)
	{
		super (inGun, inAngle, inPower);
		numMissiles = 6;
		timeUntilDeath = TIME_UNTIL_DEATH;
		explosionType = 11;
	}
	
	public Bullet create (Gun inGun, int inAngle, int inPower)
	{
		return new MissilePackShortRange (inGun, inAngle, inPower);
	}
}
