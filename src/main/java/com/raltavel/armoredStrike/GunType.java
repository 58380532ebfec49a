package com.raltavel.armoredStrike;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLGlobals;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLSplashWindow;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.QuickSort;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

import java.util.ArrayList;
import java.util.Comparator;

public class GunType extends ItemType {

	public static final int CATEGORY_0 = 0;
	public static final int CATEGORY_1 = 1;
	public static final int CATEGORY_2 = 2;
	public static final int CATEGORY_3 = 3;
	public static final int CATEGORY_4 = 4;
	public static final int CATEGORY_5 = 5;
	public static final int CATEGORY_9 = 9;

	/**
	 * Must name a Gun subtype with an accessible no-argument constructor, because
	 * createGun casts the result of newInstance.
	 */
	public final Class implClass;

	public final BulletType bulletType;
	public final int category;
	/**
	 * Distances between the shooter and its target that the computer accepts for this gun; 0 or
	 * less means no limit on that side (FiringEngine.gunValid).
	 */
	public final int minRange;
	public final int maxRange;
	/**
	 * One shot fires numBullets bullets, fireDelay updates apart (0 or less: all at once), each
	 * turned by up to angleSpread degrees and given up to powerSpread more or less power.
	 */
	public final int numBullets;
	public final int fireDelay;
	public final int angleSpread;
	public final int powerSpread;

	/**
	 * Holds the same GunType objects as gunTypes, only reordered, so changes to one element show
	 * in both arrays.
	 */
	public static GunType[] gunTypesOrdered;

	public String iconHelpTag;
	public String damageRating;

	public final int behaviorKind;
	public final boolean weaponAvailableInLiteVersionArray;

	public static final int GUN_INDEX_0 = 0;
	public static final int GUN_INDEX_1 = 1;
	public static final int GUN_INDEX_2 = 2;
	public static final int GUN_INDEX_3 = 3;
	public static final int GUN_INDEX_4 = 4;
	public static final int GUN_INDEX_5 = 5;
	public static final int GUN_INDEX_6 = 6;
	public static final int GUN_INDEX_7 = 7;
	public static final int GUN_INDEX_8 = 8;
	public static final int GUN_INDEX_9 = 9;
	public static final int GUN_INDEX_10 = 10;
	public static final int GUN_INDEX_11 = 11;
	public static final int GUN_INDEX_12 = 12;
	public static final int GUN_INDEX_13 = 13;
	public static final int GUN_INDEX_14 = 14;
	public static final int GUN_INDEX_15 = 15;
	public static final int GUN_INDEX_16 = 16;
	public static final int GUN_INDEX_17 = 17;
	public static final int GUN_INDEX_18 = 18;
	public static final int GUN_INDEX_19 = 19;
	public static final int GUN_INDEX_20 = 20;
	public static final int GUN_INDEX_21 = 21;
	public static final int GUN_INDEX_22 = 22;
	public static final int GUN_INDEX_23 = 23;
	public static final int GUN_INDEX_24 = 24;
	public static final int GUN_INDEX_25 = 25;
	public static final int GUN_INDEX_26 = 26;
	public static final int GUN_INDEX_27 = 27;
	public static final int GUN_INDEX_28 = 28;
	public static final int GUN_INDEX_29 = 29;
	public static final int GUN_INDEX_30 = 30;
	public static final int GUN_INDEX_31 = 31;
	public static final int GUN_INDEX_32 = 32;
	public static final int GUN_INDEX_33 = 33;
	public static final int GUN_INDEX_34 = 34;
	public static final int GUN_INDEX_35 = 35;

	public static GunType[] gunTypes;
	/**
	 * Keep this equal to the number of entries built in init, 36 now.
	 */
	public static final int NUM_GUN_TYPES = 36;
	public static final int NUM_POWER_UP_TYPES = 6;
	/**
	 * Every gun but gun 0, then every power-up: 35 + 6 = 41 entries in radioPowerUps.
	 */
	public static final int NUM_RADIO_POWER_UPS = NUM_GUN_TYPES - 1 + NUM_POWER_UP_TYPES;
	public static PowerUpType[] powerUpTypes;
	public static ArrayList<ItemType> radioPowerUps;
	public static ArrayList<ItemType> availablePowerUps;
	public static int WEAPON_ICON_WIDTH;
	public static int WEAPON_ICON_HEIGHT;

