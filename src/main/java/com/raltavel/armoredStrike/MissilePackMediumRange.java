/*
 * Medium-range pack: four missiles living 27 updates each, with MAX_RANGE computed once from that
 * lifetime through getMaxFlightDist.
 */
package com.raltavel.armoredStrike;

public class MissilePackMediumRange extends MissilePack
{
	private static int TIME_UNTIL_DEATH = 27;
	public static int MAX_RANGE = MissilePack.getMaxFlightDist (TIME_UNTIL_DEATH);
	
	MissilePackMediumRange ()
	{
		
	}
	
	MissilePackMediumRange (Gun inGun, int inAngle, int inPower)
	{
		super (inGun, inAngle, inPower);
		numMissiles = 4;
		timeUntilDeath = 27;
		explosionType = 12;
	}
	
	public Bullet create (Gun inGun, int inAngle, int inPower)
	{
		return new MissilePackMediumRange (inGun, inAngle, inPower);
	}
}
