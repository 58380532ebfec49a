/*
 * Copies ids from the game's generated R class into nested groups of constants, so code in this
 * package reads them through ResIds instead of importing that R.
 */
package com.raltavel.RSL;

import com.raltavel.armoredStrike.R;

/**
 * The app's resource ids that the shell (RSLMainApp) uses: store links and the options menu.
 */
public class ResIds {

	/**
	 * String resources, one for each pairing of edition (full or lite) and store.
	 */
	public static class MarketIds {
		public static final int FULL_GOOGLE = R.string.market_full_google;
		public static final int FULL_AMAZON = R.string.market_full_amazon;
		public static final int LITE_GOOGLE = R.string.market_lite_google;
		public static final int LITE_AMAZON = R.string.market_lite_amazon;
	}

	/**
	 * Array resources, not strings, for the lite edition only.
	 */
	public static class PromotionIds {
		public static final int GOOGLE_LITE = R.array.promotion_google_lite;
		public static final int AMAZON_LITE = R.array.promotion_amazon_lite;
	}

	/**
	 * MENU names the menu resource itself; the other three are item ids taken from R.id.
	 */
	public static class MenuIds {
		public static final int MENU = R.menu.rsl_options_menu;
		public static final int HELP = R.id.menu_help;
		public static final int BUG_REPORT = R.id.menu_bug_report;
		public static final int CREDITS = R.id.menu_credits;
	}
}
