/*
 * Bullets that register in one shared list of live bomblets, so that one of them is marked as the
 * clip. Each constructor appends the new bomblet and marks it only when it is the sole entry.
 * killBullet removes it, and when update reports a bomblet finished, the oldest one still listed
 * is marked.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.RotatingAnimation;

import java.util.Vector;

public class Bomblet extends Bullet {
    /**
     * Shared by every bomblet; appends go to the end and removals keep order, so element 0 is the
     * oldest still listed.
     */
    static Vector activeBomblets = new Vector(5);

    public Bomblet(){}



    public Bomblet(Gun inGun, int inExplosionType,  int inX, int inY, int inAngle, int inPower) {
        super(inGun, inX, inY, inAngle, inPower);

        activeBomblets.addElement(this);
        setClipToThis = activeBomblets.size()==1;

        explosionType = inExplosionType;
    }

    public Bomblet(Gun inGun, AnimationBase inAnimation, int inExplosionType,  int inX, int inY, long inXSpeedLarge, long inYSpeedLarge) {
        super(inGun, inX, inY, inXSpeedLarge, inYSpeedLarge);
        activeBomblets.addElement(this);
        setClipToThis = activeBomblets.size()==1;

        explosionType = inExplosionType;

        animation = inAnimation;

        // The typed reference is assigned only when the animation can rotate.
        if(animation instanceof RotatingAnimation) {
            rotatingAnimation = (RotatingAnimation) animation;
        }
    }



    public Bomblet(Gun inGun, AnimationBase inAnimation, int inExplosionType,  int inX, int inY, int inAngle, int inPower) {
        super(inGun, inX, inY, inAngle, inPower);

        activeBomblets.addElement(this);
        setClipToThis = activeBomblets.size()==1;

        explosionType = inExplosionType;

        animation = inAnimation;

        if(animation instanceof RotatingAnimation) {
            rotatingAnimation = (RotatingAnimation) animation;
        }
    }

    /**
     * Starts the bomblet at the gun's current position.
     */
    public Bomblet(Gun inGun, int inExplosionType,  int inAngle, int inPower) {
        this(inGun, inExplosionType,inGun.getXPos(),inGun.getYPos(),inAngle,inPower);
    }


     public Bullet create(Gun inGun, int inAngle, int inPower) {
        return new Bomblet(inGun,0,inAngle,inPower);
    }



    public void killBullet() {
        activeBomblets.removeElement(this);    //If it's the clip, get rid of it
        super.killBullet();
    }

    public boolean update() {
        boolean result = true;

        if(!super.update()){
            // When this bomblet finishes, the oldest remaining bomblet becomes
            // the clip.
            if(activeBomblets.size() > 0){     //pick another clip
                ((Bomblet)activeBomblets.elementAt(0)).setAsClip();
            }
            result = false;
        }

        return result;
    }

    public void setAsClip() {
        setClipToThis = true;
    }


    int getSound() {
        return -1;
    }

    float getPlayBackRate() {
        return 0;
    }
}
