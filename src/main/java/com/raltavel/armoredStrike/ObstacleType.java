/*
 * Defines the fixed table of obstacle kinds, each carrying its hit points, whether it can burn,
 * its sprite sheet name, its sprite clip and its collision rectangle, plus one shared Paint used
 * to tint obstacles. Each entry's type equals its position in the array, which Obstacle relies on
 * when it indexes this table by a type read from a stream and when it indexes
 * GameEngine.obstacleBmp and obstacleMask by type.
 */
package com.raltavel.armoredStrike;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.RSLUtilities;

public class ObstacleType {
    // Used as an index into the GameEngine.obstacleBmp[] array
    public static final int TREE_EVERGREEN = 0;
    public static final int TREE_DECIDUOUS = 1;
    public static final int TREE_PALM = 2;
    public static final int TREE_EVERGREEN_SNOW = 3;
    public static final int TREE_PALM_VINES = 4;
    public static final int TREE_CACTUS = 5;
    public static final int TREE_STREETLIGHT = 6;
    public static final int TREE_STALAGTITE = 7;
    public static final int TREE_CYPRESS = 8;

    public static final int TREE_NON_EARTH_1 = 9;
    public static final int TREE_NON_EARTH_2 = 10;

    /**
     * Named flags keep the burnable argument readable in the table entries.
     */
    public static final boolean BURNABLE = true;
    public static final boolean NOT_BURNABLE = false;

    public int type;
    public String sheetNameBase;
    public Rect maskClip;
    public Rect treeClip;
    public Rect collisionRect;
    public boolean burnable;
    public int maskStripID;
    public int hitPoints;
    /**
     * Shared by every obstacle; the static block below gives it its colour filter.
     */
    public static Paint obstacleShift = new Paint();

    /**
     * Entries must stay in type order 0 to 10; streetlight, stalagtite and both non-earth kinds
     * are the only ones that cannot burn.
     */
    public static final ObstacleType obstacleType[] = new ObstacleType[]{
        new ObstacleType(TREE_EVERGREEN, Obstacle.TREE_DEFAULT_HIT_POINTS, BURNABLE, "tree_evergreen", RSLUtilities.newXYWH(0, 0, 37, 69), RSLUtilities.newXYWH(-18, -69, 36, 69)),
        new ObstacleType(TREE_DECIDUOUS, Obstacle.TREE_DEFAULT_HIT_POINTS, BURNABLE, "tree_deciduous", RSLUtilities.newXYWH(0, 0, 39, 61), RSLUtilities.newXYWH(-17, -60, 36, 60)),
        new ObstacleType(TREE_PALM, Obstacle.TREE_DEFAULT_HIT_POINTS, BURNABLE, "tree_palm", RSLUtilities.newXYWH(0, 0, 39, 66), RSLUtilities.newXYWH(-17, -65, 35, 65)),
        new ObstacleType(TREE_EVERGREEN_SNOW, Obstacle.TREE_DEFAULT_HIT_POINTS, BURNABLE, "tree_evergreen_snow", RSLUtilities.newXYWH(0, 0, 38, 71), RSLUtilities.newXYWH(-18, -71, 36, 70)),
        new ObstacleType(TREE_PALM_VINES, Obstacle.TREE_DEFAULT_HIT_POINTS, BURNABLE, "tree_palm_vines", RSLUtilities.newXYWH(0, 0, 42, 69), RSLUtilities.newXYWH(-20, -66, 34, 65)),
        new ObstacleType(TREE_CACTUS, Obstacle.TREE_DEFAULT_HIT_POINTS, BURNABLE, "tree_cactus", RSLUtilities.newXYWH(0, 0, 25, 61), RSLUtilities.newXYWH(-11, -58, 23, 58)),
        new ObstacleType(TREE_STREETLIGHT, Obstacle.TREE_DEFAULT_HIT_POINTS, NOT_BURNABLE, "tree_streetlight", RSLUtilities.newXYWH(0, 0, 30, 60), RSLUtilities.newXYWH(-11, -58, 23, 58)),
        new ObstacleType(TREE_STALAGTITE, Obstacle.TREE_DEFAULT_HIT_POINTS, NOT_BURNABLE, "tree_stalagtite", RSLUtilities.newXYWH(0, 0, 34, 62), RSLUtilities.newXYWH(-11, -58, 23, 58)),
        new ObstacleType(TREE_CYPRESS, Obstacle.TREE_DEFAULT_HIT_POINTS, BURNABLE, "tree_cypress", RSLUtilities.newXYWH(0, 0, 24, 81), RSLUtilities.newXYWH(-11, -80, 19, 80)),
        new ObstacleType(TREE_NON_EARTH_1, Obstacle.TREE_DEFAULT_HIT_POINTS, NOT_BURNABLE, "tree_non_earth_1", RSLUtilities.newXYWH(0, 0, 39, 60), RSLUtilities.newXYWH(-11, -58, 23, 58)),
        new ObstacleType(TREE_NON_EARTH_2, Obstacle.TREE_DEFAULT_HIT_POINTS, NOT_BURNABLE, "tree_non_earth_2", RSLUtilities.newXYWH(0, 0, 34, 60), RSLUtilities.newXYWH(-11, -58, 23, 58)),
    };

    static {
        // Each row of this colour matrix yields one output channel: the first row adds 255 to red
        // and the last halves alpha, giving a half-transparent red tint.
        obstacleShift.setColorFilter(new ColorMatrixColorFilter(new float[] {
            1, 0, 0, 0, 255,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 0.5f, 0}));
    }

    /**
     * inHitPoints is the type's full health, which Obstacle uses as the base for damage frames and
     * money.
     */
    public ObstacleType(int inType, int inHitPoints, boolean inBurnable, String inSheetNameBase, Rect inTreeClip, Rect inCollisionRect) {
        type = inType;
        hitPoints = inHitPoints;
        burnable = inBurnable;
        sheetNameBase = inSheetNameBase;
        treeClip = inTreeClip;
        collisionRect = inCollisionRect;
        // maskClip is the same Rect object as treeClip, not a copy, so changing one changes the
        // other.
        maskClip = treeClip;
    }
}
