package com.raltavel.armoredStrike;

import android.graphics.Bitmap;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLPlayerTypeInfo;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.RotatingAnimationStrip;

/**
 * Game-wide statics: the shared bitmaps (frame sets are Bitmap[], sheets are single Bitmaps),
 * the player colour palette and the unit conversions.
 *
 * SplashWindow.launch() loads most of the bitmaps itself. loadBitmaps(step) loads the rest, one
 * step per call for step 0 to LOAD_STEPS - 1; all steps must run before GunType.init(), because
 * BulletType's constants read the holiday frame sets.
 */
public class Globals
{
	// ===== Loaded by SplashWindow.launch()
	public static Bitmap[] bomb, cannonball_small, cannonball_medium, cannonball_large, eruption_mortar, firework_mortar,
			flare_canister, grenade, large_bomblet, large_directional_bullet, medium_bomblet, medium_directional_bullet,
			missile, missile_shift, napalm_canister, nuke, a10_bomb, a10_rocket, paratrooper_dying, paratrooper_falling,
			paratrooper_mask, paratrooper_transmitting, b52, b52_shifts, a10, a10_shifts, shower_mortar,
			small_directional_bullet, spider, split_bomblet, cluster_bomblet, very_small_bomblet, vehicle_flames, drip,
			dripDead, toxicBarrel, toxicBarrelDead, fbTitleButtons;

	public static Bitmap cloud, crate, crateShift, explosion_large_air, explosion_large_ground, explosion_medium_air,
			explosion_medium_ground, explosion_nuke, explosion_small_air, explosion_small_ground, explosion_very_small_air,
			explosion_strafe, radio, radio_static, rank_backgrounds, rank_stars, achievement_badges, admin_rank_overlay,
			beta_rank_overlay, lite_rank_overlay, scroll_icon, shopping_icon, thought_bubble, tree_shadow;

	public static RSLPlayerTypeInfo playerTypeInfo;

	// ===== Loaded by loadBitmaps(step)
	/** Holiday frame sets that stand in for the shells (BulletType.holidayBitmap, Thumper). */
	public static Bitmap[] pumpkin_very_small, pumpkin_small, pumpkin_medium, pumpkin_large, pumpkin_shower_mortar,
			pumpkin_firework_mortar, pumpkin_eruption_mortar;
	/** Holiday frame sets of the grenade, napalm, missile and bomb shells. */
	public static Bitmap[] severed_head, severed_bone, severed_hand, severed_leg;
	/** Sheet of ScreenConst.FLAME_THROWER_ANIMATION_FRAMES frames of ScreenConst.FLAME_THROWER_CLIP. */
	public static Bitmap flame_thrower;
	/** Sheets of the colour picker's tank: 15 turret frames of TANK_CLIP, 3 tread frames of TANK_TREADS_CLIP. */
	public static Bitmap tank, tank_treads, tank_shift;
	/** The colour layer of the picker's tank, cloned per picker item. */
	public static RotatingAnimationStrip masterTankShift;
	/** The app icon, shown on the tank colour buttons. */
	public static Bitmap icon;

	public static final int LOAD_STEPS = 5;

