/*
 * Runs an A10 strafing run as an air strike. Each update locks onto the firing gun's plane, keeps
 * the clip focus on it, ages pooled muzzle flashes at the plane's computed muzzle point, and loops
 * theme 13 while shots remain. Each fire call traces a line from the given position toward a point
 * along the plane's rounded angle. The nested pixel handler stops that trace at the terrain bounds
 * or at the first terrain pixel, where it explodes. While the current player is faking a shot,
 * flashes, sound, explosions and clip moves are all skipped.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.raltavel.RSL.ClipManager;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLMuzzleFlash;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.IntegerTrig;
import com.raltavel.rslCore.LinePerPixel;
import com.raltavel.rslCore.PixelOnLineInterface;
import com.raltavel.rslCore.RSLPool;

public class StrafeAirStrike extends AirStrike {
    
	public static final int NUM_BOMBS = 25;
    
    public static final int SHOT_DELAY_BOMB = 1;
    
    private A10 a10;
    
    private Point a10Muzzle = new Point();

    /**
     * Static, so every strafe strike shares one pool of flashes.
     */
    public static RSLPool<RSLMuzzleFlash> muzzleFlashes = 
    	new RSLPool<RSLMuzzleFlash>(new RSLMuzzleFlash(), NUM_BOMBS);
    private int muzzleFlashStart;
    
    /**
     * Cleared by the pixel handler on the first terrain hit, so the clip then stays on the impact
     * instead of jumping back to the plane.
     */
    boolean trackPlane = true;
    
    private StrafePixelOnLineInterface strafePixel = new StrafePixelOnLineInterface();
    
    public void init(BulletType inBulletType, Gun inGun) {
        super.init(inBulletType, inGun);
        // The handler needs this back reference to clear trackPlane, so init must run before fire.
        strafePixel.airStrike = this;
    }
    
    public boolean update() {
        // Done once, on the first update that sees a plane; the cast assumes that plane is an A10.
        // With an attackStartOffset of 500, flashes may start within 300 units of the target.
        if(firingGun.plane != null && a10 == null) {
            a10 = (A10)firingGun.plane;
            a10.directFire();
            muzzleFlashStart = a10.attackStartOffset - 200;
        }
        
        if(!GameEngine.currentPlayer.fakingShot && firingGun.plane != null) {
            //set clip focus 
            if(trackPlane && !ClipManager.isSliding())
                ClipManager.setClip( firingGun.plane.xPos, firingGun.plane.yPos);
        }
        
        if(firingGun.plane != null) {
            a10.computeMuzzle(a10Muzzle);
            // Before real firing begins and within muzzleFlashStart of the target, a warm-up flash
            // is added on updates where getRand returns 0.
            if(!GameEngine.currentPlayer.fakingShot && !a10.firing && Math.abs(a10.xPos - a10.targetXPos) <= muzzleFlashStart) {
                if(RSLUtilities.getRand(0, 1) == 0)
                    muzzleFlashes.activateNextObject().reset(0, 10, 4);
            }
            
            if(a10.firing && !GameEngine.currentPlayer.fakingShot) {
                // Theme 13 keeps playing while numFired is below maxNumShots and is paused once
                // the plane runs out.
                if(a10.numFired < a10.maxNumShots) {
                    if(!RSLMainApp.themeManager.isActuallyPlaying(13))
                        RSLMainApp.themeManager.playTheme(13, false, 50);
                }
                else
                    RSLMainApp.themeManager.pauseTheme(13);
            }
            
            if(!GameEngine.currentPlayer.fakingShot) {
                // Each live flash is moved to the current muzzle, and flashes whose update returns
                // false go back to the pool.
                for(int i = 0; i < muzzleFlashes.size(); i++) {
                    RSLMuzzleFlash flash = muzzleFlashes.get(i);
                    flash.setMuzzle(a10Muzzle.x, a10Muzzle.y, Math.round(a10.lastAngle));
                    if(!flash.update())
                        muzzleFlashes.freeObject(flash);
                }
            }
        }
        
        // The strike stays active while the base strike is busy or a plane exists; once both end,
        // the theme is paused.
        boolean active = super.update() || (firingGun.plane != null);
        if(!active)
            RSLMainApp.themeManager.pauseTheme(13);
        return active;
    }
    
    public void draw(Canvas inCanvas, Paint inPaint) {
        super.draw(inCanvas, inPaint);
        for(int i = 0; i < muzzleFlashes.size(); i++)
            muzzleFlashes.get(i).draw(inCanvas);
    }
    
    /**
     * The hit is resolved at once by the line trace, so no Bullet is returned.
     */
    public Bullet fire( int inXPos, int inYPos, int inXSpeedLarge, int inYSpeedLarge) {
        if(!GameEngine.currentPlayer.fakingShot) {
            RSLMuzzleFlash flash = muzzleFlashes.activateOrGrow();
            flash.reset(0, 10, 4);
            flash.setMuzzle(a10Muzzle.x, a10Muzzle.y, Math.round(a10.lastAngle));
        }
        
        // Runs a single pass with i equal to 0, so clip is set true.
        for(int i = 0; i < 1; i++) {
            int angle = Math.round(a10.lastAngle);
            int targetX = a10Muzzle.x + IntegerTrig.cos(angle) * 100;
            int targetY = a10Muzzle.y + IntegerTrig.sin(angle) * 100;
            strafePixel.clip = i == 0;
            LinePerPixel.drawLine(strafePixel, inXPos, inYPos, targetX, targetY, null);
        }
        return null;
    }
    
    /** used to determine whether or not the bullet trip engine
     *  should check to see if the bullet should gain altitude */
    public boolean checkShouldClimb() {
        // Reads the plane's shot count, not the strike's.
        return firingGun.plane.numFired > 0;
    }
    
    private class StrafePixelOnLineInterface implements PixelOnLineInterface {
        
        public StrafeAirStrike airStrike;
        
        public boolean clip = false;
        
        /** @return  true to halt drawLine() */
        public boolean handlePixel(int inX, int inY, Object inAdditionalInfo) {
            boolean collision;
            
            // Leaving the left or right bounds or passing the bottom halts the trace without an
            // explosion; the top edge is not checked.
            if(inX < Terrain.TERRAIN_BOUNDS.left || inX >= Terrain.TERRAIN_BOUNDS.right)
                collision = true;
            else {
                if(inY >= Terrain.TERRAIN_BOUNDS.bottom)
                    collision = true;
                else {
                    if(GameEngine.currentTerrain.isCollisionTerrain(inX, inY)) {
                        // Built on every terrain hit, but only queued and focused when the shot is
                        // real; trackPlane is cleared either way.
                        Explosion e = new Explosion(15, inX, inY);
                        if(!GameEngine.currentPlayer.fakingShot) {
                            GameEngine.explosionVector.add(e);
                            ClipManager.setClip(inX, inY);
                        }
                        airStrike.trackPlane = false;
                        collision = true;
                    }
                    else 
                        collision = false;
                }
            }
            
            return collision;
        }
    }

}
