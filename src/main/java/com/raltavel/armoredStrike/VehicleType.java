/*
 * Holds the fixed stats, layout offsets and art resource names for each playable vehicle, one
 * entry per type in the static vehicleTypes table indexed by the VEHICLE_ constants. The private
 * constructor turns per-type modifiers into absolute stats and builds a formatted bonus summary
 * when the class is first loaded. Bitmaps are loaded lazily per type with loadBitmaps and released
 * with recycle or the static unload methods. The vehicle init methods read bodyBmpArray,
 * treadsBmpArray and maskBmp and clone shiftAnimation, so loadBitmaps must have run for a type
 * before a vehicle of that type is initialised. createVehicle maps a type code to its Vehicle
 * subclass.
 */
package com.raltavel.armoredStrike;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLUtilities;

public class VehicleType {
    // types...
    public static final int VEHICLE_NONE = -1;
    /**
     * Each code from 0 through 6 equals the index of its entry in vehicleTypes, which is what lets
     * the vehicle constructors look up their type as vehicleTypes[VEHICLE_...].
     */
    public static final int VEHICLE_STANDARD_TANK = 0;
    public static final int VEHICLE_SCOUT_TANK = 1;
    public static final int VEHICLE_LIGHT_MECH = 2;
    public static final int VEHICLE_ASSAULT_TANK = 3;
    public static final int VEHICLE_INFANTRY_DROID = 4;
    public static final int VEHICLE_HEAVY_MECH = 5;
    public static final int VEHICLE_SKIRMISHER_MECH = 6;
    public static final int VEHICLE_A_DROID = 7;
    public static final int VEHICLE_B_DROID = 8;
    public static final int VEHICLE_C_MECH = 9;
    public static final int VEHICLE_D_MECH = 10;

