package com.raltavel.armoredStrike;

import com.raltavel.RSL.DeviceUtil;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.ResourceUtils;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.armoredStrike.actions.Action;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.util.ArrayUtil;
import com.raltavel.util.Log2;

import java.util.ArrayList;
import java.util.Comparator;

public class GunType extends Purchasable {

	public static final int CATEGORY_0 = 0;
	public static final int CATEGORY_1 = 1;
	public static final int CATEGORY_2 = 2;
	public static final int CATEGORY_3 = 3;
	public static final int CATEGORY_4 = 4;
	public static final int CATEGORY_5 = 5;
	public static final int CATEGORY_9 = 9;

	/**
	 * Must name a Weapon subtype with an accessible no-argument constructor, because
	 * createInstance casts the result of newInstance.
	 */
	public final Class implClass;
	Action sprite;

	public final GunModel modelKind;
	public final int category;
	public final int rangeLimit;
	public final int ammoCount;
	public final int shotsPerBurst;
	public final int salvoSize;
	public final int spread;
	public final int cooldownMs;

	/**
	 * Holds the same GunType objects as gunTypes, only reordered, so changes to one element show
	 * in both arrays.
	 */
	public static GunType[] sortedGunTypes;

	public String displayName;

	public final int behaviorKind;
	public int extraFlags;
	public final boolean availableInLite;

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
	 * Keep this equal to the number of entries built in initGunTypes, 36 now.
	 */
	public static int GUN_TYPE_COUNT = 36;
	/**
	 * This reads GUN_TYPE_COUNT during static initialization, so that field must stay declared
	 * above this one. With the current values it gives 36 + 6 = 42.
	 */
	public static int SUPPORT_INDEX_BASE = GUN_TYPE_COUNT + 6;
	public static SupportItem[] supportItems;
	public static ArrayList<Purchasable> allItems;
	public static ArrayList<Purchasable> purchasableItems;
	public static int iconWidth;
	public static int iconHeight;