	public static void loadBitmaps(int step)
	{
		switch (step)
		{
		case 0:
			pumpkin_very_small = EasyRsrc.getBitmapArray(R.drawable.class, "pumpkin_very_small");
			pumpkin_small = EasyRsrc.getBitmapArray(R.drawable.class, "pumpkin_small");
			pumpkin_medium = EasyRsrc.getBitmapArray(R.drawable.class, "pumpkin_medium");
			pumpkin_large = EasyRsrc.getBitmapArray(R.drawable.class, "pumpkin_large");
			pumpkin_shower_mortar = EasyRsrc.getBitmapArray(R.drawable.class, "pumpkin_shower_mortar");
			pumpkin_firework_mortar = EasyRsrc.getBitmapArray(R.drawable.class, "pumpkin_firework_mortar");
			pumpkin_eruption_mortar = EasyRsrc.getBitmapArray(R.drawable.class, "pumpkin_eruption_mortar");
			break;
		case 1:
			severed_head = EasyRsrc.getBitmapArray(R.drawable.class, "severed_head");
			severed_bone = EasyRsrc.getBitmapArray(R.drawable.class, "severed_bone");
			severed_hand = EasyRsrc.getBitmapArray(R.drawable.class, "severed_hand");
			severed_leg = EasyRsrc.getBitmapArray(R.drawable.class, "severed_leg");
			break;
		case 2:
			flame_thrower = EasyRsrc.getBitmap(R.drawable.flame_thrower);
			break;
		case 3:
			tank = EasyRsrc.getBitmap(R.drawable.tank_body);
			tank_treads = EasyRsrc.getBitmap(R.drawable.tank_treads);
			tank_shift = EasyRsrc.getBitmap(R.drawable.tank_shift);
			masterTankShift = new RotatingAnimationStrip(RSLUtilities.createBmpArray(tank_shift, ScreenConst.TANK_CLIP, 15), null, 3, true);
			break;
		case 4:
			icon = EasyRsrc.getBitmap(R.drawable.icon);
			break;
		}
	}

	// ===== Player colours
	/**
	 * One colour per tank colour (TankColorSelector offers 12). HUD panels and pickup texts of a
	 * player are drawn in it.
	 */
	public static final int[] INDICATIVE_PALETTE_COLOR = {
		0xFFB03030,	// red
		0xFF3050B0,	// blue
		0xFF30903A,	// green
		0xFFB0A020,	// yellow
		0xFFC06818,	// orange
		0xFF7838A8,	// purple
		0xFF2898A8,	// cyan
		0xFFC04888,	// pink
		0xFF785030,	// brown
		0xFF707070,	// grey
		0xFF586028,	// olive
		0xFF303848	// dark slate
	};

	/**
	 * ColorMatrix arrays (4x5) that tint the white colour layers ("shift" bitmaps) of tanks,
	 * crates and shells to the palette colour of the same index.
	 */
	public static final float[][] COLOR_PALETTE_MATRIX = new float[INDICATIVE_PALETTE_COLOR.length][];

	static
	{
		for (int i = 0; i < INDICATIVE_PALETTE_COLOR.length; i++)
		{
			int c = INDICATIVE_PALETTE_COLOR[i];
			COLOR_PALETTE_MATRIX[i] = new float[] {
				((c >> 16) & 0xFF) / 255f, 0, 0, 0, 0,
				0, ((c >> 8) & 0xFF) / 255f, 0, 0, 0,
				0, 0, (c & 0xFF) / 255f, 0, 0,
				0, 0, 0, 1, 0 };
		}
	}

	// ===== Units
	/**
	 * Distances and speeds in the code are given in design units. The world (Terrain.TERRAIN_WIDTH
	 * by TERRAIN_HEIGHT pixels) is laid out at one pixel per design unit on every device, so that
	 * networked players compute the same shots; the scale is a fraction so that a world of another
	 * size changes only these two numbers.
	 */
	public static final int WORLD_UNITS_PER_DESIGN_UNIT = 1, DESIGN_UNITS_PER_WORLD_UNIT = 1;

	public static int convertHorizontal(int inDesignUnits)
	{
		return inDesignUnits * WORLD_UNITS_PER_DESIGN_UNIT / DESIGN_UNITS_PER_WORLD_UNIT;
	}

	public static int convertVertical(int inDesignUnits)
	{
		return inDesignUnits * WORLD_UNITS_PER_DESIGN_UNIT / DESIGN_UNITS_PER_WORLD_UNIT;
	}

	/** World units back to design units (what the HUD shows). */
	public static int convertHorizontalInv(int inWorldUnits)
	{
		return inWorldUnits * DESIGN_UNITS_PER_WORLD_UNIT / WORLD_UNITS_PER_DESIGN_UNIT;
	}

	/**
	 * Money paid to every player at the start of a round. Player.newRound checks it against its
	 * own checksum before paying it.
	 */
	private static final int STARTING_MONEY = 200;

	public static int getStartingMoney()
	{
		return STARTING_MONEY;
	}
}
