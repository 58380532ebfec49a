/*
 * Dive-bomb air strike: createPlane sends an A10 carrying NUM_BOMBS bombs spaced SHOT_DELAY_BOMB
 * apart, and fire puts each released LargeBomb at the front of the firing gun's bullet list.
 */
package com.raltavel.armoredStrike;

public class DiveBombAirStrike extends AirStrike
{
	public static final int NUM_BOMBS = 4;
	public static final int SHOT_DELAY_BOMB = 3;
	
	public DiveBombAirStrike ()
	{
		
	}
	
	public DiveBombAirStrike (Gun g, int inAngle, int inPower)
	{
		super (g, inAngle, inPower);
	}
	
	public Plane createPlane ()
	{
		return new A10 (this, xPos, yPos, NUM_BOMBS, SHOT_DELAY_BOMB);
	}
	
	public void fire (int inXPos, int inYPos, int inXSpeedLarge, int inYSpeedLarge)
	{
		firingGun.addBulletAt (new LargeBomb (firingGun, inXPos, inYPos, inXSpeedLarge, inYSpeedLarge), 0);
	}	
	
	public Bullet create (Gun inGun, int inAngle, int inPower)
	{
		return new DiveBombAirStrike (inGun, inAngle, inPower);
	}
}