	/**
	 * Builds every catalog table in a fixed order: gun types, their sort keys, the item lists, the
	 * sorted copy, then the icon size. RSLMainApp.app must already be set, because the lite check
	 * reads it. Calling this again rebuilds everything and reruns each constructor, including its
	 * resource loading and progress step.
	 */
	public static void initGunTypes() {
		// A zero passed as the spread and cooldown for entries that don't set their own.
		int bant0 = 0;
		// Each entry must sit at the array position equal to its GUN_INDEX argument, because
		// assignDisplayOrder and other lookups index gunTypes by those constants. There are 36
		// entries, positions 0 to 35.
		gunTypes = new GunType[] { new GunType(GUN_INDEX_0, Weapon.class, GunModel.MORTAR, CATEGORY_0, -1, -1, 1, -1, bant0, bant0,                        R.string.item_title_mortar, R.string.item_description_mortar, R.string.item_name_mortar, R.drawable.icon_mortar,                 0, 326121488, 0, true), // "mortar"
			   new GunType(GUN_INDEX_1, Weapon.class, GunModel.MEDIUM_MORTAR, CATEGORY_1, -1, -1, 1, -1, bant0,  bant0,					R.string.item_title_medium_mortar, R.string.item_description_medium_mortar, R.string.item_name_medium_mortar, R.drawable.icon_medium_mortar,   20, 322513268, 0, true), // "medium mortar"
			   new GunType(GUN_INDEX_2, Weapon.class, GunModel.LARGE_MORTAR, CATEGORY_2, -1, -1, 1, -1, bant0,  bant0, 				   R.string.item_title_large_mortar, R.string.item_description_large_mortar, R.string.item_name_large_mortar, R.drawable.icon_large_mortar,   50, 317100938, 0, true), // "large mortar"
			   new GunType(GUN_INDEX_3, Weapon.class, GunModel.MORTAR, CATEGORY_1, -1, -1, 3, 3, 3,  bant0, 				   R.string.item_title_triple_mortar, R.string.item_description_triple_mortar, R.string.item_name_triple_mortar, R.drawable.icon_triple_mortar,   40, 318905048, 0, true), // "triple shot"
			   new GunType(GUN_INDEX_4, Weapon.class, GunModel.SHOTGUN, CATEGORY_1, -1, -1, 10, 0, 5,  1500,	 			 R.string.item_title_shotgun, R.string.item_description_shotgun, R.string.item_name_shotgun, R.drawable.icon_shotgun,   35, 319807103, 0, true), // "shot gun"
			   new GunType(GUN_INDEX_5, Weapon.class, GunModel.SHOWER_MORTAR, CATEGORY_1, -1, -1, 1, -1, bant0,  bant0,                  R.string.item_title_shower_mortar, R.string.item_description_shower_mortar, R.string.item_name_shower_mortar, R.drawable.icon_shower_mortar, 30, 320709158, 2, false),
			   new GunType(GUN_INDEX_6, Weapon.class, GunModel.FIREWORK_MORTAR, CATEGORY_1, -1, -1, 1, -1, bant0,  bant0,				   R.string.item_title_firework_mortar, R.string.item_description_firework_mortar, R.string.item_name_firework_mortar, R.drawable.icon_firework_mortar,   35, 319807103, 2, false), // "fireworks"
			   new GunType(GUN_INDEX_7, Weapon.class, GunModel.ERUPTION_MORTAR, CATEGORY_2, -1, -1, 1, -1, bant0,  bant0,			R.string.item_title_eruption_mortar, R.string.item_description_eruption_mortar, R.string.item_name_eruption_mortar, R.drawable.icon_eruption_mortar,	  70, 313492718, 0, false), // "eruption"
			   new GunType(GUN_INDEX_8, Weapon.class, GunModel.THUMPER, CATEGORY_2, -1, -1, 1, -1,  bant0,  bant0,  R.string.item_title_thumper, R.string.item_description_thumper, R.string.item_name_thumper, R.drawable.icon_thumper,  80, 311688608, 0, false), // "thumper"
			   new GunType(GUN_INDEX_9, Weapon.class, GunModel.THUMPER_PYRO, CATEGORY_4, -1, -1, 1, -1,  bant0,  bant0,	 R.string.item_title_thumper_pyro, R.string.item_description_thumper_pyro, R.string.item_name_thumper_pyro, R.drawable.icon_thumper_pyro , 260, 279214628, 0, false), // "pyro"
			   new GunType(GUN_INDEX_10, Weapon.class, GunModel.GRENADE, CATEGORY_2, -1, -1, 1, -1,    bant0,  bant0,	   R.string.item_title_grenade, R.string.item_description_grenade, R.string.item_name_grenade, R.drawable.icon_grenade, 	   50, 317100938, 2, true), // grenade
			   new GunType(GUN_INDEX_11, Weapon.class, GunModel.GRENADE_MAGNETIC, CATEGORY_2, -1, -1, 1, -1,    bant0,  bant0,	   R.string.item_title_grenade_magnetic, R.string.item_description_grenade_magnetic, R.string.item_name_grenade_magnetic, R.drawable.icon_grenade_magnetic,  305, 271096133, 2, false), // magnetic
			   new GunType(GUN_INDEX_12, Weapon.class, GunModel.FLAME_THROWER, CATEGORY_2, -1, -1, 10, 3, 3,  bant0,				  R.string.item_title_flame_thrower, R.string.item_description_flame_thrower, R.string.item_name_flame_thrower, R.drawable.icon_flame_thrower,	135, 301766003, 0, false), // "flame thrower"
			   new GunType(GUN_INDEX_13, Weapon.class, GunModel.NAPALM_CANISTER, CATEGORY_2, -1, -1, 1, -1,    bant0,  bant0,						R.string.item_title_napalm_canister, R.string.item_description_napalm_canister, R.string.item_name_napalm_canister, R.drawable.icon_napalm_canister, 	 85, 310786553, 0, false),
			   new GunType(GUN_INDEX_14, Weapon.class, GunModel.SHORT_RANGE_MISSILE_PACK, CATEGORY_3,  40, NumberUtil.encodeCount(16), 6, 3, 3, bant0,		 R.string.item_title_short_range_missile_pack, R.string.item_description_short_range_missile_pack, R.string.item_name_short_range_missile_pack, R.drawable.icon_short_range_missile_pack,     150, 299059838, 1,  false), // "close missile"
			   new GunType(GUN_INDEX_15, Weapon.class, GunModel.MEDIUM_RANGE_MISSILE_PACK, CATEGORY_3,  40, NumberUtil.encodeCount(27), 4, 3, 3, bant0,		 R.string.item_title_medium_range_missile_pack, R.string.item_description_medium_range_missile_pack, R.string.item_name_medium_range_missile_pack, R.drawable.icon_medium_range_missile_pack,   210, 288235178, 1,  false), // "med missile"
			   new GunType(GUN_INDEX_16, Weapon.class, GunModel.LONG_RANGE_MISSILE_PACK, CATEGORY_3,  40, NumberUtil.encodeCount(36), 2, 3, 3, bant0,   R.string.item_title_long_range_missile_pack, R.string.item_description_long_range_missile_pack, R.string.item_name_long_range_missile_pack, R.drawable.icon_long_range_missile_pack,    270, 277410518, 1,  false), // "long missile"
			   new GunType(GUN_INDEX_17, Weapon.class, GunModel.SPIDER_BOMB, CATEGORY_3, -1, 260, 1, -1,bant0,  bant0,			R.string.item_title_spider_bomb, R.string.item_description_spider_bomb, R.string.item_name_spider_bomb, R.drawable.icon_spider_bomb, 310, 270194078, 2, false), // "spider mines"

			   new GunType(GUN_INDEX_18, Weapon.class, GunModel.DAISY_CUTTER, CATEGORY_4, -1, -1, 1, -1, bant0,  bant0, 		 R.string.item_title_daisy_cutter, R.string.item_description_daisy_cutter, R.string.item_name_daisy_cutter, R.drawable.icon_daisy_cutter,   385, 256663253, 0, false), // "daisy cutter"
			   new GunType(GUN_INDEX_19, Weapon.class, GunModel.CARPET_BOMB_AIRSTRIKE, CATEGORY_4, 40, -1, 1, -1, bant0, bant0,             R.string.item_title_carpet_bomb_airstrike, R.string.item_description_carpet_bomb_airstrike, R.string.item_name_carpet_bomb_airstrike, R.drawable.icon_carpet_bomb_airstrike,	375, 258467363, 2, false), // "carpet bomb"
			   new GunType(GUN_INDEX_20, Weapon.class, GunModel.CLUSTER_BOMB_AIRSTRIKE, CATEGORY_4, 40, -1, 1, -1, bant0, bant0,             R.string.item_title_cluster_bomb_airstrike, R.string.item_description_cluster_bomb_airstrike, R.string.item_name_cluster_bomb_airstrike, R.drawable.icon_cluster_bomb_airstrike,	425, 249446813,2, false), // "cluster bomb"
			   new GunType(GUN_INDEX_21, Weapon.class, GunModel.NAPALM_AIRSTRIKE, CATEGORY_4, 40, -1, 1, -1, bant0, bant0,             R.string.item_title_napalm_airstrike, R.string.item_description_napalm_airstrike, R.string.item_name_napalm_airstrike, R.drawable.icon_napalm_airstrike,	450, 244936538,2, false), // "napalm airstrike"

			   new GunType(GUN_INDEX_22, Weapon.class, GunModel.TANK_BUSTER_AIRSTRIKE, CATEGORY_4, 40, -1, 1, -1, bant0, bant0,          R.string.item_title_tank_buster_airstrike, R.string.item_description_tank_buster_airstrike, R.string.item_name_tank_buster_airstrike, R.drawable.icon_tank_buster_airstrike,	675, 204344063, 2, false), // "tank buster"
			   new GunType(GUN_INDEX_23, Weapon.class, GunModel.STRAFE_AIRSTRIKE, CATEGORY_4, 40, -1, 1, -1, bant0, bant0,           R.string.item_title_strafe_airstrike, R.string.item_description_strafe_airstrike, R.string.item_name_strafe_airstrike, R.drawable.icon_strafe_airstrike,		600, 217874888,2, false), // "strafe airstrike"
			   new GunType(GUN_INDEX_24, Weapon.class, GunModel.ROCKET_AIRSTRIKE, CATEGORY_4, 40, -1, 1, -1, bant0, bant0,          R.string.item_title_rocket_airstrike, R.string.item_description_rocket_airstrike, R.string.item_name_rocket_airstrike, R.drawable.icon_rocket_airstrike,		500, 235915988,2, false), // "rocket airstrike"
			   new GunType(GUN_INDEX_25, Weapon.class, GunModel.DIVEBOMB_AIRSTRIKE, CATEGORY_4, 40, -1, 1, -1, bant0, bant0,            R.string.item_title_divebomb_airstrike, R.string.item_description_divebomb_airstrike, R.string.item_name_divebomb_airstrike, R.drawable.icon_divebomb_airstrike,	550, 226895438, 2, false),
			   new GunType(GUN_INDEX_26, Weapon.class, GunModel.NUKE, CATEGORY_5, 40, -1, 1, -1, bant0, bant0,            R.string.item_title_nuke, R.string.item_description_nuke, R.string.item_name_nuke, R.drawable.icon_nuke, 			  875, 168261863, 0,  false), // nuke
			   new GunType(GUN_INDEX_27, Weapon.class, GunModel.GRENADE, CATEGORY_4, -1, -1, 3, 4, 4, bant0,		   R.string.item_title_grenade_triple, R.string.item_description_grenade_triple, R.string.item_name_grenade_triple, R.drawable.icon_grenade_triple, 475,     240426263,      0, false), // triple grenade
			   new GunType(GUN_INDEX_28, Weapon.class, GunModel.CANNONBALL_SMALL, CATEGORY_1, -1, -1, 1, -1, bant0,  bant0,	R.string.item_title_cannonball_small, R.string.item_description_cannonball_small, R.string.item_name_cannonball_small, R.drawable.icon_cannonball_small,  180, 293647508, 0, false),
			   new GunType(GUN_INDEX_29, Weapon.class, GunModel.CANNONBALL_MEDIUM, CATEGORY_2, -1, -1, 1, -1, bant0,  bant0,	R.string.item_title_cannonball_medium, R.string.item_description_cannonball_medium, R.string.item_name_cannonball_medium, R.drawable.icon_cannonball_medium, 280, 275606408, 0, false),
			   new GunType(GUN_INDEX_30, Weapon.class, GunModel.CANNONBALL_LARGE, CATEGORY_4, -1, -1, 1, -1, bant0,  bant0,	R.string.item_title_cannonball_large, R.string.item_description_cannonball_large, R.string.item_name_cannonball_large, R.drawable.icon_cannonball_large,  380, 257565308, 0, false),

			   new GunType(GUN_INDEX_31, Weapon.class, GunModel.SPIT_FIRE, CATEGORY_2, -1, -1, 1, -1,  bant0,  bant0,	R.string.item_title_spit_fire, R.string.item_description_spit_fire, R.string.item_name_spit_fire, R.drawable.icon_spit_fire,	    105, 307178333,      0, false),
			   new GunType(GUN_INDEX_32, Weapon.class, GunModel.VOLCANO_MORTAR, CATEGORY_4, -1, -1, 1, -1, bant0,  bant0,	R.string.item_title_volcano_mortar, R.string.item_description_volcano_mortar, R.string.item_name_volcano_mortar, R.drawable.icon_volcano_mortar,   350, 262977638,      2, false), // "volcano"

			   new GunType(GUN_INDEX_33, Weapon.class, GunModel.TOXIC_BARREL, CATEGORY_2, -1, -1, 1, -1, bant0,  -1,        R.string.item_title_toxic_barrel, R.string.item_description_toxic_barrel, R.string.item_name_toxic_barrel, R.drawable.icon_toxic_barrel,            90, 309884498, 2, false), // Toxic Barrel
			   new GunType(GUN_INDEX_34, Weapon.class, GunModel.TOXIC_BARREL_LEAKER, CATEGORY_2, -1, -1, 1, -1, bant0,  -1,        R.string.item_title_toxic_barrel_leaker, R.string.item_description_toxic_barrel_leaker, R.string.item_name_toxic_barrel_leaker, R.drawable.icon_toxic_barrel_leaker,   150, 299059838, 2, false), // Toxic Barrel Leaker
			   new GunType(GUN_INDEX_35, Weapon.class, GunModel.TOXIC_BARREL_AIRSTRIKE, CATEGORY_4, -1, -1, 1, -1, bant0,  -1,        R.string.item_title_toxic_barrel_airstrike, R.string.item_description_toxic_barrel_airstrike, R.string.item_name_toxic_barrel_airstrike, R.drawable.icon_toxic_barrel_airstrike, 475, 240426263, 2, false), // Toxic Barrel Airstrike

        };

		assignDisplayOrder();

		// Support items number from 0 to 5 on their own, separate from the gun indices.
		supportItems = new SupportItem[] { 		
				new SupportItem(0, R.string.item_title_repair, R.string.item_description_repair, R.drawable.icon_repair, "repair", 25, 321611213),
				new SupportItem(1, R.string.item_title_add_fuel, R.string.item_description_add_fuel, R.drawable.icon_add_fuel, "add_fuel", 50, 317100938),
				new SupportItem(2, R.string.item_title_armor_pack, R.string.item_description_armor_pack, R.drawable.icon_armor_pack, "armor_pack", 75, 312590663),
				new SupportItem(3, R.string.item_title_fog_of_war, R.string.item_description_fog_of_war, R.drawable.icon_fog_of_war, "fog_of_war", 100, 308080388),
				new SupportItem(4, R.string.item_title_lose_fuel, R.string.item_description_lose_fuel, R.drawable.icon_lose_fuel, "lose_fuel", 125, 303570113),
				new SupportItem(5, R.string.item_title_sabotage, R.string.item_description_sabotage, R.drawable.icon_sabotage, "sabotage", 150, 299059838)
		};

		allItems = new ArrayList<Purchasable>();
		purchasableItems = new ArrayList<Purchasable>();

		// The loop starts at 1, so gunTypes[0] is never added to allItems or purchasableItems. It
		// still stays in gunTypes and sortedGunTypes.
		for (int i=1; i < gunTypes.length; ++i) {
			allItems.add(gunTypes[i]);

			// The lite filter applies to guns only. Outside the lite build every gun from index 1
			// up is purchasable.
			if (!RSLMainApp.app.isLiteVersion() || gunTypes[i].availableInLite) {
				purchasableItems.add(gunTypes[i]);				
			}
		}

		// Support items go into both lists with no lite check, after all guns, so the guns always
		// come first in each list.
		for (int i=0; i < supportItems.length; ++i) {
			allItems.add(supportItems[i]);
			purchasableItems.add(supportItems[i]);
		}

		// Sorting a copy keeps gunTypes in index order for index lookups, while sortedGunTypes
		// holds the same objects ordered by sortKey.
		sortedGunTypes = new GunType[gunTypes.length];
		System.arraycopy(gunTypes, 0, sortedGunTypes, 0, gunTypes.length);
		// This relies on assignDisplayOrder having run first. Otherwise every sortKey is still 0
		// and all keys compare equal.
		ArrayUtil.sort(sortedGunTypes, displayOrder);

		// One width and height, taken from the first gun's icon, stands for every gun icon.
		iconWidth = gunTypes[0].icon.getWidth();
		iconHeight = gunTypes[0].icon.getHeight();
	}

