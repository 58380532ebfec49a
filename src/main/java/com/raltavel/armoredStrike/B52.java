package com.raltavel.armoredStrike;

/**
 * A Plane drawn with the B52 frames. A holiday shot has no colour overlay (no separate holiday
 * frames exist, so the normal frames are used).
 */
public class B52 extends Plane
{
	public B52(AirStrike designation, int originX, int originY,
						   int dropsPerPass, int dropInterval)
	{
		super(designation, originX, originY,
			  	Globals.b52,
			  	designation.firingGun.useHoliday ? null :
			    	Globals.b52_shifts);
		setDropPattern(dropsPerPass, dropInterval);
	}
	
	@Override
	public int getFlyBySound()
	{
		// Holiday shots use the ghost fly-by sound.
		return scene.firingGun.useHoliday ? SoundManager.B52_GHOST :
					super.getFlyBySound();
	}
}
