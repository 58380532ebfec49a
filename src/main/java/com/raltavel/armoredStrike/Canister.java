/*
 * Napalm canister shell: on explode it fans NUM_NAPALM_FLAMES Napalm flames out around 270 degrees
 * and hands each one to the firing gun. The flames are also kept in napalmFlames, which update
 * polls so the canister stays alive after impact until all of them have burned out.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.IntegerTrig;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.RotatingAnimation;

public class Canister extends Bomblet
{
	public static final int NUM_NAPALM_FLAMES = 10;
	public Napalm[] napalmFlames = new Napalm[NUM_NAPALM_FLAMES];
	
	/**
	 * create reads only its arguments, so it also works when called on an instance built here.
	 */
	public Canister ()
	{
		
	}
	
	Canister (Gun inGun, int inAngle, int inPower)
	{
		super (inGun, new RotatingAnimation (Globals.napalm_canister, ScreenConst.NAPALM_CANISTER_CLIP, 2, true),
				9, 
				inGun.getXPos (), inGun.getYPos (),
				inAngle, inPower);
		
		((RotatingAnimation)animation).spin (getSpinRate (inPower));
	}
	
	/**
	 * Spin rate follows the approximate length of the speed vector, where the angle-and-power
	 * constructor spins by power directly.
	 */
	Canister (Gun inGun, int inX, int inY, long inXSpeedLarge, long inYSpeedLarge)
	{
		super (inGun, new RotatingAnimation (Globals.napalm_canister, ScreenConst.NAPALM_CANISTER_CLIP, 2, true),
				9, inX, inY, inXSpeedLarge, inYSpeedLarge);
		
		((RotatingAnimation)animation).spin (getSpinRate (RSLUtilities.approximateDistance (xSpeedLarge, ySpeedLarge)));
	}
	
	public Bullet create (Gun inGun, int inAngle, int inPower)
	{
		return new Canister (inGun, inAngle, inPower);
	}
	
	public void explode (int inX, int inY)
	{
		super.explode (inX, inY);
		// angleInc = 90 / 10 = 9; even i fall right of 270 and odd i left, with integer halving,
		// so angles run 270, 266, 279, 257 and end at 306 and 230.
		int angleInc = getAngleSpread () / (getNumBomblets ());
		
		for (int i = 0; i < getNumBomblets (); i++)
		{
			int angle;
			if (i % 2 == 0)
				angle = ((angleInc * i) / 2) + 270;
			else
				angle = 270 - (angleInc * i / 2);
			
			// Each flame starts 3 units from the centre along its own angle; the / 1000 undoes
			// IntegerTrig's scale.
			int x = (IntegerTrig.cos (angle) * 3) / 1000;
			int y = (IntegerTrig.sin (angle) * 3) / 1000;
			
			napalmFlames [i] = new Napalm (i, firingGun, xPos + x, yPos + y - 1, angle, Globals.convertHorizontal (4000));

			firingGun.addBullet (napalmFlames [i]);
		}
	}
	
	public boolean update ()
	{
		super.update ();
		boolean alive;
		
		// Null slots, present until explode has run, are skipped.
		if (dead)
		{
			alive = false;

			for (int i = 0; i < napalmFlames.length; i++)
			{
				if (napalmFlames [i] != null)
				{
					if (!napalmFlames [i].flameOver ())
					{
						alive = true;
					}
				}
			}
		}
		else
			alive = true;

		return alive;
	}
	
	public int getStartingAngle ()
	{
		return 225;
	}
	
	public int getAngleSpread ()
	{
		return 90;
	}
	
	public int getNumBomblets ()
	{
		return NUM_NAPALM_FLAMES;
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
