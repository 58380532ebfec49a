/*
 * Holds the fixed sizes, sprite clip rectangles, frame counts and sequences, speeds, paddings and
 * fonts that the rest of the game reads as static fields. All of them are built once when the
 * class loads, in textual order. A field computed from another field must therefore stay below it:
 * the zoom HUD heights come from the title font's height, and the paratrooper help clip sits two
 * frame widths right of the transmitting clip. Final fields keep their value. The others, such as
 * the HUD paddings, jiggle radii, explosion tables and screen bounds, can be reassigned at
 * runtime.
 */
package com.raltavel.armoredStrike;

import android.graphics.Rect;
import android.graphics.Typeface;

import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLUtilities;

/**
 * Has no instance state, since every member is static, so callers read values as ScreenConst.NAME.
 */
public class ScreenConst
{
    // =====
    // > HUD_ROUNDING
    // =====
    public static final int HUD_ROUNDING = 5;

    // =====
    // Initial Constants
    // =====
    public static final int QVGA_RES_WIDTH = 320;
    /**
     * Together with the width above this describes a 320 by 240 screen. QVGA_SCREEN_OFFSET below
     * is protected and not final, so code in this package or a subclass can change it.
     */
    public static final int QVGA_RES_HEIGHT = 240;
    /**
     * Not assigned anywhere in this class, so it is null until other code stores a Rect in it;
     * read it only after that.
     */
    public static Rect SCREEN_BOUNDS;
    /**
     * Android's Rect constructor takes left, top, right and bottom, so this terrain area is 480
     * wide and 272 tall. The clips below are built through RSLUtilities.newXYWH instead.
     */
    public static final Rect TERRAIN_BASE_BOUNDS = new Rect( 0, 0, 480, 272 );
    protected static int QVGA_SCREEN_OFFSET = 40;
    public static final int DEFAULT_THEME_VOLUME = 100;

    // ======
    // > Cloud Clips
    // ======
    public static final Rect CLOUD_CLIP = RSLUtilities.newXYWH( 0, 0, 96, 48 );

    // ======
    // > Explosion Clips
    // ======
    public static final Rect EXPLOSION_VERY_SMALL_AIR_CLIP = RSLUtilities.newXYWH( 0, 0, 16, 17 );
    /**
     * The air explosion clips all start at 0,0 and differ only in size, growing up to the 99 by 95
     * large clip.
     */
    public static final Rect EXPLOSION_SMALL_AIR_CLIP = RSLUtilities.newXYWH( 0, 0, 32, 32 );
    public static final Rect EXPLOSION_MEDIUM_AIR_CLIP = RSLUtilities.newXYWH( 0, 0, 52, 52 );
    public static final Rect EXPLOSION_LARGE_AIR_CLIP = RSLUtilities.newXYWH( 0, 0, 99, 95 );

    /**
     * The ground explosion clips are much taller than they are wide, for example 33 by 64, unlike
     * the near-square air clips above.
     */
    public static final Rect EXPLOSION_SMALL_GROUND_CLIP = RSLUtilities.newXYWH( 0, 0, 33, 64 );
    public static final Rect EXPLOSION_MEDIUM_GROUND_CLIP = RSLUtilities.newXYWH( 0, 0, 66, 122 );
    public static final Rect EXPLOSION_LARGE_GROUND_CLIP = RSLUtilities.newXYWH( 0, 0, 102, 165 );
    public static final Rect EXPLOSION_NUKE_CLIP = RSLUtilities.newXYWH( 0, 0, 164, 197 );

    public static final Rect EXPLOSION_STRAFE_CLIP = RSLUtilities.newXYWH( 0, 0, 24, 22 );

    // ======
    // > Multi Bullet Clips
    // ======
    public static final Rect CANNONBALL_SMALL_CLIP = RSLUtilities.newXYWH( 0, 0, 8, 14 );
    public static final Rect CANNONBALL_MEDIUM_CLIP = RSLUtilities.newXYWH( 0, 0, 10, 18 );
    public static final Rect CANNONBALL_LARGE_CLIP = RSLUtilities.newXYWH( 0, 0, 12, 23 );
    /**
     * The bomblet clips are square, from 6 up to 12 on a side.
     */
    public static final Rect VERY_SMALL_BOMBLET_CLIP = RSLUtilities.newXYWH( 0, 0, 6, 6 );
    public static final Rect SPLIT_BOMBLET_CLIP = RSLUtilities.newXYWH( 0, 0, 8, 8 );
    public static final Rect MEDIUM_BOMBLET_CLIP = RSLUtilities.newXYWH( 0, 0, 10, 10 );
    public static final Rect LARGE_BOMBLET_CLIP = RSLUtilities.newXYWH( 0, 0, 12, 12 );

