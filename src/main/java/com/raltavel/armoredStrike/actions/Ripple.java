/*
 * Places pairs of explosions at increasing distances on either side of the unit's x, one pair
 * every period updates, until steps pairs have fired. Each explosion sits at the terrain height
 * for its x, and update returns true while pairs remain.
 */
package com.raltavel.armoredStrike.actions;

import com.raltavel.armoredStrike.BattleState;
import com.raltavel.armoredStrike.Balance;
import com.raltavel.armoredStrike.Explosion;
import com.raltavel.armoredStrike.Projectile;
import com.raltavel.armoredStrike.Weapon;

public class Ripple extends Action 
{
    /**
     * timer starts at 0, so the first pair fires on the first update.
     */
    public int timer;
    public int spread = 0;
    public int fired = 0;
    
    public final int steps;
    public final int tier;
    public final int period;
    
    public Ripple(int kind, int level, int ripples, int tier, int period)
    {
        super(kind, level);
        
        this.steps = ripples;
       
        this.tier = tier;
        this.period = period;
    }
    
    @Override
    public boolean update(Weapon wp, Projectile unit)
    {
        if (fired < steps)
        {
            if (--timer <= 0)
            {
                // The first step covers both the unit's offset and the tier's offset, and later
                // steps add twice the tier offset: with offsets 10 and 5 the spread runs 15, 25,
                // 35.
                if (fired == 0)
                    spread += 
                        Balance.offsets[unit.effectId] +
                        Balance.offsets[tier];
                else
                    spread += (Balance.offsets[tier] * 2);
                    
                // Each side is skipped on its own when it falls outside 0 to width-1, but the step
                // still counts toward steps.
                if (unit.x - spread >= 0)
                {
                    Explosion boom = new Explosion(
                            4,
                            unit.x-spread, BattleState.terrain.heightAt(unit.x-spread));
                    
                    // Explosions are built either way but are added to effects only when the
                    // session is not offline.
                    if (!BattleState.session.offline) BattleState.effects.add(boom);
                }
                
                if (unit.x + spread < BattleState.terrain.width)
                {
                    Explosion boom = new Explosion(
                            4,
                            unit.x+spread, BattleState.terrain.heightAt(unit.x+spread));
                    
                    if (!BattleState.session.offline) BattleState.effects.add(boom);
                }
                
                timer = period;
                fired++;
            }
            
            return true;
        }
        
        return false;
    }

    
}
