/*
 * Action that stores a count, a forward spacing and a projectile model as public final fields. It
 * overrides no Action method.
 */
package com.raltavel.armoredStrike.actions;

import com.raltavel.armoredStrike.GunModel;

public class Spawn extends Action 
{
    public final int count;
    public final int spacing;
    public final GunModel projectile;
    
    public Spawn(int kind, int level, int count, int forwardInc, GunModel projectile)
    {
        super(kind, level);
        
        this.count = count;
        this.spacing = forwardInc;
        this.projectile = projectile;
    }

}
