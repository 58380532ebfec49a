/*
 * Draws the plane unit from three sprites: a looping body animation, a hull tinted with the
 * loadout paint, and a lower sprite that is drawn only under the wreck once the battle reports the
 * unit destroyed. attachBattle builds them, so it has to run before updateSprites, updateWheels or
 * drawUnit. The body and hull are shifted vertically by the lower sprite's offset minus the body's
 * offset. Facing changes leave the sprites untouched.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.AnimatedSprite;
import com.raltavel.RSL.Drawable;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.SheetSprite;

public class PlaneView extends UnitModel {
    public static final int BODY_FRAME = 1;
    public static final Rect frameRect = MathUtil.createRect(0, 0, 39, 50);
    public static final Rect anchorRect = frameRect;
    public static final int frameWidth = frameRect.width();
    public static final int frameHeight = frameRect.height();
    /**
     * 50 + 3 + 8 = 61 for this frame.
     */
    public static final int rowStride = ((frameHeight + 3) + 8);
    public static final Rect hitRect = frameRect;
    /**
     * Pairs of x and y values with every y negative and x running from -19 to 20.
     */
    public static final int[][] outlinePoints = new int[][]{new int[]{-19, -30}, new int[]{-19, -34}, new int[]{-19, -38}, new int[]{-16, -42}, new int[]{-10, -45}, new int[]{-4, -51}, new int[]{0, -51}, new int[]{7, -48}, new int[]{11, -45}, new int[]{17, -41}, new int[]{20, -37}, new int[]{19, -34}, new int[]{19, -31}};
    public static final Rect shadowRect = MathUtil.createRect(0, 0, 42, 23);
    public static final int IDLE_FRAME = 0;
    public static final int HIT_FRAME = 3;
    public static final int WHEEL_FRAME = 1;
    Drawable bodySprite;
    Drawable wheelSprite;

    public PlaneView() {
        super(LevelTable.vehicles[4]);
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
        // Loops frames 0, 1, 2, 1 and, unlike the hull, is not stopped.
        this.bodySprite = new AnimatedSprite(this.vehicleType.topImage, new int[]{0, 1, 2, 1}, 3, true);
        this.wheelSprite = new SheetSprite(this.vehicleType.lowerImage, shadowRect, 1, null, 1, true);
        super.attachBattle(battle);
    }

    @Override
    public void updateWheels() {
        // The lower sprite is restarted on every call, before the base class runs.
        this.wheelSprite.restart();
        super.updateWheels();
    }

    @Override
    public void updateSprites() {
        this.bodySprite.update();
        super.updateSprites();
    }

    /**
     * Both this override and resetSprite are empty, so direction changes and resets have no effect
     * on this view's sprites.
     */
    @Override
    public void setFacing(int direction) {
    }

    @Override
    public void resetSprite() {
    }

    @Override
    public void drawUnit(Canvas canvas, int x, int y, Paint paint, Paint overlayPaint) {
        // Hull and body follow the bobbing of the wheel sprite
        int bobOffset = this.wheelSprite.offset - this.bodySprite.getOffset();
        int bodyX = x - (this.bodySprite.getWidth() / 2);
        int bodyTop = y - this.bodySprite.getHeight();
        int hullX = x - (this.hullSprite.getWidth() / 2);
        int hullY = y - this.hullSprite.getHeight();
        int wheelX = x - (this.wheelSprite.getWidth() / 2);
        // Anchored like the other sprites but pushed 10 pixels lower; it is used only in the
        // destroyed branch.
        int wheelY = (y - this.wheelSprite.getHeight()) + 10;
        // Example: a lower-sprite offset of 2 and a body offset of 0 give bobOffset 2, so the body
        // and hull both drop 2 pixels.
        int bodyY = bobOffset + bodyTop;
        hullY += bobOffset;
        if (this.battle == null || !this.battle.isDestroyed()) {
            // The body uses the caller's paint, so it does not take the loadout colour filter that
            // the hull gets.
            this.bodySprite.draw(canvas, bodyX, bodyY, paint);
            if (this.battle == null || this.battle.flashTimer % 2 == 0) {
                this.hullSprite.draw(canvas, hullX, hullY, this.loadout.paint);
            } else {
                this.loadout.paint.setAlpha(128);
                this.hullSprite.draw(canvas, hullX, hullY, this.loadout.paint);
                this.loadout.paint.setAlpha(255);
            }
            this.overlay.draw(canvas, hullX, hullY, overlayPaint);
        } else {
            this.wheelSprite.draw(canvas, wheelX, wheelY, this.loadout.paint);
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
}
