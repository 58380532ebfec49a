/*
 * Loads and saves the game's match settings as static fields on top of RSLMatchUpSettings, under
 * the preference name passed to the base constructor. init() fills each field from its stored
 * entry, using the field's default as fallback. If no cumulative stats exist, it converts stats
 * kept under the older persistentStats key, then calls Preferences.syncPreferences().
 * saveSettings() writes the same fields back through an editor and re-applies the camera slide
 * speed. Because the fields are static, every Settings instance shares them.
 */
package com.raltavel.armoredStrike;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.raltavel.RSL.Avatar;
import com.raltavel.RSL.ClipManager;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatchUpSettings;

public class Settings extends RSLMatchUpSettings
{
    /**
     * Camera speed on the 0 to 100 scale that saveSettings converts into a slide speed. init loads
     * it with default 50.
     */
    public static int cameraSpeed;

    // == enumerations ==
    public static final int DEFAULT_CAMERA_SPEED = 50;
    public static final int DEFAULT_EXPERIENCE_OFFLINE = 0;

    // ==
    // > cumulativeStats
    //
    // this keeps track of cumulative stats
    // ==
    public static final CumulativeStats DEFAULT_CUMULATIVE_STATS = null;
    public static CumulativeStats cumulativeStats = DEFAULT_CUMULATIVE_STATS;
    /**
     * A fresh array of 4 false values. postedToFacebook starts out pointing at this same array,
     * and init replaces it with whatever getObject returns.
     */
    public static final boolean[] DEFAULT_POSTED_TO_FACEBOOK = new boolean[4];
    public static boolean[] postedToFacebook = DEFAULT_POSTED_TO_FACEBOOK;

    // ==
    // > showCollisionBounds
    //
    // this flag will show the bounding rectangles for collision
    // ==
    public static boolean showCollisionBounds = false;

    // ==
    // > showCollisionMasks
    //
    // this flag will show the collision masks for collision
    // ==
    public static boolean showCollisionMasks = false;

    public Settings( Bundle savedInstanceState )
    {
        super( savedInstanceState, "ArmoredStrikeSettings" );
    }

    @Override
    public void init()
    {
        // Both arrays are sized from maxPlayers(), which is 4, and allocated before super.init(),
        // so they already exist when the base class initialises. The colour loop then reads
        // DEFAULT_PLAYER_COLORS[i] for each slot, so that table must hold at least maxPlayers()
        // entries.
        savedPlayerTypeArray = new int[ maxPlayers() ];
        savedPlayerColorArray = new int[ maxPlayers() ];

        super.init();

        for ( int i = 0; i < savedPlayerColorArray.length; i++ )
        {
            savedPlayerColorArray[ i ] = getIntEntry( "savedPlayerColor" + i, DEFAULT_PLAYER_COLORS[ i ] );
        }

        terrainType = getIntEntry( "terrainType", DEFAULT_TERRAIN_TYPE );
        windType = getIntEntry( "windType", DEFAULT_WIND_TYPE );
        rounds = getIntEntry( "rounds", DEFAULT_ROUNDS );
        useTerrainDamage = getBooleanEntry( "useTerrainDamage", DEFAULT_USE_TERRAIN_DAMAGE );
        cameraSpeed = getIntEntry( "cameraSpeed", DEFAULT_CAMERA_SPEED );
        experienceOffline = getIntEntry( "experienceOffline", DEFAULT_EXPERIENCE_OFFLINE );
        // The stored object is cast straight to boolean[], so any other type stored under this key
        // throws ClassCastException here.
        postedToFacebook = (boolean[])getObject( "postedToFacebook", DEFAULT_POSTED_TO_FACEBOOK );

        try
        {
            // A failure here is only logged, and cumulativeStats keeps its earlier value. On a
            // first load that value is null, so the migration below runs.
            cumulativeStats = (CumulativeStats)getRSLSerializable( "cumulativeStats",
                    DEFAULT_CUMULATIVE_STATS,
                    CumulativeStats.class );
        }
        catch ( Exception e )
        {
            RSLDebug.printStackTrace( e );
        }

        // The old key is cleared before the new stats object is built, and the new object is
        // stored at once, so a later init finds nothing left to convert. If neither key holds
        // data, cumulativeStats stays null.
        if ( cumulativeStats == null )
        {
            // no cumulative stats stored yet, so migrate any older persistent stats

            PersistentStats oldPersistentStats = (PersistentStats)getObject( "persistentStats", null );
            if ( oldPersistentStats != null )
            {
                // == clear this old stuff out so we don't keep doing this ==
                setObject( "persistentStats", null );

                // == export our previous stats information into the new CumulativeStats ==
                cumulativeStats = new CumulativeStats( oldPersistentStats );

                setRSLSerializable( "cumulativeStats", cumulativeStats );
            }
        }

        // Runs last, after every field above holds its loaded value.
        Preferences.syncPreferences();
    }