    /**
     * The table is built during class initialisation, and each entry's constructor reads a
     * resource string and the experience needed for its rank, so both must be available the first
     * time VehicleType is touched. Entries are positional, and the first argument must match the
     * array index. For the standard tank, modifiers of 1.00 and an angle of 110 yield 1000 hit
     * points, 350 fuel, power from 8000 to 32000 and an aim range of 160 to 380 degrees.
     */
    public static final VehicleType[] vehicleTypes = {
            // type, rank required, health, fuel, power Min, power Max,
            // angle, damage, moveSpeed, clipYOffset, aimer X offset,
            // aimer Y offset, name Y offset, terrain Y offset,
            // pixelWidth, pixelHeight, health bar x offset,
            // health bar y offset,
            // muzzleOffsetArray, animation rect, collisionRect,
            // thoughtBubbleXOffset, thoughtBubbleYOffset, flamesXOffset,
            // flamesYoffset, bodyTemplateString, shiftTemplateString,
            // maskRsrcId, treadsTemplateString, deadRsrcId, iconResourceId,
            // nameResourceId, moveThemeId, facebookPostId
            new VehicleType(
                    VEHICLE_STANDARD_TANK,
                    0,
                    1.00f,
                    1.00f,
                    1.00f,
                    1.00f,
                    110,
                    1.00f,
                    4,
                    -100,
                    0,
                    -22,
                    0,
                    16,
                    VehicleStandardTank.PIXEL_WIDTH,
                    VehicleStandardTank.PIXEL_HEIGHT,
                    VehicleStandardTank.HEALTH_BAR_X_OFFSET,
                    VehicleStandardTank.HEALTH_BAR_Y_OFFSET,
                    VehicleStandardTank.MUZZLE_OFFSET_ARRAY,
                    VehicleStandardTank.BODY_CLIP,
                    RSLUtilities.newXYWH(-26, -26, 51, 25),
                    -32,
                    -20,
                    0,
                    -25,
                    "vehicle_standard_tank_body",
                    "vehicle_standard_tank_shifts",
                    R.drawable.vehicle_standard_tank_mask,
                    "vehicle_standard_tank_treads",
                    -1,
                    R.drawable.vehicle_standard_tank_icon,
                    R.array.vehicle_standard_tank_info_array,
                    7,
                    3),

            new VehicleType(
                    VEHICLE_SCOUT_TANK,
                    3,
                    0.90f,
                    1.20f,
                    1.00f,
                    1.10f,
                    90,
                    0.975f,
                    4,
                    -100,
                    3,
                    -14,
                    0,
                    12,
                    VehicleScoutTank.PIXEL_WIDTH,
                    VehicleScoutTank.PIXEL_HEIGHT,
                    0,
                    VehicleScoutTank.HEALTH_BAR_Y_OFFSET,
                    VehicleScoutTank.MUZZLE_OFFSET_ARRAY,
                    VehicleScoutTank.BODY_CLIP,
                    RSLUtilities.newXYWH(-26, -22, 49, 21),
                    -32,
                    -20,
                    0,
                    -32,
                    "vehicle_scout_tank_body",
                    "vehicle_scout_tank_shifts",
                    R.drawable.vehicle_scout_tank_mask,
                    "vehicle_scout_tank_treads",
                    -1,
                    R.drawable.vehicle_scout_tank_icon,
                    R.array.vehicle_scout_tank_info_array,
                    6, 4),

            new VehicleType(
                    VEHICLE_LIGHT_MECH,
                    8,
                    0.80f,
                    1.40f,
                    1.00f,
                    1.20f,
                    100,
                    0.95f,
                    4,
                    -100,
                    0,
                    -31,
                    0,
                    16,
                    VehicleLightMech.PIXEL_WIDTH,
                    VehicleLightMech.PIXEL_HEIGHT,
                    0,
                    VehicleLightMech.HEALTH_BAR_Y_OFFSET,
                    VehicleLightMech.MUZZLE_OFFSET_ARRAY,
                    VehicleLightMech.TORSO_CLIP,
                    RSLUtilities.newXYWH(-18, -44, 30, 43),
                    -32,
                    -20,
                    -5,
                    -27,
                    "vehicle_light_mech_body", "vehicle_light_mech_shifts",
                    R.drawable.vehicle_light_mech_mask,
                    "vehicle_light_mech_legs", -1,
                    R.drawable.vehicle_light_mech_icon,
                    R.array.vehicle_light_mech_info_array, 5, 5),

            new VehicleType(
                    VEHICLE_ASSAULT_TANK,
                    17,
                    1.20f,
                    0.60f,
                    1.00f,
                    0.80f,
                    90,
                    1.05f,
                    4,
                    -100,
                    1,
                    -22,
                    0,
                    16,
                    VehicleAssaultTank.PIXEL_WIDTH,
                    VehicleAssaultTank.PIXEL_HEIGHT,
                    0,
                    VehicleAssaultTank.HEALTH_BAR_Y_OFFSET,
                    VehicleAssaultTank.MUZZLE_OFFSET_ARRAY,
                    VehicleAssaultTank.BODY_CLIP,
                    RSLUtilities.newXYWH(-36, -23, 64, 23),
                    -32,
                    -20,
                    5,
                    -27,
                    "vehicle_assault_tank_body",
                    "vehicle_assault_tank_shifts",
                    R.drawable.vehicle_assault_tank_mask,
                    "vehicle_assault_tank_treads",
                    -1,
                    R.drawable.vehicle_assault_tank_icon,
                    R.array.vehicle_assault_tank_info_array,
                    2, 6),

            new VehicleType(
                    VEHICLE_INFANTRY_DROID,
                    23,
                    0.70f,
                    1.60f,
                    1.00f,
                    1.00f,
                    100,
                    0.925f,
                    4,
                    -100,
                    1,
                    -27,
                    0,
                    13,
                    VehicleInfantryDroid.PIXEL_WIDTH,
                    VehicleInfantryDroid.PIXEL_HEIGHT,
                    0,
                    VehicleInfantryDroid.HEALTH_BAR_Y_OFFSET,
                    VehicleInfantryDroid.MUZZLE_OFFSET_ARRAY,
                    VehicleInfantryDroid.BODY_CLIP,
                    RSLUtilities.newXYWH(-14, -48, 27, 39),
                    -32,
                    -20,
                    -11,
                    -2,
                    "vehicle_infantry_droid_body",
                    "vehicle_infantry_droid_shifts",
                    R.drawable.vehicle_infantry_droid_mask,
                    "vehicle_infantry_droid_flames",
                    R.drawable.vehicle_infantry_droid_dead,
                    R.drawable.vehicle_infantry_droid_icon,
                    R.array.vehicle_infantry_droid_info_array,
                    4, 7),

            new VehicleType(
                    VEHICLE_HEAVY_MECH,
                    30,
                    1.10f,
                    0.80f,
                    1.00f,
                    0.90f,
                    100,
                    1.025f,
                    4,
                    -100,
                    0,
                    -37,
                    0,
                    22,
                    VehicleHeavyMech.PIXEL_WIDTH,
                    VehicleHeavyMech.PIXEL_HEIGHT,
                    0,
                    VehicleHeavyMech.HEALTH_BAR_Y_OFFSET,
                    VehicleHeavyMech.MUZZLE_OFFSET_ARRAY,
                    VehicleHeavyMech.TORSO_CLIP,
                    RSLUtilities.newXYWH(-26, -53, 47, 52),
                    -32,
                    -20,
                    3,
                    -23,
                    "vehicle_heavy_mech_body", "vehicle_heavy_mech_shifts",
                    R.drawable.vehicle_heavy_mech_mask,
                    "vehicle_heavy_mech_legs", -1,
                    R.drawable.vehicle_heavy_mech_icon,
                    R.array.vehicle_heavy_mech_info_array, 3, 8),

            new VehicleType(
                    VEHICLE_SKIRMISHER_MECH,
                    38,
                    0.85f,
                    1.50f,
                    1.00f,
                    0.75f,
                    100,
                    1.02f,
                    4,
                    -100,
                    0,
                    -27,
                    0,
                    22,
                    VehicleSkirmisherMech.PIXEL_WIDTH,
                    VehicleSkirmisherMech.PIXEL_HEIGHT,
                    VehicleSkirmisherMech.HEALTH_BAR_X_OFFSET,
                    VehicleSkirmisherMech.HEALTH_BAR_Y_OFFSET,
                    VehicleSkirmisherMech.MUZZLE_OFFSET_ARRAY,
                    VehicleSkirmisherMech.TORSO_CLIP,
                    RSLUtilities.newXYWH(-23, -34, 44, 31),
                    -32,
                    -20,
                    -6,
                    -25,
                    "vehicle_skirmisher_mech_body",
                    "vehicle_skirmisher_mech_shifts",
                    R.drawable.vehicle_skirmisher_mech_mask,
                    "vehicle_skirmisher_mech_legs", -1,
                    R.drawable.vehicle_skirmisher_mech_icon,
                    R.array.vehicle_skirmisher_mech_info_array,
                    8, 9)

    };

