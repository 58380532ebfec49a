/*
 * Gun that, after its normal shot, fires two more bullets of its bullet type, one on every fifth
 * behavior call. Each one's angle gets a NetRand offset between -4 and 4.
 */
package com.raltavel.armoredStrike;

import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;

public class GrenadeTripleGun extends Gun
{
	private static final int FIRING_DELAY = 4;
	private int firingDelay = FIRING_DELAY;
	private int numGrenadesToSpawn = 2;
	
	GrenadeTripleGun()
	{
	}
	
	// Each shot spawns its two extra grenades again.
	public void gunIsShooting()
	{
		super.gunIsShooting();
		numGrenadesToSpawn = 2;
		firingDelay = FIRING_DELAY;
	}
	
	public boolean processBehavior()
	{
		// With the post-decrement, the calls where the delay is 4, 3, 2 and 1 fail, and the fifth
		// call fires.
		if(numGrenadesToSpawn > 0 && firingDelay-- == 0)
		{
			RSLDebug.println("NetRand call 19");
			fireBulletAtAngle(gunType.bulletType, angle + NetRand.getNetRand(-4, 4), power);
			numGrenadesToSpawn--;
			firingDelay = FIRING_DELAY; 
		}
		
		// True while extra grenades remain.
		return numGrenadesToSpawn > 0;
	}
}
