/*
 * Draws the jeep unit: a turret sprite drawn first, a hull tinted through the loadout's paint on
 * top of it, a detail overlay, and the wreck once the battle reports the unit destroyed.
 * attachBattle builds these sprites, so it has to run before updateSprites, drawUnit, setFacing or
 * resetSprite, which all use them. setFacing plays the turret through frames 0 to 8 in one of two
 * directions, and resetSprite parks it on frame 8.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.AnimatedSprite;
import com.raltavel.RSL.Drawable;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.SheetSprite;

public class JeepView extends UnitModel {
    public static final Rect frameRect = MathUtil.createRect(0, 0, 44, 45);
    public static final Rect anchorRect = frameRect;
    public static final int frameWidth = frameRect.width();
    public static final int frameHeight = frameRect.height();
    /**
     * Frame height plus 3 plus 8; for the 45-pixel jeep frame this is 56.
     */
    public static final int rowStride = ((frameHeight + 3) + 8);
    public static final Rect hitRect = frameRect;
    public static final int IDLE_FRAME = 0;
    public static final int ALT_FRAME = 1;
    /**
     * Pairs of x and y values; every y is negative and x runs from -23 to 23.
     */
    public static final int[][] outlinePoints = new int[][]{new int[]{-23, -31}, new int[]{-22, -34}, new int[]{-21, -36}, new int[]{-19, -40}, new int[]{-14, -45}, new int[]{-13, -45}, new int[]{-8, -45}, new int[]{-4, -46}, new int[]{-1, -46}, new int[]{4, -46}, new int[]{8, -45}, new int[]{12, -44}, new int[]{15, -44}, new int[]{18, -40}, new int[]{20, -35}, new int[]{22, -33}, new int[]{23, -31}};
    Drawable turretSprite;

    public JeepView() {
        super(LevelTable.vehicles[2]);
    }

    @Override
    public void attachBattle(Battle battle) {
        this.battle = battle;
        this.hullSprite = new AnimatedSprite(this.vehicleType.baseImage, null, 1, true);
        this.hullSprite.stop();
        // The battle field is set first so the wreck sprite can be handed to it; with no battle,
        // no wreck sprite is installed.
        if (this.battle != null) {
            this.battle.wreckSprite = new SheetSprite(this.vehicleType.wreckImage, anchorRect, 1, 1, true);
        }
        this.overlay = this.vehicleType.detailImage.copy();
        this.turretSprite = new AnimatedSprite(this.vehicleType.topImage, null, 1, true);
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
        // Each sprite is centred on x with its bottom edge on y: a 44-wide sprite at x = 100
        // starts at 78.
        int turretX = x - (this.turretSprite.getWidth() / 2);
        int turretY = y - this.turretSprite.getHeight();
        int hullX = x - (this.hullSprite.getWidth() / 2);
        int hullY = y - this.hullSprite.getHeight();
        // The turret is drawn before the destroyed check, so it still appears under the wreck.
        this.turretSprite.draw(canvas, turretX, turretY, this.loadout.paint);
        if (this.battle == null || !this.battle.isDestroyed()) {
            // On odd flashTimer values the hull is drawn at alpha 128, and the shared loadout
            // paint is set back to 255 afterwards. With no battle, the hull is always drawn solid.
            if (this.battle == null || this.battle.flashTimer % 2 == 0) {
                this.hullSprite.draw(canvas, hullX, hullY, this.loadout.paint);
            } else {
                this.loadout.paint.setAlpha(128);
                this.hullSprite.draw(canvas, hullX, hullY, this.loadout.paint);
                this.loadout.paint.setAlpha(255);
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
        if (direction > 0) {
            this.turretSprite.setSequence(new int[]{8, 7, 6, 5, 4, 3, 2, 1, 0});
        } else {
            this.turretSprite.setSequence(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8});
        }
    }

    @Override
    public void resetSprite() {
        this.turretSprite.stop();
        this.turretSprite.setSequence(new int[]{8});
    }
}