    /**
     * Equals the number of table entries, seven as shown.
     */
    public static final int NUM_VEHICLE_TYPES = vehicleTypes.length;

    /**
     * Same value as this entry's index in vehicleTypes; createVehicle switches on it.
     */
    public final int type;
    public final int rankRequired;
    /**
     * Derived from rankRequired through MatchUpUserStats at construction rather than passed in.
     */
    public final int experienceRequired;
    /**
     * maxHitPoints, maxFuel, minPower and maxPower are base values of 1000, 350, 8000 and 32000,
     * scaled by the entry's modifiers and truncated to int. For example, a heavy mech's 1.10 gives
     * 1100 hit points, and an assault tank's 0.60 fuel gives 210.
     */
    public final int maxHitPoints;
    public final int maxFuel;

    public final int minPower;
    public final int maxPower;

    /**
     * Aim limits sit symmetrically about 270 degrees: an angle modifier of 90 gives 180 to 360,
     * and 100 gives 170 to 370.
     */
    public final int minAngle;
    public final int maxAngle;
    public final float damageModifier;

    public final int moveSpeed;
    public final int clipYOffset;
    public final int aimerXOffset, aimerYOffset;
    public final int nameYOffset;
    public final int terrainYOffset;
    /**
     * The sprite clip passed from the vehicle class, such as BODY_CLIP or TORSO_CLIP; the same
     * Rect object is held, not a copy.
     */
    public final Rect animationRect;
    public final int pixelWidth, pixelHeight;
    public final int healthBarXOffset, healthBarYOffset;
    /**
     * Rows of x and y pixel offsets taken from the vehicle class's MUZZLE_OFFSET_ARRAY. The row
     * count differs by type, 15 for the standard tank and 13 for the skirmisher mech, and the
     * array object is shared with that class.
     */
    public final int[][] muzzleOffsetArray;
    public final Rect collisionRect;
    public final int thoughtBubbleXOffset, thoughtBubbleYOffset;
    public final int flamesXOffset, flamesYOffset;
    /**
     * Name prefixes handed to EasyRsrc.getBitmapArray with R.drawable.class to gather a frame
     * sequence; for some types treadsTemplateString names legs or flames frames instead.
     */
    public final String bodyTemplateString;
    public final String shiftTemplateString;
    public final int maskRsrcId;
    public final String treadsTemplateString;
    /**
     * A value of -1 means the type has no dead bitmap; among the table entries, only the infantry
     * droid supplies one.
     */
    public final int deadRsrcId;
    public final int iconRsrcId;
    /**
     * Refers to a string array resource rather than a single string.
     */
    public final int nameRsrcId;
    public final int moveThemeId;

