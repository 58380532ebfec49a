package com.raltavel.RSL;

import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Layout of the framework's splash intro (RSLIntroSequence): the clips of its frames in the splash
 * bitmaps, the orb's path (offsets inside the intro's outline, one step per shadow frame), the
 * shadow's frame sequence and the font of the loading text.
 */
public class RSLScreenConst {
	// splash_statue: one 50x80 frame
	public static final Rect SPLASH_STATUE_CLIP = new Rect(0, 0, 50, 80);
	// splash_statue_shadow: eight 50x80 frames side by side
	public static final Rect SPLASH_STATUE_SHADOW_CLIP = new Rect(0, 0, 50, 80);
	// splash_text: the text (top half) and its shiny copy (bottom half), 200x50 each
	public static final Rect SPLASH_TEXT_CLIP = new Rect(0, 0, 200, 50);
	public static final Rect SPLASH_SHINY_TEXT_CLIP = new Rect(0, 50, 200, 100);
	// splash_orb: one 16x16 frame
	public static final Rect SPLASH_ORB_CLIP = new Rect(0, 0, 16, 16);

	public static final int[] SPLASH_STATUS_SHADOW_SEQUENCE = {
		0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7 };

	public static final int[] SPLASH_ORB_X_ARRAY = {
		100, 108, 117, 126, 134, 143, 152, 160, 169, 178, 186, 195,
		204, 213, 221, 230, 239, 247, 256, 265, 273, 282, 291, 300 };
	public static final int[] SPLASH_ORB_Y_ARRAY = {
		50, 52, 53, 54, 55, 56, 56, 56, 55, 54, 52, 51,
		49, 48, 46, 45, 44, 44, 44, 45, 46, 47, 48, 50 };

	public static final RSLFont SPLASH_LOADING_FONT = new RSLFont(Typeface.SANS_SERIF, Typeface.BOLD, 14);
}