	/**
	 * A static field initializer, so it exists before initGunTypes uses it in the sort.
	 */
	public static DisplayOrderComparator displayOrder = new DisplayOrderComparator();
	public static class DisplayOrderComparator implements Comparator {
		@Override
		public int compare(Object a, Object b) {
			return compareByOrder((GunType)a, (GunType)b);
		}

		public int compareByOrder(GunType a, GunType b) {
			return MathUtil.compare(a.sortKey, b.sortKey);
		}
	};

	public int sortKey;

	/**
	 * Gives every gun a distinct key from 0 to 35, and the keys deliberately differ from index
	 * order. For example, index 31 gets key 5, right after index 4. A new gun type needs a line
	 * here, or its key stays 0 and it sorts alongside index 0.
	 */
	private static void assignDisplayOrder() {

		gunTypes[GUN_INDEX_0].sortKey = 0;
	    gunTypes[GUN_INDEX_1].sortKey = 1;
        gunTypes[GUN_INDEX_2].sortKey = 2;
        gunTypes[GUN_INDEX_3].sortKey = 3;
        gunTypes[GUN_INDEX_4].sortKey = 4;

        gunTypes[GUN_INDEX_31].sortKey = 5;

        gunTypes[GUN_INDEX_5].sortKey = 6;
        gunTypes[GUN_INDEX_6].sortKey = 7;
        gunTypes[GUN_INDEX_7].sortKey = 8;
        gunTypes[GUN_INDEX_8].sortKey = 9;
        gunTypes[GUN_INDEX_9].sortKey = 10;
        gunTypes[GUN_INDEX_10].sortKey = 11;
        gunTypes[GUN_INDEX_11].sortKey = 12;
        gunTypes[GUN_INDEX_27].sortKey = 13;

        gunTypes[GUN_INDEX_12].sortKey = 14;
        gunTypes[GUN_INDEX_13].sortKey = 15;

        gunTypes[GUN_INDEX_33].sortKey = 16;
        gunTypes[GUN_INDEX_34].sortKey = 17;

        gunTypes[GUN_INDEX_14].sortKey = 18;
        gunTypes[GUN_INDEX_15].sortKey = 19;
        gunTypes[GUN_INDEX_16].sortKey = 20;

        gunTypes[GUN_INDEX_28].sortKey = 21;
        gunTypes[GUN_INDEX_29].sortKey = 22;
        gunTypes[GUN_INDEX_30].sortKey = 23;
        gunTypes[GUN_INDEX_17].sortKey = 24;
        gunTypes[GUN_INDEX_18].sortKey = 25;
        gunTypes[GUN_INDEX_32].sortKey = 26;

        gunTypes[GUN_INDEX_19].sortKey = 27;
        gunTypes[GUN_INDEX_20].sortKey = 28;
        gunTypes[GUN_INDEX_21].sortKey = 29;
        gunTypes[GUN_INDEX_35].sortKey = 30;
        gunTypes[GUN_INDEX_22].sortKey = 31;
        gunTypes[GUN_INDEX_23].sortKey = 32;
        gunTypes[GUN_INDEX_24].sortKey = 33;
        gunTypes[GUN_INDEX_25].sortKey = 34;
        gunTypes[GUN_INDEX_26].sortKey = 35;
	}

