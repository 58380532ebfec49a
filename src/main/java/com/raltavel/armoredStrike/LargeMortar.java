/*
 * Large mortar shell with a paused directional sprite that update realigns before each Bullet
 * update.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.RotatingAnimation;

public class LargeMortar extends Bullet
{
	LargeMortar ()
	{
		
	}

	LargeMortar (Gun inGun, int inAngle, int inPower)
	{
		super (inGun, inAngle, inPower);
		explosionType = 2;
		
		animation = rotatingAnimation = new RotatingAnimation (Globals.large_directional_bullet, ScreenConst.LARGE_DIRECTIONAL_BULLET_CLIP, 1, null, 1, true);
		// Paused so frames do not cycle on their own.
		animation.pause ();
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
		return new LargeMortar (inGun, inAngle, inPower);
	}
}
