/*
 * Shared colours, alpha levels, border widths and frame styles for the match-up screens. The two
 * button styles swap white and black. Both panel styles are fully opaque and pass 1 and 3 where
 * the button styles pass BORDER_WIDTH_THIN and BORDER_WIDTH_THICK.
 */
package com.raltavel.rslMatchUp;

import android.graphics.Color;

import com.raltavel.RSL.ui.FrameStyle;

public class MatchUpStyles {
    public static final int BG_ALPHA = 150;
    public static final int ALPHA_HIGH = 185;
    public static final int WHITE = Color.WHITE;
    public static final int BLACK = Color.BLACK;
    public static final int TEXT_ALPHA = 150;
    public static final int SHADOW_COLOR = BLACK;
    public static final int TEXT_COLOR = WHITE;
    public static final int OPAQUE = 255;
    public static final int BORDER_WIDTH_THIN = 2;
    public static final int BORDER_WIDTH_THICK = 4;
    /**
     * Zero alpha; MatchUpStatsOverlay compares a colour's alpha with it to skip filling with a
     * fully transparent colour.
     */
    public static final int NO_ALPHA = 0;
    public static final int PANEL_BLUE = Color.rgb(31, 65, 103);
    public static final int DARK_BLUE = Color.rgb(3, 43, 80);
    public static final int GREY_MID = Color.rgb(150, 150, 150);
    public static final int GREY_DARK = Color.rgb(25, 25, 25);
    public static final int GREY_LIGHT = Color.rgb(200, 200, 200);
    public static final int GREY_DARKER = Color.rgb(50, 50, 50);
    public static final FrameStyle BUTTON_STYLE_LIGHT = new FrameStyle(WHITE, MatchUpStyles.BG_ALPHA, BLACK, OPAQUE, BORDER_WIDTH_THIN, BORDER_WIDTH_THICK, NO_ALPHA);
    public static final FrameStyle BUTTON_STYLE_DARK = new FrameStyle(BLACK, MatchUpStyles.BG_ALPHA, WHITE, OPAQUE, BORDER_WIDTH_THIN, BORDER_WIDTH_THICK, NO_ALPHA);
    public static final FrameStyle PANEL_STYLE_GREY = new FrameStyle(GREY_MID, OPAQUE, GREY_DARK, OPAQUE, 1, 3, NO_ALPHA);
    public static final FrameStyle PANEL_STYLE_LIGHT = new FrameStyle(GREY_LIGHT, OPAQUE, GREY_DARKER, OPAQUE, 1, 3, NO_ALPHA);
}
