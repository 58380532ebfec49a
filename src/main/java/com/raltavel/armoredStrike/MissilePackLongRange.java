/*
 * Long-range pack: two missiles living 36 updates each; MAX_RANGE is their flight distance from
 * getMaxFlightDist, set once when the class loads.
 */
package com.raltavel.armoredStrike;

public class MissilePackLongRange extends MissilePack
{
	private static int TIME_UNTIL_DEATH = 36;
	public static int MAX_RANGE = MissilePack.getMaxFlightDist (TIME_UNTIL_DEATH);
	
	MissilePackLongRange ()
	{
		
	}
	
	MissilePackLongRange (Gun inGun, int inAngle, int inPower)
	{
		super (inGun, inAngle, inPower);
		numMissiles = 2;
		timeUntilDeath = TIME_UNTIL_DEATH;
		explosionType = 13;
	}
	
	public Bullet create (Gun inGun, int inAngle, int inPower)
	{
		return new MissilePackLongRange (inGun, inAngle, inPower);
	}
}
