/*
 * Registers every achievement with its tier and experience reward in a static map keyed by
 * AchievementEnum, checks per-match PlayerStats and lifetime CumulativeStats to find newly met
 * achievements, and records unlocks as bits in Settings.cumulativeStats.achievementBitField.
 * checkForAchievements and award turn unlocks into an on-screen pickup, added experience and a
 * settings save. achievementMilestones counts unlocked bits per tier so checkForMilestoneReached
 * can pay tier milestones and queue Facebook stories; postNextFacebookStory picks one pending
 * story. Reward amounts are compared with stored hashValue checksums, and a mismatch sends a bug
 * report, returns to the title window and closes the match-up. initAchievements must fill the map
 * before it is read, and Settings.cumulativeStats must be loaded before any bit is read or
 * written.
 */
package com.raltavel.armoredStrike;

import android.os.Bundle;

import com.raltavel.RSL.RSLProperties;
import com.raltavel.RSL.DeviceUtil;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLFacebook;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLSettings;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All state is static, so every instance reads the same registry and the same bit array in
 * Settings; the instance methods are plain accessors over that shared state.
 */
public class AchievementManager {
	
	//!!! BE SURE to change the TIER_CHECKSUMS!!!
	public static final int BRONZE_INDEX = 0;
	/**
	 * These index values are also the difficulty stored in each AchievementType and the index into
	 * EARN_AMOUNT_ARRAY and TIER_CHECKSUMS, so they must stay 0, 1 and 2 in this order.
	 */
	public static final int SILVER_INDEX = 1;
	public static final int GOLD_INDEX = 2;
	/**
	 * Each checksum must equal hashValue of the matching threshold below; newAchievement checks it
	 * at every registration and verifyThreshold at every milestone, so changing a threshold
	 * without its checksum ends the match.
	 */
	public static final int BRONZE_CHECKSUM = 1852944908;
	public static final int SILVER_CHECKSUM = -613978372;
	public static final int GOLD_CHECKSUM = -338835628;
	/**
	 * Experience paid for one achievement of each tier; a tier milestone pays five times as much
	 * through verifyThreshold, e.g. silver 500 * 5 = 2500.
	 */
	public static final int BRONZE_THRESHOLD = 100;
	public static final int SILVER_THRESHOLD = 500;
	public static final int GOLD_THRESHOLD = 1500;
	
	
	/**
	 * verifyThreshold uses this multiplier only while hashValue of it equals EXPECTED_GUARD_HASH;
	 * otherwise every milestone pays 0 and the match is left.
	 */
	public static final int GUARD_MULTIPLIER = 5;
	public static final int EXPECTED_GUARD_HASH = -1587692653;
	
	/**
	 * Each triple is read by newAchievement as difficulty at index 0, experience at index 1 and
	 * checksum at index 2, and one array is shared by every registration of its tier.
	 */
	public static final int BRONZE_TIER_DATA[] = { AchievementManager.BRONZE_INDEX, AchievementManager.BRONZE_THRESHOLD, AchievementManager.BRONZE_CHECKSUM  };
	public static final int SILVER_TIER_DATA[] = { AchievementManager.SILVER_INDEX, AchievementManager.SILVER_THRESHOLD, AchievementManager.SILVER_CHECKSUM };
	public static final int GOLD_TIER_DATA[] = { AchievementManager.GOLD_INDEX, AchievementManager.GOLD_THRESHOLD, AchievementManager.GOLD_CHECKSUM };
	
	/**
	 * EARN_AMOUNT_ARRAY and TIER_CHECKSUMS are parallel arrays indexed by tier index 0 to 2, so
	 * entries must stay in the same order.
	 */
	public static final int EARN_AMOUNT_ARRAY[] = { AchievementManager.BRONZE_THRESHOLD, AchievementManager.SILVER_THRESHOLD, AchievementManager.GOLD_THRESHOLD };
	public static final int TIER_CHECKSUMS[] = { AchievementManager.BRONZE_CHECKSUM, AchievementManager.SILVER_CHECKSUM, AchievementManager.GOLD_CHECKSUM };
	
	/**
	 * A tier counts as reached in achievementMilestones only when at least this many achievements of that
	 * difficulty are earned.
	 */
	public static final int MIN_TIER_COUNT = 25;
	/**
	 * This is the value achievementMilestones returns when no tier reaches MIN_TIER_COUNT.
	 */
	public static final int TIER_NONE = 0;
	/**
	 * TIER_FIRST is bit 1 of the achievementMilestones mask; the silver and gold bits are the literals 2 and
	 * 4 throughout this class.
	 */
	public static final int TIER_FIRST = 1;
	
	
	/**
	 * Enum order fixes the bit position of each achievement in saved bitmasks, so inserting or
	 * reordering AchievementEnum values moves which stored bit belongs to which achievement.
	 */
	private static AchievementEnum[] ACHIEVEMENT_TYPES = AchievementEnum.values();
	/**
	 * One AchievementType per enum value, shared by all instances and by the static helpers.
	 */
	private static HashMap<AchievementEnum, AchievementType> achievementsByType = new HashMap<AchievementEnum, AchievementType>();
	

	/**
	 * Only fills the static registry; the earned state lives in Settings.cumulativeStats.
	 */
	public AchievementManager() {
		initAchievements();
	}
	
