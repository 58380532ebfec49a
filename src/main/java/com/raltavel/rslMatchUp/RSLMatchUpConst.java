/*
 * Shared drawing values for the match-up UI: border size, rounding, colours and alpha levels (0 to
 * 255), which are combined into four ready-made RSLUIBackgroundStyle objects for plain buttons,
 * touched buttons, and picker scroll bars and their tracks.
 */
package com.raltavel.rslMatchUp;

import android.graphics.Color;

import com.raltavel.RSL.ui.RSLUIBackgroundStyle;

/**
 * Game specific constants here
 * 
 */
public class RSLMatchUpConst {

	public static final int DEFAULT_BORDER_THICKNESS = 2;
	public static final int DEFAULT_ROUNDING = 4;
	public static final int DEFAULT_PERIMETER_TYPE = 0;
	
	/**
	 * Colour and alpha are kept apart; 150 of 255 makes the default button background partly
	 * see-through.
	 */
	public static final int DEFAULT_BACKGROUND_COLOR = Color.WHITE;
	public static final int DEFAULT_BACKGROUND_ALPHA = 150;
	
	public static final int DEFAULT_BORDER_COLOR = Color.BLACK;
	public static final int DEFAULT_BORDER_ALPHA = 255;
	
	public static final int TOUCHED_BACKGROUND_COLOR = Color.BLACK;
	public static final int TOUCHED_BORDER_COLOR = Color.WHITE;	
	
	
	/**
	 * Color.rgb gives opaque colours, so the picker's transparency comes only from its separate
	 * alpha.
	 */
	public static final int DEFAULT_PICKER_BACKGROUND_COLOR = Color.rgb(31, 65, 103);
	public static final int DEFAULT_PICKER_BACKGROUND_ALPHA = 150;
	public static final int DEFAULT_PICKER_SCROLL_BAR_COLOR = Color.rgb(150, 150, 150);
	public static final int DEFAULT_PICKER_SCROLL_BAR_BORDER_COLOR = Color.rgb(25, 25, 25);
	public static final int DEFAULT_PICKER_SCROLL_BAR_BACKGROUND_COLOR = Color.rgb(200, 200, 200);
	public static final int DEFAULT_PICKER_SCROLL_BAR_BACKGROUND_BORDER_COLOR = Color.rgb(50, 50, 50);
	
	public static final int DEFAULT_HEADER_FOOTER_COLOR = Color.rgb(3, 43, 80);
	public static final int DEFAULT_HEADER_FOOTER_ALPHA = 185;
	
	
	/**
	 * Argument order: background colour, background alpha, border colour, border alpha, border
	 * thickness, rounding, perimeter type.
	 */
	public static final RSLUIBackgroundStyle DEFAULT_BUTTON_STYLE = new RSLUIBackgroundStyle (
				DEFAULT_BACKGROUND_COLOR,
				DEFAULT_BACKGROUND_ALPHA,
				DEFAULT_BORDER_COLOR,
				DEFAULT_BORDER_ALPHA,
				DEFAULT_BORDER_THICKNESS,
				DEFAULT_ROUNDING,
				DEFAULT_PERIMETER_TYPE);
	
	/**
	 * Same as the default button style with the background and border colours swapped to black and
	 * white.
	 */
	public static final RSLUIBackgroundStyle DEFAULT_TOUCHED_BUTTON_STYLE = new RSLUIBackgroundStyle (
				TOUCHED_BACKGROUND_COLOR,
				DEFAULT_BACKGROUND_ALPHA,
				TOUCHED_BORDER_COLOR,
				DEFAULT_BORDER_ALPHA,
				DEFAULT_BORDER_THICKNESS,
				DEFAULT_ROUNDING,
				DEFAULT_PERIMETER_TYPE);
	
	
	
	/**
	 * The scroll bar styles use fully opaque alphas (255), 1-pixel borders and rounding 3 instead
	 * of the button defaults.
	 */
	public static final RSLUIBackgroundStyle DEFAULT_PICKER_SCROLL_BAR_STYLE = new RSLUIBackgroundStyle (
				DEFAULT_PICKER_SCROLL_BAR_COLOR,
				255,
				DEFAULT_PICKER_SCROLL_BAR_BORDER_COLOR,
				255,
				1,
				3,
				DEFAULT_PERIMETER_TYPE);
	
	public static final RSLUIBackgroundStyle DEFAULT_PICKER_SCROLL_BAR_BACKGROUND_STYLE = new RSLUIBackgroundStyle (
				DEFAULT_PICKER_SCROLL_BAR_BACKGROUND_COLOR,
				255,
				DEFAULT_PICKER_SCROLL_BAR_BACKGROUND_BORDER_COLOR,
				255,
				1,
				3,
				DEFAULT_PERIMETER_TYPE);
	
}
