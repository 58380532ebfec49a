/*
 * Carpet-bombing air strike: createPlane sends a B52 carrying DEFAULT_NUM_CARPET_BOMBS bombs with
 * DEFAULT_SHOT_DELAY_CARPET between drops, and fire turns each drop into a CarpetAirStrikeBomblet.
 */
package com.raltavel.armoredStrike;

public class CarpetAirStrike extends AirStrike
{
	public static final int DEFAULT_NUM_CARPET_BOMBS = 7;
	public static final int DEFAULT_SHOT_DELAY_CARPET = 2;
	
	CarpetAirStrike ()
	{
		
	}
	
	CarpetAirStrike (Gun g, int inAngle, int inPower)
	{
		super (g, inAngle, inPower);
	}
	
	public Bullet create (Gun inGun, int inAngle, int inPower)
	{
		return new CarpetAirStrike (inGun, inAngle, inPower);
	}

	int getSound ()
	{
		return 6;
	}
	
	float getPlayBackRate ()
	{
		return 0;
	}
	
	public Plane createPlane ()
	{
		return new B52 (this, xPos, yPos, DEFAULT_NUM_CARPET_BOMBS, DEFAULT_SHOT_DELAY_CARPET);
	}
	
	public void fire (int inXPos, int inYPos, int inXSpeedLarge, int inYSpeedLarge)
	{
		// Inserts at index 0 of the gun's bullet list rather than appending.
		firingGun.addBulletAt (new CarpetAirStrikeBomblet (firingGun, inXPos, inYPos, inXSpeedLarge, inYSpeedLarge), 0);
	}
}