	/**
	 * checkForAchievements, award and achievementMilestones call this first; getReward,
	 * getAchievement, getAchievementAt, collectNewlyEarned and cheatUnlockTier read the map
	 * without calling it and depend on an earlier call.
	 */
	public static void initAchievements() {
		// Guarded by an empty map so the constructor and achievementMilestones can both call this without
		// registering twice.
		if (achievementsByType.size() == 0) {
				// The tier array passed here, not the enum order, sets each achievement's
				// difficulty and reward; the enum order only fixes its bit. Each call repeats the
				// checksum test in newAchievement for its tier array.
				registerAchievement(  newAchievement(AchievementEnum.HIT_PERCENTAGE_IN_ROUND_50, R.string.achievement_hit_percentage_in_round_50_name, R.string.achievement_hit_percentage_in_round_50_desc, BRONZE_TIER_DATA) );
				registerAchievement(  newAchievement(AchievementEnum.HIT_STREAK_3, R.string.achievement_hit_streak_3_name, R.string.achievement_hit_streak_3_desc, BRONZE_TIER_DATA) );
				registerAchievement(  newAchievement(AchievementEnum.KILL_ALL_PLAYERS_2, R.string.achievement_kill_all_players_2_name, R.string.achievement_kill_all_players_2_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.DEPLOY_AIRSTRIKE, R.string.achievement_deploy_airstrike_name, R.string.achievement_deploy_airstrike_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.REMOVE_50K_TERRAIN, R.string.achievement_remove_50k_terrain_name, R.string.achievement_remove_50k_terrain_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.KILLS_10, R.string.achievement_kills_10_name, R.string.achievement_kills_10_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.WIN_STREAK_3, R.string.achievement_win_streak_3_name, R.string.achievement_win_streak_3_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.MOVE_5K, R.string.achievement_move_5k_name, R.string.achievement_move_5k_desc, BRONZE_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.WIN_IN_HURRICANE, R.string.achievement_win_in_hurricane_name, R.string.achievement_win_in_hurricane_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.WIN_IN_DESERT, R.string.achievement_win_in_desert_name, R.string.achievement_win_in_desert_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.WIN_IN_MOUNTAIN, R.string.achievement_win_in_mountain_name, R.string.achievement_win_in_mountain_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.WIN_IN_PLAINS, R.string.achievement_win_in_plains_name, R.string.achievement_win_in_plains_desc, BRONZE_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.STEAL_KILL, R.string.achievement_steal_kill_name, R.string.achievement_steal_kill_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.SPEND_1K, R.string.achievement_spend_1k_name, R.string.achievement_spend_1k_desc, BRONZE_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.HIT_PERCENTAGE_IN_ROUND_75, R.string.achievement_hit_percentage_in_round_75_name, R.string.achievement_hit_percentage_in_round_75_desc, SILVER_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.HIT_STREAK_7, R.string.achievement_hit_streak_7_name, R.string.achievement_hit_streak_7_desc, SILVER_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.PURCHASE_NUKE, R.string.achievement_purchase_nuke_name, R.string.achievement_purchase_nuke_desc, SILVER_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.FOG_OF_WAR_HIT, R.string.achievement_fog_of_war_hit_name, R.string.achievement_fog_of_war_hit_desc, SILVER_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.KILL_ALL_PLAYERS_3, R.string.achievement_kill_all_players_3_name, R.string.achievement_kill_all_players_3_desc, SILVER_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.DESTROY_500_TREES, R.string.achievement_destroy_500_trees_name, R.string.achievement_destroy_500_trees_desc, SILVER_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.KILLS_100, R.string.achievement_kills_100_name, R.string.achievement_kills_100_desc, SILVER_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.SINGLE_SHOT_KILL, R.string.achievement_single_shot_kill_name, R.string.achievement_single_shot_kill_desc, SILVER_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.WIN_STREAK_5, R.string.achievement_win_streak_5_name, R.string.achievement_win_streak_5_desc, SILVER_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.NO_DAMAGE_WIN, R.string.achievement_no_damage_win_name, R.string.achievement_no_damage_win_desc, SILVER_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.SPEND_10K, R.string.achievement_spend_10k_name, R.string.achievement_spend_10k_desc, SILVER_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.MOVE_20K, R.string.achievement_move_20k_name, R.string.achievement_move_20k_desc, SILVER_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.HIT_PERCENTAGE_IN_ROUND_90, R.string.achievement_hit_percentage_in_round_90_name, R.string.achievement_hit_percentage_in_round_90_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.HIT_STREAK_15, R.string.achievement_hit_streak_15_name, R.string.achievement_hit_streak_15_desc, GOLD_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.FOG_OF_WAR_KILL, R.string.achievement_fog_of_war_kill_name, R.string.achievement_fog_of_war_kill_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.KILL_ALL_PLAYERS_4, R.string.achievement_kill_all_players_4_name, R.string.achievement_kill_all_players_4_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.KILLS_500, R.string.achievement_kills_500_name, R.string.achievement_kills_500_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.WIN_STREAK_10, R.string.achievement_win_streak_10_name, R.string.achievement_win_streak_10_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.PARATROOPERS_150, R.string.achievement_paratroopers_150_name, R.string.achievement_paratroopers_150_desc, GOLD_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.SPEND_25K, R.string.achievement_spend_25k_name, R.string.achievement_spend_25k_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.REMOVE_1M_TERRAIN, R.string.achievement_remove_1m_terrain_name, R.string.achievement_remove_1m_terrain_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.DESTROY_1200_TREES, R.string.achievement_destroy_1200_trees_name, R.string.achievement_destroy_1200_trees_desc, GOLD_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.SMALL_MORTAR_KILLS, R.string.achievement_small_mortar_kills_name, R.string.achievement_small_mortar_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.MEDIUM_MORTAR_KILLS, R.string.achievement_medium_mortar_kills_name, R.string.achievement_medium_mortar_kills_desc, SILVER_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.LARGE_MORTAR_KILLS, R.string.achievement_large_mortar_kills_name, R.string.achievement_large_mortar_kills_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.TRIPLE_MORTAR_KILLS, R.string.achievement_triple_mortar_kills_name, R.string.achievement_triple_mortar_kills_desc, SILVER_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.SHOTGUN_KILLS, R.string.achievement_shotgun_kills_name, R.string.achievement_shotgun_kills_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.SHOWER_MORTAR_KILLS, R.string.achievement_shower_mortar_kills_name, R.string.achievement_shower_mortar_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.FIREWORK_MORTAR_KILLS, R.string.achievement_firework_mortar_kills_name, R.string.achievement_firework_mortar_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.ERUPTION_MORTAR_KILLS, R.string.achievement_eruption_mortar_kills_name, R.string.achievement_eruption_mortar_kills_desc, GOLD_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.THUMPER_KILLS, R.string.achievement_thumper_kills_name, R.string.achievement_thumper_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.PYRO_THUMPER_KILLS, R.string.achievement_pyro_thumper_kills_name, R.string.achievement_pyro_thumper_kills_desc, SILVER_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.GRENADE_KILLS, R.string.achievement_grenade_kills_name, R.string.achievement_grenade_kills_desc, SILVER_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.MAGNETIC_GRENADE_KILLS, R.string.achievement_magnetic_grenade_kills_name, R.string.achievement_magnetic_grenade_kills_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.FLAME_THROWER_KILLS, R.string.achievement_flame_thrower_kills_name, R.string.achievement_flame_thrower_kills_desc, SILVER_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.NAPALM_CANISTER_KILLS, R.string.achievement_napalm_canister_kills_name, R.string.achievement_napalm_canister_kills_desc, GOLD_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.SHORT_RANGE_MISSILE_PACK_KILLS, R.string.achievement_short_range_missile_pack_kills_name, R.string.achievement_short_range_missile_pack_kills_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.MEDIUM_RANGE_MISSILE_PACK_KILLS, R.string.achievement_medium_range_missile_pack_kills_name, R.string.achievement_medium_range_missile_pack_kills_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.LONG_RANGE_MISSILE_PACK_KILLS, R.string.achievement_long_range_missile_pack_kills_name, R.string.achievement_long_range_missile_pack_kills_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.SPIDER_BOMB_KILLS, R.string.achievement_spider_bomb_kills_name, R.string.achievement_spider_bomb_kills_desc, BRONZE_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.DAISY_CUTTER_KILLS, R.string.achievement_daisy_cutter_kills_name, R.string.achievement_daisy_cutter_kills_desc, SILVER_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.CARPET_BOMB_AIRSTRIKE_KILLS, R.string.achievement_carpet_bomb_airstrike_kills_name, R.string.achievement_carpet_bomb_airstrike_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.CLUSTER_BOMB_AIRSTRIKE_KILLS, R.string.achievement_cluster_bomb_airstrike_kills_name, R.string.achievement_cluster_bomb_airstrike_kills_desc, SILVER_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.NAPALM_AIRSTRIKE_KILLS, R.string.achievement_napalm_airstrike_kills_name, R.string.achievement_napalm_airstrike_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.TANK_BUSTER_AIRSTRIKE_KILLS, R.string.achievement_tank_buster_airstrike_kills_name, R.string.achievement_tank_buster_airstrike_kills_desc, SILVER_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.STRAFE_AIRSTRIKE_KILLS, R.string.achievement_strafe_airstrike_kills_name, R.string.achievement_strafe_airstrike_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.ROCKET_AIRSTRIKE_KILLS, R.string.achievement_rocket_airstrike_kills_name, R.string.achievement_rocket_airstrike_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.BOMB_AIRSTRIKE_KILLS, R.string.achievement_bomb_airstrike_kills_name, R.string.achievement_bomb_airstrike_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.NUKE_KILLS, R.string.achievement_nuke_kills_name, R.string.achievement_nuke_kills_desc, SILVER_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.FIRE_5_SHOTS, R.string.achievement_fire_5_shots_name, R.string.achievement_fire_5_shots_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.PARATROOPER_1_KILL, R.string.achievement_paratrooper_1_kill_name, R.string.achievement_paratrooper_1_kill_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.TAKE_NUKE_DAMAGE_NO_DIE, R.string.achievement_take_nuke_damage_no_die_name, R.string.achievement_take_nuke_damage_no_die_desc, SILVER_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.END_ROUND_ON_FIRE, R.string.achievement_end_round_on_fire_name, R.string.achievement_end_round_on_fire_desc, SILVER_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.PARATROOPER_30_KILLS, R.string.achievement_paratrooper_30_kills_name, R.string.achievement_paratrooper_30_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.BURNING_TREE_25_KILLS, R.string.achievement_burning_tree_25_kills_name, R.string.achievement_burning_tree_25_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.DEAL_DAMAGE, R.string.achievement_deal_damage_name, R.string.achievement_deal_damage_desc, BRONZE_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.WIN_USING_SCOUT_TANK, R.string.achievement_win_using_scout_tank_name, R.string.achievement_win_using_scout_tank_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.REMOVE_250K_TERRAIN, R.string.achievement_remove_250k_terrain_name, R.string.achievement_remove_250k_terrain_desc, SILVER_TIER_DATA ) );
				registerAchievement(  newAchievement(AchievementEnum.WIN_USING_LIGHT_MECH, R.string.achievement_win_using_light_mech_name, R.string.achievement_win_using_light_mech_desc, SILVER_TIER_DATA ) );
				
				registerAchievement(  newAchievement(AchievementEnum.MOVE_100K, R.string.achievement_move_100k_name, R.string.achievement_move_100k_desc, GOLD_TIER_DATA ) );
				// Every AchievementEnum value needs a registration here, because
				// achievementMilestones and cheatUnlockTier read .difficulty from the map for each
				// value they visit.
				registerAchievement(  newAchievement(AchievementEnum.WIN_USING_ASSAULT_TANK, R.string.achievement_win_using_assault_tank_name, R.string.achievement_win_using_assault_tank_desc, GOLD_TIER_DATA ) );
			}
		}