	/**
	 * Builds every catalog table in a fixed order: gun types, their HUD indices, the power-up
	 * types, the radio lists, the ordered copy, then the icon size. RSLMainApp.app must already be set, because the lite check
	 * reads it. Calling this again rebuilds everything and reruns each constructor, including its
	 * resource loading and progress step.
	 */
	public static void init() {
		// A zero passed as the angle and power spread for entries that don't set their own.
		int bant0 = 0;
		// Each entry must sit at the array position equal to its GUN_INDEX argument, because
		// assignDisplayOrder and other lookups index gunTypes by those constants. There are 36
		// entries, positions 0 to 35.
		gunTypes = new GunType[] { new GunType(GUN_INDEX_0, Gun.class, BulletType.smallMortar, CATEGORY_0, -1, -1, 1, -1, bant0, bant0,                        R.string.item_title_mortar, R.string.item_description_mortar, R.string.item_name_mortar, R.drawable.icon_mortar,                 0, 326121488, 0, true), // "mortar"
			   new GunType(GUN_INDEX_1, Gun.class, BulletType.mediumMortar, CATEGORY_1, -1, -1, 1, -1, bant0,  bant0,					R.string.item_title_medium_mortar, R.string.item_description_medium_mortar, R.string.item_name_medium_mortar, R.drawable.icon_medium_mortar,   20, 322513268, 0, true), // "medium mortar"
			   new GunType(GUN_INDEX_2, Gun.class, BulletType.largeMortar, CATEGORY_2, -1, -1, 1, -1, bant0,  bant0, 				   R.string.item_title_large_mortar, R.string.item_description_large_mortar, R.string.item_name_large_mortar, R.drawable.icon_large_mortar,   50, 317100938, 0, true), // "large mortar"
			   new GunType(GUN_INDEX_3, Gun.class, BulletType.smallMortar, CATEGORY_1, -1, -1, 3, 3, 3,  bant0, 				   R.string.item_title_triple_mortar, R.string.item_description_triple_mortar, R.string.item_name_triple_mortar, R.drawable.icon_triple_mortar,   40, 318905048, 0, true), // "triple shot"
			   new GunType(GUN_INDEX_4, Gun.class, BulletType.verySmallBomblet, CATEGORY_1, -1, -1, 10, 0, 5,  1500,	 			 R.string.item_title_shotgun, R.string.item_description_shotgun, R.string.item_name_shotgun, R.drawable.icon_shotgun,   35, 319807103, 0, true), // "shot gun"
			   new GunType(GUN_INDEX_5, Gun.class, BulletType.showerBullet, CATEGORY_1, -1, -1, 1, -1, bant0,  bant0,                  R.string.item_title_shower_mortar, R.string.item_description_shower_mortar, R.string.item_name_shower_mortar, R.drawable.icon_shower_mortar, 30, 320709158, 2, false),
			   new GunType(GUN_INDEX_6, Gun.class, BulletType.fireworkBullet, CATEGORY_1, -1, -1, 1, -1, bant0,  bant0,				   R.string.item_title_firework_mortar, R.string.item_description_firework_mortar, R.string.item_name_firework_mortar, R.drawable.icon_firework_mortar,   35, 319807103, 2, false), // "fireworks"
			   new GunType(GUN_INDEX_7, Gun.class, BulletType.eruptionBullet, CATEGORY_2, -1, -1, 1, -1, bant0,  bant0,			R.string.item_title_eruption_mortar, R.string.item_description_eruption_mortar, R.string.item_name_eruption_mortar, R.drawable.icon_eruption_mortar,	  70, 313492718, 0, false), // "eruption"
			   new GunType(GUN_INDEX_8, Gun.class, BulletType.thumper, CATEGORY_2, -1, -1, 1, -1,  bant0,  bant0,  R.string.item_title_thumper, R.string.item_description_thumper, R.string.item_name_thumper, R.drawable.icon_thumper,  80, 311688608, 0, false), // "thumper"
			   new GunType(GUN_INDEX_9, Gun.class, BulletType.thumperPyro, CATEGORY_4, -1, -1, 1, -1,  bant0,  bant0,	 R.string.item_title_thumper_pyro, R.string.item_description_thumper_pyro, R.string.item_name_thumper_pyro, R.drawable.icon_thumper_pyro , 260, 279214628, 0, false), // "pyro"
			   new GunType(GUN_INDEX_10, Gun.class, BulletType.grenade, CATEGORY_2, -1, -1, 1, -1,    bant0,  bant0,	   R.string.item_title_grenade, R.string.item_description_grenade, R.string.item_name_grenade, R.drawable.icon_grenade, 	   50, 317100938, 2, true), // grenade
			   new GunType(GUN_INDEX_11, Gun.class, BulletType.grenadeMagnetic, CATEGORY_2, -1, -1, 1, -1,    bant0,  bant0,	   R.string.item_title_grenade_magnetic, R.string.item_description_grenade_magnetic, R.string.item_name_grenade_magnetic, R.drawable.icon_grenade_magnetic,  305, 271096133, 2, false), // magnetic
			   new GunType(GUN_INDEX_12, FlameThrower.class, BulletType.napalm, CATEGORY_2, -1, -1, 10, 3, 3,  bant0,				  R.string.item_title_flame_thrower, R.string.item_description_flame_thrower, R.string.item_name_flame_thrower, R.drawable.icon_flame_thrower,	135, 301766003, 0, false), // "flame thrower"
			   new GunType(GUN_INDEX_13, Gun.class, BulletType.canister, CATEGORY_2, -1, -1, 1, -1,    bant0,  bant0,						R.string.item_title_napalm_canister, R.string.item_description_napalm_canister, R.string.item_name_napalm_canister, R.drawable.icon_napalm_canister, 	 85, 310786553, 0, false),
			   new GunType(GUN_INDEX_14, Gun.class, BulletType.missileShort, CATEGORY_3,  40, getMaxRangeForTimeout(16), 6, 3, 3, bant0,		 R.string.item_title_short_range_missile_pack, R.string.item_description_short_range_missile_pack, R.string.item_name_short_range_missile_pack, R.drawable.icon_short_range_missile_pack,     150, 299059838, 1,  false), // "close missile"
			   new GunType(GUN_INDEX_15, Gun.class, BulletType.missileMed, CATEGORY_3,  40, getMaxRangeForTimeout(27), 4, 3, 3, bant0,		 R.string.item_title_medium_range_missile_pack, R.string.item_description_medium_range_missile_pack, R.string.item_name_medium_range_missile_pack, R.drawable.icon_medium_range_missile_pack,   210, 288235178, 1,  false), // "med missile"
			   new GunType(GUN_INDEX_16, Gun.class, BulletType.missileLong, CATEGORY_3,  40, getMaxRangeForTimeout(36), 2, 3, 3, bant0,   R.string.item_title_long_range_missile_pack, R.string.item_description_long_range_missile_pack, R.string.item_name_long_range_missile_pack, R.drawable.icon_long_range_missile_pack,    270, 277410518, 1,  false), // "long missile"
			   new GunType(GUN_INDEX_17, Gun.class, BulletType.spiderBomb, CATEGORY_3, -1, 260, 1, -1,bant0,  bant0,			R.string.item_title_spider_bomb, R.string.item_description_spider_bomb, R.string.item_name_spider_bomb, R.drawable.icon_spider_bomb, 310, 270194078, 2, false), // "spider mines"

			   new GunType(GUN_INDEX_18, Gun.class, BulletType.daisyCutter, CATEGORY_4, -1, -1, 1, -1, bant0,  bant0, 		 R.string.item_title_daisy_cutter, R.string.item_description_daisy_cutter, R.string.item_name_daisy_cutter, R.drawable.icon_daisy_cutter,   385, 256663253, 0, false), // "daisy cutter"
			   new GunType(GUN_INDEX_19, Gun.class, BulletType.carpetAirStrike, CATEGORY_4, 40, -1, 1, -1, bant0, bant0,             R.string.item_title_carpet_bomb_airstrike, R.string.item_description_carpet_bomb_airstrike, R.string.item_name_carpet_bomb_airstrike, R.drawable.icon_carpet_bomb_airstrike,	375, 258467363, 2, false), // "carpet bomb"
			   new GunType(GUN_INDEX_20, Gun.class, BulletType.clusterAirstrike, CATEGORY_4, 40, -1, 1, -1, bant0, bant0,             R.string.item_title_cluster_bomb_airstrike, R.string.item_description_cluster_bomb_airstrike, R.string.item_name_cluster_bomb_airstrike, R.drawable.icon_cluster_bomb_airstrike,	425, 249446813,2, false), // "cluster bomb"
			   new GunType(GUN_INDEX_21, Gun.class, BulletType.napalmAirstrike, CATEGORY_4, 40, -1, 1, -1, bant0, bant0,             R.string.item_title_napalm_airstrike, R.string.item_description_napalm_airstrike, R.string.item_name_napalm_airstrike, R.drawable.icon_napalm_airstrike,	450, 244936538,2, false), // "napalm airstrike"

			   new GunType(GUN_INDEX_22, Gun.class, BulletType.tankBusterAirstrike, CATEGORY_4, 40, -1, 1, -1, bant0, bant0,          R.string.item_title_tank_buster_airstrike, R.string.item_description_tank_buster_airstrike, R.string.item_name_tank_buster_airstrike, R.drawable.icon_tank_buster_airstrike,	675, 204344063, 2, false), // "tank buster"
			   new GunType(GUN_INDEX_23, Gun.class, BulletType.strafeAirstrike, CATEGORY_4, 40, -1, 1, -1, bant0, bant0,           R.string.item_title_strafe_airstrike, R.string.item_description_strafe_airstrike, R.string.item_name_strafe_airstrike, R.drawable.icon_strafe_airstrike,		600, 217874888,2, false), // "strafe airstrike"
			   new GunType(GUN_INDEX_24, Gun.class, BulletType.rocketAirstrike, CATEGORY_4, 40, -1, 1, -1, bant0, bant0,          R.string.item_title_rocket_airstrike, R.string.item_description_rocket_airstrike, R.string.item_name_rocket_airstrike, R.drawable.icon_rocket_airstrike,		500, 235915988,2, false), // "rocket airstrike"
			   new GunType(GUN_INDEX_25, Gun.class, BulletType.bombAirstrike, CATEGORY_4, 40, -1, 1, -1, bant0, bant0,            R.string.item_title_divebomb_airstrike, R.string.item_description_divebomb_airstrike, R.string.item_name_divebomb_airstrike, R.drawable.icon_divebomb_airstrike,	550, 226895438, 2, false),
			   new GunType(GUN_INDEX_26, Gun.class, BulletType.nuke, CATEGORY_5, 40, -1, 1, -1, bant0, bant0,            R.string.item_title_nuke, R.string.item_description_nuke, R.string.item_name_nuke, R.drawable.icon_nuke, 			  875, 168261863, 0,  false), // nuke
			   new GunType(GUN_INDEX_27, GrenadeTripleGun.class, BulletType.grenade, CATEGORY_4, -1, -1, 3, 4, 4, bant0,		   R.string.item_title_grenade_triple, R.string.item_description_grenade_triple, R.string.item_name_grenade_triple, R.drawable.icon_grenade_triple, 475,     240426263,      0, false), // triple grenade
			   new GunType(GUN_INDEX_28, Gun.class, BulletType.cannonBallSmall, CATEGORY_1, -1, -1, 1, -1, bant0,  bant0,	R.string.item_title_cannonball_small, R.string.item_description_cannonball_small, R.string.item_name_cannonball_small, R.drawable.icon_cannonball_small,  180, 293647508, 0, false),
			   new GunType(GUN_INDEX_29, Gun.class, BulletType.cannonBallMedium, CATEGORY_2, -1, -1, 1, -1, bant0,  bant0,	R.string.item_title_cannonball_medium, R.string.item_description_cannonball_medium, R.string.item_name_cannonball_medium, R.drawable.icon_cannonball_medium, 280, 275606408, 0, false),
			   new GunType(GUN_INDEX_30, Gun.class, BulletType.cannonBallLarge, CATEGORY_4, -1, -1, 1, -1, bant0,  bant0,	R.string.item_title_cannonball_large, R.string.item_description_cannonball_large, R.string.item_name_cannonball_large, R.drawable.icon_cannonball_large,  380, 257565308, 0, false),

			   new GunType(GUN_INDEX_31, Gun.class, BulletType.spitFire, CATEGORY_2, -1, -1, 1, -1,  bant0,  bant0,	R.string.item_title_spit_fire, R.string.item_description_spit_fire, R.string.item_name_spit_fire, R.drawable.icon_spit_fire,	    105, 307178333,      0, false),
			   new GunType(GUN_INDEX_32, Gun.class, BulletType.volcanoMortar, CATEGORY_4, -1, -1, 1, -1, bant0,  bant0,	R.string.item_title_volcano_mortar, R.string.item_description_volcano_mortar, R.string.item_name_volcano_mortar, R.drawable.icon_volcano_mortar,   350, 262977638,      2, false), // "volcano"

			   new GunType(GUN_INDEX_33, Gun.class, BulletType.toxicBarrel, CATEGORY_2, -1, -1, 1, -1, bant0,  -1,        R.string.item_title_toxic_barrel, R.string.item_description_toxic_barrel, R.string.item_name_toxic_barrel, R.drawable.icon_toxic_barrel,            90, 309884498, 2, false), // Toxic Barrel
			   new GunType(GUN_INDEX_34, Gun.class, BulletType.toxicLeakerBarrel, CATEGORY_2, -1, -1, 1, -1, bant0,  -1,        R.string.item_title_toxic_barrel_leaker, R.string.item_description_toxic_barrel_leaker, R.string.item_name_toxic_barrel_leaker, R.drawable.icon_toxic_barrel_leaker,   150, 299059838, 2, false), // Toxic Barrel Leaker
			   new GunType(GUN_INDEX_35, Gun.class, BulletType.toxicAirstrike, CATEGORY_4, -1, -1, 1, -1, bant0,  -1,        R.string.item_title_toxic_barrel_airstrike, R.string.item_description_toxic_barrel_airstrike, R.string.item_name_toxic_barrel_airstrike, R.drawable.icon_toxic_barrel_airstrike, 475, 240426263, 2, false), // Toxic Barrel Airstrike

        };

		assignDisplayOrder();

		// Support items number from 0 to 5 on their own, separate from the gun indices.
		// Power-up types are the cases of Player.addPowerUp: 0 health, 1 fuel, 2 max health, 3 fog
		// of war, 4 spilt fuel, 5 sabotage.
		powerUpTypes = new PowerUpType[] { 		
				new PowerUpType(0, R.string.item_title_repair, R.string.item_description_repair, R.drawable.icon_repair, "repair", checkedCost(25, 321611213)),
				new PowerUpType(1, R.string.item_title_add_fuel, R.string.item_description_add_fuel, R.drawable.icon_add_fuel, "add_fuel", checkedCost(50, 317100938)),
				new PowerUpType(2, R.string.item_title_armor_pack, R.string.item_description_armor_pack, R.drawable.icon_armor_pack, "armor_pack", checkedCost(75, 312590663)),
				new PowerUpType(3, R.string.item_title_fog_of_war, R.string.item_description_fog_of_war, R.drawable.icon_fog_of_war, "fog_of_war", checkedCost(100, 308080388)),
				new PowerUpType(4, R.string.item_title_lose_fuel, R.string.item_description_lose_fuel, R.drawable.icon_lose_fuel, "lose_fuel", checkedCost(125, 303570113)),
				new PowerUpType(5, R.string.item_title_sabotage, R.string.item_description_sabotage, R.drawable.icon_sabotage, "sabotage", checkedCost(150, 299059838))
		};

		radioPowerUps = new ArrayList<ItemType>();
		availablePowerUps = new ArrayList<ItemType>();

		// The loop starts at 1, so gunTypes[0] is never added to radioPowerUps or availablePowerUps.
		// It still stays in gunTypes and gunTypesOrdered.
		for (int i=1; i < gunTypes.length; ++i) {
			radioPowerUps.add(gunTypes[i]);

			// The lite filter applies to guns only. Outside the lite build every gun from index 1
			// up can come from the radio.
			if (!RSLMainApp.app.isLiteVersion() || gunTypes[i].weaponAvailableInLiteVersionArray) {
				availablePowerUps.add(gunTypes[i]);				
			}
		}

		// Support items go into both lists with no lite check, after all guns, so the guns always
		// come first in each list.
		for (int i=0; i < powerUpTypes.length; ++i) {
			radioPowerUps.add(powerUpTypes[i]);
			availablePowerUps.add(powerUpTypes[i]);
		}

		// Sorting a copy keeps gunTypes in index order for index lookups, while gunTypesOrdered
		// holds the same objects ordered by weaponHUDIndex.
		gunTypesOrdered = new GunType[gunTypes.length];
		System.arraycopy(gunTypes, 0, gunTypesOrdered, 0, gunTypes.length);
		// This relies on assignDisplayOrder having run first. Otherwise every weaponHUDIndex is
		// still 0 and all keys compare equal.
		QuickSort.sort(gunTypesOrdered, gunIndexComparator);

		// One width and height, taken from the first gun's icon, stands for every gun icon.
		WEAPON_ICON_WIDTH = gunTypes[0].icon.getWidth();
		WEAPON_ICON_HEIGHT = gunTypes[0].icon.getHeight();
	}

