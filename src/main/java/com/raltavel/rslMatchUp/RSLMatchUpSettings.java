/*
 * Keeps the match-up preferences on top of RSLSettings. init loads each value into public static
 * fields, and saveSettings writes them back through a SharedPreferences editor, using the same key
 * and default for each. Player type and name are stored once per slot, under keys ending in the
 * slot index, and the subclass's maxPlayers sets the slot count. The friend and muted sets are
 * stored as objects and written back through setObject on every add or remove, not in
 * saveSettings.
 */
package com.raltavel.rslMatchUp;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.raltavel.RSL.Avatar;
import com.raltavel.RSL.RSLSettings;

import java.util.TreeSet;

public abstract class RSLMatchUpSettings extends RSLSettings
	{
	public static final String DEFAULT_MATCH_UP_SERVER = "matchup.example";
	public static final int DEFAULT_MATCH_UP_SERVER_PORT = 19090;
	public static final boolean DEFAULT_FULL_VERSION_ONLY = false;
	public static final int DEFAULT_NUM_TIMES_SILENCED = -1;
	public static final int DEFAULT_SILENCED_UNTIL = 0;
	
	/**
	 * These static fields are shared by every settings instance, and init overwrites them, so the
	 * values come from whichever instance ran init last.
	 */
	public static int numTimesSilenced;
	public static long silencedUntil;
	public static int[] savedPlayerTypeArray;
	public static String[] savedPlayerNameArray;
	public static TreeSet friendList;
	public static TreeSet mutedList;
	public static boolean fullVersionOnly;
	public static String matchUpServer = DEFAULT_MATCH_UP_SERVER;
	public static int matchUpPort = DEFAULT_MATCH_UP_SERVER_PORT;
	
	public RSLMatchUpSettings(Bundle bundle, String filename)
		{
		super(bundle, filename);
		}
	
	@Override
	public void init()
		{
		super.init();
		// Both arrays are sized by maxPlayers, and saveSettings loops over them, so init must run
		// before saveSettings. For example, maxPlayers of 4 reads the keys savedPlayerType0
		// through savedPlayerType3.
		savedPlayerTypeArray = new int[maxPlayers()];
		savedPlayerNameArray = new String[maxPlayers()];
		for (int i=0; i<savedPlayerTypeArray.length; i++)
			{
			savedPlayerTypeArray[i] = getIntEntry("savedPlayerType" + i, getDefaultTypeForIndex(i));
			savedPlayerNameArray[i] = getStringEntry("savedPlayerName" + i, getDefaultNameForIndex(i));
			}
		
		// The stored object is cast to a raw TreeSet, and a missing entry yields a new empty set.
		// Members are ordered naturally, and the callers in this package pass String names.
		friendList = (TreeSet)getObject("friendList", new TreeSet());
		mutedList = (TreeSet)getObject("mutedList", new TreeSet());
		fullVersionOnly = getBooleanEntry("fullVersionOnly", DEFAULT_FULL_VERSION_ONLY);
		matchUpServer = getStringEntry("matchUpServer", DEFAULT_MATCH_UP_SERVER);
		matchUpPort = getIntEntry("matchUpPort", DEFAULT_MATCH_UP_SERVER_PORT);
		silencedUntil = getLongEntry("silencedUntil", DEFAULT_SILENCED_UNTIL);
		numTimesSilenced = getIntEntry("numTimesSilenced", DEFAULT_NUM_TIMES_SILENCED);
		}
	
	public abstract int maxPlayers();
	public abstract Avatar[] getDefaultPlayerAvatars();
	/**
	 * The index must lie within the array returned by getDefaultPlayerAvatars.
	 */
	public Avatar getDefaultPlayerAvatar(int index)  {  return getDefaultPlayerAvatars()[index];  }
	public abstract int getDefaultTypeForIndex(int index);
	public abstract String getDefaultNameForIndex(int index);
	
	public void addFriend(String id)
		{
		// Adding a name that is already present leaves the set unchanged but still rewrites the
		// stored object. The set is null until init has run.
		friendList.add(id);
		setObject("friendList", friendList);
		}
	public void removeFriend(String id)
		{
		friendList.remove(id);
		setObject("friendList", friendList);
		}
	public boolean isFriend(String id)  { return friendList.contains(id); }
	public void addMuted(String id)
		{
		mutedList.add(id);
		setObject("mutedList", mutedList);
		}
	public void removeMuted(String id)
		{
		mutedList.remove(id);
		setObject("mutedList", mutedList);
		}
	public boolean isMuted(String id)  { return mutedList.contains(id); }
	
	@Override
	public void saveSettings(SharedPreferences.Editor editPrefs)
		{
		// Each setter gets the same default that init passes when loading. The friend and muted
		// sets are not written here, because they are stored when they change.
		super.saveSettings(editPrefs);
		for (int i=0; i<savedPlayerTypeArray.length; i++)
			{
			setIntEntry(editPrefs, "savedPlayerType" + i,
					savedPlayerTypeArray[i], getDefaultTypeForIndex(i));
			setStringEntry(editPrefs, "savedPlayerName" + i,
					savedPlayerNameArray[i], getDefaultNameForIndex(i));
			}
		
		setBooleanEntry(editPrefs, "fullVersionOnly", fullVersionOnly, DEFAULT_FULL_VERSION_ONLY);
		setStringEntry(editPrefs, "matchUpServer", matchUpServer, DEFAULT_MATCH_UP_SERVER);
		setIntEntry(editPrefs, "matchUpPort", matchUpPort, DEFAULT_MATCH_UP_SERVER_PORT);
		setLongEntry(editPrefs, "silencedUntil", silencedUntil, DEFAULT_SILENCED_UNTIL);
		setIntEntry(editPrefs, "numTimesSilenced", numTimesSilenced, DEFAULT_NUM_TIMES_SILENCED);
		}
	}