	public static void registerAchievement(AchievementType res) { 
		// The map is keyed by type, so registering the same enum twice keeps only the later entry.
		achievementsByType.put(res.type, res); 
	}

	/**
	 * tierData holds difficulty, xp and the expected hash of xp, in that order. A stored xp value
	 * that fails its check value has been tampered with: it is reported and the match is left.
	 */
	static AchievementType newAchievement(AchievementEnum type, int titleId, int descriptionId, int[] tierData) {
		// hashValue of the experience is recomputed at runtime and compared with the stored
		// checksum, so an experience value that does not match its checksum is caught.
		if (hashValue(tierData[1]) != tierData[2]) {
			DeviceUtil.sendBugReport("AT " + type + " xp " + tierData[1]);
			RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
			RSLMatchUp.get().close();
		}
		// The achievement is built and returned even after a failed check, so the registry stays
		// complete.
		return new AchievementType(type, titleId, descriptionId, tierData[0], tierData[1]);
	}
	
	/**
	 * The achievement must be registered in initAchievements; otherwise get yields null.
	 */
	public int getReward(AchievementEnum achievement) {
		return achievementsByType.get(achievement).earnExp;
	}
	
	/**
	 * Scans in enum order and marks each eligible achievement unlocked at once, so a later scan,
	 * and isEligible's own bit test, skip it. Returns null instead of an empty list when nothing
	 * is new. Settings are not saved here; checkForAchievements saves afterwards. Needs
	 * initAchievements to have run and Settings.cumulativeStats to be loaded.
	 */
	public static ArrayList<AchievementType> collectNewlyEarned(Player player) {
		ArrayList<AchievementType> results = null;
		
		for (AchievementEnum type : ACHIEVEMENT_TYPES) {
			if (isEligible(type, player)) {
				if (results == null) { 
					results = new ArrayList<AchievementType>();
				}
				AchievementType result = achievementsByType.get(type); 
				setUnlocked(type, true);
				results.add(result);
			}
		}
		
		// Null means nothing was earned, so callers must test for it before iterating, as
		// checkForAchievements does.
		return results;
	}

	/**
	 * Awards every achievement the human player has newly earned, each with its experience and an
	 * on-screen notice over the player. Called when a human player's turn ends and at round end.
	 */
	public static void checkForAchievements(Player player) {
		// Non-human players and missing lifetime stats never earn, since the bit array lives in
		// those stats.
		if (player == null || !player.isHuman() || Settings.cumulativeStats == null) { return; }
		initAchievements();
		ArrayList<AchievementType> earned = collectNewlyEarned(player);
		if (earned != null) {
			for (AchievementType achievement : earned) {
				showAward(player, achievement);
			}
			// Settings are saved once after every award in this pass, not once per achievement.
			RSLMainApp.settings.saveSettings();
		}
	}

	/**
	 * Unlocks one achievement for the player, whether or not its condition holds, and awards it as
	 * checkForAchievements does. An achievement already earned is not awarded again.
	 */
	public static void award(Player player, AchievementEnum achievement) {
		// The already-earned test reads only the bit array, so it runs before the registry is
		// filled; initAchievements follows because showAward reads the map.
		if (player == null || Settings.cumulativeStats == null || hasAchievementBit(achievement)) { return; }
		initAchievements();
		setUnlocked(achievement, true);
		showAward(player, achievementsByType.get(achievement));
		RSLMainApp.settings.saveSettings();
	}

	/**
	 * Shared by checkForAchievements and award so both queue the same PickupAchievement and add
	 * earnExp; it neither unlocks nor saves.
	 */
	private static void showAward(Player player, AchievementType achievement) {
		RSLDebug.println("Achievement earned " + achievement);
		GameEngine.pickupPromotionAndAchievementVector.addElement(new PickupAchievement(player, player.color, achievement));
		player.addExperience(achievement.earnExp);
	}
	
