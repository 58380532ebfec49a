/*
 * Spawns its totalCount bomblets (10 after restart) one per BURST_LENGTH calls to canFire, each at
 * a random horizontal offset from spawnX, and returns false once all have spawned.
 */
package com.raltavel.armoredStrike;

import com.raltavel.util.Log2;
import com.raltavel.util.NetRandom;

public class BurstShooter extends Weapon
{
	private static final int BURST_LENGTH=3;

	private int shotsLeft=BURST_LENGTH;

	BurstShooter()
	{
	}

	@Override
	public void restart()
	{
		super.restart();
		
		totalCount=10;
	}

	@Override
	public boolean canFire()
	{
		boolean remains=true;
		
		if (spawnedCount<totalCount)
		{
			if (--shotsLeft<=0)
			{
				Log2.log("NetRand call 4");
				// The random draw comes before the isRemote check, so every copy of the unit uses
				// the same NetRandom values whether or not it spawns the bomblet.
				int offsetX=spawnX+NetRandom.nextInt(-BURST_LENGTH,BURST_LENGTH);

				if (!BattleState.currentUnit.isRemote)
				{
					AirStrike bomb= (AirStrike)spawnAt(GunModel.bomblet,offsetX,spawnY);
					// Earlier bomblets wait longer: with totalCount 10, the first gets a delay of
					// 20 and the last a delay of 2.
					bomb.setDelay((totalCount-spawnedCount)*2);
				}
				shotsLeft = BURST_LENGTH;
				spawnedCount++;
			}
		}

		remains = spawnedCount != totalCount;

		return remains;
	}
}
