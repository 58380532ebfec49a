/*
 * Holds a player's five vehicle choices as indices (vehicle, colour, effect, B52, A10) and keeps a
 * Paint whose colour filter follows the colour choice. Both constructors write through
 * setAttributeIndex, which rebuilds the filter whenever the colour index changes. Vehicles drawing
 * with vehicleShiftPaint therefore pick up the tint with no further calls.
 */
package com.raltavel.armoredStrike;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class VehiclePreferences
{
	public static final int NUM_ATTRIBUTES = 5;
	
	public static final int VEHICLE = 0;
	public static final int COLOR   = 1;
	public static final int EFFECT  = 2;
	public static final int B52	    = 3;
	public static final int A10	    = 4;
	
	public static String[] ATTRIBUTE_NAME_ARRAY = new String[] {"VEHICLE", "COLOR", "EFFECT", "B52", "A10"};
	
	/**
	 * Offsets that getColorFilter adds to the red, green and blue channels; index 1 adds 50 to
	 * red, and index 0 adds nothing.
	 */
	public static final float[][] COLOR_ARRAY = new float[][] {
		{0, 0, 0},
		{50, 0, 0},
		{0, 50, 0},
		{0, 0, 50},
		{50, 50, 0},
		{50, 0, 50},
		{0, 50, 50}
	};

	public static final int[] EFFECTS_ARRAY = new int[] {20, 20, 20, 20};

	public static final int[] B52_ARRAY = new int[] {R.drawable.b52};
	public static final int[] A10_ARRAY = new int[] {R.drawable.a10};

	public int[] attributesIndexArray = new int[NUM_ATTRIBUTES];
	Paint vehicleShiftPaint;
	
	public VehiclePreferences()
	{
		vehicleShiftPaint = new Paint();				// paint tinted with the player's color
		
		// The array starts all zero, so this stores zeros again and builds the filter for colour
		// 0.
		for (int i = 0; i < NUM_ATTRIBUTES; i++)
		{
			setAttributeIndex(i, attributesIndexArray[i]);
		}
	}

	public VehiclePreferences(int inVehicleIndex, int inColorIndex, int inEffectIndex, int inB52Index, int inA10Index)
	{
		vehicleShiftPaint = new Paint();				// paint tinted with the player's color
		
		// Directly set the sub-indices
		setAttributeIndex(VEHICLE, inVehicleIndex);
		setAttributeIndex(COLOR, inColorIndex);
		setAttributeIndex(EFFECT, inEffectIndex);
		setAttributeIndex(B52, inB52Index);
		setAttributeIndex(A10, inA10Index);
	}
	
	// Return one of the preference's attributes
	public int getAttributeIndex(int inAttribute)
	{
		return attributesIndexArray[inAttribute];
	}
	
	// Set one of the preference's attributes
	public void setAttributeIndex(int inAttribute, int inIndex)
	{
		attributesIndexArray[inAttribute] = inIndex;
		
		// A COLOR index outside 0–6 throws ArrayIndexOutOfBoundsException from getColorFilter
		// after the new index is already stored.
		if (inAttribute == COLOR)
			vehicleShiftPaint.setColorFilter(getColorFilter());
	}

	// Return the color tint color filter
	public ColorMatrixColorFilter getColorFilter()
	{
		// A 4×5 colour matrix that keeps each channel unscaled, puts the chosen colour's values in
		// the offset column and leaves alpha unchanged.
		return new ColorMatrixColorFilter(new float[] {
			1, 0, 0, 0, COLOR_ARRAY[attributesIndexArray[COLOR]][0],
			0, 1, 0, 0, COLOR_ARRAY[attributesIndexArray[COLOR]][1],
			0, 0, 1, 0, COLOR_ARRAY[attributesIndexArray[COLOR]][2],
			0, 0, 0, 1, 0
			});
	}
}