	/**
	 * Checks one achievement against the player's match stats and the lifetime stats. Already
	 * unlocked achievements and the lite version always give false.
	 */
	public static boolean isEligible(AchievementEnum achievement, Player player) {
		// Past this point Settings.cumulativeStats must be loaded, because hasAchievementBit reads
		// its bit array.
		if (player == null || player.playerStats == null) { return false; }	
		
		PlayerStats gameState = player.playerStats;
		CumulativeStats stats = Settings.cumulativeStats;
		
		// Only a case whose condition holds returns true; every other path breaks to the false at
		// the end, and the three flag cases return their stat directly.
		if (!hasAchievementBit(achievement) && ! RSLMainApp.app.isLiteVersion() ) {
			switch( achievement ) {
				case HIT_PERCENTAGE_IN_ROUND_50:
					// The round must be over and at least 6 shots fired before accuracy is tested,
					// so a round with 5 or fewer shots never qualifies, however accurate.
					if (GameEngine.isRoundOver() && gameState.shots >= 6) {
						if (gameState.getAccuracy() >= 50) {
							return true;
						}
					}
					break;
				case HIT_PERCENTAGE_IN_ROUND_75:
					if (GameEngine.isRoundOver() && gameState.shots >= 6) {
						if (gameState.getAccuracy() >= 75) {
							return true;
						}
					}
					break;
				case HIT_PERCENTAGE_IN_ROUND_90:
					if (GameEngine.isRoundOver() && gameState.shots >= 6) {
						if (gameState.getAccuracy() >= 90) {
							return true;
						}
					}
					break;
					
				   case HIT_STREAK_3:
					   // Streak limits use >=, so a player whose hitStreak jumps past 3 and
					   // reaches 7 before the next scan earns both the 3 and the 7 achievement in
					   // that scan.
					   if (gameState.hitStreak >= 3) {
						   return true;
					   }
					   break;
					   
				   case HIT_STREAK_7:
					   if (gameState.hitStreak >= 7) {
						   return true;
					   }
					   break;
					   
				   case HIT_STREAK_15:
					   if (gameState.hitStreak >= 15) {
						   return true;
					   }
					   break;
					   
				   case WIN_STREAK_3:
					   if (gameState.winStreak >= 3) {
						   return true;
					   }
					   break;
					   
				   case WIN_STREAK_5:
					   if (gameState.winStreak >= 5) {
						   return true;
					   }
					   break;
					   
				   case WIN_STREAK_10:
					   if (gameState.winStreak >= 10) {
						   return true;
					   }
					   break;
					   
				   case WIN_IN_DESERT:
					   RSLDebug.println("Win Streak " + gameState.winStreak);
					   // roundsWon > 0 means at least one round won in this match; the terrain
					   // test reads GameEngine.currentTerrain at the moment of the check.
					   if (gameState.roundsWon > 0 && GameEngine.currentTerrain.terrainType == TerrainType.TERRAIN_DESERT) {
						   return true;
					   }
					   break;
					   
				   case WIN_IN_HURRICANE:
					   if (gameState.roundsWon > 0 && Terrain.windSetting == 4) {
						   return true;
					   }
					   break;
					   
				   case WIN_IN_MOUNTAIN:
					   if (gameState.roundsWon > 0 && GameEngine.currentTerrain.terrainType == TerrainType.TERRAIN_MOUNTAINS) {
						   return true;
					   }
					   break;
					   
				   case WIN_IN_PLAINS:
					   if (gameState.roundsWon > 0 && GameEngine.currentTerrain.terrainType == TerrainType.TERRAIN_PLAINS) {
						   return true;
					   }
					   break;

				   case WIN_USING_SCOUT_TANK:
					   if (gameState.roundsWon > 0 && player.vehicle.vehicleType.type == 1) {
						   return true;
					   }
					   break;
					   
				   case WIN_USING_LIGHT_MECH:
					   if  (gameState.roundsWon > 0 && player.vehicle.vehicleType.type == 2) {
						   return true;
					   }
					   break;
					   
				   case WIN_USING_ASSAULT_TANK:
					   if  (gameState.roundsWon > 0 && player.vehicle.vehicleType.type == 3) {
						   return true;
					   }
					   break;
					   
				   case KILL_ALL_PLAYERS_2:
					   // The kill count must equal numPlayers - 1 exactly, e.g. 2 kills in a
					   // 3-player game; 3 kills in that game would not match.
					   if (GameEngine.numPlayers() == 2 && gameState.kills == 1) {
						   return true;
					   }
					   break;
					   
				   case KILL_ALL_PLAYERS_3:
					   if (GameEngine.numPlayers() == 3 && gameState.kills == 2) {
						   return true;
					   }
					   break;
					   
				   case KILL_ALL_PLAYERS_4:
					   if (GameEngine.numPlayers() == 4 && gameState.kills == 3) {
						   return true;
					   }
					   break;
					   
				   case DEPLOY_AIRSTRIKE:
					   // A negative lastGunType skips the range test, so no airstrike is counted
					   // before a weapon is fired.
					   if (gameState.lastGunType >= 0) {
						   int weaponType = gameState.lastGunType;
						   // weapon types 19 to 25 are the airstrikes
						   if (weaponType >= 19 && weaponType <= 25) {
							   return true;
						   }
					   }
					   break;
					   
				   case NUKE_KILLS:
					   // Cases reading stats use lifetime counters that persist across matches, so
					   // they can trigger at any scan once the total is reached, not only in the
					   // turn of the kill.
					   if (stats.killsByWeapon[26] >= 8) {
						   return true;
					   }
					   break;
					   
				   case KILLS_10:
					   if (stats.killsTotal >= 10) {
						   return true;
					   }
					   break;
					   
				   case KILLS_100:
					   if (stats.killsTotal >= 100) {
						   return true;
					   }
					   break;
					   
				   case KILLS_500:
					   if (stats.killsTotal >= 500) {
						   return true;
					   }
					   break;
					   
				   case PARATROOPER_1_KILL:
					   if (stats.paratroopersKilledTotal >= 1) {
						   return true;
					   }
					   break;
					   
				   case PARATROOPERS_150:
					   if (stats.paratroopersPickedUpTotal >= 150) {
						   return true;
					   }
					   break;
					   
				   case PARATROOPER_30_KILLS:
					   if (stats.paratroopersKilledTotal >= 30) {
						   return true;
					   }
					   break;
					   
				   case SPEND_1K:
					   if (stats.moneySpentTotal >= 1000) {
						   return true;
					   }
					   break;
					   
				   case SPEND_10K:
					   if (stats.moneySpentTotal >= 10000) {
						   return true;
					   }
					   break;
					   
				   case SPEND_25K:
					   if (stats.moneySpentTotal >= 25000) {
						   return true;
					   }
					   break;
					   
				   case MOVE_5K:
					   if (stats.distanceMovedTotal >= 5000) {
						   return true;
					   }
					   break;
					   
				   case MOVE_20K:
					   if (stats.distanceMovedTotal >= 20000) {
						   return true;
					   }
					   break;
					   
				   case MOVE_100K:
					   if (stats.distanceMovedTotal >= 100000) {
						   return true;
					   }
					   break;
					   
				   case DESTROY_500_TREES:
					   if (stats.treesKilledTotal >= 500) {
						   return true;
					   }
					   break;
					   
				   case DESTROY_1200_TREES:
					   if (stats.treesKilledTotal >= 1200) {
						   return true;
					   }
					   break;
					   
				   case BURNING_TREE_25_KILLS:
					   if (stats.killsByBurningTreeTotal >= 25) {
						   return true;
					   }
					   break;
					   
				   case END_ROUND_ON_FIRE:
					   if (gameState.roundsWon > 0 && player.isOnFire()) {
						   return true;
					   }
					   break;
					   
				   case FOG_OF_WAR_HIT:
					   return gameState.fogOfWarHit;
					   
				   case FOG_OF_WAR_KILL:
					   return gameState.fogOfWarKill;
					
				   case TAKE_NUKE_DAMAGE_NO_DIE:
					   // Here player is the one hit: it qualifies when another player is current,
					   // that player's last weapon type is 26, that player has dealt damage to
					   // this player's position, and this player is still alive.
					   Player aircraftBeingNuked = player;
					   if (aircraftBeingNuked != null && aircraftBeingNuked != GameEngine.currentPlayer) {
						   if (GameEngine.currentPlayer.playerStats != null && GameEngine.currentPlayer.playerStats.lastGunType == 26) {
							   if (GameEngine.currentPlayer.playerStats.damageByPlayer[aircraftBeingNuked.position] > 0 && ! aircraftBeingNuked.isDead()) {
								   return true;
							   }
						   }
					   }
					   break;
					   
				   case MEDIUM_MORTAR_KILLS:
					   // killsByWeapon is indexed by weapon type; getProgressString repeats the
					   // same indexes and thresholds, so a change here must be made there too.
					   if (stats.killsByWeapon[1] >= 20) {
						   return true;
					   }
					   break;
					   
				   case SMALL_MORTAR_KILLS:
					   if (stats.killsByWeapon[0] >= 45) {
						   return true;
					   }
					   break;
					   
				   case LARGE_MORTAR_KILLS:
					   if (stats.killsByWeapon[2] >= 4) {
						   return true;
					   }
					   break;	
					   
				   case TRIPLE_MORTAR_KILLS:
					   if (stats.killsByWeapon[3] >= 10) {
						   return true;
					   }
					   break;	
					   
				   case SHOTGUN_KILLS:
					   if (stats.killsByWeapon[4] >= 2) {
						   return true;
					   }
					   break;
					   
				   case SHOWER_MORTAR_KILLS:
					   if (stats.killsByWeapon[5] >= 10) {
						   return true;
					   }
					   break;
					   
				   case FIREWORK_MORTAR_KILLS:
					   if (stats.killsByWeapon[6] >= 30) {
						   return true;
					   }
					   break;	
					   
				   case ERUPTION_MORTAR_KILLS:
					   if (stats.killsByWeapon[7] >= 100) {
						   return true;
					   }
					   break;	  
					   
				   case SHORT_RANGE_MISSILE_PACK_KILLS:
					   if (stats.killsByWeapon[14] >= 4) {
						   return true;
					   }
					   break;
					   
				   case MEDIUM_RANGE_MISSILE_PACK_KILLS:
					   if (stats.killsByWeapon[15] >= 3) {
						   return true;
					   }
					   break;	
					   
				   case LONG_RANGE_MISSILE_PACK_KILLS:
					   if (stats.killsByWeapon[16] >= 2) {
						   return true;
					   }
					   break;	  
					   
				   case GRENADE_KILLS:
					   if (stats.killsByWeapon[10] >= 20) {
						   return true;
					   }
					   break;	   
					   
				   case NAPALM_CANISTER_KILLS:
					   if (stats.killsByWeapon[13] >= 25) {
						   return true;
					   }
					   break;	   
					   
				   case FLAME_THROWER_KILLS:
					   if (stats.killsByWeapon[12] >= 15) {
						   return true;
					   }
					   break;	   
					   
				   case MAGNETIC_GRENADE_KILLS:
					   if (stats.killsByWeapon[11] >= 2) {
						   return true;
					   }
					   break;
					   
				   case THUMPER_KILLS:
					   // These cases read gameState.killsByGun, the per-match counter, so both
					   // kills must come within one match; getProgressString shows no progress for
					   // them.
					   if (gameState.killsByGun[8] >= 2) {
						   return true;
					   }
					   break;
					   
				   case PYRO_THUMPER_KILLS:
					   if (gameState.killsByGun[9] >= 2) {
						   return true;
					   }
					   break; 
					   
				   case BOMB_AIRSTRIKE_KILLS:
					   if (stats.killsByWeapon[25] >= 10) {
						   return true;
					   }
					   break;	 
					   
				   case NAPALM_AIRSTRIKE_KILLS:
					   if (stats.killsByWeapon[21] >= 5) {
						   return true;
					   }
					   break;	   
					   
				   case ROCKET_AIRSTRIKE_KILLS:
					   if (stats.killsByWeapon[24] >= 10) {
						   return true;
					   }
					   break;	 
					   
				   case STRAFE_AIRSTRIKE_KILLS:
					   if (gameState.killsByGun[23] >= 2) {
						   return true;
					   }
					   break;	  
					   
				   case CLUSTER_BOMB_AIRSTRIKE_KILLS:
					   if (gameState.killsByGun[20] >= 2) {
						   return true;
					   }
					   break;	  
					   
				   case TANK_BUSTER_AIRSTRIKE_KILLS:
					   if (gameState.killsByGun[22] >= 2) {
						   return true;
					   }
					   break;		
					   
				   case DAISY_CUTTER_KILLS:
					   if (gameState.killsByGun[18] >= 2) {
						   return true;
					   }
					   break;	
					   
				   case CARPET_BOMB_AIRSTRIKE_KILLS:
					   if (gameState.killsByGun[19] >= 2) {
						   return true;
					   }
					   break;			
					   
				   case SPIDER_BOMB_KILLS:
					   if (stats.killsByWeapon[17] >= 2) {
						   return true;
					   }
					   break;		
					   
				   case SINGLE_SHOT_KILL:
					   if (gameState.singleShotKill) {
						   return true;
					   }
					   break;
					   
				   case FIRE_5_SHOTS:
					   if (stats.numShotsTotal >= 5) {
						   return true;
					   }
					   break;
					   
				   case STEAL_KILL:
					   return gameState.stoleKill;
					   
				   case DEAL_DAMAGE:
					   if (gameState.damageDealt > 0) {
						   return true;
					   }
					   break;						   
						   
				   case PURCHASE_NUKE:
					   if (stats.purchasesByWeapon[26] >= 1) {
						   return true;
					   }				
					   break;
					   
				   case NO_DAMAGE_WIN:
					   // Only 4-player matches qualify, and damageTaken must be exactly 0 with at
					   // least one round won.
					   if (GameEngine.numPlayers() == 4) {
						   if (gameState.roundsWon > 0 && gameState.damageTaken == 0) {
							   return true;
						   }
					   }
					   break;
					   
				   case REMOVE_1M_TERRAIN:
					   if (stats.terrainRemovedTotal >= 1000000) {
						   return true;
					   }				
					   break;
					   
				   case REMOVE_250K_TERRAIN:
					   if (stats.terrainRemovedTotal >= 250000) {
						   return true;
					   }				
					   break;
					   
				   case REMOVE_50K_TERRAIN:
					   if (stats.terrainRemovedTotal >= 50000) {
						   return true;
					   }				
					   break;
			
				   default:
					   // An enum value with no case here is logged and returns false, so it can be
					   // unlocked only through award.
					   RSLDebug.println("ERROR: Unknown achievement " + achievement );	
					   break;   
			}
		}
		return false;
	}
	
