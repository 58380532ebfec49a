package com.raltavel.rslCore;

/**
 * Integer-only trigonometry based on lookup tables. Angles are in degrees,
 * ratios are scaled by 1000.
 */
public class IntegerTrig {

	/**
	 * tan of 0..89 degrees scaled by 1000; the last entry is a sentinel for
	 * 90 degrees.
	 */
	private static int[] tanLarge = { 0, 17, 35, 52, 70, 87, 105, 123, 141, 158, 176, 194, 213, 231, 249, 268, 287, 306,
	        325, 344, 364, 384, 404, 424, 445, 466, 488, 510, 532, 554, 577, 601, 625, 649, 675, 700, 727, 754, 781,
	        810, 839, 869, 900, 933, 966, 1000, 1036, 1072, 1111, 1150, 1192, 1235, 1280, 1327, 1376, 1428, 1483, 1540,
	        1600, 1664, 1732, 1804, 1881, 1963, 2050, 2145, 2246, 2356, 2475, 2605, 2747, 2904, 3078, 3271, 3487, 3732,
	        4011, 4331, 4705, 5145, 5671, 6314, 7115, 8144, 9514, 11430, 14301, 19081, 28636, 57290, Integer.MAX_VALUE };

	/**
	 * Cosine of whole degrees from 0, scaled by 1000. Only indices 0..179 are read, because cos()
	 * handles 180 itself.
	 */
	private static int[] cosLarge = { 1000, 1000, 999, 999, 998, 996, 995, 993, 990, 988, 985, 982, 978, 974, 970, 966,
	        961, 956, 951, 946, 940, 934, 927, 921, 914, 906, 899, 891, 883, 875, 866, 857, 848, 839, 829, 819, 809,
	        799, 788, 777, 766, 755, 743, 731, 719, 707, 695, 682, 669, 656, 643, 629, 616, 602, 588, 574, 559, 545,
	        530, 515, 500, 485, 469, 454, 438, 423, 407, 391, 375, 358, 342, 326, 309, 292, 276, 259, 242, 225, 208,
	        191, 174, 156, 139, 122, 105, 87, 70, 52, 35, 17, 0, -17, -35, -52, -70, -87, -105, -122, -139, -156, -174,
	        -191, -208, -225, -242, -259, -276, -292, -309, -326, -342, -358, -375, -391, -407, -423, -438, -454, -469,
	        -485, -500, -515, -530, -545, -559, -574, -588, -602, -616, -629, -643, -656, -669, -682, -695, -707, -719,
	        -731, -743, -755, -766, -777, -788, -799, -809, -819, -829, -839, -848, -857, -866, -875, -883, -891, -899,
	        -906, -914, -921, -927, -934, -940, -946, -951, -956, -961, -966, -970, -974, -978, -982, -985, -988, -990,
	        -993, -995, -996, -998, -999, -999, -1000 };

	/**
	 * Sine of whole degrees from 0 to 179, scaled by 1000. asin searches only the rising first
	 * quarter and its neighbours.
	 */
	private static int[] sinLarge = { 0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174, 191, 208, 225, 242, 259, 276,
	        292, 309, 326, 342, 358, 375, 391, 407, 423, 438, 454, 469, 485, 500, 515, 530, 545, 559, 574, 588, 602,
	        616, 629, 643, 656, 669, 682, 695, 707, 719, 731, 743, 755, 766, 777, 788, 799, 809, 819, 829, 839, 848,
	        857, 866, 875, 883, 891, 899, 906, 914, 921, 927, 934, 940, 946, 951, 956, 961, 966, 970, 974, 978, 982,
	        985, 988, 990, 993, 995, 996, 998, 999, 999, 1000, 1000, 1000, 999, 999, 998, 996, 995, 993, 990, 988, 985,
	        982, 978, 974, 970, 966, 961, 956, 951, 946, 940, 934, 927, 921, 914, 906, 899, 891, 883, 875, 866, 857,
	        848, 839, 829, 819, 809, 799, 788, 777, 766, 755, 743, 731, 719, 707, 695, 682, 669, 656, 643, 629, 616,
	        602, 588, 574, 559, 545, 530, 515, 500, 485, 469, 454, 438, 423, 407, 391, 375, 358, 342, 326, 309, 292,
	        276, 259, 242, 225, 208, 191, 174, 156, 139, 122, 105, 87, 70, 52, 35, 17 };

