/*
 * Preference screen that adds click handlers for camera speed, the Facebook login toggle and the
 * online username, and copies stored settings into public static flags that the game reads
 * directly. syncPreferences reads each value from the default SharedPreferences, derives
 * wantsZoomHUD, and applies zoom and full-screen changes at once. It runs whenever the screen
 * pauses, so edits take effect when the user leaves it.
 */
package com.raltavel.armoredStrike;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPreferences;
import com.raltavel.RSL.RSLSettings;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

public class Preferences extends RSLPreferences
{
	/**
	 * Each key is paired with the default used when that key has never been stored.
	 */
	private static final String OPT_MUSIC="music";
	private static final boolean OPT_MUSIC_DEF=true;
	private static final String OPT_SHAKE_SCREEN="shakeScreen";
	private static final boolean OPT_SHAKE_SCREEN_DEF=true;
	private static final String OPT_SHOW_NAMES="showNames";
	private static final boolean OPT_SHOW_NAMES_DEF=true;
	
	private static final String OPT_AUTO_RESOLVE="autoResolve";
	private static final boolean OPT_AUTO_RESOLVE_DEF=true;
	
	private static final String OPT_FULL_SCREEN="fullScreen";
	private static final boolean OPT_FULL_SCREEN_DEF=false;
	
	private static final String OPT_BETTER_PERFORMANCE="betterPerformance";
	private static final boolean OPT_BETTER_PERFORMANCE_DEF=false;
	
	private static final String OPT_FB_LOGIN_LOGOUT="facebook_login_logout";
	private static final String OPT_USE_FB_ACHIEVEMENTS="facebook_achievements";

	public static boolean useMusic=true;
	public static boolean shakeScreen=true;
	public static boolean showNames=true;
	public static boolean autoResolve=true;
	public static boolean fullScreen=false;
	public static boolean betterPerformance=false;
	/**
	 * Evaluated once at class load from the initial betterPerformance, so it starts true; after
	 * that syncPreferences keeps it as the negation.
	 */
	public static boolean wantsZoomHUD=!betterPerformance;

	@Override
	protected void onPause()
	{
		syncPreferences();
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		System.gc();
		super.onCreate(bundle);
		addPreferencesFromResource(R.xml.preferences);

		(findPreference("camera_speed_dialog")).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{			
				Intent intent=new Intent(RSLMainApp.app,CameraSpeedDialog.class);
				RSLMainApp.app.startActivity(intent);
				
				return true;
			}
		});
		
		(findPreference(OPT_FB_LOGIN_LOGOUT)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// Works as a toggle: logs out when the Facebook session is valid, otherwise starts
				// a login.
				if (RSLMainApp.facebook.isSessionValid()) RSLMainApp.facebook.logout();
				else RSLMainApp.facebook.login();
				return true;
			}
		});

		(findPreference("online_username")).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
            	// The username can be changed only from the lobby window and only when there is no
            	// current match; each other case shows an alert telling the user what to do.
            	if (RSLMainApp.currentWindow==RSLMatchUpMainApp.mLobbyWindow)
            	{
            		if (RSLMatchUp.get().getCurrentMatch()==null)
            		{
            			RSLMatchUp.get().showSetUserDialog(false);
            		}
            		else
            		{
            			OKAlert.show("Leave Game...","You can only change your username from the game lobby if you aren't already in a game.");
            		}
            	}
            	else
            	{
            		OKAlert.show("Go To Game Lobby...","You can only change your username from the game lobby, please go there and try this option again.");
            	}

				return true;
			}
		});
	}
	
	public static void syncPreferences()
	{
		SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(RSLMainApp.app);
    	Preferences.useMusic=sharedPrefs.getBoolean(OPT_MUSIC, OPT_MUSIC_DEF);
    	Preferences.shakeScreen=sharedPrefs.getBoolean(OPT_SHAKE_SCREEN, OPT_SHAKE_SCREEN_DEF);
    	Preferences.showNames=sharedPrefs.getBoolean(OPT_SHOW_NAMES, OPT_SHOW_NAMES_DEF);
    	Preferences.autoResolve=sharedPrefs.getBoolean(OPT_AUTO_RESOLVE,OPT_AUTO_RESOLVE_DEF);
    	Preferences.fullScreen=sharedPrefs.getBoolean(OPT_FULL_SCREEN, OPT_FULL_SCREEN_DEF);
    	Preferences.betterPerformance=sharedPrefs.getBoolean(OPT_BETTER_PERFORMANCE, OPT_BETTER_PERFORMANCE_DEF);
    	Preferences.wantsZoomHUD=!Preferences.betterPerformance;
    	// The default is the current allowPostsToFacebook value, so an unset key leaves that
    	// setting as it is.
    	RSLSettings.allowPostsToFacebook=sharedPrefs.getBoolean(OPT_USE_FB_ACHIEVEMENTS, RSLSettings.allowPostsToFacebook);
		
    	// Turning zoom off also resets an existing zoom HUD to a factor of 1.0, so the view does
    	// not stay zoomed.
    	if (!Preferences.wantsZoomHUD && HUDController.zoomHUD!=null)
		{
			HUDController.zoomHUD.setZoomFactor(1.0F);
		}
    	
    	// Full screen is applied at once only when the game window exists and is the current
    	// window.
    	if (ArmoredStrike.mGameWindow!=null && RSLMainApp.currentWindow==ArmoredStrike.mGameWindow)
    	{
    		ArmoredStrike.mGameWindow.setFullScreen(Preferences.fullScreen);
    	}
	}
}