	/**
	 * Returns text such as "37 of 100" for achievements counted in lifetime stats. Returns null
	 * for earned achievements, in the lite version and for per-match achievements whose cases
	 * break, so callers must handle null.
	 */
	public String getProgressString(AchievementEnum achievement) {
		// Reads the lifetime stats, while isEligible also reads the player's match stats.
		CumulativeStats stats = Settings.cumulativeStats;
		
		// Same gate as isEligible, so once an achievement is earned its progress is no longer
		// shown.
		if (!hasAchievementBit(achievement) && ! RSLMainApp.app.isLiteVersion() ) {
			switch( achievement ) {
				case HIT_PERCENTAGE_IN_ROUND_50:
					break;
				case HIT_PERCENTAGE_IN_ROUND_75:
					break;
				case HIT_PERCENTAGE_IN_ROUND_90:
					break;
					
				   case HIT_STREAK_3:
					   break;
					   
				   case HIT_STREAK_7:
					   break;
					   
				   case HIT_STREAK_15:
					   break;
					   
				   case WIN_STREAK_3:
					   break;
					   
				   case WIN_STREAK_5:
					   break;
					   
				   case WIN_STREAK_10:
					   break;
					   
				   case WIN_IN_HURRICANE:
					   break;
					   
				   case WIN_IN_DESERT:
					   break;
					   
				   case WIN_IN_MOUNTAIN:
					   break;
					   
				   case WIN_IN_PLAINS:
					   break;
					   
				   case WIN_USING_SCOUT_TANK:
					   break;
					   
				   case WIN_USING_LIGHT_MECH:
					   break;
					   
				   case WIN_USING_ASSAULT_TANK:
					   break;
					   
				   case KILL_ALL_PLAYERS_2:
					   break;
					   
				   case KILL_ALL_PLAYERS_3:
					   break;
					   
				   case KILL_ALL_PLAYERS_4:
					   break;
					   
				   case DEPLOY_AIRSTRIKE:
					   break;
					   
				   case KILLS_10:
					   // The count is not capped: 12 kills read before the next eligibility check
					   // show "12 of 10"; after the unlock the gate above returns null.
					   return stats.killsTotal + " of 10";
				   case KILLS_100:
					   return stats.killsTotal + " of 100";
				   case KILLS_500:
					   return stats.killsTotal + " of 500";

				   case PARATROOPERS_150:
					   return stats.paratroopersPickedUpTotal + " of 150";

				   case PARATROOPER_30_KILLS:
					   return stats.paratroopersKilledTotal + " of 30";
					   
				   case PARATROOPER_1_KILL:
					   return stats.paratroopersKilledTotal + " of 1";
					   
				   case SPEND_1K:
					   return stats.moneySpentTotal + " of 1000";
					   
				   case SPEND_10K:
					   return stats.moneySpentTotal + " of 10000";
					   
				   case SPEND_25K:
					   return stats.moneySpentTotal + " of 25000";
					   
				   case MOVE_5K:
					   return stats.distanceMovedTotal + " of 5000";
				
				   case MOVE_20K:
					   return stats.distanceMovedTotal + " of 20000";
					   
				   case MOVE_100K:
					   return stats.distanceMovedTotal + " of 100000";
					   
				   case DESTROY_500_TREES:
					   return stats.treesKilledTotal + " of 500";
					   
				   case DESTROY_1200_TREES:
					   return stats.treesKilledTotal + " of 1200";
					   
				   case BURNING_TREE_25_KILLS:
					   return stats.killsByBurningTreeTotal + " of 25";
					   
				   case END_ROUND_ON_FIRE:
					   break;
					   
				   case FOG_OF_WAR_HIT:
					   break;
					   
				   case FOG_OF_WAR_KILL:
					   break;
				   case TAKE_NUKE_DAMAGE_NO_DIE:
					   break;
					   
				   case MEDIUM_MORTAR_KILLS:
					   return stats.killsByWeapon[1] + " of 20";
					   
				   case SMALL_MORTAR_KILLS:
					   return stats.killsByWeapon[0] + " of 45";
					   
				   case LARGE_MORTAR_KILLS:
					   return stats.killsByWeapon[2] + " of 4";

				   case TRIPLE_MORTAR_KILLS:
					   return stats.killsByWeapon[3] + " of 10";
				   
				   case SHOTGUN_KILLS:
					   return stats.killsByWeapon[4] + " of 2";
					   
				   case SHOWER_MORTAR_KILLS:
					   return stats.killsByWeapon[5] + " of 10";

				   case FIREWORK_MORTAR_KILLS:
					   return stats.killsByWeapon[6] + " of 30";
					   
				   case ERUPTION_MORTAR_KILLS:
					   return stats.killsByWeapon[7] + " of 100";  
					   
					   
				   case SHORT_RANGE_MISSILE_PACK_KILLS:
					   return stats.killsByWeapon[14] + " of 4";
					   
				   case MEDIUM_RANGE_MISSILE_PACK_KILLS:
					   return stats.killsByWeapon[15] + " of 3";

				   case LONG_RANGE_MISSILE_PACK_KILLS:
					   return stats.killsByWeapon[16] + " of 2";
					   
				   case GRENADE_KILLS:
					   return stats.killsByWeapon[10] + " of 20";	   
					   
				   case MAGNETIC_GRENADE_KILLS:
					   return stats.killsByWeapon[11] + " of 2";
					   
				   case FLAME_THROWER_KILLS:
					   return stats.killsByWeapon[12] + " of 15";

				   case NAPALM_CANISTER_KILLS:
					   return stats.killsByWeapon[13] + " of 25";
					   
				   case THUMPER_KILLS:
					   break;
				   case PYRO_THUMPER_KILLS:
					   break;
					   
				   case BOMB_AIRSTRIKE_KILLS:
					   return stats.killsByWeapon[25] + " of 10";
					   
				   case NAPALM_AIRSTRIKE_KILLS:
					   return stats.killsByWeapon[21] + " of 5";	
					   
				   case ROCKET_AIRSTRIKE_KILLS:
					   return stats.killsByWeapon[24] + " of 10";
					   
				   case STRAFE_AIRSTRIKE_KILLS:
					   break;
				   case CLUSTER_BOMB_AIRSTRIKE_KILLS:
					   break;	
					   
				   case TANK_BUSTER_AIRSTRIKE_KILLS:
					   break;		
					   
				   case DAISY_CUTTER_KILLS:
					   break;	
					   
				   case CARPET_BOMB_AIRSTRIKE_KILLS:
					   break;			
					   
				   case SPIDER_BOMB_KILLS:
					   return stats.killsByWeapon[17] + " of 2";
					   
				   case SINGLE_SHOT_KILL:
					   break;
					   
				   case FIRE_5_SHOTS:
					   return stats.numShotsTotal + " of 5";
				   case STEAL_KILL:
					   break;
					   
				   case DEAL_DAMAGE:
					   break;							   
					   						   
				   case PURCHASE_NUKE:
					   return stats.purchasesByWeapon[26] + " of 1";
					   
				   case NO_DAMAGE_WIN:
					   break; 
					   
				   case NUKE_KILLS:
					   return stats.killsByWeapon[26] + " of 8";
					   
				  
				   case REMOVE_1M_TERRAIN:
					   return stats.terrainRemovedTotal + " of 1000000";			
				   case REMOVE_250K_TERRAIN:
					   return stats.terrainRemovedTotal + " of 250000";
				   case REMOVE_50K_TERRAIN:
					   return stats.terrainRemovedTotal + " of 50000";
			
				   default:
					   RSLDebug.println("ERROR - getProgressString(): Unknown achievement " + achievement );	
					   break;   
      
					   
			}
		}
		
		// Null covers every case that breaks and the earned or lite gate.
		return null;
	}

