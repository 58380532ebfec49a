/*
 * Fires count projectiles from the unit's launch point, alternating to either side of a base
 * direction with widening offsets, each with jitter and a random life. The first projectile
 * becomes the lead unit.
 */
package com.raltavel.armoredStrike.actions;

import com.raltavel.armoredStrike.GunModel;
import com.raltavel.armoredStrike.Projectile;
import com.raltavel.armoredStrike.Weapon;
import com.raltavel.util.Log2;
import com.raltavel.util.NetRandom;

public class Spread extends Action 
{
    int range;
    int jitter;
    
    int minLife;
    int maxLife;
    
    int count;
    
    GunModel unitType;
    
    public Spread(int range, int jitter, int minLife, int maxLife, int count, GunModel unitType)
    {
        super(2, -1);
        
        this.range = range;
        this.jitter = jitter;
        
        this.minLife = minLife;
        this.maxLife = maxLife;
        
        this.count = count;
        
        this.unitType = unitType;
    }
    
    @Override
    public boolean apply(Weapon wp, Projectile unit, int level)
    {
        int dir = unit.angleToward(unit.x, unit.y);
        
        // count must be at least 2, because step divides by count-1; range 40 with count 5 gives
        // step 10.
        int step = range / (count - 1);
        int angle;
        int life;
                
        for (int i = 0; i < count; i++) 
        {
            // Even indices go to one side and odd indices to the other, offset by step*i/2: with
            // step 10 the offsets are 0, -5, +10, -15, +20 before jitter.
            if (i % 2 == 0)
            {
                Log2.log("NetRand call 53");
                angle = dir + step*i/2 + NetRandom.nextInRange(-jitter, jitter);
            } 
            else 
            {
                Log2.log("NetRand call 54");
                angle = dir - step*i/2 + NetRandom.nextInRange(-jitter, jitter);
            }

            Log2.log("NetRand call 55");
            // Life is drawn after the angle for every child, so each child uses two NetRandom
            // values.
            life = NetRandom.nextInRange(minLife, maxLife);
            
            Projectile spawned = wp.spawnScaled(unitType, unit.launchX, unit.launchY, angle, life);
            
            if (i == 0) wp.leadUnit = spawned;
        }

        return true;
    }
    
}
