/*
 * Releases count projectiles from the unit's position in one go when the action is applied,
 * fanning their stride outward on the side of the unit's horizontal velocity.
 */
package com.raltavel.armoredStrike.actions;

import com.raltavel.armoredStrike.GunModel;
import com.raltavel.armoredStrike.Projectile;
import com.raltavel.armoredStrike.Weapon;
import com.raltavel.util.Log2;
import com.raltavel.util.NetRandom;

public class Barrage extends Action
{
    int count;
    
    GunModel unitType;
    
    int stepSize;
    int minOffset;
    int maxOffset;
    
    public Barrage(int kind, int level, int count, GunModel unitType, int step, int minStagger, int maxStagger)
    {
        super(kind, level);
        
        this.count = count;
        
        this.unitType = unitType;
        
        this.stepSize = step;
        this.minOffset = minStagger;
        this.maxOffset = maxStagger;
    }
    
    @Override
    public boolean apply(Weapon weapon, Projectile unit, int level)
    {
        int baseStep = unit.velX;
        int stride;
        int stagger;
        
        Projectile projectile;
        
        for (int i = 0; i < count; i++)
        {
            // The stride grows away from zero on the side of baseStep: velX -3 with stepSize 2
            // gives -3, -5, -7, and a velX of zero is treated as positive.
            stride = baseStep < 0 ?
                    -stepSize*i + baseStep :
                    stepSize*i + baseStep;
                    
            Log2.log("NetRand call 59");
            // The stagger is the negation of a draw between minOffset and maxOffset.
            stagger = -NetRandom.nextInRange(minOffset, maxOffset);
            
            projectile = weapon.spawnProjectile(unitType, unit.x, unit.y, stride, stagger);
            
            if (i == 0) weapon.leadUnit = projectile;
        }
        
        return true;
    }
    
}