	/**
	 * Reads the lifetime stats' bitmask, so every instance sees the same unlocked state.
	 */
	public boolean hasAchievement(AchievementEnum achievement) {
		return hasAchievementBit(achievement);
	}

	/**
	 * Settings.cumulativeStats must be loaded, and its achievementBitField must be sized by
	 * growBitFieldIfNeeded to cover every ordinal.
	 */
	static boolean hasAchievementBit(AchievementEnum achievement) {
		return isBitSet(achievement, Settings.cumulativeStats.achievementBitField);
	}

	public AchievementType getAchievement(AchievementEnum achievement) {
		return achievementsByType.get(achievement);
	}
	
	/**
	 * index is an ordinal position in AchievementEnum, 0 to values().length - 1, so callers walk
	 * achievements in bit order.
	 */
	public AchievementType getAchievementAt(int index) {
		return achievementsByType.get(ACHIEVEMENT_TYPES[index]);
	}
	
	/**
	 * Bit ordinal % 8 of byte ordinal / 8; ordinal 13 reads byte 1 with mask 1 << 5 = 32. The
	 * array must be at least ordinal / 8 + 1 bytes long, which growBitFieldIfNeeded provides.
	 */
	public static boolean isBitSet(AchievementEnum achievement, byte [] bitmask) {
		int index = achievement.ordinal();
		
		int mask = 1 << (index % 8);
		int value = bitmask[index / 8] & mask;
		
		// The byte is widened to int before the AND, so bit 7 also reads as set: a byte of -128
		// gives 0xFFFFFF80 & 128 = 128, which is > 0.
		return value > 0;
	}
	
	public static void setBit(AchievementEnum achievement, byte [] bitmask, boolean on) {
		int index = achievement.ordinal();
		
		if (on) {
			int mask = 1 << (index % 8);
			// The byte is widened, ORed and cast back; setting bit 7 makes the stored byte
			// negative, which isBitSet still reads as set.
			bitmask[index / 8] = (byte) (bitmask[index / 8] | mask);
		} else {
			// Clearing ANDs with the inverted mask, e.g. ordinal 13 ANDs byte 1 with ~32, so the
			// other seven bits of that byte keep their value.
			int mask = ~(1 << (index % 8));
			bitmask[index / 8] = (byte) (bitmask[index / 8] & mask);
		}
	}

	/**
	 * Only the in-memory bit array changes; it is saved when a caller saves settings, as
	 * checkForAchievements and award do.
	 */
	public static void setUnlocked(AchievementEnum achievement, boolean b) {
		setBit(achievement, Settings.cumulativeStats.achievementBitField, b);
	}
	
	// Returns a mask with bit 1, 2 or 4 set for each tier with at least MIN_TIER_COUNT earned achievements
	public static int achievementMilestones(byte[] bitmask) {
		// The registry supplies each set bit's difficulty.
		initAchievements();
		
		int mask = 0;
		int bronzeCount = 0;
		int silverCount = 0;
		int goldCount = 0;
		
		// Any bit array can be counted, not only the lifetime one, but it must be long enough for
		// every ordinal.
		for (AchievementEnum type : ACHIEVEMENT_TYPES) {
			if (isBitSet(type, bitmask)) {
				// Any other difficulty value is not counted.
				switch (achievementsByType.get(type).difficulty) {
				case BRONZE_INDEX: 
					bronzeCount++;
					break;
					
				case SILVER_INDEX:
					silverCount++;
					break;
					
				case GOLD_INDEX:
					goldCount++;
					break;
				}
			}
		}
		
		// With 30 bronze, 10 silver and 25 gold unlocked, the mask becomes 1 | 4 = 5.
		if (bronzeCount >= MIN_TIER_COUNT) {
			mask = mask | TIER_FIRST;
		}
		if (silverCount >= MIN_TIER_COUNT) {
			mask = mask | 2;
		}
		if (goldCount >= MIN_TIER_COUNT) {
			mask = mask | 4;
		}
		
		return mask;
	}
	
