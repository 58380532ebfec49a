/*
 * Integer trigonometry in whole degrees, with results scaled by 1000 and answered by table lookup
 * instead of floating-point math. sine, cosine and tangent fold any angle onto a table index by
 * symmetry. atan2Degrees and arcSine go the other way: they fold their input into one octant or
 * quadrant and binary-search a table for the matching degree.
 */
package com.raltavel.util;

public class TrigTables {

	private static int[] tangentTable = new int[] {
		// tan(0) to tan(89), scaled by 1000
		0,
		17, 35, 52, 70, 87, 105, 123, 141, 158, 176, 194, 213, 231, 249, 268, 287, 306, 325, 344, 364, 384, 404, 424, 445, 466, 488, 510, 532, 554, 577, 601, 625, 649, 675, 700, 727, 754, 781, 810, 839, 869, 900, 933, 966, 1000, 1036, 1072, 1111, 1150, 1192, 1235, 1280, 1327, 1376, 1428, 1483, 1540, 1600, 1664, 1732, 1804, 1881, 1963, 2050, 2145, 2246, 2356, 2475, 2605, 2747, 2904, 3078, 3271, 3487, 3732, 4011, 4331, 4705, 5145, 5671, 6314, 7115, 8144,
		9514, 11430, 14301, 19081, 28636, 57290,

		// tan(90)
		Integer.MAX_VALUE
	};

	public static int tangent(int degrees) {
		// Tangent is odd, so a negative angle reuses the positive result with its sign flipped.
		if (degrees < 0)
			return -tangent(-degrees);

		// Tangent repeats every 180 degrees, so for example tangent(200) reads entry 20.
		int n = degrees % 180;
		// Angles 91 to 179 are mapped to 180 - n, and that entry is returned unchanged.
		if (n > 90)
			return tangent(180 - n);
		else if (n == 90)
			return tangentTable[90];

		return tangentTable[n % 90];
	}

	public static int atan2Degrees(int y, int x) {
		// The origin and the four axis directions are answered directly, which also avoids
		// dividing by zero below.
		if (y == 0 && x == 0)
			return 0;

		if (y == 0)
			if (x < 0)
				return 180;
			else
				return 0;
		if (x == 0)
			if (y < 0)
				return -90;
			else
				return 90;

		// These reflections move the point into the octant where y >= x > 0. Below the x axis the
		// sign flips, left of the y axis the angle is taken from 180, and below the diagonal it is
		// taken from 90, so results lie between -180 and 180.
		if (y < 0)
			return -atan2Degrees(-y, x);

		if (x < 0)
			return 180 - atan2Degrees(y, -x);

		if (y < x)
			return 90 - atan2Degrees(x, y);

		// degree and remainder
		int ratio = Math.abs(y / x) * 1000 + (y % x) * 1000 / x;
		// A negative ratio can only come from int overflow on a very steep slope, and it is
		// treated as 90 degrees.
		if (ratio < 0)
			return 90;

		int lower = 0;
		int upper = 90;

		// Binary search from 45 degrees. It stops at the first index whose neighbours bracket the
		// ratio, or at 0 or 90, and returns that index without choosing the nearest neighbour.
		int index = (upper + lower) / 2;
		while (index != 90 && index != 0) {
			if ((ratio <= tangentTable[index + 1])
					&& (ratio >= tangentTable[index - 1]))
				break;
			if (ratio < tangentTable[index]) {
				int next = index - (index - lower) / 2;
				upper = index;
				index = next;
			} else {
				int next = index + (upper - index) / 2;
				lower = index;
				index = next;
			}
		}

		return index;
	}

	private static int[] cosineTable = { 1000, 1000, 999, 999, 998, 996, 995, 993, 990, 988,
		985, 982, 978, 974, 970, 966, 961, 956, 951, 946, 940, 934, 927,
		921, 914, 906, 899, 891, 883, 875, 866, 857, 848, 839, 829, 819,
		809, 799, 788, 777, 766, 755, 743, 731, 719, 707, 695, 682, 669,
		656, 643, 629, 616, 602, 588, 574, 559, 545, 530, 515, 500, 485,
		469, 454, 438, 423, 407, 391, 375, 358, 342, 326, 309, 292, 276,
		259, 242, 225, 208, 191, 174, 156, 139, 122, 105, 87, 70, 52, 35,
		17, 0, -17, -35, -52, -70, -87, -105, -122, -139, -156, -174, -191,
		-208, -225, -242, -259, -276, -292, -309, -326, -342, -358, -375,
		-391, -407, -423, -438, -454, -469, -485, -500, -515, -530, -545,
		-559, -574, -588, -602, -616, -629, -643, -656, -669, -682, -695,
		-707, -719, -731, -743, -755, -766, -777, -788, -799, -809, -819,
		-829, -839, -848, -857, -866, -875, -883, -891, -899, -906, -914,
		-921, -927, -934, -940, -946, -951, -956, -961, -966, -970, -974,
		-978, -982, -985, -988, -990, -993, -995, -996, -998, -999, -999,
		-1000 };

