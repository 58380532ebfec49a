/*
 * Delays a projectile's explosion: explodeAt only stores the target and starts a countdown, and
 * update holds the projectile, returning true, until the real explosion happens at the stored
 * point.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.Timing;

public  class DelayedFire extends Projectile {
	private static final int FIRE_DELAY = 1;
	private int delayTicks2 = -1;
	private int targetX;
	private int targetY3;
	DelayedFire()
	{
	}

    @Override
    public boolean update()
    {
        if(delayTicks2 != -1)
        {
            // With FIRE_DELAY at 1 the explosion comes on the second update after explodeAt; the
            // counter then sits at -1 and normal updates resume.
            if((delayTicks2--) == 0)
            {
               super.explodeAt(targetX, targetY3);
            }
            return true;
        }
        
    	return super.update();   
    }

    @Override
    public void explodeAt(int x, int y)
    {
    	if(!BattleState.currentPlayer.isRemote)
    	{
    		BattleState.fireTimer = Timing.create(10);
    	}
    	delayTicks2 = FIRE_DELAY;
    	targetX = x;
    	targetY3 = y;
    }
	
}