	/**
	 * A static field initializer, so it exists before initGunTypes uses it in the sort.
	 */
	public static DisplayOrderComparator gunIndexComparator = new DisplayOrderComparator();
	public static class DisplayOrderComparator implements Comparator {
		@Override
		public int compare(Object a, Object b) {
			return compareByOrder((GunType)a, (GunType)b);
		}

		public int compareByOrder(GunType a, GunType b) {
			return RSLUtilities.compare(a.weaponHUDIndex, b.weaponHUDIndex);
		}
	};

	/**
	 * Position of this gun in gunTypesOrdered: the shop and weapon HUD item index.
	 */
	public int weaponHUDIndex;

	/**
	 * Gives every gun a distinct key from 0 to 35, and the keys deliberately differ from index
	 * order. For example, index 31 gets key 5, right after index 4. A new gun type needs a line
	 * here, or its key stays 0 and it sorts alongside index 0.
	 */
	private static void assignDisplayOrder() {

		gunTypes[GUN_INDEX_0].weaponHUDIndex = 0;
	    gunTypes[GUN_INDEX_1].weaponHUDIndex = 1;
        gunTypes[GUN_INDEX_2].weaponHUDIndex = 2;
        gunTypes[GUN_INDEX_3].weaponHUDIndex = 3;
        gunTypes[GUN_INDEX_4].weaponHUDIndex = 4;

        gunTypes[GUN_INDEX_31].weaponHUDIndex = 5;

        gunTypes[GUN_INDEX_5].weaponHUDIndex = 6;
        gunTypes[GUN_INDEX_6].weaponHUDIndex = 7;
        gunTypes[GUN_INDEX_7].weaponHUDIndex = 8;
        gunTypes[GUN_INDEX_8].weaponHUDIndex = 9;
        gunTypes[GUN_INDEX_9].weaponHUDIndex = 10;
        gunTypes[GUN_INDEX_10].weaponHUDIndex = 11;
        gunTypes[GUN_INDEX_11].weaponHUDIndex = 12;
        gunTypes[GUN_INDEX_27].weaponHUDIndex = 13;

        gunTypes[GUN_INDEX_12].weaponHUDIndex = 14;
        gunTypes[GUN_INDEX_13].weaponHUDIndex = 15;

        gunTypes[GUN_INDEX_33].weaponHUDIndex = 16;
        gunTypes[GUN_INDEX_34].weaponHUDIndex = 17;

        gunTypes[GUN_INDEX_14].weaponHUDIndex = 18;
        gunTypes[GUN_INDEX_15].weaponHUDIndex = 19;
        gunTypes[GUN_INDEX_16].weaponHUDIndex = 20;

        gunTypes[GUN_INDEX_28].weaponHUDIndex = 21;
        gunTypes[GUN_INDEX_29].weaponHUDIndex = 22;
        gunTypes[GUN_INDEX_30].weaponHUDIndex = 23;
        gunTypes[GUN_INDEX_17].weaponHUDIndex = 24;
        gunTypes[GUN_INDEX_18].weaponHUDIndex = 25;
        gunTypes[GUN_INDEX_32].weaponHUDIndex = 26;

        gunTypes[GUN_INDEX_19].weaponHUDIndex = 27;
        gunTypes[GUN_INDEX_20].weaponHUDIndex = 28;
        gunTypes[GUN_INDEX_21].weaponHUDIndex = 29;
        gunTypes[GUN_INDEX_35].weaponHUDIndex = 30;
        gunTypes[GUN_INDEX_22].weaponHUDIndex = 31;
        gunTypes[GUN_INDEX_23].weaponHUDIndex = 32;
        gunTypes[GUN_INDEX_24].weaponHUDIndex = 33;
        gunTypes[GUN_INDEX_25].weaponHUDIndex = 34;
        gunTypes[GUN_INDEX_26].weaponHUDIndex = 35;
	}

