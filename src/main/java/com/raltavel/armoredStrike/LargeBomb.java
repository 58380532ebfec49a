/*
 * Large bomb shell whose sprite is oriented every update by alignShellAnimation before the Bullet
 * update runs.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.RotatingAnimation;

public class LargeBomb extends Bullet
{
	public LargeBomb ()
	{
		
	}
	
	public LargeBomb (Gun inGun, int inAngle, int inPower)
	{
		super (inGun, inAngle, inPower);
		explosionType = 5;
		
		// From angle and power the sprite is paused; the speed-based constructor below instead
		// spins it at a rate from the approximate speed-vector length.
		animation = rotatingAnimation = new RotatingAnimation (Globals.a10_bomb, 1, null, 1, true);
		animation.pause ();
	}
	
	public LargeBomb (Gun inGun, int inX, int inY, long inXSpeedLarge, long inYSpeedLarge)
	{
		super (inGun, inX, inY, inXSpeedLarge, inYSpeedLarge);
		explosionType = 5;
		
		animation = rotatingAnimation = new RotatingAnimation (Globals.a10_bomb, 1, null, 1, true);
		((RotatingAnimation)animation).spin (getSpinRate (RSLUtilities.approximateDistance (xSpeedLarge, ySpeedLarge)));
	}
	
	public boolean update ()
	{
		alignShellAnimation ();
		return super.update ();
	}

	int getSound ()
	{
		return 4;
	}
	
	float getPlayBackRate ()
	{
		return 0.0f;
	}
	
	public Bullet create (Gun inGun, int inAngle, int inPower)
	{
		return new LargeBomb (inGun, inAngle, inPower);
	}
}