	/**
	 * Parameters are mapped as they stand: model becomes ammoCount, bant becomes spread, bantokd
	 * becomes cooldownMs, flags becomes behaviorKind, comp is the cost and check is compared
	 * against computeCheck(comp).
	 */
	public GunType(int gunIndex, Class cls, GunModel m, int cat,
			int rangeLim, int model, int bursti, int salvos, int bant, int bantokd,
			int title, int sum, int nom, int pic, int comp, int check, int flags, boolean lite) {
		index = gunIndex;
		implClass = cls;
		modelKind = m;
		category = cat;
		rangeLimit = rangeLim;
		ammoCount = model;
		shotsPerBurst = bursti;
		salvoSize = salvos;
		spread = bant;
		cooldownMs = bantokd;
		this.title = ResourceUtils.getString(title);
		this.summary = ResourceUtils.getString(sum);
		this.displayName = ResourceUtils.getString(nom);
		this.icon = ResourceUtils.loadBitmap(pic);
		this.behaviorKind = flags;
        // This advances loading progress once per gun type constructed, so 36 steps per
        // initGunTypes call.
        com.raltavel.RSL.LoadingProgress.instance.advance();
		this.availableInLite = lite;

		// a cost that doesn't match its check value: report it, drop the match-up session and go back to the title
		if (computeCheck(comp) != check) {
			// The report carries only the index and the cost that failed the check, not the
			// expected value.
			DeviceUtil.sendBugReport("GunType "+gunIndex+" cost was " + comp);

	        // The order is to ensure a connection, switch to the title window, then disconnect.
	        MatchUpManager.getInstance().ensureConnected();
	        RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
	        MatchUpManager.getInstance().disconnect();
        }

		// The constructor still runs this after a mismatch, so the object is always fully built
		// with the cost it was given.
		setCost(comp);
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
		return "GunType "+index + " category "+ category + " weaponAvailableInLiteVersionArray "+ availableInLite;
	}

	/**
	 * Returns null when reflection fails with an access or instantiation error, so callers must
	 * handle null. Exceptions thrown by the constructor itself are not caught here.
	 */
	public Weapon createInstance() {
		
		try {
			return (Weapon) implClass.newInstance();
		} catch (IllegalAccessException e) {
			Log2.log(e);
		} catch (InstantiationException e) {
			Log2.log(e);
		}
		return null;
	}

}
