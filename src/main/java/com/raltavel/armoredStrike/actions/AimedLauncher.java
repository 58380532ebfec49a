/*
 * Launcher variant that ignores the passed angle and strength and aims every shot at the target
 * point held by weapon.effects. Each of the shots children gets the atan2 angle of the offset to
 * that point, jittered by up to angleJitter either way, plus a strength drawn between minHeight
 * and maxHeight, and the middle child is returned (shots 5 returns index 2, shots 0 returns null).
 */
package com.raltavel.armoredStrike.actions;

import com.raltavel.armoredStrike.GunModel;
import com.raltavel.armoredStrike.Projectile;
import com.raltavel.armoredStrike.Weapon;
import com.raltavel.util.Log2;
import com.raltavel.util.NetRandom;
import com.raltavel.util.TrigTables;

public class AimedLauncher extends Launcher
{
    final int angleJitter;
    
    final int minHeight;
    final int maxHeight;
    
    public AimedLauncher(int damage, int radius, int shots, int angleJitter, int minStrength, int maxStrength, GunModel unitType, int mode)
    {
        super(damage, radius, shots, unitType, mode);
        
        this.angleJitter = angleJitter;
        
        this.minHeight = minStrength;
        this.maxHeight = maxStrength;
    }
    
    @Override
    public Projectile spawn(Weapon weapon, int x, int y, int unusedAngle, int unusedStrength)
    {
        // weapon.effects must be non-null here, because its target coordinates are read directly.
        int dy = weapon.effects.targetY - y;
        int dx = weapon.effects.targetX - x;
        
        int angle = TrigTables.atan2Degrees(dy, dx);
        
        Projectile projectile = null;
        
        for (int i = 0; i < shots; i++) 
        {
            Log2.log("NetRand call 58");
            Projectile spawned = weapon.spawnScaled
                    (unitType, x, y, angle + NetRandom.nextInRange(-angleJitter, angleJitter), NetRandom.nextInRange(minHeight, maxHeight));

            // the middle shot is the one returned
            if (i == shots / 2)
            {
                projectile = spawned;
            }
        }
        
        return projectile;
    }
}