    // ======
    // > General Bullet Clips
    // ======
    public static final Rect GRENADE_CLIP = RSLUtilities.newXYWH( 0, 0, 11, 12 );
    public static final Rect BOMB_CLIP = RSLUtilities.newXYWH( 0, 0, 17, 10 );
    public static final Rect SHOWER_MORTAR_CLIP = RSLUtilities.newXYWH( 0, 0, 16, 15 );
    public static final Rect FIREWORK_MORTAR_CLIP = RSLUtilities.newXYWH( 0, 0, 16, 16 );
    public static final Rect ERUPTION_MORTAR_CLIP = RSLUtilities.newXYWH( 0, 0, 16, 16 );
    public static final Rect NAPALM_CANISTER_CLIP = RSLUtilities.newXYWH( 0, 0, 17, 8 );
    public static final Rect SPIDER_CLIP = RSLUtilities.newXYWH( 0, 0, 22, 16 );

    // ======
    // > DirectionalBullet Clips
    // ======
    public static final Rect SMALL_DIRECTIONAL_BULLET_CLIP = RSLUtilities.newXYWH( 0, 0, 11, 8 );
    public static final Rect MEDIUM_DIRECTIONAL_BULLET_CLIP = RSLUtilities.newXYWH( 0, 0, 13, 9 );
    public static final Rect LARGE_DIRECTIONAL_BULLET_CLIP = RSLUtilities.newXYWH( 0, 0, 14, 10 );
    public static final Rect NUKE_CLIP = RSLUtilities.newXYWH( 0, 0, 16, 8 );
    public static final Rect MISSILE_CLIP = RSLUtilities.newXYWH( 0, 0, 16, 8 );

    // ======
    // > PowerUp Clips
    // ======
    public static final int PICKUP_POWER_UP_PADDING = 6;

    // ======
    // > DirectedRocket Clips
    // ======
    public static final Rect LARGE_ROCKET_CLIP = RSLUtilities.newXYWH( 0, 0, 27, 5 );

    // ======
    // > Paratrooper Clips
    // ======
    public static final int PARATROOPER_DEFAULT_Y_SPEED = 5000;
    
    /**
     * Each paratrooper state pairs a clip with a frame count: falling uses 6 frames of 86 by 135,
     * transmitting 3 of 18 by 39, and dying 8 of 34 by 43.
     */
    public static final Rect PARATROOPER_FALLING_CLIP = RSLUtilities.newXYWH( 0, 0, 86, 135 );
    public static final int PARATROOPER_FALLING_ANIMATION_FRAMES = 6;

    public static final Rect PARATROOPER_TRANSMITTING_CLIP = RSLUtilities.newXYWH( 0, 0, 18, 39 );
    public static final int PARATROOPER_TRANSMITTING_ANIMATION_FRAMES = 3;

    public static final Rect PARATROOPER_DYING_CLIP = RSLUtilities.newXYWH( 0, 0, 34, 43 );
    public static final int PARATROOPER_DYING_ANIMATION_FRAMES = 8;

    /**
     * Same size as the transmitting clip, 18 by 39.
     */
    public static final Rect PARATROOPER_MASK_CLIP = RSLUtilities.newXYWH( 0, 0, 18, 39 );

    // ======
    // > Player Clips
    // ======

    public static final Rect[] PLAYER_TYPE_ICON_CLIP_ARRAY = RSLUtilities.createRectArray( 0, 0, 39, 41, 7 );

    public static final Rect[] RANK_BACKGROUND_CLIP_ARRAY = RSLUtilities.createRectArray( 0, 0, 45, 9, 6 );
    public static final Rect[] RANK_STAR_CLIP_ARRAY = RSLUtilities.createRectArray( 0, 0, 7, 7, 3 );
    public static final Rect[] ACHIEVEMENT_BADGE_CLIP_ARRAY = RSLUtilities.createRectArray( 0, 0, 15, 3, 3 );

