/*
 * A napalm shell that flies as a Bullet and, on impact, becomes a burning patch that throws fire
 * smoke each update. explode damages every object its collision box touches; landing on a vehicle
 * attaches it to that player through setOwner, after which the smoke follows the player at a
 * stored offset. update hands in-air flight to Bullet, then runs smoke, the burn-out countdown for
 * unowned napalm and dropping. Faked shots skip smoke and real damage and only fake damage on
 * players. writeObject and readObject carry the offsets, burn rounds and shooter name, and
 * getShooter resolves the name lazily.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLSerializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Napalm extends Bullet implements RSLSerializable {
    public static final int NAPALM_DAMAGE = 45;
    private Player shooter;
    private String shooterName;
    public int burnRounds;
    public int originatingGunType;
    public Player owner;
    private int ownerXOffset, ownerYOffset;
    private SmokeEffect smokeEffect;
    /**
     * Number of grounded updates before unowned napalm starts flaming out; onShoot sets it to 2
     * per remaining shell, e.g. index 1 of 3 gives 4.
     */
    private int burnOutDelay = 2;
    /**
     * Cleared by killBullet; switches update from flight to burning and animate from 3 to 2 puffs
     * per call.
     */
    private boolean inAir = true;
    public boolean isFlamingOut = false;
    public void init(BulletType inBulletType, Gun inGun) {
        super.init(inBulletType, inGun);
        shooter = GameEngine.currentPlayer;
        originatingGunType = GameEngine.currentPlayer.selectedGun.type;
        // No smoke effect exists for faked shots, so animate returns false for them.
        if (!GameEngine.currentPlayer.fakingShot) {
             smokeEffect = SmokeEffect.getSmokeEffect();
            smokeEffect.reset();
        }
       final int height = getHeight();
       final int width = getWidth();
       // Centred square box, two jiggle radii on each side.
       this.setupCollisionRect(RSLUtilities.newXYWH(-width / 2, -height / 2,width, height));
    }

    public void setOwner(final Player inOwner, final int inXOffset, final int inYOffset) {
        owner = inOwner;
        ownerXOffset = inXOffset;
        ownerYOffset = inYOffset;
        owner.addNapalm(this);
    }

    public void restoreOwner(final Player inOwner) {
        owner = inOwner;
        // Unlike setOwner, keeps the existing offsets, does not register with the player, and
        // starts a new smoke effect.
        smokeEffect = SmokeEffect.getSmokeEffect();
        smokeEffect.reset();
    }

    public boolean update() {
        boolean smokeDone = animate();
        if (!inAir) {
            if (dead || GameEngine.currentPlayer.fakingShot) {
                return false;
            }
            // Post-decrement: with a delay of 2 the flame-out starts on the third grounded update;
            // the value then stays negative and never triggers again.
            if (owner == null && burnOutDelay-- == 0) {
                playFlameOut();
            }
            // animate returns false once the smoke has finished, so a flaming-out patch is removed
            // only after its last smoke clears.
            if (!smokeDone && isFlamingOut) {
                super.killBullet();
                return false;  // return false to remove us from the main update loop
            }
            animateDropping();
            if (dropping()) {
                yPosLarge += ySpeedLarge;
                yPos = yPosLarge / 1000;
            }
            // Attached napalm leaves the main loop and unowned napalm stays.
            return owner == null;  // return false to remove us from the main update loop
        }
        return super.update();
    }

    public void explode(final int inX, final int inY) {
        if (!GameEngine.currentPlayer.fakingShot) {
            shooter = getShooter();
            boolean onVehicle = (GameEngine.currentTerrain.getHitType(inX, inY) == 3) ;
            boolean hitSomething = false;
            updateCollisionRect();
            // deal damage to all objects the napalm may be on top of
            for (int i=0; i < GameEngine.objectVector.size(); i ++) {
                GameObject obj = GameEngine.objectVector.get(i);
                
                if (objectCollision(obj)) {
                    hitSomething = true;
                    obj.fireDamage(NAPALM_DAMAGE, shooter, true, originatingGunType, 1);
                    // Attaches to the first colliding player on a vehicle hit; returning here
                    // skips damage to objects later in the list and the killBullet below. The y
                    // offset puts the patch a shell height above the impact point, lowered by 4.
                    if (onVehicle && owner == null && obj instanceof Player)
                    {
                        killBullet();
                        setOwner((Player)obj,inX-obj.xPos, inY-obj.yPos - getHeight() + 4);
                        burnRounds=3;
                        return;
                    }
                }
            }
            // A miss drops the patch to the ground.
            if (!hitSomething) {
                droppable = true;
                dropObject(true);
            }
        } else {
            // Faked shots only show damage on living players and touch nothing else.
            for (int i = 0; i < GameEngine.numPlayers(); i++) {
               Player p = GameEngine.getASPlayer(i);
               if (p.isDead()) continue;
                
               if (objectCollision(p))
                   p.fakeDamage(NAPALM_DAMAGE,inX,inY);
           }
        }
        killBullet();
    }

    public boolean animate() {
        if (smokeEffect == null)
            return false;

        if (!isFlamingOut) {
            final int smokeX = owner == null ? xPos : owner.xPos + ownerXOffset;
            final int smokeY = owner == null ? yPos : owner.yPos + ownerYOffset;
            // Each puff is jiggled within the jiggle radius and drifts with the wind plus a random
            // ±1000.
            for (int i = 0; i < (inAir ? 3 : 2) ; ++i) {
                Smoke s = smokeEffect.activateOrGrow();
                s.reset(RSLUtilities.getRand(-ScreenConst.NAPALM_JIGGLE_RADIUS, ScreenConst.NAPALM_JIGGLE_RADIUS) + smokeX,
                        RSLUtilities.getRand(-ScreenConst.NAPALM_JIGGLE_RADIUS, ScreenConst.NAPALM_JIGGLE_RADIUS) + smokeY,
                        (inAir ? Smoke.RISING_FIRE_IN_AIR : Smoke.RISING_FIRE_ON_GROUND));
                s.setXSpeedLarge(GameEngine.currentWindSpeed + RSLUtilities.getRand(-1000,1000));
                }
        }

        // When the smoke runs out it is recycled and later calls return false.
        if (!smokeEffect.update()) {
            smokeEffect.recycle();
            smokeEffect = null;
            return false;
        }
        return true;
    }

    public void draw(final Canvas inCanvas, final Paint inPaint) {
        if (smokeEffect != null)
            smokeEffect.draw(inCanvas, inPaint);
        if (Settings.showCollisionBounds) {
            final int prevStrokeWidth = (int) inPaint.getStrokeWidth();
            
            inPaint.setStrokeWidth(1f);
            inPaint.setColor(Color.GREEN);
            RSLPen.drawRect(inCanvas, inPaint, this.getCollisionRect());
            inPaint.setStrokeWidth(prevStrokeWidth);
        }
    }

    public void killBullet() {
        inAir = false;
        // Does not call the Bullet version: the napalm stays alive to burn and is only marked dead
        // when it leaves the terrain left, right or bottom.
        if (xPos < Terrain.TERRAIN_BOUNDS.left || xPos >= Terrain.TERRAIN_BOUNDS.right || yPos >= Terrain.TERRAIN_BOUNDS.bottom)
            dead = true;
    }

    public boolean flameOver() {
        return isDead() || owner != null;
    }

    public void playFlameOut() {
        isFlamingOut = true;
    }

    public boolean objectCollision(GameObject rhs) {
        return super.objectCollision(rhs);
    }

    @Override
    public int getCollisionHeight() {
        // One unit taller than the drawn size.
        return getHeight() + 1;
    }

    @Override
    public int getWidth() {
        return ScreenConst.NAPALM_JIGGLE_RADIUS << 1;
    }

    @Override
    public int getHeight() {
        return ScreenConst.NAPALM_JIGGLE_RADIUS << 1;
    }

    @Override
    public void writeObject(final DataOutputStream inBuf) throws IOException {
        inBuf.writeInt( ownerXOffset );
        inBuf.writeInt( ownerYOffset );
        inBuf.writeInt( burnRounds );
        if (shooter == null)
            shooter = getShooter();
        // A missing shooter is written as an empty string.
        inBuf.writeUTF( shooter == null ? "" : shooter.name );
    }

    @Override
    public void readObject(final DataInputStream inBuf) throws IOException {
        ownerXOffset = inBuf.readInt();
        ownerYOffset = inBuf.readInt();
        burnRounds = inBuf.readInt();
        shooterName = inBuf.readUTF();
        final int height = getHeight();
        final int width = getWidth();
        this.setupCollisionRect(RSLUtilities.newXYWH(-width / 2, -height / 2,width, height));
    }

    public Player getShooter() {
        if (shooter == null) {
            // Uses the name stored by readObject.
            shooter = GameEngine.getPlayerByName( shooterName );
            RSLDebug.println("Found shooter " + shooter);
        }
        return shooter;
    }

    public void setBurnoutDelay(final int inDelay) {
        burnOutDelay = inDelay;
    }
    @Override
    public void onShoot(final int index, final int outOf) {
        burnOutDelay = (outOf - index) * 2;
    }

}
