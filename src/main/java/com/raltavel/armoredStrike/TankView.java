/*
 * Draws the tank unit: a turret sprite drawn first, a hull tinted with the loadout paint on top of
 * it, a detail overlay, and the wreck once the battle reports the unit destroyed. attachBattle
 * builds the sprites, so it has to run before updateSprites, drawUnit, setFacing or resetSprite.
 * setFacing runs the turret through frames 0 to 8 in one of two directions, and resetSprite stops
 * it on frame 7.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.AnimatedSprite;
import com.raltavel.RSL.Drawable;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.SheetSprite;

public class TankView extends UnitModel {
    public static final int ALT_FRAME = 2;
    public static final Rect frameRect = MathUtil.createRect(0, 0, 62, 54);
    public static final Rect anchorRect = frameRect;
    public static final int frameWidth = frameRect.width();
    public static final int frameHeight = frameRect.height();
    /**
     * 54 + 3 + 8 = 65 for the tank frame.
     */
    public static final int rowStride = ((frameHeight + 3) + 8);
    public static final Rect hitRect = frameRect;
    /**
     * Pairs of x and y values. Each y is negative and x spans -25 to 31, so the shape is not
     * symmetric about x = 0.
     */
    public static final int[][] outlinePoints = new int[][]{new int[]{-25, -35}, new int[]{-24, -38}, new int[]{-24, -40}, new int[]{-20, -45}, new int[]{-16, -52}, new int[]{-12, -53}, new int[]{-7, -53}, new int[]{-3, -53}, new int[]{1, -54}, new int[]{8, -53}, new int[]{12, -53}, new int[]{17, -52}, new int[]{21, -52}, new int[]{27, -46}, new int[]{29, -40}, new int[]{31, -38}, new int[]{31, -35}};
    public static final int IDLE_FRAME = 0;
    Drawable turretSprite;

    public TankView() {
        super(LevelTable.vehicles[5]);
    }

    @Override
    public void attachBattle(Battle battle) {
        this.battle = battle;
        this.hullSprite = new AnimatedSprite(this.vehicleType.baseImage, null, 1, true);
        this.hullSprite.stop();
        if (this.battle != null) {
            this.battle.wreckSprite = new SheetSprite(this.vehicleType.wreckImage, anchorRect, 1, 1, true);
        }
        this.overlay = this.vehicleType.detailImage.copy();
        // Built stopped, with 2 as its third argument where the hull uses 1.
        this.turretSprite = new AnimatedSprite(this.vehicleType.topImage, null, 2, true);
        this.turretSprite.stop();
        super.attachBattle(battle);
    }

    @Override
    public void updateSprites() {
        this.turretSprite.update();
        super.updateSprites();
    }

    @Override
    public void drawUnit(Canvas canvas, int x, int y, Paint paint, Paint overlayPaint) {
        // Both sprites are centred on x with their bottom edge on y: a 62-wide sprite at x = 200
        // starts at 169.
        int turretX = x - (this.turretSprite.getWidth() / 2);
        int turretY = y - this.turretSprite.getHeight();
        int hullX = x - (this.hullSprite.getWidth() / 2);
        int hullY = y - this.hullSprite.getHeight();
        this.turretSprite.draw(canvas, turretX, turretY, this.loadout.paint);
        if (this.battle == null || !this.battle.isDestroyed()) {
            if (this.battle == null || this.battle.flashTimer % 2 == 0) {
                this.hullSprite.draw(canvas, hullX, hullY, this.loadout.paint);
            } else {
                // The paint's current alpha is saved and put back after the half-transparent flash
                // frame, so a paint that was not fully opaque keeps its alpha.
                int hullAlpha = this.loadout.paint.getAlpha();
                this.loadout.paint.setAlpha(128);
                this.hullSprite.draw(canvas, hullX, hullY, this.loadout.paint);
                this.loadout.paint.setAlpha(hullAlpha);
            }
            this.overlay.draw(canvas, hullX, hullY, overlayPaint);
        } else {
            drawWreck(canvas, paint);
        }
        if (Debug.showHitboxes) {
            drawHitbox(canvas, paint);
        }
        if (Debug.showOutlines) {
            drawOutline(canvas, paint);
        }
        super.drawUnit(canvas, x, y, paint, overlayPaint);
    }

    @Override
    public void setFacing(int direction) {
        this.turretSprite.restart();
        // A positive direction plays the turret frames from 8 down to 0, and any other value plays
        // them from 0 up to 8. restart is called before the sequence is swapped.
        if (direction > 0) {
            this.turretSprite.setSequence(new int[]{8, 7, 6, 5, 4, 3, 2, 1, 0});
        } else {
            this.turretSprite.setSequence(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8});
        }
    }

    @Override
    public void resetSprite() {
        this.turretSprite.stop();
        this.turretSprite.setSequence(new int[]{7});
    }
}