    @Override
    public void saveSettings( SharedPreferences.Editor inEditor )
    {
        super.saveSettings( inEditor );

        // Uses the same keys and defaults as init, so any key or default changed in one method
        // must change in the other.
        for ( int i = 0; i < savedPlayerColorArray.length; i++ )
        {
            setIntEntry( inEditor, "savedPlayerColor" + i, savedPlayerColorArray[ i ], DEFAULT_PLAYER_COLORS[ i ] );
        }

        setIntEntry( inEditor, "terrainType", terrainType, DEFAULT_TERRAIN_TYPE );
        setIntEntry( inEditor, "windType", windType, DEFAULT_WIND_TYPE );
        setIntEntry( inEditor, "rounds", rounds, DEFAULT_ROUNDS );
        setBooleanEntry( inEditor, "useTerrainDamage", useTerrainDamage, DEFAULT_USE_TERRAIN_DAMAGE );
        setIntEntry( inEditor, "cameraSpeed", cameraSpeed, DEFAULT_CAMERA_SPEED );
        setIntEntry( inEditor, "experienceOffline", experienceOffline, DEFAULT_EXPERIENCE_OFFLINE );
        // After this write, the next step maps cameraSpeed from 0 to 100 onto 5 to 75 for
        // ClipManager. On a linear map the default 50 becomes 40.
        setRSLSerializable( "cumulativeStats", cumulativeStats );

        // == re-establish the slideSpeed ==
        ClipManager.setSlideSpeed( RSLUtilities.convertRanges( cameraSpeed, 0, 100, 5, 75 ) );
    }

    @Override
    public Avatar[] getDefaultPlayerAvatars()
    {
        return null; // we are using these settings without Avatars
    }

    @Override
    public int getDefaultTypeForIndex( int index )
    {
        // index must be 0 to 3, or the lookup throws ArrayIndexOutOfBoundsException. Slot 0
        // defaults to type 1 and the other three slots to type 3.
        return DEFAULT_PLAYER_TYPES[ index ];
    }

    @Override
    public String getDefaultNameForIndex( int index )
    {
        return DEFAULT_PLAYER_NAMES[ index ];
    }

    @Override
    public int maxPlayers()
    {
        // Sizes the saved arrays in init, so it must not exceed the 4 entries held by each default
        // table.
        return 4; // it is hard-coded in ArmoredStrike
    }

    public static final int DEFAULT_TERRAIN_TYPE = TerrainType.TERRAIN_RANDOM;
    public static final int DEFAULT_WIND_TYPE = 5;
    public static final int DEFAULT_ROUNDS = 3;
    public static final boolean DEFAULT_USE_TERRAIN_DAMAGE = true;

    /**
     * One default per player slot, read by slot number in both init and saveSettings.
     */
    public static final int[] DEFAULT_PLAYER_COLORS = new int[] { 0, 2, 4, 6 };
    private static final int[] DEFAULT_PLAYER_TYPES = { 1, 3, 3, 3 };
    /**
     * Built when the class loads, so these EasyRsrc lookups run at that moment. Slot 0 uses the
     * human name resource and slots 1 to 3 the computer one, each passing its slot number as text.
     */
    private static final String[] DEFAULT_PLAYER_NAMES = { EasyRsrc.getString( R.string.DEFAULT_HUMAN_NAME, "1" ),
                                                          EasyRsrc.getString( R.string.DEFAULT_COMP_NAME, "2" ),
                                                          EasyRsrc.getString( R.string.DEFAULT_COMP_NAME, "3" ),
                                                          EasyRsrc.getString( R.string.DEFAULT_COMP_NAME, "4" ) };

    public static int rounds;
    public static int terrainType;
    public static int windType;
    public static boolean useTerrainDamage;
    public static int experienceOffline;
    public static int[] savedPlayerColorArray;

    public static boolean showAnimationBounds;

    /**
     * Clears the stats in place and saves immediately through the app's shared settings object.
     * cumulativeStats must be non-null when this runs.
     */
    public static void clearPersistentStats()
    {
        cumulativeStats.clearAllStats();
        RSLMainApp.settings.saveSettings();
    }
}