	/**
	 * Parameters are mapped as they stand: minRange and maxRange are the computer's range limits,
	 * bursti becomes numBullets, salvos becomes fireDelay, bant becomes angleSpread, bantokd
	 * becomes powerSpread, flags becomes behaviorKind, comp is the cost and check is compared
	 * against getChecksumCost(comp).
	 */
	public GunType(int gunIndex, Class cls, BulletType inBulletType, int cat,
			int inMinRange, int inMaxRange, int bursti, int salvos, int bant, int bantokd,
			int title, int sum, int nom, int pic, int comp, int check, int flags, boolean lite) {
		type = gunIndex;
		implClass = cls;
		bulletType = inBulletType;
		category = cat;
		minRange = inMinRange;
		maxRange = inMaxRange;
		numBullets = bursti;
		fireDelay = salvos;
		angleSpread = bant;
		powerSpread = bantokd;
		this.name = EasyRsrc.getString(title);
		this.blurb = EasyRsrc.getString(sum);
		this.iconHelpTag = EasyRsrc.getString(nom);
		this.damageRating = getDamageRating(bulletType);
		this.icon = EasyRsrc.getBitmap(pic);
		this.behaviorKind = flags;
        // This advances loading progress once per gun type constructed, so 36 steps per
        // init call.
        RSLSplashWindow.introSequence.advanceState();
		this.weaponAvailableInLiteVersionArray = lite;

		// The constructor still sets the cost after a mismatch, so the object is always fully
		// built with the cost it was given.
		cost = checkedCost(comp, check);
	}

