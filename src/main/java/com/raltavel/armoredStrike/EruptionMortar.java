/*
 * Mortar that, where it hits, throws getNumBomblets small Bomblets off the terrain's reflection
 * angle, fanned across getAngleSpread degrees with random angle jitter and random launch power
 * from NetRand.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.IntegerTrig;
import com.raltavel.rslCore.NetRand;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.RotatingAnimation;

public class EruptionMortar extends Bullet
{
	public EruptionMortar ()
	{
		
	}
	
	/**
	 * Spin rate follows the approximate speed-vector length, whereas the angle-and-power
	 * constructor spins by power.
	 */
	public EruptionMortar (Gun inGun, int inX, int inY, long inXSpeedLarge, long inYSpeedLarge)
	{
		super (inGun, inX, inY, inXSpeedLarge, inYSpeedLarge);
		explosionType = 0;
		
		animation = new RotatingAnimation (Globals.eruption_mortar, ScreenConst.ERUPTION_MORTAR_CLIP, 2, true);
		((RotatingAnimation)animation).spin (getSpinRate (RSLUtilities.approximateDistance (xSpeedLarge, ySpeedLarge)));
	}
	
	EruptionMortar (Gun inGun, int inAngle, int inPower)
	{
		super (inGun, inAngle, inPower);
		explosionType = 0;

		animation = new RotatingAnimation (Globals.eruption_mortar, ScreenConst.ERUPTION_MORTAR_CLIP, 2, true);
		((RotatingAnimation)animation).spin (getSpinRate (inPower));
	}
	
	public Bullet create (Gun inGun, int inAngle, int inPower)
	{
		return new EruptionMortar (inGun, inAngle, inPower);
	}
	
	public void explode (int inX, int inY)
	{
		super.explode (inX, inY);
		
		int terrainAngle = GameEngine.currentTerrain.getReflectionAngle (inX, inY);
		// Divides by count - 1 so the outermost bomblet reaches about half the spread: 45 / 4 = 11
		// gives offsets 0, -5, +11, -16, +22 for i = 0 to 4, before jitter; the count must stay
		// above 1.
		int angleInc = getAngleSpread () / (getNumBomblets () - 1);

		for (int i = 0; i < getNumBomblets (); i++)
		{
			int angle;
			if (i % 2 == 0)
				angle = terrainAngle + (angleInc * i / 2) + NetRand.getNetRand (-5, 5);
			else 
				angle = terrainAngle - (angleInc * i / 2) + NetRand.getNetRand (-5, 5);
			
			// Each bomblet gets its own launch power between the converted 3000 and 5000, and
			// starts 5 units out along its angle, one unit higher.
			int power = NetRand.getNetRand (Globals.convertVertical (3000), Globals.convertVertical (5000));
			int x = (IntegerTrig.cos (angle) * 5) / 1000;
			int y = (IntegerTrig.sin (angle) * 5) / 1000;
			
			firingGun.addBullet (new Bomblet (firingGun, 
					new RotatingAnimation (Globals.split_bomblet, ScreenConst.SPLIT_BOMBLET_CLIP, 1, 1, true),
					4, xPos + x, yPos + y - 1, angle, power));
		}
	}
	
	public int getAngleSpread ()
	{
		return 45;
	}
	
	public int getNumBomblets ()
	{
		return 5;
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
