package com.raltavel.armoredStrike.actions;

import com.raltavel.armoredStrike.Projectile;
import com.raltavel.armoredStrike.Weapon;
import com.raltavel.util.Log2;

/**
 * Base for weapon actions. copy() gives each use its own activated and triggered flags, while the
 * subclass fields stay on the shared instance.
 */
public class Action implements Cloneable
{
    public boolean activated = false;
    public boolean triggered = false;
    
    public int kind;
    public int level;
    
    Action (int kind, int level)
    {
        this.kind = kind;
        this.level = level;
    }
    
    /* Effects that occur when the action is performed.
     * If it takes place over multiple frames, or if there is cleanup,
     * use update() instead. */
    public final boolean activate(Weapon wp, Projectile unit, int level)
    { 
        // apply() runs at most once per instance. Later calls return false and change nothing.
        if (!activated)
        {
            activated = true;
            triggered = true;

            return apply(wp, unit, level);
        }
            
        return false;
    }
    
    public boolean update(Weapon wp, Projectile unit) { return false; }
    
    /* Called once by activate() the first time the action is performed. */
    public boolean apply(Weapon wp, Projectile unit, int level) { return true; }
    
    public Action copy()
    {
        try {
            // Shallow clone: reference fields stay shared with the original.
            return (Action) clone();
        } catch (CloneNotSupportedException e) {
            Log2.log(e);
            // Cannot occur while Action implements Cloneable.
            return null;
        }
    }
    
}