    public final int facebookPostId;

    /**
     * Loaded per type and used as a template: the vehicle init methods take cloneAnimation() of it
     * rather than drawing this instance directly.
     */
    public AnimationStrip shiftAnimation;
    public Bitmap maskBmp;
    public Bitmap deadBmp;
    public Bitmap icon;
    /**
     * Built once in the constructor from the bonus percentages; unlike the bitmaps, it is kept
     * through recycle.
     */
    public final String statsString;
    /**
     * Null until loadBitmaps runs and null again after recycle; loadBitmaps uses this field alone
     * to decide whether anything needs loading.
     */
    public Bitmap[] bodyBmpArray;
    public Bitmap[] treadsBmpArray;

    /**
     * Loads the body frames, mask, tread or leg frames, the optional dead bitmap and the shift
     * template strip. Calling it again while bodyBmpArray is set does nothing, so repeated calls
     * cost little. The icon is not loaded here; loadIcon handles it separately.
     */
    public void loadBitmaps() {

        if (bodyBmpArray == null) {
            bodyBmpArray = EasyRsrc.getBitmapArray(R.drawable.class,
                    bodyTemplateString);
            maskBmp = EasyRsrc.getBitmap(maskRsrcId);
            treadsBmpArray = EasyRsrc.getBitmapArray(R.drawable.class,
                    treadsTemplateString);
            // Skipped for -1, so deadBmp stays null, which is the case recycle checks for.
            if (deadRsrcId != -1)
                deadBmp = EasyRsrc.getBitmap(deadRsrcId);
            // create the shift animation

            shiftAnimation = new AnimationStrip(
                    EasyRsrc.getBitmapArray(R.drawable.class,
                            shiftTemplateString), null, 1, true);

        }

    }

