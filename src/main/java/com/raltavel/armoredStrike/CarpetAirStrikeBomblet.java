/*
 * Small bomb dropped by the carpet strike, with a paused sprite that update realigns before the
 * Bomblet update moves it.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.RotatingAnimation;

public class CarpetAirStrikeBomblet extends Bomblet
{
	public CarpetAirStrikeBomblet (Gun inGun, int inX, int inY, long inXSpeedLarge, long inYSpeedLarge)
	{
		super (inGun, new RotatingAnimation (Globals.small_directional_bullet, ScreenConst.SMALL_DIRECTIONAL_BULLET_CLIP, 1, null, 1, true), 4, inX, inY,
				inXSpeedLarge, inYSpeedLarge);
		// Frames do not cycle on their own; update realigns the sprite instead.
		animation.pause ();
	}
	
	public boolean update ()
	{
		alignShellAnimation ();
		return super.update ();
	}
	
	int getSound ()
	{
		return 18;
	}
	
	float getPlayBackRate ()
	{
		return 1.5f;
	}
}
