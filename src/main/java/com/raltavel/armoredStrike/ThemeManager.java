/*
 * Maps theme ids to raw audio resources for the shared theme player and adds game rules on top.
 * Game and title music obey the music preference, while vehicle movement and strafe loops obey the
 * sound preference. The static helpers act on RSLMainApp.themeManager. startMoveLoop starts a
 * movement sound only when it is not already playing. stopMoveLoop pauses it, optionally playing a
 * one-shot closing sound through SoundManager first.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLThemeManager;

public class ThemeManager extends RSLThemeManager
{

// Guide only - These must match up with the constants used with the Resource Array
protected final static int GAME_THEME = 0;
/**
 * Each id is the index of its resource in themeResourceArray below.
 */
protected final static int TITLE_THEME = 1;
protected final static int VEHICLE_ASSAULT_TANK_MOVE = 2;
protected final static int VEHICLE_HEAVY_MECH_MOVE = 3;
protected final static int VEHICLE_INFANTRY_DROID_MOVE = 4;
protected final static int VEHICLE_LIGHT_MECH_MOVE = 5;
protected final static int VEHICLE_SCOUT_TANK_MOVE = 6;
protected final static int VEHICLE_STANDARD_TANK_MOVE = 7;
protected final static int VEHICLE_SKIRMISHER_MECH_MOVE = 8;
protected final static int VEHICLE_A_DROID_MOVE = 9;
protected final static int VEHICLE_B_DROID_MOVE = 10;
protected final static int VEHICLE_C_MECH_MOVE = 11;
protected final static int VEHICLE_D_MECH_MOVE = 12;
protected final static int STRAFE = 13;

public ThemeManager() 
{
// Order is significant: position n must hold the audio for theme id n.
themeResourceArray = new int[] {R.raw.game_theme,
								R.raw.title_theme,
								R.raw.machine_gears_loop12,		// ASSAULT TANK MOVE
								R.raw.drawbridge_loop02,		// HEAVY_MECH_MOVE
								R.raw.electricity_shock_loop1,	// INFANTRY DROID MOVE
								R.raw.chop_scissorsfly_loop,	// LIGHT_MECH_MOVE
								R.raw.machine_gears_loop13,		// SCOUT TANK MOVE
								R.raw.tank_loop1,				// STD TANK MOVE
								R.raw.chop_scissorsfly_loop_slow,// SKIRMISHER_MECH_MOVE
								R.raw.electricity_shock_loop1_slow,// A_DROID_MOVE
								R.raw.electricity_shock_loop1_fast,// B_DROID_MOVE
								R.raw.drawbridge_loop02_slow,	// C_MECH_MOVE
								R.raw.chop_scissorsfly_loop_fast,// D_MECH_MOVE
								R.raw.assaultrifle_shotloop27 // STRAFE
							   };
}

/**
 * Ids 2 to 13 are movement and strafe effects, so they resume only while sounds are enabled; any
 * other id, such as GAME_THEME or TITLE_THEME, follows the music flag.
 */
public boolean shouldResumeTheme(int inThemeID) {
	switch (inThemeID) {
		case VEHICLE_ASSAULT_TANK_MOVE:
		case VEHICLE_HEAVY_MECH_MOVE:
		case VEHICLE_INFANTRY_DROID_MOVE:
		case VEHICLE_LIGHT_MECH_MOVE:
		case VEHICLE_SCOUT_TANK_MOVE:
		case VEHICLE_STANDARD_TANK_MOVE:
		case VEHICLE_SKIRMISHER_MECH_MOVE:
		case VEHICLE_A_DROID_MOVE:
		case VEHICLE_B_DROID_MOVE:
		case VEHICLE_C_MECH_MOVE:
		case VEHICLE_D_MECH_MOVE:
		case STRAFE:
			return Preferences.useSounds();
		default:
			return Preferences.useMusic;
	}
}

public static void startMoveLoop(int inThemeID) {
	// The playing check lets callers invoke this on every movement step without restarting the
	// sound.
	if (!RSLMainApp.themeManager.isActuallyPlaying(inThemeID)) 
		RSLMainApp.themeManager.playTheme(inThemeID, false, 50);
	if (Preferences.useVibrations()) {
	}
}

public static void stopMoveLoop(int inThemeID, boolean play) {
	// Play the matching finishing sound for the move loop
	if (play) {
		// Closing sound ids run consecutively at theme id plus 14, so VEHICLE_ASSAULT_TANK_MOVE
		// (2) plays 16 and VEHICLE_D_MECH_MOVE (12) plays 26. STRAFE and other ids match no case
		// and play nothing.
		switch (inThemeID) {
			case VEHICLE_ASSAULT_TANK_MOVE:
				SoundManager.playSound(16, 0);
				break;
			case VEHICLE_HEAVY_MECH_MOVE:
				SoundManager.playSound(17, 0);
				break;
			case VEHICLE_INFANTRY_DROID_MOVE:
				SoundManager.playSound(18, 0);
				break;
			case VEHICLE_LIGHT_MECH_MOVE:
				SoundManager.playSound(19, 0);
				break;
			case VEHICLE_SCOUT_TANK_MOVE:
				SoundManager.playSound(20, 0);
				break;
			case VEHICLE_STANDARD_TANK_MOVE:
				SoundManager.playSound(21, 0);
				break;
			case VEHICLE_SKIRMISHER_MECH_MOVE:
				SoundManager.playSound(22, 0);
				break;
			case VEHICLE_A_DROID_MOVE:
				SoundManager.playSound(23, 0);
				break;
			case VEHICLE_B_DROID_MOVE:
				SoundManager.playSound(24, 0);
				break;
			case VEHICLE_C_MECH_MOVE:
				SoundManager.playSound(25, 0);
				break;
			case VEHICLE_D_MECH_MOVE:
				SoundManager.playSound(26, 0);
				break;
			}
	}
	// Runs whether or not play is set, so the loop pauses even when no closing sound is wanted.
	RSLMainApp.themeManager.pauseTheme(inThemeID);
}

}