    /**
     * Recycles every bitmap this type owns and nulls each reference, which lets a later
     * loadBitmaps reload everything. Vehicles built from this type hold strips made from these
     * bitmaps, so this call belongs after they stop drawing. The icon is dropped as well, through
     * destroyIcon.
     */
    public void recycle() {

        if (bodyBmpArray != null) {

            // Each frame is recycled and its slot cleared before the array reference itself is
            // dropped.
            for (int i = 0; i < bodyBmpArray.length; i++) {
                bodyBmpArray[i].recycle();
                bodyBmpArray[i] = null;
            }
            bodyBmpArray = null;

        }

        if (maskBmp != null) {
            maskBmp.recycle();
            maskBmp = null;
        }

        if (treadsBmpArray != null) {

            for (int i = 0; i < treadsBmpArray.length; i++) {
                treadsBmpArray[i].recycle();
                treadsBmpArray[i] = null;
            }
            treadsBmpArray = null;

        }

        if (deadBmp != null) {
            deadBmp.recycle();
            deadBmp = null;
        }

        // Released through AnimationStrip's own recycle, then nulled so that loadBitmaps builds a
        // new one.
        if (shiftAnimation != null) {
            shiftAnimation.recycle();
            shiftAnimation = null;
        }

        destroyIcon();

    }

    /**
     * Loads only the icon and does not depend on loadBitmaps, so icons can be shown without
     * loading any vehicle art.
     */
    public void loadIcon() {
        icon = EasyRsrc.getBitmap(iconRsrcId);
    }

    /**
     * Does nothing when icon is already null, so it can follow recycle or be called repeatedly.
     */
    public void destroyIcon() {
        if (icon != null) {
            icon.recycle();
            icon = null;
        }
    }

    /**
     * Calls recycle on every table entry, which also destroys every icon.
     */
    public static void unloadVehicleBitmaps() {

        for (int i = 0; i < vehicleTypes.length; i++)
            vehicleTypes[i].recycle();

    }

    /**
     * Drops only the icons and leaves the body, mask and other bitmaps loaded.
     */
    public static void unloadAllIcons() {

        for (int i = 0; i < vehicleTypes.length; i++)
            vehicleTypes[i].destroyIcon();

    }

    /**
     * Maps a type's code to a new, uninitialised Vehicle subclass. The caller still has to call
     * init with the owning player, and init needs this type's bitmaps already loaded. A code
     * without a case, such as VEHICLE_NONE, falls through and returns null.
     */
    public static Vehicle createVehicle(VehicleType inType) {

        Vehicle vehicle = null;

        switch (inType.type) {
        case VEHICLE_STANDARD_TANK:
            vehicle = new VehicleStandardTank();
            break;

        case VEHICLE_SCOUT_TANK:
            vehicle = new VehicleScoutTank();
            break;

        case VEHICLE_LIGHT_MECH:
            vehicle = new VehicleLightMech();
            break;

        case VEHICLE_ASSAULT_TANK:
            vehicle = new VehicleAssaultTank();
            break;

        case VEHICLE_INFANTRY_DROID:
            vehicle = new VehicleInfantryDroid();
            break;

        case VEHICLE_HEAVY_MECH:
            vehicle = new VehicleHeavyMech();
            break;

        case VEHICLE_SKIRMISHER_MECH:
            vehicle = new VehicleSkirmisherMech();
            break;

        case VEHICLE_A_DROID:
            vehicle = new VehicleADroid();
            break;

        case VEHICLE_B_DROID:
            vehicle = new VehicleBDroid();
            break;

        case VEHICLE_C_MECH:
            vehicle = new VehicleCMech();
            break;

        case VEHICLE_D_MECH:
            vehicle = new VehicleDMech();
            break;

        }

        return vehicle;

    }