	public static int cosine(int degrees) {
		// Cosine is even, so the sign of the angle is dropped before reducing it to 0..359.
		int rect = Math.abs(degrees) % 360;
		if (rect == 180)
			return -1 * 1000;
		// Past 180 the result is the negated entry for rect - 180, e.g. cosine(-200) gives
		// -cosineTable[20]. 180 itself is answered above, since 180 % 180 would read entry 0.
		if (rect > 180)
			return -cosineTable[rect % 180];

		return cosineTable[rect % 180];
	}

	private static int[] sineTable = { 0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174,
		191, 208, 225, 242, 259, 276, 292, 309, 326, 342, 358, 375, 391,
		407, 423, 438, 454, 469, 485, 500, 515, 530, 545, 559, 574, 588,
		602, 616, 629, 643, 656, 669, 682, 695, 707, 719, 731, 743, 755,
		766, 777, 788, 799, 809, 819, 829, 839, 848, 857, 866, 875, 883,
		891, 899, 906, 914, 921, 927, 934, 940, 946, 951, 956, 961, 966,
		970, 974, 978, 982, 985, 988, 990, 993, 995, 996, 998, 999, 999,
		1000, 1000, 1000, 999, 999, 998, 996, 995, 993, 990, 988, 985, 982,
		978, 974, 970, 966, 961, 956, 951, 946, 940, 934, 927, 921, 914,
		906, 899, 891, 883, 875, 866, 857, 848, 839, 829, 819, 809, 799,
		788, 777, 766, 755, 743, 731, 719, 707, 695, 682, 669, 656, 643,
		629, 616, 602, 588, 574, 559, 545, 530, 515, 500, 485, 469, 454,
		438, 423, 407, 391, 375, 358, 342, 326, 309, 292, 276, 259, 242,
		225, 208, 191, 174, 156, 139, 122, 105, 87, 70, 52, 35, 17 };

	public static int sine(int degrees) {
		// sin(-a) equals sin(a + 180), so -30 becomes 210, which returns -sineTable[30].
		if (degrees < 0)
			degrees = -degrees + 180;

		degrees = degrees % 360;

		// 180 reads entry 0, and 181 to 359 negate the entry for degrees - 180.
		if (degrees > 180)
			return -sineTable[degrees % 180];

		return sineTable[degrees % 180];
	}

	/**
	 * Returns whole degrees from -90 to 90 for a value scaled by 1000, and inputs above 1000 give
	 * 90.
	 */
	public static int arcSine(int tableValue) {
		if (tableValue < 0)
			return -arcSine(-tableValue);

		if (tableValue > 1000)
			return 90;

		int lower = 0;
		int upper = 90;

		int index = (upper + lower) / 2;
		while (index != 90 && index != 0) {
			if ((tableValue <= sineTable[index + 1])
					&& (tableValue >= sineTable[index - 1]))
				break;
			if (tableValue < sineTable[index]) {
				int next = index - (index - lower) / 2;
				upper = index;
				index = next;
			} else {
				int next = index + (upper - index) / 2;
				lower = index;
				index = next;
			}
		}

		// pick the closest of index - 1, index and index + 1
		int diffp = Math.abs(sineTable[index + 1] - tableValue);
		int diffn = Math.abs(sineTable[index - 1] - tableValue);
		int diff = Math.abs(sineTable[index] - tableValue);
		// If index and index + 1 are equally close, index + 1 wins. A tie between the two outer
		// neighbours falls to the comparison of index - 1 with index.
		if (diffp < diffn) {
			if (diff < diffp)
				return index;
			else
				return index + 1;
		} else {
			if (diffn < diff)
				return index - 1;
			else
				return index;
		}
	}
}