    public static final int PLAYER_HEALTH_BAR_HEIGHT = 8;
    public static final int PLAYER_THOUGHT_BUBBLE_ICON_X_OFFSET = 8;
    public static final int PLAYER_THOUGHT_BUBBLE_ICON_Y_OFFSET = 9;

    // ======
    // > Crate Clips
    // ======

    public static final Rect CRATE_CLIP = RSLUtilities.newXYWH( 0, 0, 73, 62 );
    public static final int CRATE_ANIMATION_FRAMES = 9;
    public static final int CRATE_ANIMATION_SPEED = 3;

    // ======
    // > Tree Clips
    // ======

    public static final Rect TREE_SHADOW_CLIP = RSLUtilities.newXYWH( 0, 0, 26, 12 );

    // ======
    // > B52 Bomber Data
    // ======

    public static final int B52_DEFAULT_X_SPEED = 8000;
    public static final int A10_MUZZLE_OFFSET_FROM_CENTER = 62;
    public static final Rect B52_CLIP = RSLUtilities.newXYWH( 0, 0, 158, 81 );
    public static final Rect A10_CLIP = RSLUtilities.newXYWH( 0, 0, 106, 43 );

    // ======
    // > RocketSoundEngenine Clips
    // ======

    public static final int FLAME_THROWER_ANIMATION_FRAMES = 4;
    public static final Rect FLAME_THROWER_CLIP = RSLUtilities.newXYWH( 0, 0, 16, 15 );

    // ======
    // > Colour picker tank Clips
    // ======

    public static final Rect TANK_CLIP = RSLUtilities.newXYWH( 0, 0, 64, 51 );
    public static final Rect TANK_TREADS_CLIP = RSLUtilities.newXYWH( 0, 0, 64, 12 );

    // ======
    // > AutoJigglingBullet Clips
    // ======

    public static int NAPALM_JIGGLE_RADIUS = 3;
    /**
     * Both jiggle radii start at 3 and are not final, so they can be tuned while the game runs.
     */
    public static int FLARE_JIGGLE_RADIUS = 3;

    // ======
    // > SpiderBallBullet Clips
    // ======

    public static final int SPIDER_DEFAULT_X_SPEED = 6000;
    /**
     * The spider sequences further down use frame indices 0 to 9, which fit within these 10
     * frames. A new sequence index must stay below this count.
     */
    public static final int SPIDER_ANIMATION_FRAMES = 10;

    // ======
    // > Napalm Clips
    // ======

    public static final int NAPALM_STICK_POINT_OFFSET_Y = 4;    // y offset on sprite that touches ground

    // ======
    // > Training Clips
    // ======

    public static final Rect[] SCROLL_ICONS_CLIP_ARRAY = RSLUtilities.createRectArray( 0, 0, 18, 18, 8 );

