/*
 * apply, run once through activate, arms a countdown and stores the unit as target. Each update
 * then counts it down, installs a TankTurret or Turret2 in weapon.effects, and drops that turret
 * once it reports inactive. spawn is a separate volley helper with optional jitter on each axis,
 * and AimedLauncher overrides it to aim at the point stored in weapon.effects.
 */
package com.raltavel.armoredStrike.actions;

import com.raltavel.armoredStrike.GunModel;
import com.raltavel.armoredStrike.NetSyncedSprite;
import com.raltavel.armoredStrike.Projectile;
import com.raltavel.armoredStrike.TankTurret;
import com.raltavel.armoredStrike.Turret2;
import com.raltavel.armoredStrike.Weapon;
import com.raltavel.util.Log2;
import com.raltavel.util.NetRandom;

/** Deploys a turret a fixed number of updates after activation and spawns its shots. */
public class Launcher extends Action
{
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    
    public static final int DEFAULT_COUNTDOWN = 15;
    
    /**
     * -1 means not armed; apply sets the countdown only while it is negative, so later calls never
     * restart it.
     */
    private int countdown = -1;
    
    final int damage;
    final int radius;
    final int shots;
    
    final int jitterX;
    final int jitterY;
    final int jitterZ;
    
    final int mode;
    
    final GunModel unitType;
    
    protected NetSyncedSprite target;
    
    public Launcher(int damage, int radius, int shots, int jX, int jY, int jZ, GunModel unitType, int mode)
    {
        super(2, -1);
        
        this.damage = damage;
        this.radius = radius;
        this.shots = shots;
        
        this.unitType = unitType;
        
        this.mode = mode;
        
        this.jitterX = jX;
        this.jitterY = jY;
        this.jitterZ = jZ;
    }
    
    public Launcher(int damage, int radius, int shots, GunModel unitType, int mode)
    {
        this(damage, radius, shots, 0, 0, 0, unitType, mode);
    }
    
    @Override
    public boolean apply(Weapon weapon, Projectile unit, int level)
    {
        // A unit that is not a NetSyncedSprite leaves the countdown at -1, so no turret is built.
        if (countdown < 0 && unit instanceof NetSyncedSprite)
        {
            countdown = DEFAULT_COUNTDOWN;
            target = (NetSyncedSprite) unit;
        }

        return true;
    }
    
    
    @Override
    public boolean update(Weapon weapon, Projectile unit)
    {
        if (weapon.effects != null && !weapon.effects.isActive()) weapon.effects = null;
        
        // The decrement runs only while the countdown is positive, so the turret is built exactly
        // once, on the fifteenth update after arming, and the countdown then stays 0.
        if (countdown > 0 && --countdown == 0)
        {
            // Any mode other than MODE_SINGLE, not only MODE_MULTI, yields a Turret2.
            if (mode == MODE_SINGLE)
                weapon.effects = new TankTurret(target, unit.x, unit.y, damage, radius);
            else
                weapon.effects = new Turret2(target, unit.x, unit.y, damage, radius);
    
            weapon.leadUnit = null;
        }
        
        // Keeps the action alive while a turret exists, while the countdown is unfinished
        // (including the unarmed -1), or while the weapon still holds more than one unit.
        return weapon.effects != null 
                || countdown != 0 
                || weapon.units.size() > 1;
    }

    public Projectile spawn(Weapon weapon, int x, int y, int angle, int strength)
    {
        Projectile projectile = null;
        
        for (int i = 0; i < shots; i++) 
        {
            Log2.log("NetRand call 57");
            // A jitter of 0 skips the NetRandom draw for that axis, so the number of values drawn
            // per shot depends on which jitters are set.
            Projectile spawned = weapon.spawnProjectile(
                    unitType, 
                    x + (jitterX == 0 ? 0 : NetRandom.nextInRange(-jitterX, jitterX)), 
                    y, 
                    angle + (jitterY == 0 ? 0 : NetRandom.nextInRange(-jitterY, jitterY)), 
                    strength + (jitterZ == 0 ? 0 : NetRandom.nextInRange(-jitterZ, jitterZ)));
            
            // the middle shot is the one returned
            if (i == shots / 2)
            {
                projectile = spawned;
            }
        }
        
        return projectile;
    }
    
}
