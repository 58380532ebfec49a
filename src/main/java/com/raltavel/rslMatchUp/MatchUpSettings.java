/*
 * Holds the match-up preferences in static fields shared across the app: load fills them from the
 * store, saveExtra writes them back, and subclasses supply the player slots. load must run before
 * saveExtra, addFriend, mutePlayer or the lookups, because the saved player arrays and both sets
 * are created there. The friend and mute lists are sets of user names, and each change is written
 * back to the store at once.
 */
package com.raltavel.rslMatchUp;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.raltavel.RSL.PreferenceStore;
import com.raltavel.RSL.Slot;

import java.util.TreeSet;

public abstract class MatchUpSettings extends PreferenceStore {

    public static final boolean DEBUG_ENABLED = false;

    public static final String DEFAULT_HOST = "server.example";
    public static final int DEFAULT_PORT = 19090;
    public static final int SILENCED_NONE = 0;
    public static final int UNSET = -1;

    public static long silencedUntil;
    public static int numTimesSilenced;
    public static String host = DEFAULT_HOST;
    public static int port = DEFAULT_PORT;
    public static int savedPlayerTypes[];
    public static String savedPlayerNames[];
    public static TreeSet friendList;
    public static TreeSet mutedList;
    public static boolean fullVersionOnly;

    public MatchUpSettings(Bundle appSettings, String prefsName) {
        super(appSettings, prefsName);
    }

    /**
     * Indexes getPlayers directly, so num must be within the bounds of that array.
     */
    public Slot getPlayer(int num) {
        return getPlayers()[num];
    }

    public abstract Slot[] getPlayers();

    public abstract int getPlayerCount();

    /**
     * Each value is passed together with its default: port with DEFAULT_PORT, silencedUntil with
     * 0, and numTimesSilenced with UNSET. Slot i is paired with getPlayerType(i) and
     * getPlayerName(i), the same fallbacks that load uses.
     */
    @Override
    public void saveExtra(SharedPreferences.Editor editor) {
        super.saveExtra(editor);
        for (int i = 0; i < savedPlayerTypes.length; i++) {
            putIntIfChanged(editor, "savedPlayerType" + i, savedPlayerTypes[i], getPlayerType(i));
            putStringIfChanged(editor, "savedPlayerName" + i, savedPlayerNames[i], getPlayerName(i));
        }
        putBooleanIfChanged(editor, "fullVersionOnly", fullVersionOnly, false);
        putIntIfChanged(editor, "matchUpPort", port, DEFAULT_PORT);
        putLongIfChanged(editor, "silencedUntil", silencedUntil, 0);
        putIntIfChanged(editor, "numTimesSilenced", numTimesSilenced, UNSET);
    }

    @Override
    public void load() {
        super.load();

        // Both arrays are sized by getPlayerCount, and saveExtra later loops over the same length.
        savedPlayerTypes = new int[getPlayerCount()];
        savedPlayerNames = new String[getPlayerCount()];
        for (int i = 0; i < savedPlayerTypes.length; i++) {
            savedPlayerTypes[i] = getInt("savedPlayerType" + i, getPlayerType(i));
            savedPlayerNames[i] = getString("savedPlayerName" + i, getPlayerName(i));
        }

        friendList = (TreeSet) readObject("friendList", new TreeSet());
        mutedList = (TreeSet) readObject("mutedList", new TreeSet());
        fullVersionOnly = getBoolean("fullVersionOnly", false);

        // host is never read from the store and is reset to DEFAULT_HOST on every load, while port
        // keeps its saved value.
        host = DEFAULT_HOST;
        port = getInt("matchUpPort", DEFAULT_PORT);

        silencedUntil = getLong("silencedUntil", 0);
        numTimesSilenced = getInt("numTimesSilenced", UNSET);
    }

    public abstract int getPlayerType(int position);

    public abstract String getPlayerName(int position);

    /**
     * Each change rewrites the whole set under its key so that the next load reads it back.
     */
    public void addFriend(String username) {
        friendList.add(username);
        writeObject("friendList", friendList);
    }

    public void removeFriend(String username) {
        friendList.remove(username);
        writeObject("friendList", friendList);
    }

    public void mutePlayer(String username) {
        mutedList.add(username);
        writeObject("mutedList", mutedList);
    }

    public void unmutePlayer(String username) {
        mutedList.remove(username);
        writeObject("mutedList", mutedList);
    }

    public boolean isFriend(String username) {
        return friendList.contains(username);
    }

    public boolean isMuted(String username) {
        return mutedList.contains(username);
    }
}
