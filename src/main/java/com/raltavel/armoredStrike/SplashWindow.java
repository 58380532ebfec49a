/*
 * Loads the game's bitmaps into shared Globals fields while the splash screen shows, then builds
 * the tables that use them. launch runs every load synchronously and calls
 * introSequence.advanceState once per finished step, which drives the intro sequence forward. Most
 * single assets get their own step, a few small groups share one, and the Globals.loadBitmaps loop
 * adds one step per index. After all art is in place it initialises gun types, fills the explosion
 * clip table and builds the player type info, in that order.
 */
package com.raltavel.armoredStrike;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLPlayerTypeInfo;
import com.raltavel.RSL.RSLProperties;
import com.raltavel.RSL.RSLSplashWindow;

public class SplashWindow extends RSLSplashWindow {

    public SplashWindow() {
        super(99, 1, -1);
    }

    /**
     * introSequence.advanceState runs 59 + Globals.LOAD_STEPS times in total: 57 single-asset
     * steps, one shared step for the drip, barrel and button group, the loop, and one after the
     * clip table. Adding a load without its advanceState call, or the reverse, changes that count.
     */
    public void launch() {
        // getBitmapArray takes the drawable class and a name string, while getBitmap takes one
        // resource id. A misspelt name here therefore fails only at runtime, not at compile time.
        Globals.bomb = EasyRsrc.getBitmapArray(R.drawable.class, "munition_bomb");
        introSequence.advanceState();

        Globals.cannonball_small = EasyRsrc.getBitmapArray(R.drawable.class, "munition_cannonball_small");
        introSequence.advanceState();

        Globals.cannonball_medium = EasyRsrc.getBitmapArray(R.drawable.class, "munition_cannonball_medium");
        introSequence.advanceState();

        Globals.cannonball_large = EasyRsrc.getBitmapArray(R.drawable.class, "munition_cannonball_large");
        introSequence.advanceState();

        Globals.cloud = EasyRsrc.getBitmap(R.drawable.cloud);
        introSequence.advanceState();

        Globals.crate = EasyRsrc.getBitmap(R.drawable.crate);
        introSequence.advanceState();

        Globals.crateShift = EasyRsrc.getBitmap(R.drawable.crate_shift);
        introSequence.advanceState();

        Globals.eruption_mortar = EasyRsrc.getBitmapArray(R.drawable.class, "munition_eruption_mortar");
        introSequence.advanceState();

        Globals.explosion_large_air = EasyRsrc.getBitmap(R.drawable.explosion_large_air);
        introSequence.advanceState();

        Globals.explosion_large_ground = EasyRsrc.getBitmap(R.drawable.explosion_large_ground);
        introSequence.advanceState();

        Globals.explosion_medium_air = EasyRsrc.getBitmap(R.drawable.explosion_medium_air);
        introSequence.advanceState();

        Globals.explosion_medium_ground = EasyRsrc.getBitmap(R.drawable.explosion_medium_ground);
        introSequence.advanceState();

        Globals.explosion_nuke = EasyRsrc.getBitmap(R.drawable.explosion_nuke);
        introSequence.advanceState();

        Globals.explosion_small_air = EasyRsrc.getBitmap(R.drawable.explosion_small_air);
        introSequence.advanceState();

        Globals.explosion_small_ground = EasyRsrc.getBitmap(R.drawable.explosion_small_ground);
        introSequence.advanceState();

        Globals.explosion_very_small_air = EasyRsrc.getBitmap(R.drawable.explosion_very_small_air);
        introSequence.advanceState();

        Globals.explosion_strafe = EasyRsrc.getBitmap(R.drawable.explosion_strafe);
        introSequence.advanceState();

        Globals.firework_mortar = EasyRsrc.getBitmapArray(R.drawable.class, "munition_firework_mortar");
        introSequence.advanceState();

        Globals.flare_canister = EasyRsrc.getBitmapArray(R.drawable.class, "munition_flare_canister");
        introSequence.advanceState();

        Globals.grenade = EasyRsrc.getBitmapArray(R.drawable.class, "munition_grenade");
        introSequence.advanceState();

        Globals.large_bomblet = EasyRsrc.getBitmapArray(R.drawable.class, "munition_large_bomblet");
        introSequence.advanceState();

        Globals.large_directional_bullet = EasyRsrc.getBitmapArray(R.drawable.class, "munition_large_directional_bullet");
        introSequence.advanceState();

        Globals.medium_bomblet = EasyRsrc.getBitmapArray(R.drawable.class, "munition_medium_bomblet");
        introSequence.advanceState();

        Globals.medium_directional_bullet = EasyRsrc.getBitmapArray(R.drawable.class, "munition_medium_directional_bullet");
        introSequence.advanceState();

        // The Globals field name and the resource name differ ("missile" and
        // "munition_missile_body"). Renaming one does not rename the other.
        Globals.missile = EasyRsrc.getBitmapArray(R.drawable.class, "munition_missile_body");
        introSequence.advanceState();

        Globals.missile_shift = EasyRsrc.getBitmapArray(R.drawable.class, "munition_missile_shift");
        introSequence.advanceState();

        Globals.napalm_canister = EasyRsrc.getBitmapArray(R.drawable.class, "munition_napalm_canister");
        introSequence.advanceState();

        Globals.nuke = EasyRsrc.getBitmapArray(R.drawable.class, "munition_nuke");
        introSequence.advanceState();

        Globals.a10_bomb = EasyRsrc.getBitmapArray(R.drawable.class, "munition_a10_bomb");
        introSequence.advanceState();

        Globals.a10_rocket = EasyRsrc.getBitmapArray(R.drawable.class, "munition_a10_rocket");
        introSequence.advanceState();

        Globals.paratrooper_dying = EasyRsrc.getBitmapArray(R.drawable.class, "paratrooper_dying");
        introSequence.advanceState();

        Globals.paratrooper_falling = EasyRsrc.getBitmapArray(R.drawable.class, "paratrooper_falling");
        introSequence.advanceState();

        Globals.paratrooper_mask = EasyRsrc.getBitmapArray(R.drawable.class, "paratrooper_mask");
        introSequence.advanceState();

        Globals.paratrooper_transmitting = EasyRsrc.getBitmapArray(R.drawable.class, "paratrooper_transmitting");
        introSequence.advanceState();

        Globals.b52 = EasyRsrc.getBitmapArray(R.drawable.class, "b52");
        introSequence.advanceState();

        Globals.b52_shifts = EasyRsrc.getBitmapArray(R.drawable.class, "b52_shifts");
        introSequence.advanceState();

        Globals.a10 = EasyRsrc.getBitmapArray(R.drawable.class, "a10");
        introSequence.advanceState();

        Globals.a10_shifts = EasyRsrc.getBitmapArray(R.drawable.class, "a10_shifts");
        introSequence.advanceState();

        Globals.radio = EasyRsrc.getBitmap(R.drawable.radio);
        introSequence.advanceState();

        Globals.radio_static = EasyRsrc.getBitmap(R.drawable.radio_static);
        introSequence.advanceState();

        Globals.rank_backgrounds = EasyRsrc.getBitmap(R.drawable.rank_backgrounds);
        introSequence.advanceState();

        Globals.rank_stars = EasyRsrc.getBitmap(R.drawable.rank_stars);
        introSequence.advanceState();

        Globals.achievement_badges = EasyRsrc.getBitmap(R.drawable.achievement_badges);
        introSequence.advanceState();

        Globals.admin_rank_overlay = EasyRsrc.getBitmap(R.drawable.admin_rank_overlay);
        introSequence.advanceState();

        Globals.beta_rank_overlay = EasyRsrc.getBitmap(R.drawable.beta_rank_overlay);
        introSequence.advanceState();

        Globals.lite_rank_overlay = EasyRsrc.getBitmap(R.drawable.lite_rank_overlay);
        introSequence.advanceState();

        Globals.scroll_icon = EasyRsrc.getBitmap(R.drawable.scroll_icon);
        introSequence.advanceState();

        Globals.shopping_icon = EasyRsrc.getBitmap(R.drawable.shopping_icon);
        introSequence.advanceState();

        Globals.shower_mortar = EasyRsrc.getBitmapArray(R.drawable.class, "munition_shower_mortar");
        introSequence.advanceState();

        Globals.small_directional_bullet = EasyRsrc.getBitmapArray(R.drawable.class, "munition_small_directional_bullet");
        introSequence.advanceState();

        Globals.spider = EasyRsrc.getBitmapArray(R.drawable.class, "munition_spider");
        introSequence.advanceState();

        Globals.split_bomblet = EasyRsrc.getBitmapArray(R.drawable.class, "munition_split_bomblet");
        introSequence.advanceState();

        Globals.cluster_bomblet = EasyRsrc.getBitmapArray(R.drawable.class, "munition_cluster_bomblet");
        introSequence.advanceState();

        Globals.very_small_bomblet = EasyRsrc.getBitmapArray(R.drawable.class, "munition_very_small_bomblet");
        introSequence.advanceState();

        Globals.thought_bubble = EasyRsrc.getBitmap(R.drawable.thought_bubble);
        introSequence.advanceState();

        Globals.tree_shadow = EasyRsrc.getBitmap(R.drawable.tree_shadow);
        introSequence.advanceState();

        Globals.vehicle_flames = EasyRsrc.getBitmapArray(R.drawable.class, "vehicle_flames");
        introSequence.advanceState();

        // These four arrays and the two button bitmaps form a single load step; their one
        // advanceState call comes after the button loads.
        Globals.drip = EasyRsrc.getBitmapArray(R.drawable.class, "munition_drip_body");
        Globals.dripDead = EasyRsrc.getBitmapArray(R.drawable.class, "munition_drip_dead");
        Globals.toxicBarrel = EasyRsrc.getBitmapArray(R.drawable.class, "munition_toxic_barrel_live");
        Globals.toxicBarrelDead = EasyRsrc.getBitmapArray(R.drawable.class, "munition_toxic_barrel_dead");

        // Slot 0 holds the green button and slot 1 the red one. Code reading fbTitleButtons
        // depends on this order.
        Globals.fbTitleButtons = new Bitmap[2];
        Globals.fbTitleButtons[0] = EasyRsrc.getBitmap(R.drawable.fb_button_green);
        Globals.fbTitleButtons[1] = EasyRsrc.getBitmap(R.drawable.fb_button_red);

        introSequence.advanceState();

        // Globals.loadBitmaps is called with 0 to LOAD_STEPS - 1, and each index counts as its own
        // progress step. If LOAD_STEPS is 0, the loop loads nothing and adds no steps.
        for (int i = 0; i < Globals.LOAD_STEPS; i++) { Globals.loadBitmaps(i); introSequence.advanceState(); }

        // Runs only after every bitmap above has been assigned into Globals.
        GunType.init();

        // The table has 17 entries, and its order is positional. Slot 0 is very small air, slots 1
        // to 3 are the air sizes, 4 to 6 the ground sizes, and 7 is nuke. Slots 8 to 10 and 12 to
        // 14 reuse the small air clip, 11 reuses large air, and 15 and 16 both use strafe.
        // Inserting an entry shifts every later slot.
        Explosion.EXPLOSION_CLIP_ARRAY = new Rect[] {
                ScreenConst.EXPLOSION_VERY_SMALL_AIR_CLIP,
                ScreenConst.EXPLOSION_SMALL_AIR_CLIP,
                ScreenConst.EXPLOSION_MEDIUM_AIR_CLIP,
                ScreenConst.EXPLOSION_LARGE_AIR_CLIP,
                ScreenConst.EXPLOSION_SMALL_GROUND_CLIP,
                ScreenConst.EXPLOSION_MEDIUM_GROUND_CLIP,
                ScreenConst.EXPLOSION_LARGE_GROUND_CLIP,
                ScreenConst.EXPLOSION_NUKE_CLIP,
                ScreenConst.EXPLOSION_SMALL_AIR_CLIP,
                ScreenConst.EXPLOSION_SMALL_AIR_CLIP,
                ScreenConst.EXPLOSION_SMALL_AIR_CLIP,
                ScreenConst.EXPLOSION_LARGE_AIR_CLIP,
                ScreenConst.EXPLOSION_SMALL_AIR_CLIP,
                ScreenConst.EXPLOSION_SMALL_AIR_CLIP,
                ScreenConst.EXPLOSION_SMALL_AIR_CLIP,
                ScreenConst.EXPLOSION_STRAFE_CLIP,
                ScreenConst.EXPLOSION_STRAFE_CLIP };
        // This final progress step fires only after the clip table is assigned.
        introSequence.advanceState();

        // Combines the player type icon drawable, its clip rectangles from ScreenConst and the
        // type-name string array into the shared player type info.
        Globals.playerTypeInfo = new RSLPlayerTypeInfo(
                R.drawable.player_type_icon,
                ScreenConst.PLAYER_TYPE_ICON_CLIP_ARRAY,
                R.array.TYPE_STRING_ARRAY, false);

        if (RSLProperties.isQuickLaunch()) {
        }
    }
}
