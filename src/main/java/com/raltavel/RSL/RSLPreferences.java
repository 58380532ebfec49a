package com.raltavel.RSL;

import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Base of the game's settings screen. Holds the framework's own settings (sound effects and
 * vibration) as statics read from the default shared preferences. Leaving the screen syncs them
 * and lets the theme manager start or pause music to match the new settings.
 */
public class RSLPreferences extends PreferenceActivity {

	public static final String OPT_SOUNDS = "sounds";
	public static final boolean OPT_SOUNDS_DEF = true;
	public static final String OPT_VIBRATIONS = "vibrations";
	public static final boolean OPT_VIBRATIONS_DEF = true;

	private static boolean sounds = OPT_SOUNDS_DEF;
	private static boolean vibrations = OPT_VIBRATIONS_DEF;

	public static boolean useSounds() {
		return sounds;
	}

	public static boolean useVibrations() {
		return vibrations;
	}

	public static void syncRSLPreferences() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(RSLMainApp.app);
		sounds = sharedPrefs.getBoolean(OPT_SOUNDS, OPT_SOUNDS_DEF);
		vibrations = sharedPrefs.getBoolean(OPT_VIBRATIONS, OPT_VIBRATIONS_DEF);
	}

	@Override
	protected void onPause() {
		syncRSLPreferences();
		if (RSLMainApp.themeManager != null) {
			RSLMainApp.themeManager.resumeThemes();
		}
		super.onPause();
	}
}