	/**
	 * A cost that doesn't match its check value is handled as Player.newRound handles a bad
	 * round payment: the cheater is reported, the device is banned when connected, and the game
	 * goes back to the title window.
	 */
	static int checkedCost(int inCost, int inCheck) {
		if (getChecksumCost(inCost) != inCheck) {
			RSLGlobals.handleCheater("GunType cost " + inCost + " --- " + getChecksumCost(inCost));
			if (RSLMatchUp.get().isConnected()) {
				RSLMatchUp.get().banDevice();
			}
			RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
			RSLMatchUp.get().close();
		}
		return inCost;
	}

	// Obfuscated checksum of a cost.
	static int getChecksumCost(int inCost) {
		return 326121488 - inCost * 180411;
	}

	/**
	 * A missile that explodes after inFrames updates flies at most Missile.getMaxFlightDist of
	 * them, so that is as far as the computer trusts it.
	 */
	static int getMaxRangeForTimeout(int inFrames) {
		return Missile.getMaxFlightDist(inFrames);
	}

	/**
	 * Rates a gun by the blast radius of its shell: up to 12 pixels is light, up to 28 medium, up
	 * to 44 heavy, anything larger massive. Shells with no blast of their own only carry other
	 * shells (air strikes, barrels) and count as heavy.
	 */
	static String getDamageRating(BulletType inBulletType) {
		final String[] ratings = EasyRsrc.getStringArray(R.array.DAMAGE_RATING_STRING_ARRAY);
		final int radius = inBulletType.explosionType < 0 ? 0 : ScreenConst.EXPLOSION_RADIUS[inBulletType.explosionType];
		if (radius == 0) {
			return ratings[2];
		} else if (radius <= 12) {
			return ratings[0];
		} else if (radius <= 28) {
			return ratings[1];
		} else if (radius <= 44) {
			return ratings[2];
		}
		return ratings[3];
	}

	/**
	 * behaviorKind 2, used by many table entries, answers false here and in isSecondaryKind.
	 */
	public boolean isPrimaryKind() {
		return behaviorKind == 0;
	}

	public boolean isSecondaryKind() {
        return behaviorKind == 1;
    }

	@Override
	public String toString() {
		return "GunType "+type + " category "+ category + " weaponAvailableInLiteVersionArray "+ weaponAvailableInLiteVersionArray;
	}

	/**
	 * Returns null when reflection fails with an access or instantiation error, so callers must
	 * handle null. Exceptions thrown by the constructor itself are not caught here.
	 */
	public Gun createGun() {
		
		try {
			return (Gun) implClass.newInstance();
		} catch (IllegalAccessException e) {
			RSLDebug.printStackTrace(e);
		} catch (InstantiationException e) {
			RSLDebug.printStackTrace(e);
		}
		return null;
	}

}
