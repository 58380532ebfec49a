/*
 * A bomblet drawn with a paused rotating bomb image and built with explosion type 6. Its update
 * re-aligns that image with the shell before the base bomblet update runs.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.RotatingAnimation;

public class AirStrikeBomblet extends Bomblet {
   public AirStrikeBomblet(Gun inGun, int inX, int inY, long inXSpeedLarge, long inYSpeedLarge) {
            super(inGun,new RotatingAnimation(Globals.bomb, ScreenConst.BOMB_CLIP,1,null,1,true), 6,  inX, inY,inXSpeedLarge,inYSpeedLarge);
        animation.pause();
    }
    public boolean update() {
         alignShellAnimation();
        return super.update();
    }

    int getSound() {
        return 18;
    }

    float getPlayBackRate() {
        return -.5f;
    }

}
