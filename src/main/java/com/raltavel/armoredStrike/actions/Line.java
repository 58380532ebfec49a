/*
 * Fans count projectiles evenly across an arc centred on startAngle, launched from the origin's
 * launch point, each with its own speed.
 */
package com.raltavel.armoredStrike.actions;

import com.raltavel.armoredStrike.AirStrike;
import com.raltavel.armoredStrike.GunModel;
import com.raltavel.armoredStrike.Projectile;
import com.raltavel.armoredStrike.Weapon;
import com.raltavel.util.Log2;
import com.raltavel.util.NetRandom;

public class Line extends Action 
{
    final int start;
    final int end;
    
    final int minSpeed;
    final int maxSpeed;
    final int count;
    
    final GunModel unitType;
    
    public Line(int kind, int level, int startAngle, int arc, int minLife, int maxLife, int count, GunModel unitType)
    {
        super(kind, level);
        
        // startAngle 90 with arc 60 gives start 60 and end 120.
        this.start = startAngle - arc/2;
        this.end = arc/2 + startAngle;
        
        this.minSpeed = minLife;
        this.maxSpeed = maxLife;
        
        this.count = count;
        
        this.unitType = unitType;
    }
    
    @Override
    public boolean apply(Weapon wp, Projectile origin, int level)
    {
        // The span divides by count rather than count-1, so the last angle stops one span short of
        // end: count 4 gives 60, 75, 90, 105.
        float span = (float)(end - start) / count;
        float angle = start;
        
        int speed;
        
        for (int i = 0; i < count; i++) 
        {
            Log2.log("NetRand call 56");
            // Equal bounds skip the random draw, so no NetRandom value is drawn.
            speed = minSpeed == maxSpeed ? minSpeed : NetRandom.nextInRange(minSpeed, maxSpeed);
            
            Projectile projectile = wp.spawnScaled(unitType, origin.launchX, origin.launchY, Math.round(angle), speed);
            
            // The lead unit passes to the middle child only when the origin was itself the lead.
            if (i == count / 2 && origin == wp.leadUnit) wp.leadUnit = projectile;
            
            angle += span;
            
            if (projectile instanceof AirStrike)
            {
                AirStrike ord = (AirStrike) projectile;
                // Earlier children wait longer: count 4 gives delays 12, 9, 6, 3.
                ord.setDelay((count - i) * 3);
            }
        }
        
        return true;
    }
    
}