	/**
	 * True when any bit of flag is set in value; with the single-bit flags 1, 2 and 4 used here it
	 * tests one tier.
	 */
	public static boolean hasFlag(int value, int flag) {
		return (value & flag) != 0;
	}

	
	public static byte[] growBitFieldIfNeeded(byte [] earnedAchievementsBitmask) {
		
		// Length grows with the enum, e.g. 70 values give 71 / 8 + 1 = 9 bytes, 72 bits, which
		// covers ordinals 0 to 69.
		int len = (ACHIEVEMENT_TYPES.length + 1) / 8 + 1;

		// A null or too-short array is replaced by a zeroed one of len bytes with the old bytes
		// copied in, so unlocked bits survive; a 76-byte array is also rebuilt, keeping only its
		// first len bytes when len is smaller. Callers must store the returned array, because the
		// argument itself is not resized.
		if (earnedAchievementsBitmask == null || earnedAchievementsBitmask.length < len || earnedAchievementsBitmask.length == 76) {
			byte[] newBitmask = new byte[len];
			
			if (earnedAchievementsBitmask != null) {
				System.arraycopy(earnedAchievementsBitmask, 0, newBitmask, 0, Math.min(earnedAchievementsBitmask.length, newBitmask.length));
			}
			
			earnedAchievementsBitmask = newBitmask;
		}
		
		return earnedAchievementsBitmask;
	}
	
	
	
	/**
	 * Builds the Bundle for a story post. The index selects the message and image in the
	 * facebook_medal_messages and facebook_medal_images arrays.
	 */
	public static Bundle buildFacebookParams(int index, int vlevel) {
		Bundle params = new Bundle();
		// index must be valid for facebook_medal_messages, and the same index selects the image,
		// so both resource arrays must stay aligned.
		String statMsgFormat = EasyRsrc.getStringArray(R.array.facebook_medal_messages)[index];
		String msgFinal;
		
		// Only the kills and experience stories, slots 2 and 3, format vlevel into the message;
		// the tier and vehicle messages are used as stored.
		if (titleToMedalIndex(index) == 2 || titleToMedalIndex(index) == 3) {
			msgFinal = EasyRsrc.withFormat(statMsgFormat, new String[] { "^0", "" + vlevel });
		} else {
			msgFinal = statMsgFormat;
		}
		
		params.putString("name",  getStoryTitle(index));
		params.putString("caption", "<b><u>" +  msgFinal + "</b></u>");
		params.putString("description", getStoryDescription(index) );
		params.putString("picture", "http://www.game-assets.example/ArmoredStrikeFaceBookIconsTransparent/" + EasyRsrc.getStringArray(R.array.facebook_medal_images)[index] );
		params.putString("link", "http://www.facebook.com/apps/application.php?id=YOUR_FACEBOOK_APP_ID");
		
		return params; 
	}
	
	
	
	public static void postToFacebook(final int index, int level) {
		// When posting is disabled nothing is shown and no postedToFacebook slot is recorded.
		if (RSLSettings.allowPostsToFacebook) {
			
			Bundle params = buildFacebookParams(index, level);
			// The dialog text is the message with "You" and vlevel filled in plus a fixed suffix;
			// the listener records the slot derived from the same index.
			RSLMainApp.facebook.showPostToFacebookDialog(params, 
					getStoryMessage(	index, level) 
						+ "\n\n" 
						+ EasyRsrc.getString(R.string.facebook_post_suffix), 
						
			new RSLFacebook.RequestListener() {

				@Override
				public void onPostSuccessful() {
					// Marks the story's slot as done and saves the whole postedToFacebook array,
					// so postNextFacebookStory skips that slot afterwards; vehicle stories share
					// slot 1, so one vehicle post covers all of them.
					RSLDebug.println("Setting postedToFacebook");
					Settings.postedToFacebook[ titleToMedalIndex(index)
					      ] = true;
					RSLMainApp.settings.setObject("postedToFacebook", Settings.postedToFacebook );
				}

				// A failure records nothing, so the same story can be offered again.
				@Override
				public void onPostFailure() {
				}

				// A declined story is recorded like a posted one and is not offered again.
				@Override
				public void onPostDeclined() {
					RSLDebug.println("Declining to post");
					Settings.postedToFacebook[ titleToMedalIndex(index)
					] = true;
					RSLMainApp.settings.setObject("postedToFacebook", Settings.postedToFacebook );					
					
				}
				
			}
			);

		}
		
	}
	
	
	/**
	 * Picks at most one pending story, in priority order: highest unlocked vehicle, then highest
	 * tier title, then kills, then experience. Each step runs only while its postedToFacebook slot
	 * is unset and no earlier step has chosen an index.
	 */
	public static void postNextFacebookStory() {
		if (RSLSettings.allowPostsToFacebook) {
			int index = -1;
			int vlevel = 0;
		
			/////check level rewards/////
			if (!Settings.postedToFacebook[1]) {
				int playerXP = getPlayerExperience();
			
				// Walks from the highest vehicle down to take the highest one unlocked; vehicle 0
				// is never chosen.
				for (int i = VehicleType.vehicleTypes.length - 1; i > 0 ; i--) {
					if (playerXP >= VehicleType.vehicleTypes[i].experienceRequired) {
						index = VehicleType.vehicleTypes[i].facebookPostId;
						break;
					}
				}
			}

			/////check titles reward/////
			if (index < 0 && !Settings.postedToFacebook[0] && Settings.cumulativeStats != null	) {
			
				// Flags are tested from gold down, so with bronze and gold both reached the gold
				// story, index 2, is chosen.
				int reward = AchievementManager.achievementMilestones(Settings.cumulativeStats.achievementBitField);
				if (AchievementManager.hasFlag(reward, 4)) {
					index = 2;
				} else if (AchievementManager.hasFlag(reward, 2)) {
					index = 1;
				} else if (AchievementManager.hasFlag(reward, AchievementManager.TIER_FIRST)) {
					index = 0;
				}
			}
			
			/////check Kills Reward/////
			if (index < 0 && !Settings.postedToFacebook[2] ) {
				// Passing -1 turns off the last-level filter, so the highest kill threshold
				// reached is returned, e.g. 120 kills gives tier 2 and vlevel 100.
				int tierIndex = findTierIndex(-1);
				if (tierIndex >= 0) {
					index = 14;
					vlevel = MEDAL_THRESHOLDS_KILLS[tierIndex];
				}
			}
			
			/////check Experience reward/////
			if (index < 0 && !Settings.postedToFacebook[3] ) {
				// false asks for the highest experience threshold at or below the current total,
				// e.g. 12000 experience gives tier 2 and vlevel 10000.
				int tierIndex = findExpTierIndex(false);
				if (tierIndex >= 0) {
					index = 15;
					vlevel = MEDAL_THRESHOLDS_EXPERIENCE[tierIndex];
				}
			}
			
			// index stays -1 when every slot is already posted or nothing qualifies.
			if (index >= 0) {
				RSLDebug.println("Posting to facebook " + index);
				postToFacebook(index, vlevel);
			}
		}
	}
	
	/**
	 * Kill counts and experience totals that earn a story, lowest first.
	 */
	public static final int[] MEDAL_THRESHOLDS_KILLS = { 10, 50, 100, 250, 500, 1000 };
	public static final int[] MEDAL_THRESHOLDS_EXPERIENCE = { 1000, 5000, 10000, 25000, 50000, 100000 };

	/**
	 * Maps a story index to its postedToFacebook slot: stories 0 to 2 are the tier titles (slot 0),
	 * 14 the kills story (slot 2), 15 the experience story (slot 3), and the vehicle stories
	 * (VehicleType.facebookPostId, 3 to 13) share slot 1.
	 */
	public static int titleToMedalIndex(int index) {
		if (index <= 2) {
			return 0;
		} else if (index == 14) {
			return 2;
		} else if (index == 15) {
			return 3;
		}
		return 1;
	}

	/**
	 * The local user's match-up total in a network game, else the offline experience.
	 */
	public static int getPlayerExperience() {
		// Each link of the RSLMatchUp chain is null-checked before the cast, and the cast requires
		// extendedUserData to be a MatchUpUserStats.
		if (RSLMatchUp.get() != null && RSLMatchUp.get().isNetworkGame() && RSLMatchUp.get().localUser != null
				&& RSLMatchUp.get().localUser.extendedUserData != null) {
			return ((MatchUpUserStats)RSLMatchUp.get().localUser.extendedUserData).getTotalExp();
		}
		return Settings.experienceOffline;
	}

	//generate text for the medal WITHOUT a number in it!
	public static String getStoryTitle(int index) {
		return "^0 has earned an " + EasyRsrc.getString(R.string.app_name) + " achievement!";
	}
	
