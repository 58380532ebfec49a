/*
 * Delays a nuke's real explosion by one update after impact, flashing the screen first on real
 * shots.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.TransparencyMask;

public class Nuke extends Bullet {
    /**
     * -1 means not yet triggered; any other value is the countdown.
     */
    private int explosiveDelay=-1;
    private int explodeX,explodeY;
    private final static int EXPLOSIVE_DELAY=1;
    
    Nuke() {
        super();
        explosiveDelay=-1;
    }
    
    public boolean update() {
        if (explosiveDelay!=-1) {
            // the actual explosion is delayed until the countdown runs out
            if (explosiveDelay--==0) {
                super.explode(explodeX,explodeY);
            }
            return true;
        }
        return super.update();
    }
    
    @Override
    public void explode(int inX, int inY) {
        if (!GameEngine.currentPlayer.fakingShot) {
            GameEngine.flashMask = TransparencyMask.flash(10);
        }
        // Only records the impact point; Bullet's explosion runs later from update.
        explosiveDelay = EXPLOSIVE_DELAY;
        explodeX = inX;explodeY=inY;
        
    }
    
    
}
