/*
 * Mortar with a fuse: update counts timeUntilExplode down while the shell flies, and at zero kills
 * and explodes it where it is, releasing a tight fan of Bomblets that rise from just above the
 * burst point.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.RotatingAnimation;

public class FireworkMortar extends Bullet
{
	/**
	 * Updates of flight, counted down by update, before the mid-air burst.
	 */
	public int timeUntilExplode = 35;
	
	public FireworkMortar ()
	{
		
	}
	
	FireworkMortar (Gun inGun, int inAngle, int inPower)
	{
		super (inGun, inAngle, inPower);
		explosionType = 8;

		animation = new RotatingAnimation (Globals.firework_mortar, ScreenConst.FIREWORK_MORTAR_CLIP, 2, true);
		((RotatingAnimation)animation).spin (getSpinRate (inPower));
	}
	
	public Bullet create (Gun inGun, int inAngle, int inPower)
	{
		return new FireworkMortar (inGun, inAngle, inPower);
	}
	
	public boolean update ()
	{
		boolean ret;
		if (super.update ())
		{
			ret = true;
			// The fuse only burns while no explosion has started and the shell is alive, so a
			// ground hit stops the countdown.
			if (explosion == null && !dead)
			{
				timeUntilExplode--;

				// bursts in mid-air once the fuse runs out
				if (timeUntilExplode <= 0)
				{
					killBullet ();
					explode (xPos, yPos);
				}
			}
		}
		else
		{
			ret = false;
		}
		
		return ret;
	}
	
	public void explode (int inX, int inY)
	{
		super.explode (inX, inY);

		// angleInc = 12 / 4 = 3; the pairs sit at 270 ± 3 and 270 ± 6, giving 273, 267, 276, 264,
		// all at power 9000.
		int angleInc = getAngleSpread () / (getNumBomblets ());
		
		for (int i = 0; i < getNumBomblets (); i++)
		{
			int angle;
			if (i % 2 == 0)
				angle = ((i / 2) * (angleInc)) + angleInc + 270;
			else 
				angle = 270 - ((i / 2) * (angleInc) + angleInc);
			
			int power = 9000;
			
			firingGun.addBullet (new Bomblet (firingGun, 
					new RotatingAnimation (Globals.split_bomblet, ScreenConst.SPLIT_BOMBLET_CLIP, 1, 1, true),
					4, xPos, yPos - 3, angle, power));
		}
	}

	public int getAngleSpread ()
	{
		return 12;
	}
	
	public int getNumBomblets ()
	{
		return 4;
	}
	
	int getSound ()
	{
		return 6;
	}
	
	float getPlayBackRate ()
	{
		return 0.0f;
	}
}