	//generate a description for the medal WITHOUT a vlevel in it!
	public static String getStoryDescription(int index) {
		return EasyRsrc.getString(R.string.app_name) + " is a game for Android devices.";
	}
		
	
	//return a fully formed message with a number in it
	public static String getStoryMessage(int index, int vlevel) {
		// Unlike buildFacebookParams, this fills the first argument with "You" and always formats
		// vlevel, giving the text for the dialog's message.
		String[] argsGameName = { "You" , "" + vlevel };
		return EasyRsrc.withFormat(EasyRsrc.getStringArray(R.array.facebook_medal_messages)[index], argsGameName);
	}
	
	public static String getPictureName(int index) {
		return EasyRsrc.getStringArray(R.array.facebook_medal_images)[index];
	}
	
	/**
	 * Returns -1 when posting is off, stats are missing or killsTotal is below 10. With lastLevel
	 * >= 0 a threshold also needs killsTotal - lastLevel below it: killsTotal 60 with lastLevel 20
	 * gives 40 < 50 and 60 >= 50, so tier 1 is returned.
	 */
	public static int findTierIndex(int lastLevel) {
		if (RSLSettings.allowPostsToFacebook) {
			
			if (Settings.cumulativeStats != null) {
				for (int i = MEDAL_THRESHOLDS_KILLS.length - 1; i >= 0; i--) {
					if ((lastLevel < 0 || Settings.cumulativeStats.killsTotal - lastLevel < MEDAL_THRESHOLDS_KILLS[i])  
						&& Settings.cumulativeStats.killsTotal >= MEDAL_THRESHOLDS_KILLS[i]) {
						return i;
					}
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * With actualThreshold true only an exact total counts, so 5000 experience gives tier 1 but
	 * 5001 gives -1; with false the highest threshold at or below the total is returned.
	 * getPlayerExperience is called again on every loop step.
	 */
	public static int findExpTierIndex(boolean actualThreshold) {
		if (RSLSettings.allowPostsToFacebook) {
			
			if (Settings.cumulativeStats != null) {
				for (int i = MEDAL_THRESHOLDS_EXPERIENCE.length - 1; i >= 0; i--) {
					
					if (actualThreshold ) {
						if ( getPlayerExperience() == MEDAL_THRESHOLDS_EXPERIENCE[i]) {
								return i;
						}
					}
					else if ( getPlayerExperience() >= MEDAL_THRESHOLDS_EXPERIENCE[i]) {
							return i;
					}

				}
			}
		}
		
		return -1;
	}
	

	
	
	/**
	 * Finds each vehicle whose experienceRequired lies above playerXP - xpReward and at or below
	 * playerXP, e.g. 900 before plus a 200 reward crosses a 1000 requirement. The reward must
	 * already be added to the total before this is called, and a reward crossing several
	 * requirements handles each one.
	 */
	public static void checkForVehicleUnlock(int xpReward, boolean online) {
		int playerXP = getPlayerExperience();
		
		//check to see if we've reached a new level:
			for (int i = 0; i < VehicleType.vehicleTypes.length; i++) {
				if ((playerXP - xpReward) < VehicleType.vehicleTypes[i].experienceRequired && playerXP >= VehicleType.vehicleTypes[i].experienceRequired) {
					// A toast replaces the Facebook post when posting is off, and the vehicle's
					// name resource must hold at least two strings.
					if (!RSLSettings.allowPostsToFacebook) {
						String[] rankNames = EasyRsrc.getStringArray( VehicleType.vehicleTypes[i].nameRsrcId);
						
						String newRankText = "Congratulations! You have earned enough experience to unlock the '" + rankNames[0] + "' " + rankNames[1] + "!";
	
						RSLUtilities.addToastMessage(newRankText, true);
					}  else {
						AchievementManager.postToFacebook(VehicleType.vehicleTypes[i].facebookPostId, 0);
					}
				}
			}
		
	}
	
	
	public static void checkForMilestoneReached(Player player) {
		
		MatchUpUserStats userStats = player == null ? null : player.getMatchUpUserStats();
		if (userStats == null || Settings.cumulativeStats == null) { return; }
		// prevReward is the tier mask already paid, kept in the match-up user stats; it is
		// compared with the mask the current bit array reaches so only newly reached tiers pay.
		int prevReward = userStats.milestoneBitField;
		int reward = AchievementManager.achievementMilestones(Settings.cumulativeStats.achievementBitField);
		 // With a null player nothing is awarded and the saved mask is left as it was, so a later
		 // call with a player still awards the new tiers.
		 if (prevReward != reward && player != null) {
			 // Each newly set flag pays separately, so reaching bronze and silver in the same
			 // check pays both and queues two stories.
			 if (AchievementManager.hasFlag(reward, AchievementManager.TIER_FIRST) && !AchievementManager.hasFlag(prevReward, AchievementManager.TIER_FIRST) ) {
				 awardMilestone(player, 0);
				 AchievementManager.postToFacebook(0, 0);
			 }
			 if (AchievementManager.hasFlag(reward, 2) && !AchievementManager.hasFlag(prevReward, 2)) {
				 awardMilestone(player, 1);
				 AchievementManager.postToFacebook(1, 0);
			 }
			 if (AchievementManager.hasFlag(reward, 4) && !AchievementManager.hasFlag(prevReward, 4)) {
				 awardMilestone(player, 2);
				 AchievementManager.postToFacebook(2, 0);
			 }
			 // Storing the new mask prevents paying the same tier twice; the player's extended
			 // data is then sent.
			 userStats.milestoneBitField = reward;
			 player.sendExtendedData(true);
		 }
	}

	/**
	 * A milestone pays five times its tier's earn amount, checked through verifyThreshold, and shows
	 * the milestone notice over the player.
	 */
	static void awardMilestone(Player player, int tier) {
		GameEngine.pickupPromotionAndAchievementVector.addElement(new PickupAchievement(player, player.color, tier));
		// tier must be 0 to 2, since it indexes EARN_AMOUNT_ARRAY; e.g. tier 1 pays 500 * 5 = 2500
		// experience.
		player.addExperience(verifyThreshold(tier));
	}

	
	/**
	 * Acts only in debug builds during a network game: it sets every bit of one difficulty and
	 * then runs the milestone check so that tier is paid. The bits are not saved here.
	 */
	public static void cheatUnlockTier(Player player, int tier) {
		if (RSLProperties.debugging && RSLMatchUp.get().isNetworkGame()) {
			RSLDebug.println("cheatToGetMilestone " + tier);
			
			for (AchievementEnum type : ACHIEVEMENT_TYPES) {
				AchievementType achievement = achievementsByType.get(type);
				
				if ( achievement.difficulty == tier) {
					setBit(type, Settings.cumulativeStats.achievementBitField, true);
				}
			}
			
			checkForMilestoneReached(player);		
			
		}
	}	

	/**
	 * Multiplies, subtracts, applies bitwise NOT and multiplies again in 32-bit int arithmetic
	 * that wraps on overflow; the checksum constants are compared against its results for the
	 * thresholds and the multiplier.
	 */
	public static int hashValue(int value) {
		return  ~(value * 12387 - 19231729) * 12391827;		
	}

	
	// Returns the tier threshold times GUARD_MULTIPLIER if its checksum matches; otherwise reports it and leaves the match
	public static int verifyThreshold(int index) {
		// The multiplier is tested first and then the tier's amount; a mismatch in either goes to
		// the report below.
		if (hashValue(AchievementManager.GUARD_MULTIPLIER) == AchievementManager.EXPECTED_GUARD_HASH) {
			if (hashValue(EARN_AMOUNT_ARRAY[index]) == AchievementManager.TIER_CHECKSUMS[index]) {
				return EARN_AMOUNT_ARRAY[index] * GUARD_MULTIPLIER;
			}
		} 
		
		// On failure the match is left and 0 is returned, so awardMilestone adds no experience.
		DeviceUtil.sendBugReport("EAM " + EARN_AMOUNT_ARRAY[index]);
		RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
		RSLMatchUp.get().close();
		
		return 0;
	}
}
