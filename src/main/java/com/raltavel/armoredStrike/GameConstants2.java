/*
 * Static constants for lives, starting level, level step and a time limit, plus two four-int
 * signature arrays.
 */
package com.raltavel.armoredStrike;

public class GameConstants2 {
	public static final int MAX_LIVES = 10;
	public static final int START_LEVEL = 2;
	public static final int LEVEL_STEP = 3;
	public static final int TIME_LIMIT = 30;
	public static final int[] SIGNATURE_A = {0x07, 0x10, -0x49, 0x71};
	public static final int[] SIGNATURE_B = {0x17, 0x10, -0x49, 0x72};
}
