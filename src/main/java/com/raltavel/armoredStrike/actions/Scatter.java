/*
 * While the unit has not exploded and its velY is positive, counts down and, every period updates,
 * releases a random number of child projectiles around its current heading. Each child takes the
 * unit's speed as its base power, gets random angle and speed jitter, and is registered on the
 * weapon through addUnit. The action ends when the unit explodes.
 */
package com.raltavel.armoredStrike.actions;

import com.raltavel.armoredStrike.AirStrike;
import com.raltavel.armoredStrike.GunModel;
import com.raltavel.armoredStrike.Projectile;
import com.raltavel.armoredStrike.Weapon;
import com.raltavel.RSL.MathUtil;
import com.raltavel.util.Log2;
import com.raltavel.util.NetRandom;

public class Scatter extends Action
{
    int countdown;
    final int period;
    
    final int angleSpread;
    final int speedSpread;
    
    final int minShots; 
    final int maxShots;
    
    final GunModel unitType;
    
    public Scatter(int kind, int level, int size, int stagger, int delay, int min, int max, GunModel unitType)
    {
        super(kind, level);
        
        // The countdown starts at delay and is reset to it after each release, so a delay of 0
        // decrements past zero and never releases.
        countdown = delay;
        period = delay;
        
        angleSpread = size;
        // randomly added to the speed of each child unit
        speedSpread = stagger;
        minShots = min; 
        // limit on the number released at once.
        maxShots = max;
                
        this.unitType = unitType;
    }

    @Override
    public boolean update(Weapon wp, Projectile me)
    {
        if (!me.exploded && me.velY > 0)
        {
            // The countdown ticks only while the condition above holds, so time spent with a
            // non-positive velY does not count.
            if (--countdown == 0)
            {
                Projectile p;
                
                Log2.log("NetRand call 59");
                // The velocity magnitude is used as the base power for the children.
                int power = MathUtil.length(me.velX, me.velY);
                int count = NetRandom.nextInRange(minShots, maxShots);
                
                for (int i = 0; i < count; i++)
                {
                    Log2.log("Angle " + (me.motion.angle() + NetRandom.nextInRange(-angleSpread, angleSpread)));
                    p = wp.spawnScaled(unitType, me.x, me.y, (int) me.motion.angle()
                            + NetRandom.nextInRange(-angleSpread, angleSpread), power
                            + NetRandom.nextInRange(-speedSpread, speedSpread));
                    
                    if (p instanceof AirStrike)
                    {
                        AirStrike cluster = (AirStrike) p;
                        // The first children wait longest: count 3 gives delays 6, 4, 2.
                        cluster.setDelay((count - i) * 2);
                    }
                    
                    wp.addUnit(p);
                }
            
                countdown = period;
            }
        }
        
        // The action keeps running until the unit explodes, whether or not more releases remain.
        return !me.exploded;
    }
    
}
