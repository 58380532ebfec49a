/*
 * Holds the five slot choices of a loadout and keeps a Paint whose colour filter follows the COLOR
 * slot, so anything drawn with that paint takes on the chosen tint. Every write goes through
 * setSlot, which rebuilds the filter only when slot 1 changes.
 */
package com.raltavel.armoredStrike;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class Loadout {
    public static final int SLOT_VEHICLE = 0;
    public static final int SLOT_COLOR = 1;
    public static final int SLOT_EFFECT = 2;
    public static final int SLOT_B52 = 3;
    public static final int SLOT_A10 = 4;
    public static final int SLOT_COUNT = 5;
    public static String[] slotNames = new String[]{"VEHICLE", "COLOR", "EFFECT", "B52", "A10"};
    // RGB offsets applied by the color filter for each color choice
    public static final float[][] colorOffsets = new float[][]{new float[]{0.0f, 0.0f, 0.0f}, new float[]{50.0f, 0.0f, 0.0f}, new float[]{0.0f, 50.0f, 0.0f}, new float[]{0.0f, 0.0f, 50.0f}, new float[]{50.0f, 50.0f, 0.0f}, new float[]{50.0f, 0.0f, 50.0f}, new float[]{0.0f, 50.0f, 50.0f}};
    public static final int[] slotPrices = new int[]{20, 20, 20, 20};
    public static final int[] b52Icon = new int[]{R.drawable.b52};
    public static final int[] a10Icon = new int[]{R.drawable.a10};
    /**
     * Field initialisers run before either constructor body, so their setSlot calls can already
     * set this paint's filter.
     */
    Paint paint = new Paint();
    public int[] slotValues = new int[5];

    public Loadout() {
        // Writes the default zeros back through setSlot so the filter is built for colour 0, which
        // adds no offset.
        for (int i = 0; i < 5; i++) {
            setSlot(i, this.slotValues[i]);
        }
    }

    public Loadout(int vehicle, int color, int effect, int b52, int a10) {
        setSlot(0, vehicle);
        setSlot(1, color);
        setSlot(2, effect);
        setSlot(3, b52);
        setSlot(4, a10);
    }

    public int getSlot(int slot) {
        return this.slotValues[slot];
    }

    public void setSlot(int slot, int value) {
        this.slotValues[slot] = value;
        if (slot == 1) {
            this.paint.setColorFilter(buildColorFilter());
        }
    }

    public ColorMatrixColorFilter buildColorFilter() {
        // A 4x5 colour matrix that keeps each channel and adds the chosen row of colorOffsets, so
        // colour 1 turns a red of 100 into 150. A colour value outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException.
        return new ColorMatrixColorFilter(new float[]{1.0f, 0.0f, 0.0f, 0.0f, colorOffsets[this.slotValues[1]][0], 0.0f, 1.0f, 0.0f, 0.0f, colorOffsets[this.slotValues[1]][1], 0.0f, 0.0f, 1.0f, 0.0f, colorOffsets[this.slotValues[1]][2], 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
    }
}