	/**
	 * Given an integer value between -1000 and 1000, determine the asin in
	 * degrees.
	 */
	public static int asin(int value) {
		// asin is odd, so negative inputs are mirrored: asin(-500) = -asin(500).
		if (value < 0) {
			return -asin(-value);
		} else if (value > 1000) {
			// Input above 1000 is clamped to 90 instead of failing.
			return 90;
		}
		// Binary search until the value lies between the neighbouring entries.
		int from = 0, to = 90;
		int idx = 45;
		// Stops once value lies between the entries on either side of idx, or once idx reaches 0
		// or 90.
		while ((idx != 90) && (idx != 0) && (value > sinLarge[idx + 1] || value < sinLarge[idx - 1])) {
			if (value < sinLarge[idx]) {
				to = idx;
				idx = idx - ((idx - from) / 2);
			} else {
				from = idx;
				idx = idx + ((to - idx) / 2);
			}
		}

		// Pick the closest of the neighbouring entries.
		int diffUp = Math.abs(sinLarge[idx + 1] - value);
		int diffDown = Math.abs(sinLarge[idx - 1] - value);
		int diffCurr = Math.abs(sinLarge[idx] - value);
		// On a tie between idx and idx+1, idx+1 wins; on a tie between idx and idx-1, idx is kept.
		if (diffUp < diffDown) {
			if (diffCurr >= diffUp) {
				++idx;
			}
		} else if (diffDown < diffCurr) {
			--idx;
		}
		return idx;
	}

	/**
	 * Calculate the arctan2 value for location x, y.
	 * 
	 * @param y
	 *            - ordinate
	 * @param x
	 *            - abscissa
	 * @return angle in degrees
	 */
	public static int atan2(int y, int x) {
		int angle = 45;
		int from = 0;

		// Each branch reduces the input to x > 0 and y >= x, so the table search only sees slopes
		// of at least 1000 (45 to 90 degrees). Results fall in -180..180.
		if (y == 0) {
			if (x == 0) return 0;
			return (x < 0) ? 180 : 0;
		} else if (x == 0) {
			return y < 0 ? -90 : 90;
		} else if (y < 0) {
			return -atan2(-y, x);
		} else if (x < 0) {
			return 180 - atan2(y, -x);
		} else if (y < x) {
			// Swaps the arguments to get the complementary angle: atan2(1, 2) = 90 - atan2(2, 1).
			return 90 - atan2(x, y);
		} else {
			// The integer part and the remainder are scaled separately: y=3, x=2 gives 1*1000 +
			// 1*1000/2 = 1500.
			int slope = ((int) Math.abs(y / x) * 1000 + ((y % x) * 1000 / x)); // slope scaled by 1000
			if (slope < 0) {
				// The scaled slope overflowed.
				angle = 90;
			} else {
				// Binary search until the slope lies between the neighbouring entries.
				int to = 90;
				// The search starts at 45, the smallest angle this branch can see. It returns the
				// first angle whose neighbours bracket the slope, which is not necessarily the
				// nearest one.
				while ((angle != 90) && (angle != 0) && (slope > tanLarge[angle + 1] || slope < tanLarge[angle - 1])) {
					if (slope < tanLarge[angle]) {
						to = angle;
						angle = angle - ((angle - from) / 2);
					} else {
						from = angle;
						angle = angle + ((to - angle) / 2);
					}
				}
			}
		}
		return angle;
	}

	/**
	 * Returns the cosine of the degree angle passed in. Any angle is wrapped
	 * into [0, 360).
	 * 
	 * @param angle
	 * @return value from -1000 to 1000
	 */
	public static int cos(int angle) {
		angle = Math.abs(angle) % 360; // Set absolute and clamp to 360
		// 180 needs its own case because 180 % 180 is 0. Above 180, cos(a) = -cos(a - 180), so
		// cos(240) = -cosLarge[60] = -500.
		return (angle == 180) ? -1000 : (angle > 180) ? -cosLarge[angle % 180] : cosLarge[angle % 180];
	}

	/**
	 * Returns the sine of the degree angle passed in.
	 * 
	 * @param angle
	 * @return value from -1000 to 1000
	 */
	public static int sin(int angle) {
		// sin(-a) equals sin(a + 180), so a negative angle becomes positive: sin(-30) uses angle
		// 210, giving -sinLarge[30] = -500.
		if (angle < 0) {
			angle = -angle + 180;
		}
		angle = angle % 360;
		return (angle > 180) ? -sinLarge[angle % 180] : sinLarge[angle % 180];
	}

	/**
	 * Returns the tangent of the degree angle passed in, scaled by 1000.
	 */
	public static int tan(int angle) {
		if (angle < 0) return -tan(-angle);
		angle = angle % 180;
		if (angle > 90) return -tan(180 - angle); // the table covers [0,90]
		// 90 returns the Integer.MAX_VALUE sentinel, and any arithmetic on that result can
		// overflow.
		if (angle == 90) return tanLarge[90];
		return tanLarge[angle % 90];
	}
}