    /**
     * Takes modifiers rather than final numbers for hit points, fuel, power, angle and damage;
     * everything else is stored as given. inMinPowerModifier is 1.00 for every table entry.
     */
    private VehicleType(int inType, int inRankRequired,
            float inHitPointsModifier, float inFuelModifier,
            float inMinPowerModifier, float inMaxPowerModifier,
            int inAngleModifier, float inDamageModifier, int moveSpeed,
            int clipYOffset, int aimerXOffset, int aimerYOffset,
            int inNameYOffset, int inTerrainYOffset, int pixelWidth,
            int pixelHeight, int healthBarXOffset, int healthBarYOffset,
            int[][] muzzleOffsetArray, Rect animationRect, Rect collisionRect,
            int thoughtBubbleXOffset, int thoughtBubbleYOffset,
            int flamesXOffset, int flamesYOffset, String bodyTemplateString,
            String shiftTemplateString, int maskRsrcId,
            String treadsTemplateString, int deadRsrcId, int iconRsrcId,
            int nameRsrcId, int moveThemeId, int facebookPostId) {

        type = inType;
        this.rankRequired = inRankRequired;
        experienceRequired = MatchUpUserStats
                .getExpNeededForRank(this.rankRequired);
        maxHitPoints = (int) (1000.0f * inHitPointsModifier);
        maxFuel = (int) (350.0f * inFuelModifier);
        minPower = (int) (8000.0f * inMinPowerModifier);
        maxPower = (int) (32000.0f * inMaxPowerModifier);
        minAngle = 270 - inAngleModifier;
        maxAngle = 270 + inAngleModifier;
        damageModifier = 1.00f * inDamageModifier;
        this.moveSpeed = moveSpeed;
        this.clipYOffset = clipYOffset;
        this.aimerXOffset = aimerXOffset;
        this.aimerYOffset = aimerYOffset;
        nameYOffset = inNameYOffset;
        terrainYOffset = inTerrainYOffset;
        this.animationRect = animationRect;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
        this.healthBarXOffset = healthBarXOffset;
        this.healthBarYOffset = healthBarYOffset;
        this.muzzleOffsetArray = muzzleOffsetArray;
        this.collisionRect = collisionRect;
        this.thoughtBubbleXOffset = thoughtBubbleXOffset;
        this.thoughtBubbleYOffset = thoughtBubbleYOffset;
        this.flamesXOffset = flamesXOffset;
        this.flamesYOffset = flamesYOffset;
        this.bodyTemplateString = bodyTemplateString;
        this.shiftTemplateString = shiftTemplateString;
        this.maskRsrcId = maskRsrcId;
        this.treadsTemplateString = treadsTemplateString;
        this.deadRsrcId = deadRsrcId;
        this.iconRsrcId = iconRsrcId;
        this.nameRsrcId = nameRsrcId;
        this.moveThemeId = moveThemeId;
        this.facebookPostId = facebookPostId;

        int healthPercent = (int) Math.ceil(100.f * inHitPointsModifier - 100.f);
        int fuelPercent = (int) Math.ceil(100.f * inFuelModifier - 100.f);
        int powerPercent = (int) Math.ceil(100.f * inMaxPowerModifier - 100.f);

        // Each bonus string gets a leading plus only when the modifier exceeds 1. At exactly 1 the
        // number is shown bare, and below 1 the negative number carries its own sign. For a light
        // mech, the 1.40 fuel modifier formats to about 40 with a plus.
        String healthPercentStr = ((inHitPointsModifier > 1.f) ? "+" : "")
                + RSLUtilities.formatDouble(100.f * inHitPointsModifier - 100,
                        0, 2);
        String fuelPercentStr = ((inFuelModifier > 1.f) ? "+" : "")
                + RSLUtilities
                        .formatDouble(100.f * inFuelModifier - 100, 0, 2);
        String powerPercentStr = ((inMaxPowerModifier > 1.f) ? "+" : "")
                + RSLUtilities.formatDouble(100.f * inMaxPowerModifier - 100,
                        0, 2);
        // The aim figure is twice the angle modifier, the full width of the aim range in degrees,
        // for example 180 for a scout tank, and it never gets a plus.
        int aimPercent = inAngleModifier * 2;
        String aimPercentStr = "" + aimPercent;
        String damagePercentStr = ((inDamageModifier > 1.f) ? "+" : "")
                + RSLUtilities.formatDouble(100.f * inDamageModifier - 100, 0,
                        2);

        // The five strings fill the HUD bonus template in order: health, fuel, power, aim and
        // damage.
        statsString = EasyRsrc.withFormat(EasyRsrc
                .getString(R.string.VEHICLE_HUD_CONTENT_BONUSES_STRING),
                new String[] { healthPercentStr, fuelPercentStr,
                        powerPercentStr, aimPercentStr, damagePercentStr });

    }

}