    // =====
    // > Fonts
    // =====
    public static final RSLFont MESSAGE_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 32 );
    /**
     * Most fonts here pass 128 or 129 directly as the style argument. ACTION_FONT below uses the
     * Android constant Typeface.BOLD_ITALIC instead.
     */
    public static final RSLFont SUB_MESSAGE_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 28 );
    public static final RSLFont ACTION_FONT = new RSLFont( Typeface.SANS_SERIF, Typeface.BOLD_ITALIC, 28 );

    // =====
    // > HUD Constants and Flags
    // =====
    public static int HUD_EXTERNAL_VERTICAL_PADDING = 7;
    /**
     * None of the HUD paddings in this group is final, so any of them can be changed at runtime.
     * The menu and zoom bar values that follow are fixed.
     */
    public static int HUD_INTERNAL_VERTICAL_PADDING = 5;
    public static int HUD_BUTTON_PADDING = 3;
    public static int HUD_TEXT_BOX_HORIZONTAL_PADDING = 3;
    public static int HUD_EXTERNAL_HORIZONTAL_PADDING = 7;
    public static int HUD_INTERNAL_HORIZONTAL_PADDING = 5;
    public static final int MENU_BAR_X_OFFSET = 6;
    public static final int TITLE_VERTICAL_SPACER = 13;
    public static final int MENU_VERTICAL_SPACER = 6;
    public static final int MENU_VERTICAL_OFFSET = 130;
    public static final int MENU_ZOOM_DELAY = 3;
    public static final int MENU_ZOOM_SPEED = 25;
    public static final int ZOOM_HUD_BAR_WIDTH = 220;
    public static final int ZOOM_HUD_BAR_ROUNDING = 5;
    public static final int ZOOM_HUD_BAR_HEIGHT = 40;
    /**
     * The info meter fonts share one face and style and differ only in their last argument, from
     * 10 for the title up to 36 for fog of war.
     */
    public static final RSLFont INFO_METER_TITLE_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 10 );
    public static final RSLFont INFO_METER_TEXT_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 16 );
    public static final RSLFont INFO_METER_GRAVITY_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 13 );
    public static final RSLFont INFO_METER_WIND_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 13 );
    public static final RSLFont INFO_METER_MONEY_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 13 );
    public static final RSLFont INFO_METER_FIRE_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 18 );
    public static final RSLFont INFO_METER_FOG_OF_WAR_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 36 );

    // ---- for WeaponHudInfo.java
    public static final RSLFont WEAPON_HUD_AMMO_FONT = new RSLFont( Typeface.SANS_SERIF, Typeface.BOLD, 34 );

    // ---- for WeaponHud.java
    public static final RSLFont WEAPON_HUD_LITE_VERSION_FONT = new RSLFont( Typeface.SANS_SERIF, 128, 10 );

    // ---- for VehicleHud.java
    public static final RSLFont VEHICLE_HUD_BUTTON_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 26 );
    public static final int VEHICLE_HUD_BLURB_WIDTH = 150;
    public static final Rect VEHICLE_HUD_ICON_CLIP = RSLUtilities.newXYWH( 0, 0, 66, 69 );

    // ---- for ArsenalHud.java
    public static final RSLFont ARSENAL_HUD_TITLE_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 22 );
    public static final RSLFont ARSENAL_HUD_BLURB_FONT = new RSLFont( Typeface.SANS_SERIF, 128, 16 );

    // ---- for ShopHud.java
    public static final RSLFont SHOP_HUD_TITLE_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 18 );
    /**
     * This is the same object as SHOP_HUD_TITLE_FONT, not a second font, so the money text and the
     * title share every setting.
     */
    public static final RSLFont SHOP_HUD_MONEY_FONT = SHOP_HUD_TITLE_FONT;
    public static final RSLFont SHOP_HUD_BUTTON_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 26 );
    public static final RSLFont SHOP_HUD_AMMO_COUNT_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 18 );
    public static final int SHOP_HUD_BLURB_HORIZONTAL_PADDING = 10;
    public static final int SHOP_HUD_BLURB_HEIGHT = 152;

    // ---- for ZoomHud.java
    public static final RSLFont ZOOM_HUD_TITLE_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 16 );
    public static final int ZOOM_HUD_MARKER_WIDTH = 24;
    /**
     * Computed during class loading by calling getHeight() on the title font built just above, so
     * that font must stay declared first. If getHeight() returned 19, this would be 25.
     */
    public static final int ZOOM_HUD_BAR_DRAWN_HEIGHT = ZOOM_HUD_TITLE_FONT.getHeight() + 6;
    /**
     * Adds 10 to the drawn bar height, making the untouched marker the font height plus 16. The
     * touched marker is a fixed 80 that does not follow the font.
     */
    public static final int ZOOM_HUD_MARKER_HEIGHT_UNTOUCHED = ZOOM_HUD_BAR_DRAWN_HEIGHT + 10;
    public static final int ZOOM_HUD_MARKER_HEIGHT_TOUCHED = 80;

    // ---- for ArsenalHudLiteVersion.java
    public static final RSLFont ARSENAL_HUD_LITE_VERSION_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 22 );

    // =====
    // > Explosion Data
    // =====
    public static int[] EXPLOSION_FRAMES = { 5, 5, 5, 5, 7, 7, 6, 8, 5, 5, 5, 5, 5, 5, 5, 6, 6 };
    /**
     * EXPLOSION_FRAMES above and this table are parallel, with 17 entries each, so one index reads
     * both. Adding an explosion kind means appending to both in the same position. Entries 8, 9
     * and 10 have radius 0, and entry 7 has the largest radius, 120, with 8 frames.
     */
    public static int[] EXPLOSION_RADIUS = { 8, 18, 28, 38, 12, 28, 44, 120, 0, 0, 0, 28, 18, 18, 18, 4, 4 };

    // =====
    // > Spider Data
    // =====
    public static final int[] SPIDER_IN_AIR_SEQUENCE = { 0 };
    /**
     * Each sequence lists frame indices in play order. The exploding sequence shows 7 and 8 twice
     * before ending on 9.
     */
    public static final int[] SPIDER_DEPLOYING_SEQUENCE = { 1, 2, 3 };
    public static final int[] SPIDER_WALKING_SEQUENCE = { 4, 5, 6 };
    public static final int[] SPIDER_EXPLODING_SEQUENCE = { 7, 8, 7, 8, 9 };

    // =====
    // > Paratrooper Data
    // =====
    public static int[] PARATROOPER_FALLING_SEQUENCE = { 0, 1, 2, 3 };
    /**
     * These two arrays are not final. The falling and collapsing sequences do not overlap: falling
     * covers indices 0 to 3 and collapsing 4 to 10.
     */
    public static int[] PARATROOPER_COLLAPSING_SEQUENCE = { 4, 5, 6, 7, 8, 9, 10 };

    /**
     * Uses a negative origin, so the box is placed around a reference point rather than from a
     * sprite corner. If the arguments are x, y, width and height, it spans x from -8 to 9 and y
     * from -26 to 0, so its bottom edge lies on the reference point's row.
     */
    public static final Rect PARATROOPER_COLL_RECT = RSLUtilities.newXYWH( -8, -26, 17, 26 );

    /**
     * The tree sequences split frames 0 to 6 into three standing frames, three burning frames and
     * a single stump frame.
     */
    public static final int[] TREE_STANDING_ANIMATION_FRAMES = { 0, 1, 2 };
    public static final int[] TREE_BURNING_ANIMATION_FRAMES = { 3, 4, 5 };
    public static final int[] TREE_STUMP_ANIMATION_FRAMES = { 6 };

    // =====
    // > Radio Menu Data
    // =====
    public static final RSLFont RADIO_TITLE_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 24 );
    public static final RSLFont RADIO_BLURB_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 18 );
    public static final RSLFont ZOOM_OUT_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 20 );
    public static final int RADIO_STATIC_IMAGE_X_OFFSET = 110;
    public static final int RADIO_STATIC_IMAGE_Y_OFFSET = 44;
    public static final int CLIP_Y_OFFSET = 34;

    // =====
    // > Game Engine Data
    // =====
    public static final int RSLSE_BOMB_DROP_ZOOM_IN = 4;
    public static final int RSLSE_BOMB_DROP_ZOOM_OUT = 2;

    // =====
    // > PickupShopItem Data
    // =====
    public static final Rect PARATROOPER_HELP_CLIP = RSLUtilities.newXYWH( ( PARATROOPER_TRANSMITTING_CLIP.left + 2 * PARATROOPER_TRANSMITTING_CLIP
            .width() ), PARATROOPER_TRANSMITTING_CLIP.top, PARATROOPER_TRANSMITTING_CLIP.width(), PARATROOPER_TRANSMITTING_CLIP.height() );
    public static final RSLFont PICKUP_POWER_UP_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 15 );
    public static final RSLFont PICKUP_MONEY_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 20 );
    public static final RSLFont PICKUP_PROMOTION_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 20 );
    public static final RSLFont PICKUP_ACHIEVEMENT_TITLE_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 20 );
    public static final RSLFont PICKUP_ACHIEVEMENT_NAME_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 16 );

    // =====
    // > Player Data
    // =====
    public static RSLFont NAME_FONT = new RSLFont( Typeface.SANS_SERIF, 129, 14 );

    // ==========
    // > Menu Sizes
    // ==========

    protected static final RSLFont MENU_FONT = new RSLFont( Typeface.SANS_SERIF, Typeface.BOLD, 22 );
}
