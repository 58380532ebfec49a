/*
 * Defines the fixed catalogue of battlefield terrains as immutable records. Each record bundles an
 * elevation range, a point count, gravity, background and strip drawables, a tree count range,
 * obstacle kinds, a cloud type and a plateau flag. The static terrainTypes table is built when the
 * class loads. Each constructor call resolves its obstacle indices against
 * ObstacleType.obstacleType, so that class is initialised while this one is. getTerrainNameArray
 * exposes the names for selection, adding a trailing Random entry whose index equals
 * TERRAIN_RANDOM.
 */
package com.raltavel.armoredStrike;

public class TerrainType 
{
/**
 * Terrain ids; each equals the position of its record in terrainTypes, so an id can index the
 * table directly.
 */
public static final int TERRAIN_MOUNTAINS = 0;
public static final int TERRAIN_DESERT = 1;
public static final int TERRAIN_PLAINS = 2;
public static final int TERRAIN_ARCTIC = 3;
public static final int TERRAIN_JUNGLE = 4;
public static final int TERRAIN_VOLCANO = 5;
public static final int TERRAIN_CANYONS = 6;
public static final int TERRAIN_URBAN = 7;
public static final int TERRAIN_CAVES = 8;
public static final int TERRAIN_TAIGA = 9;
public static final int TERRAIN_SEA_COAST = 10;
public static final int TERRAIN_PACIFIC = 11;

/**
 * Gravity presets; every entry in terrainTypes below passes EARTH_GRAVITY.
 */
public static final int EARTH_GRAVITY = 600;
public static final int MOON_GRAVITY = 100;
public static final int NON_EARTH_1_GRAVITY = 200;
public static final int NON_EARTH_2_GRAVITY = 600;

public final int type;
public final String terrainName;
public final int numElevationPoints;
/**
 * Across the table the low point is always below the high point, by between 10 (Urban) and 100
 * (Taiga).
 */
public final int lowElevationPoint;
public final int highElevationPoint;
public final int gravity;
/**
 * Android drawable resource ids from the generated R class.
 */
public final int terrainBackgroundID;
public final int terrainStripID;
/**
 * Tree count range; Volcano sets both ends to 0.
 */
public final int minNumTrees;
public final int maxNumTrees;
/**
 * Holds resolved obstacle records rather than indices; it may be empty, as for Volcano.
 */
public final ObstacleType[] obstacleTypes;
public final int cloudType;
public final boolean wantsPlateaus;

/**
 * Builds a fresh array one longer than terrainTypes. Slots 0 to length-1 hold the terrain names in
 * table order and the last slot holds Random. With the 12 entries shown, the result has 13 names
 * and Random sits at index 12, matching TERRAIN_RANDOM.
 */
public static String[] getTerrainNameArray() {
	String[] terrainNameArray = new String[terrainTypes.length+1];
	for (int i = 0; i < terrainNameArray.length; i++) {
		if (i == terrainNameArray.length-1)
			terrainNameArray[i] = "Random";
		else
			terrainNameArray[i] = terrainTypes[i].terrainName;
	}
	return terrainNameArray;
}

/**
 * Copies each argument to a final field; only the obstacle array is transformed, from indices into
 * ObstacleType records.
 */
public TerrainType(
		int inType,
		String inTerrainName,
		int inNumElevationPoints,
		int inLowElevationPoint,
		int inHighElevationPoint,
		int inGravity,
		int inTerrainBackgroundID,
		int inTerrainStripID,
		int inMinNumTrees,
		int inMaxNumTrees,
		int[] inObstacleType,
		int inCloudType,
		boolean inWantsPlateaus) 
{
	type = inType;
	terrainName = inTerrainName;
	numElevationPoints = inNumElevationPoints;
	lowElevationPoint = inLowElevationPoint;
	highElevationPoint = inHighElevationPoint;
	gravity = inGravity;
	terrainBackgroundID = inTerrainBackgroundID;
	terrainStripID = inTerrainStripID;
	minNumTrees = inMinNumTrees;
	maxNumTrees = inMaxNumTrees;
	// Each index must be valid in ObstacleType.obstacleType; a bad one throws
	// ArrayIndexOutOfBoundsException while the table is built, which fails class initialisation.
	obstacleTypes = new ObstacleType[inObstacleType.length];
	for (int i = 0; i < obstacleTypes.length; i++)
		obstacleTypes[i] = ObstacleType.obstacleType[inObstacleType[i]];
	cloudType = inCloudType;
	wantsPlateaus = inWantsPlateaus;
}

/**
 * Entries must stay in TERRAIN_* order so that position and type agree; appending one moves
 * TERRAIN_RANDOM and the Random name slot along with it. Canyons and Caves are the only terrains
 * that want plateaus, and Caves alone uses cloud type 1.
 */
public static TerrainType[] terrainTypes = 
{
	new TerrainType(
				TERRAIN_MOUNTAINS, /* TERRAIN_TYPE */ 
				"Mountains", /* TERRAIN_NAME */
				10, /* NUM_TERRAIN_POINTS */
				400, /* LOW_ELEVATION_POINT */
				440, /* HIGH_ELEVATION_POINT */
				EARTH_GRAVITY, /* gravity */ 
				R.drawable.bg_mountain, /* THEMED_IMAGE_ID */ 
				R.drawable.bg_mountain_terrain_strip, /* TERRAIN_STRIP */ 
				10, /* MIN_NUMBER_OF_TREES */ 
				14, /* MAX_NUMBER_OF_TREES */ 
				new int[]{0},
				0, /* CLOUD_TYPE */
				false /* WANTS_PLATEAUS */
				),
				
	new TerrainType(
				TERRAIN_DESERT, /* TERRAIN_TYPE */ 
				"Desert", /* TERRAIN_NAME */
				7, /* NUM_TERRAIN_POINTS */
				300, /* LOW_ELEVATION_POINT */
				340, /* HIGH_ELEVATION_POINT */
				EARTH_GRAVITY, /* gravity */ 
				R.drawable.bg_desert, /* THEMED_IMAGE_ID */ 
				R.drawable.bg_desert_terrain_strip, /* TERRAIN_STRIP */ 
				5, /* MIN_NUMBER_OF_TREES */ 
				7, /* MAX_NUMBER_OF_TREES */ 
				new int[]{2},
				0, /* CLOUD_TYPE */
				false /* WANTS_PLATEAUS */
				),
				
	new TerrainType(
				TERRAIN_PLAINS, /* TERRAIN_TYPE */ 
				"Plains", /* TERRAIN_NAME */
				5, /* NUM_TERRAIN_POINTS */
				200, /* LOW_ELEVATION_POINT */
				240, /* HIGH_ELEVATION_POINT */
				EARTH_GRAVITY, /* gravity */ 
				R.drawable.bg_plains, /* THEMED_IMAGE_ID */ 
				R.drawable.bg_plains_terrain_strip, /* TERRAIN_STRIP */ 
				5, /* MIN_NUMBER_OF_TREES */ 
				10, /* MAX_NUMBER_OF_TREES */ 
				new int[]{1},
				0, /* CLOUD_TYPE */
				false /* WANTS_PLATEAUS */
				),
	new TerrainType(
				TERRAIN_ARCTIC, /* TERRAIN_TYPE */ 
				"Arctic", /* TERRAIN_NAME */
				10, /* NUM_TERRAIN_POINTS */
				200, /* LOW_ELEVATION_POINT */
				260, /* HIGH_ELEVATION_POINT */
				EARTH_GRAVITY, /* gravity */ 
				R.drawable.bg_arctic, /* THEMED_IMAGE_ID */ 
				R.drawable.bg_arctic_terrain_strip, /* TERRAIN_STRIP */ 
				1, /* MIN_NUMBER_OF_TREES */ 
				3, /* MAX_NUMBER_OF_TREES */ 
				new int[]{3},
				0, /* CLOUD_TYPE */
				false /* WANTS_PLATEAUS */
				),
	new TerrainType(
				TERRAIN_JUNGLE, /* TERRAIN_TYPE */ 
				"Jungle", /* TERRAIN_NAME */
				4, /* NUM_TERRAIN_POINTS */
				200, /* LOW_ELEVATION_POINT */
				260, /* HIGH_ELEVATION_POINT */
				EARTH_GRAVITY, /* gravity */ 
				R.drawable.bg_jungle, /* THEMED_IMAGE_ID */ 
				R.drawable.bg_jungle_terrain_strip, /* TERRAIN_STRIP */ 
				25, /* MIN_NUMBER_OF_TREES */ 
				40, /* MAX_NUMBER_OF_TREES */ 
				new int[]{4},
				0, /* CLOUD_TYPE */
				false /* WANTS_PLATEAUS */
				),
	new TerrainType(
				TERRAIN_VOLCANO, /* TERRAIN_TYPE */ 
				"Volcano", /* TERRAIN_NAME */
				4, /* NUM_TERRAIN_POINTS */
				400, /* LOW_ELEVATION_POINT */
				440, /* HIGH_ELEVATION_POINT */
				EARTH_GRAVITY, /* gravity */ 
				R.drawable.bg_volcano, /* THEMED_IMAGE_ID */ 
				R.drawable.bg_volcano_terrain_strip, /* TERRAIN_STRIP */ 
				0, /* MIN_NUMBER_OF_TREES */ 
				0, /* MAX_NUMBER_OF_TREES */ 
				new int[0],
				0, /* CLOUD_TYPE */
				false /* WANTS_PLATEAUS */
				),
	new TerrainType(
				TERRAIN_CANYONS, /* TERRAIN_TYPE */ 
				"Canyons", /* TERRAIN_NAME */
				10, /* NUM_TERRAIN_POINTS */
				400, /* LOW_ELEVATION_POINT */
				440, /* HIGH_ELEVATION_POINT */
				EARTH_GRAVITY, /* gravity */ 
				R.drawable.bg_canyons, /* THEMED_IMAGE_ID */ 
				R.drawable.bg_canyons_terrain_strip, /* TERRAIN_STRIP */ 
				3, /* MIN_NUMBER_OF_TREES */ 
				8, /* MAX_NUMBER_OF_TREES */ 
				new int[]{5},
				0, /* CLOUD_TYPE */
				true /* WANTS_PLATEAUS */
				),
	new TerrainType(
				TERRAIN_URBAN, /* TERRAIN_TYPE */ 
				"Urban", /* TERRAIN_NAME */
				20, /* NUM_TERRAIN_POINTS */
				160, /* LOW_ELEVATION_POINT */
				170, /* HIGH_ELEVATION_POINT */
				EARTH_GRAVITY, /* gravity */ 
				R.drawable.bg_urban, /* THEMED_IMAGE_ID */ 
				R.drawable.bg_urban_terrain_strip, /* TERRAIN_STRIP */ 
				7, /* MIN_NUMBER_OF_TREES */ 
				10, /* MAX_NUMBER_OF_TREES */ 
				new int[]{6},
				0, /* CLOUD_TYPE */
				false /* WANTS_PLATEAUS */
				),
				
	new TerrainType(
				TERRAIN_CAVES, /* TERRAIN_TYPE */ 
				"Caves", /* TERRAIN_NAME */
				20, /* NUM_TERRAIN_POINTS */
				300, /* LOW_ELEVATION_POINT */
				340, /* HIGH_ELEVATION_POINT */
				EARTH_GRAVITY, /* gravity */ 
				R.drawable.bg_caves, /* THEMED_IMAGE_ID */ 
				R.drawable.bg_caves_terrain_strip, /* TERRAIN_STRIP */ 
				15, /* MIN_NUMBER_OF_TREES */ 
				20, /* MAX_NUMBER_OF_TREES */ 
				new int[]{7},
				1, /* CLOUD_TYPE */
				true /* WANTS_PLATEAUS */
				),
	new TerrainType(
				TERRAIN_TAIGA, /* TERRAIN_TYPE */ 
				"Taiga", /* TERRAIN_NAME */
				8, /* NUM_TERRAIN_POINTS */
				200, /* LOW_ELEVATION_POINT */
				300, /* HIGH_ELEVATION_POINT */
				EARTH_GRAVITY, /* gravity */ 
				R.drawable.bg_taiga, /* THEMED_IMAGE_ID */ 
				R.drawable.bg_taiga_terrain_strip, /* TERRAIN_STRIP */ 
				6, /* MIN_NUMBER_OF_TREES */ 
				10, /* MAX_NUMBER_OF_TREES */ 
				new int[]{0, 3},
				0, /* CLOUD_TYPE */
				false /* WANTS_PLATEAUS */
				),
				
	new TerrainType(
				TERRAIN_SEA_COAST, /* TERRAIN_TYPE */ 
				"Sea Coast", /* TERRAIN_NAME */
				10, /* NUM_TERRAIN_POINTS */
				200, /* LOW_ELEVATION_POINT */
				280, /* HIGH_ELEVATION_POINT */
				EARTH_GRAVITY, /* gravity */ 
				R.drawable.bg_sea_coast, /* THEMED_IMAGE_ID */ 
				R.drawable.bg_sea_coast_terrain_strip, /* TERRAIN_STRIP */ 
				12, /* MIN_NUMBER_OF_TREES */ 
				20, /* MAX_NUMBER_OF_TREES */ 
				new int[]{8},
				0, /* CLOUD_TYPE */
				false /* WANTS_PLATEAUS */
				),				
	new TerrainType(
				TERRAIN_PACIFIC, /* TERRAIN_TYPE */ 
				"Pacific", /* TERRAIN_NAME */
				18, /* NUM_TERRAIN_POINTS */
				260, /* LOW_ELEVATION_POINT */
				320, /* HIGH_ELEVATION_POINT */
				EARTH_GRAVITY, /* gravity */ 
				R.drawable.bg_pacific, /* THEMED_IMAGE_ID */ 
				R.drawable.bg_pacific_terrain_strip, /* TERRAIN_STRIP */ 
				15, /* MIN_NUMBER_OF_TREES */ 
				28, /* MAX_NUMBER_OF_TREES */ 
				new int[]{1, 4},
				0, /* CLOUD_TYPE */
				false /* WANTS_PLATEAUS */
				)
				
};
											
/**
 * Not a compile-time constant, so it is set after terrainTypes in textual order. It is one past
 * the last real terrain (12 here) and stands for a random choice.
 */
public static final int TERRAIN_RANDOM = terrainTypes.length;

}
