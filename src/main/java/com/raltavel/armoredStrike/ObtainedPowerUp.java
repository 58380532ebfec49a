/*
 * Draws a power-up card at a given spot: a box filled from the indicative palette, a white icon
 * region on top, an "x<quantity>" label below, and black outlines around the label strip and the
 * whole card.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLPen;
import com.raltavel.rslCore.RSLStringBuilder;

public class ObtainedPowerUp {
    /**
     * One builder shared by all calls and cleared before each use.
     */
    private static RSLStringBuilder quantityString;

    static {
        quantityString = new RSLStringBuilder(2);
    }

    private static int ICON_REGION_HEIGHT = (GunType.WEAPON_ICON_HEIGHT + 6 + 6);
    /**
     * Adds 6 pixels of padding on each side of the weapon icon.
     */
    private static int width = GunType.WEAPON_ICON_WIDTH + 6 + 6;
    private static int height = (ICON_REGION_HEIGHT + ScreenConst.PICKUP_POWER_UP_FONT.getHeight());

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    public static void draw(Canvas inCanvas, Paint inPaint, int inX, int inY, int inColorIndex, ItemType inType, int inQuantity) {
        // setColor replaces the Paint's alpha, so the caller's alpha is saved here and put back
        // after each colour change.
        int alpha = inPaint.getAlpha();

        inCanvas.save();
        // Translating lets every rectangle below use the card's own 0,0; restore at the end undoes
        // it.
        inCanvas.translate(inX, inY);

        int prevStroke = (int)inPaint.getStrokeWidth();

        inPaint.setStrokeWidth(1);

        inPaint.setAntiAlias(false);

        inPaint.setColor(Globals.INDICATIVE_PALETTE_COLOR[inColorIndex]);
        inPaint.setAlpha(alpha);
        RSLPen.fillRect(inCanvas, inPaint, 0, 0, width, height);

        inPaint.setColor(Color.WHITE);
        inPaint.setAlpha(alpha);
        RSLPen.fillRect(inCanvas, inPaint, 0, 0, width, ICON_REGION_HEIGHT);

        inPaint.setColor(Color.BLACK);
        inPaint.setAlpha(alpha);

        // This outline separates the label strip from the icon region above it.
        RSLPen.drawRect(inCanvas, inPaint, 0, ICON_REGION_HEIGHT, width - 1, height - 1);

        inPaint.setColor(Color.BLACK);
        inPaint.setAlpha(alpha);

        RSLPen.drawRect(inCanvas, inPaint, 0, 0, width - 1, height - 1);

        inPaint.setAntiAlias(true);

        inPaint.setStrokeWidth(prevStroke);

        inPaint.setAlpha(alpha);

        RSLBounds.drawBitmap(inCanvas, inType.icon, 0, 0, width, ICON_REGION_HEIGHT, 0, 0, 0, inPaint);

        ScreenConst.PICKUP_POWER_UP_FONT.applyFont(inPaint);

        quantityString.setLength(0);
        quantityString.append("x").append(inQuantity);

        RSLBounds.drawString(inCanvas, quantityString, Color.WHITE, Color.BLACK, 0, ICON_REGION_HEIGHT, width, height, 0, 0, 0, inPaint);

        inCanvas.restore();
    }
}
