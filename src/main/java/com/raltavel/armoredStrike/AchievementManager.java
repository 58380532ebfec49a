package com.raltavel.armoredStrike;

import android.os.Bundle;

import com.raltavel.RSL.DeviceConfig;
import com.raltavel.RSL.DeviceUtil;
import com.raltavel.RSL.FacebookHelper;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.PreferenceStore;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceUtils;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.util.Log2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps a static registry of every achievement and decides, per match and from lifetime stats,
 * which ones are newly earned. Earned state lives in a byte bitmask with one bit per
 * AchievementType ordinal.
 */
public class AchievementManager {
	
	//!!! BE SURE to change the TIER_CHECKSUMS!!!
	public static final int BRONZE_INDEX = 0;
	public static final int SILVER_INDEX = 1;
	public static final int GOLD_INDEX = 2;
	/**
	 * Each checksum must equal hashValue of the matching threshold, or verifyThreshold takes the
	 * failure path for that tier.
	 */
	public static final int BRONZE_CHECKSUM = 1852944908;
	public static final int SILVER_CHECKSUM = -613978372;
	public static final int GOLD_CHECKSUM = -338835628;
	public static final int BRONZE_THRESHOLD = 100;
	public static final int SILVER_THRESHOLD = 500;
	public static final int GOLD_THRESHOLD = 1500;
	
	
	/**
	 * EXPECTED_GUARD_HASH must equal hashValue(GUARD_MULTIPLIER); changing either one alone makes
	 * every verifyThreshold call fail.
	 */
	public static final int GUARD_MULTIPLIER = 5;
	public static final int EXPECTED_GUARD_HASH = -1587692653;
	
	/**
	 * Layout of each tier array is { tier index, threshold, checksum }.
	 */
	public static final int BRONZE_TIER_DATA[] = { AchievementManager.BRONZE_INDEX, AchievementManager.BRONZE_THRESHOLD, AchievementManager.BRONZE_CHECKSUM  };
	public static final int SILVER_TIER_DATA[] = { AchievementManager.SILVER_INDEX, AchievementManager.SILVER_THRESHOLD, AchievementManager.SILVER_CHECKSUM };
	public static final int GOLD_TIER_DATA[] = { AchievementManager.GOLD_INDEX, AchievementManager.GOLD_THRESHOLD, AchievementManager.GOLD_CHECKSUM };
	
	/**
	 * TIER_THRESHOLDS and TIER_CHECKSUMS are parallel arrays indexed by tier index 0 to 2, so
	 * entries must stay in the same order.
	 */
	private static final int TIER_THRESHOLDS[] = { AchievementManager.BRONZE_THRESHOLD, AchievementManager.SILVER_THRESHOLD, AchievementManager.GOLD_THRESHOLD };
	public static final int TIER_CHECKSUMS[] = { AchievementManager.BRONZE_CHECKSUM, AchievementManager.SILVER_CHECKSUM, AchievementManager.GOLD_CHECKSUM };
	
	/**
	 * A tier counts as reached in countTiers only when at least this many achievements of that
	 * difficulty are earned.
	 */
	public static final int MIN_TIER_COUNT = 25;
	public static final int TIER_NONE = 0;
	/**
	 * TIER_FIRST is bit 1 of the countTiers mask; the silver and gold bits are the literals 2 and
	 * 4 throughout this class.
	 */
	public static final int TIER_FIRST = 1;
	
	
	/**
	 * Enum order fixes the bit position of each achievement in saved bitmasks, so inserting or
	 * reordering AchievementType values moves which stored bit belongs to which achievement.
	 */
	private static AchievementType[] ACHIEVEMENT_TYPES = AchievementType.values();
	/**
	 * One MissionResult per type, shared by all instances and by the static helpers.
	 */
	private static HashMap<AchievementType, MissionResult> achievementsByType = new HashMap<AchievementType, MissionResult>();
	   
	public MatchState gameState;
	

	/**
	 * Only fills the static registry; instance state starts empty until setGameState is called.
	 */
	public AchievementManager(PlayerStats2 stats) {
		initAchievements();
	}
	
	/**
	 * Registers every achievement with its tier data. The order of the calls below does not
	 * matter, because every scan walks ACHIEVEMENT_TYPES instead of the map.
	 */
	public static void initAchievements() {
		// Guarded by an empty map so the constructor and countTiers can both call this without
		// registering twice.
		if (achievementsByType.size() == 0) {
				registerAchievement(  new MissionResult( AchievementType.HIT_PERCENTAGE_IN_ROUND_50, R.string.achievement_hit_percentage_in_round_50_name, R.string.achievement_hit_percentage_in_round_50_desc, BRONZE_TIER_DATA) );
				registerAchievement(  new MissionResult( AchievementType.HIT_STREAK_3, R.string.achievement_hit_streak_3_name, R.string.achievement_hit_streak_3_desc, BRONZE_TIER_DATA) );
				registerAchievement(  new MissionResult(AchievementType.KILL_ALL_PLAYERS_2, R.string.achievement_kill_all_players_2_name, R.string.achievement_kill_all_players_2_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.DEPLOY_AIRSTRIKE, R.string.achievement_deploy_airstrike_name, R.string.achievement_deploy_airstrike_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.REMOVE_50K_TERRAIN, R.string.achievement_remove_50k_terrain_name, R.string.achievement_remove_50k_terrain_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.KILLS_10, R.string.achievement_kills_10_name, R.string.achievement_kills_10_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.WIN_STREAK_3, R.string.achievement_win_streak_3_name, R.string.achievement_win_streak_3_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.MOVE_5K, R.string.achievement_move_5k_name, R.string.achievement_move_5k_desc, BRONZE_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.WIN_IN_HURRICANE, R.string.achievement_win_in_hurricane_name, R.string.achievement_win_in_hurricane_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.WIN_IN_DESERT, R.string.achievement_win_in_desert_name, R.string.achievement_win_in_desert_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.WIN_IN_MOUNTAIN, R.string.achievement_win_in_mountain_name, R.string.achievement_win_in_mountain_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.WIN_IN_PLAINS, R.string.achievement_win_in_plains_name, R.string.achievement_win_in_plains_desc, BRONZE_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.STEAL_KILL, R.string.achievement_steal_kill_name, R.string.achievement_steal_kill_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.SPEND_1K, R.string.achievement_spend_1k_name, R.string.achievement_spend_1k_desc, BRONZE_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.HIT_PERCENTAGE_IN_ROUND_75, R.string.achievement_hit_percentage_in_round_75_name, R.string.achievement_hit_percentage_in_round_75_desc, SILVER_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.HIT_STREAK_7, R.string.achievement_hit_streak_7_name, R.string.achievement_hit_streak_7_desc, SILVER_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.PURCHASE_NUKE, R.string.achievement_purchase_nuke_name, R.string.achievement_purchase_nuke_desc, SILVER_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.FOG_OF_WAR_HIT, R.string.achievement_fog_of_war_hit_name, R.string.achievement_fog_of_war_hit_desc, SILVER_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.KILL_ALL_PLAYERS_3, R.string.achievement_kill_all_players_3_name, R.string.achievement_kill_all_players_3_desc, SILVER_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.DESTROY_500_TREES, R.string.achievement_destroy_500_trees_name, R.string.achievement_destroy_500_trees_desc, SILVER_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.KILLS_100, R.string.achievement_kills_100_name, R.string.achievement_kills_100_desc, SILVER_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.SINGLE_SHOT_KILL, R.string.achievement_single_shot_kill_name, R.string.achievement_single_shot_kill_desc, SILVER_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.WIN_STREAK_5, R.string.achievement_win_streak_5_name, R.string.achievement_win_streak_5_desc, SILVER_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.NO_DAMAGE_WIN, R.string.achievement_no_damage_win_name, R.string.achievement_no_damage_win_desc, SILVER_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.SPEND_10K, R.string.achievement_spend_10k_name, R.string.achievement_spend_10k_desc, SILVER_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.MOVE_20K, R.string.achievement_move_20k_name, R.string.achievement_move_20k_desc, SILVER_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.HIT_PERCENTAGE_IN_ROUND_90, R.string.achievement_hit_percentage_in_round_90_name, R.string.achievement_hit_percentage_in_round_90_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.HIT_STREAK_15, R.string.achievement_hit_streak_15_name, R.string.achievement_hit_streak_15_desc, GOLD_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.FOG_OF_WAR_KILL, R.string.achievement_fog_of_war_kill_name, R.string.achievement_fog_of_war_kill_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.KILL_ALL_PLAYERS_4, R.string.achievement_kill_all_players_4_name, R.string.achievement_kill_all_players_4_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.KILLS_500, R.string.achievement_kills_500_name, R.string.achievement_kills_500_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.WIN_STREAK_10, R.string.achievement_win_streak_10_name, R.string.achievement_win_streak_10_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.PARATROOPERS_150, R.string.achievement_paratroopers_150_name, R.string.achievement_paratroopers_150_desc, GOLD_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.SPEND_25K, R.string.achievement_spend_25k_name, R.string.achievement_spend_25k_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.REMOVE_1M_TERRAIN, R.string.achievement_remove_1m_terrain_name, R.string.achievement_remove_1m_terrain_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.DESTROY_1200_TREES, R.string.achievement_destroy_1200_trees_name, R.string.achievement_destroy_1200_trees_desc, GOLD_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.SMALL_MORTAR_KILLS, R.string.achievement_small_mortar_kills_name, R.string.achievement_small_mortar_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.MEDIUM_MORTAR_KILLS, R.string.achievement_medium_mortar_kills_name, R.string.achievement_medium_mortar_kills_desc, SILVER_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.LARGE_MORTAR_KILLS, R.string.achievement_large_mortar_kills_name, R.string.achievement_large_mortar_kills_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.TRIPLE_MORTAR_KILLS, R.string.achievement_triple_mortar_kills_name, R.string.achievement_triple_mortar_kills_desc, SILVER_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.SHOTGUN_KILLS, R.string.achievement_shotgun_kills_name, R.string.achievement_shotgun_kills_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.SHOWER_MORTAR_KILLS, R.string.achievement_shower_mortar_kills_name, R.string.achievement_shower_mortar_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.FIREWORK_MORTAR_KILLS, R.string.achievement_firework_mortar_kills_name, R.string.achievement_firework_mortar_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.ERUPTION_MORTAR_KILLS, R.string.achievement_eruption_mortar_kills_name, R.string.achievement_eruption_mortar_kills_desc, GOLD_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.THUMPER_KILLS, R.string.achievement_thumper_kills_name, R.string.achievement_thumper_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.PYRO_THUMPER_KILLS, R.string.achievement_pyro_thumper_kills_name, R.string.achievement_pyro_thumper_kills_desc, SILVER_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.GRENADE_KILLS, R.string.achievement_grenade_kills_name, R.string.achievement_grenade_kills_desc, SILVER_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.MAGNETIC_GRENADE_KILLS, R.string.achievement_magnetic_grenade_kills_name, R.string.achievement_magnetic_grenade_kills_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.FLAME_THROWER_KILLS, R.string.achievement_flame_thrower_kills_name, R.string.achievement_flame_thrower_kills_desc, SILVER_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.NAPALM_CANISTER_KILLS, R.string.achievement_napalm_canister_kills_name, R.string.achievement_napalm_canister_kills_desc, GOLD_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.SHORT_RANGE_MISSILE_PACK_KILLS, R.string.achievement_short_range_missile_pack_kills_name, R.string.achievement_short_range_missile_pack_kills_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.MEDIUM_RANGE_MISSILE_PACK_KILLS, R.string.achievement_medium_range_missile_pack_kills_name, R.string.achievement_medium_range_missile_pack_kills_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.LONG_RANGE_MISSILE_PACK_KILLS, R.string.achievement_long_range_missile_pack_kills_name, R.string.achievement_long_range_missile_pack_kills_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.SPIDER_BOMB_KILLS, R.string.achievement_spider_bomb_kills_name, R.string.achievement_spider_bomb_kills_desc, BRONZE_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.DAISY_CUTTER_KILLS, R.string.achievement_daisy_cutter_kills_name, R.string.achievement_daisy_cutter_kills_desc, SILVER_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.CARPET_BOMB_AIRSTRIKE_KILLS, R.string.achievement_carpet_bomb_airstrike_kills_name, R.string.achievement_carpet_bomb_airstrike_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.CLUSTER_BOMB_AIRSTRIKE_KILLS, R.string.achievement_cluster_bomb_airstrike_kills_name, R.string.achievement_cluster_bomb_airstrike_kills_desc, SILVER_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.NAPALM_AIRSTRIKE_KILLS, R.string.achievement_napalm_airstrike_kills_name, R.string.achievement_napalm_airstrike_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.TANK_BUSTER_AIRSTRIKE_KILLS, R.string.achievement_tank_buster_airstrike_kills_name, R.string.achievement_tank_buster_airstrike_kills_desc, SILVER_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.STRAFE_AIRSTRIKE_KILLS, R.string.achievement_strafe_airstrike_kills_name, R.string.achievement_strafe_airstrike_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.ROCKET_AIRSTRIKE_KILLS, R.string.achievement_rocket_airstrike_kills_name, R.string.achievement_rocket_airstrike_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.BOMB_AIRSTRIKE_KILLS, R.string.achievement_bomb_airstrike_kills_name, R.string.achievement_bomb_airstrike_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.NUKE_KILLS, R.string.achievement_nuke_kills_name, R.string.achievement_nuke_kills_desc, SILVER_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.FIRE_5_SHOTS, R.string.achievement_fire_5_shots_name, R.string.achievement_fire_5_shots_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.PARATROOPER_1_KILL, R.string.achievement_paratrooper_1_kill_name, R.string.achievement_paratrooper_1_kill_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.TAKE_NUKE_DAMAGE_NO_DIE, R.string.achievement_take_nuke_damage_no_die_name, R.string.achievement_take_nuke_damage_no_die_desc, SILVER_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.END_ROUND_ON_FIRE, R.string.achievement_end_round_on_fire_name, R.string.achievement_end_round_on_fire_desc, SILVER_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.PARATROOPER_30_KILLS, R.string.achievement_paratrooper_30_kills_name, R.string.achievement_paratrooper_30_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.BURNING_TREE_25_KILLS, R.string.achievement_burning_tree_25_kills_name, R.string.achievement_burning_tree_25_kills_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.DEAL_DAMAGE, R.string.achievement_deal_damage_name, R.string.achievement_deal_damage_desc, BRONZE_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.WIN_USING_SCOUT_TANK, R.string.achievement_win_using_scout_tank_name, R.string.achievement_win_using_scout_tank_desc, BRONZE_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.REMOVE_250K_TERRAIN, R.string.achievement_remove_250k_terrain_name, R.string.achievement_remove_250k_terrain_desc, SILVER_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.WIN_USING_LIGHT_MECH, R.string.achievement_win_using_light_mech_name, R.string.achievement_win_using_light_mech_desc, SILVER_TIER_DATA ) );
				
				registerAchievement(  new MissionResult(AchievementType.MOVE_100K, R.string.achievement_move_100k_name, R.string.achievement_move_100k_desc, GOLD_TIER_DATA ) );
				registerAchievement(  new MissionResult(AchievementType.WIN_USING_ASSAULT_TANK, R.string.achievement_win_using_assault_tank_name, R.string.achievement_win_using_assault_tank_desc, GOLD_TIER_DATA ) );
			}
		}

	/**
	 * Keyed by the type field, so registering the same type again replaces the earlier entry.
	 */
	public static void registerAchievement(MissionResult res) { 
		achievementsByType.put(res.aircraftType, res); 
	}

	
	
	/**
	 * isEligible returns false for every achievement until this is set.
	 */
	public void setGameState(MatchState gs) { gameState = gs; }
	
	
	/**
	 * The achievement must be registered in initAchievements; otherwise get yields null before
	 * getXp is called.
	 */
	public int getReward(AchievementType achievement) {
		return achievementsByType.get(achievement).getXp();
	}
	
	/**
	 * Scans all types in enum order and marks each eligible one unlocked as it is found, so a
	 * second call right after returns none of them again.
	 */
	public ArrayList<MissionResult> collectNewlyEarned(int pid) {
		ArrayList<MissionResult> results = null;
		
		for (AchievementType type : ACHIEVEMENT_TYPES) {
			if (isEligible(type, pid)) {
				if (results == null) { 
					results = new ArrayList<MissionResult>();
				}
				MissionResult result = achievementsByType.get(type); 
				setUnlocked(type, true);
				results.add(result);
			}
		}
		
		// Null, not an empty list, when nothing was earned.
		return results;
	}
	
	/**
	 * Checks one achievement against the current match state and the match's player stats. Already
	 * unlocked achievements and the lite version always give false.
	 */
	public boolean isEligible(AchievementType achievement, int pid) {
		if (gameState == null) { return false; }	
		
		PlayerStats2 stats = gameState.playerStats;
		
		// Cases without a return fall through to the final false when their condition fails.
		if (!isUnlocked(achievement) && ! RSLMainApp.app.isLiteVersion() ) {
			switch( achievement ) {
				case HIT_PERCENTAGE_IN_ROUND_50:
					// A round with fewer than 6 shots never qualifies, whatever the hit
					// percentage.
					if (BattleState.isRoundComplete() && gameState.shotsFired >= 6) {
						if (gameState.getHitPercentage() >= 50) {
							return true;
						}
					}
					break;
				case HIT_PERCENTAGE_IN_ROUND_75:
					if (BattleState.isRoundComplete() && gameState.shotsFired >= 6) {
						if (gameState.getHitPercentage() >= 75) {
							return true;
						}
					}
					break;
				case HIT_PERCENTAGE_IN_ROUND_90:
					if (BattleState.isRoundComplete() && gameState.shotsFired >= 6) {
						if (gameState.getHitPercentage() >= 90) {
							return true;
						}
					}
					break;
					
				   case HIT_STREAK_3:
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
					   Log2.log("Win Streak " + gameState.winStreak);
					   if (gameState.roundsWon > 0 && BattleState.level.terrain == 1) {
						   return true;
					   }
					   break;
					   
				   case WIN_IN_HURRICANE:
					   if (gameState.roundsWon > 0 && BattleState.level.weather == 4) {
						   return true;
					   }
					   break;
					   
				   case WIN_IN_MOUNTAIN:
					   if (gameState.roundsWon > 0 && BattleState.level.terrain == 0) {
						   return true;
					   }
					   break;
					   
				   case WIN_IN_PLAINS:
					   if (gameState.roundsWon > 0 && BattleState.level.terrain == 2) {
						   return true;
					   }
					   break;

				   case WIN_USING_SCOUT_TANK:
					   if (gameState.roundsWon > 0 && BattleState.getLocalPlayer().vehicle.spec.type == 1) {
						   return true;
					   }
					   break;
					   
				   case WIN_USING_LIGHT_MECH:
					   if  (gameState.roundsWon > 0 && BattleState.getLocalPlayer().vehicle.spec.type == 2) {
						   return true;
					   }
					   break;
					   
				   case WIN_USING_ASSAULT_TANK:
					   if  (gameState.roundsWon > 0 && BattleState.getLocalPlayer().vehicle.spec.type == 3) {
						   return true;
					   }
					   break;
					   
				   case KILL_ALL_PLAYERS_2:
					   // The match must have exactly this many players, and the kill count must
					   // equal one less, i.e. every other player.
					   if (BattleState.players.size() == 2 && gameState.kills == 1) {
						   return true;
					   }
					   break;
					   
				   case KILL_ALL_PLAYERS_3:
					   if (BattleState.players.size() == 3 && gameState.kills == 2) {
						   return true;
					   }
					   break;
					   
				   case KILL_ALL_PLAYERS_4:
					   if (BattleState.players.size() == 4 && gameState.kills == 3) {
						   return true;
					   }
					   break;
					   
				   case DEPLOY_AIRSTRIKE:
					   if (gameState.lastWeapon != null) {
						   int weaponType = gameState.lastWeapon.weaponType;
						   // weapon types 19 to 25 are the airstrikes
						   if (weaponType >= 19 && weaponType <= 25) {
							   return true;
						   }
					   }
					   break;
					   
				   case NUKE_KILLS:
					   // Index 26 is the same slot used by PURCHASE_NUKE and by the weaponType
					   // check in TAKE_NUKE_DAMAGE_NO_DIE.
					   if (stats.weaponKills[26] >= 8) {
						   return true;
					   }
					   break;
					   
				   case KILLS_10:
					   if (stats.kills >= 10) {
						   return true;
					   }
					   break;
					   
				   case KILLS_100:
					   if (stats.kills >= 100) {
						   return true;
					   }
					   break;
					   
				   case KILLS_500:
					   if (stats.kills >= 500) {
						   return true;
					   }
					   break;
					   
				   case PARATROOPER_1_KILL:
					   if (stats.paratrooperKills >= 1) {
						   return true;
					   }
					   break;
					   
				   case PARATROOPERS_150:
					   if (stats.paratroopersDeployed >= 150) {
						   return true;
					   }
					   break;
					   
				   case PARATROOPER_30_KILLS:
					   if (stats.paratrooperKills >= 30) {
						   return true;
					   }
					   break;
					   
				   case SPEND_1K:
					   if (stats.moneySpent >= 1000) {
						   return true;
					   }
					   break;
					   
				   case SPEND_10K:
					   if (stats.moneySpent >= 10000) {
						   return true;
					   }
					   break;
					   
				   case SPEND_25K:
					   if (stats.moneySpent >= 25000) {
						   return true;
					   }
					   break;
					   
				   case MOVE_5K:
					   if (stats.distanceMoved >= 5000) {
						   return true;
					   }
					   break;
					   
				   case MOVE_20K:
					   if (stats.distanceMoved >= 20000) {
						   return true;
					   }
					   break;
					   
				   case MOVE_100K:
					   if (stats.distanceMoved >= 100000) {
						   return true;
					   }
					   break;
					   
				   case DESTROY_500_TREES:
					   if (stats.treesDestroyed >= 500) {
						   return true;
					   }
					   break;
					   
				   case DESTROY_1200_TREES:
					   if (stats.treesDestroyed >= 1200) {
						   return true;
					   }
					   break;
					   
				   case BURNING_TREE_25_KILLS:
					   if (stats.burningTreeKills >= 25) {
						   return true;
					   }
					   break;
					   
				   case END_ROUND_ON_FIRE:
					   if (gameState.roundsWon > 0 && BattleState.getLocalPlayer().isOnFire()) {
						   return true;
					   }
					   break;
					   
				   case FOG_OF_WAR_HIT:
					   // These flags are returned directly, so a false here skips the shared
					   // return at the end.
					   return gameState.fogOfWarHit;
					   
				   case FOG_OF_WAR_KILL:
					   return gameState.fogOfWarKill;
					
				   case TAKE_NUKE_DAMAGE_NO_DIE:
					   // Applies only when the local player is not the current shooter; reads the
					   // shooter's matchState rather than gameState, and needs damage recorded
					   // against the local player's index while they are still alive.
					   Battle aircraftBeingNuked = BattleState.getLocalPlayer();
					   if (aircraftBeingNuked != null && aircraftBeingNuked != BattleState.currentPlayer) {
						   if (BattleState.currentPlayer.matchState.lastWeapon != null && BattleState.currentPlayer.matchState.lastWeapon.weaponType == 26) {
							   if (BattleState.currentPlayer.matchState.damageByPlayer[aircraftBeingNuked.playerIndex] > 0 && ! aircraftBeingNuked.isDead()) {
								   return true;
							   }
						   }
					   }
					   break;
					   
				   case MEDIUM_MORTAR_KILLS:
					   if (stats.weaponKills[1] >= 20) {
						   return true;
					   }
					   break;
					   
				   case SMALL_MORTAR_KILLS:
					   if (stats.weaponKills[0] >= 45) {
						   return true;
					   }
					   break;
					   
				   case LARGE_MORTAR_KILLS:
					   if (stats.weaponKills[2] >= 4) {
						   return true;
					   }
					   break;	
					   
				   case TRIPLE_MORTAR_KILLS:
					   if (stats.weaponKills[3] >= 10) {
						   return true;
					   }
					   break;	
					   
				   case SHOTGUN_KILLS:
					   if (stats.weaponKills[4] >= 2) {
						   return true;
					   }
					   break;
					   
				   case SHOWER_MORTAR_KILLS:
					   if (stats.weaponKills[5] >= 10) {
						   return true;
					   }
					   break;
					   
				   case FIREWORK_MORTAR_KILLS:
					   if (stats.weaponKills[6] >= 30) {
						   return true;
					   }
					   break;	
					   
				   case ERUPTION_MORTAR_KILLS:
					   if (stats.weaponKills[7] >= 100) {
						   return true;
					   }
					   break;	  
					   
				   case SHORT_RANGE_MISSILE_PACK_KILLS:
					   if (stats.weaponKills[14] >= 4) {
						   return true;
					   }
					   break;
					   
				   case MEDIUM_RANGE_MISSILE_PACK_KILLS:
					   if (stats.weaponKills[15] >= 3) {
						   return true;
					   }
					   break;	
					   
				   case LONG_RANGE_MISSILE_PACK_KILLS:
					   if (stats.weaponKills[16] >= 2) {
						   return true;
					   }
					   break;	  
					   
				   case GRENADE_KILLS:
					   if (stats.weaponKills[10] >= 20) {
						   return true;
					   }
					   break;	   
					   
				   case NAPALM_CANISTER_KILLS:
					   if (stats.weaponKills[13] >= 25) {
						   return true;
					   }
					   break;	   
					   
				   case FLAME_THROWER_KILLS:
					   if (stats.weaponKills[12] >= 15) {
						   return true;
					   }
					   break;	   
					   
				   case MAGNETIC_GRENADE_KILLS:
					   if (stats.weaponKills[11] >= 2) {
						   return true;
					   }
					   break;
					   
				   // These airstrike and thumper counts come from gameState for the current match,
				   // not from lifetime stats.
				   case THUMPER_KILLS:
					   if (gameState.thumperKills >= 2) {
						   return true;
					   }
					   break;
					   
				   case PYRO_THUMPER_KILLS:
					   if (gameState.pyroThumperKills >= 2) {
						   return true;
					   }
					   break; 
					   
				   case BOMB_AIRSTRIKE_KILLS:
					   if (stats.weaponKills[25] >= 10) {
						   return true;
					   }
					   break;	 
					   
				   case NAPALM_AIRSTRIKE_KILLS:
					   if (stats.weaponKills[21] >= 5) {
						   return true;
					   }
					   break;	   
					   
				   case ROCKET_AIRSTRIKE_KILLS:
					   if (stats.weaponKills[24] >= 10) {
						   return true;
					   }
					   break;	 
					   
				   case STRAFE_AIRSTRIKE_KILLS:
					   if (gameState.strafeKills >= 2) {
						   return true;
					   }
					   break;	  
					   
				   case CLUSTER_BOMB_AIRSTRIKE_KILLS:
					   if (gameState.clusterBombKills >= 2) {
						   return true;
					   }
					   break;	  
					   
				   case TANK_BUSTER_AIRSTRIKE_KILLS:
					   if (gameState.tankBusterKills >= 2) {
						   return true;
					   }
					   break;		
					   
				   case DAISY_CUTTER_KILLS:
					   if (gameState.daisyCutterKills >= 2) {
						   return true;
					   }
					   break;	
					   
				   case CARPET_BOMB_AIRSTRIKE_KILLS:
					   if (gameState.carpetBombKills >= 2) {
						   return true;
					   }
					   break;			
					   
				   case SPIDER_BOMB_KILLS:
					   if (stats.weaponKills[17] >= 2) {
						   return true;
					   }
					   break;		
					   
				   case SINGLE_SHOT_KILL:
					   if (gameState.singleShotKill) {
						   return true;
					   }
					   break;
					   
				   case FIRE_5_SHOTS:
					   if (stats.shotsFired >= 5) {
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
					   if (stats.weaponsPurchased[26] >= 1) {
						   return true;
					   }				
					   break;
					   
				   case NO_DAMAGE_WIN:
					   // Only four-player matches can grant this.
					   if (BattleState.players.size() == 4) {
						   if (gameState.roundsWon > 0 && gameState.damageTaken == 0) {
							   return true;
						   }
					   }
					   break;
					   
				   case REMOVE_1M_TERRAIN:
					   if (stats.terrainRemoved >= 1000000) {
						   return true;
					   }				
					   break;
					   
				   case REMOVE_250K_TERRAIN:
					   if (stats.terrainRemoved >= 250000) {
						   return true;
					   }				
					   break;
					   
				   case REMOVE_50K_TERRAIN:
					   if (stats.terrainRemoved >= 50000) {
						   return true;
					   }				
					   break;
			
				   // Reached for any type not listed above; it logs and returns false.
				   default:
					   Log2.log("ERROR: Unknown achievement " + achievement );	
					   break;   
			}
		}
		return false;
	}
	
	/**
	 * Returns "current of target" text for counter-based achievements, and null for unlocked ones,
	 * the lite version, and one-off or per-match achievements. Each target here has to match the
	 * threshold in isEligible.
	 */
	public String getProgressString2(AchievementType achievement) {
		// Reads the profile stats, while isEligible reads gameState.playerStats.
		PlayerStats2 stats = PlayerProfile.playerStats;
		
		if (!isUnlocked(achievement) && ! RSLMainApp.app.isLiteVersion() ) {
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
					   // For example, 37 kills gives "37 of 100".
					   return stats.kills + " of 10";
				   case KILLS_100:
					   return stats.kills + " of 100";
				   case KILLS_500:
					   return stats.kills + " of 500";

				   case PARATROOPERS_150:
					   return stats.paratroopersDeployed + " of 150";

				   case PARATROOPER_30_KILLS:
					   return stats.paratrooperKills + " of 30";
					   
				   case PARATROOPER_1_KILL:
					   return stats.paratrooperKills + " of 1";
					   
				   case SPEND_1K:
					   return stats.moneySpent + " of 1000";
					   
				   case SPEND_10K:
					   return stats.moneySpent + " of 10000";
					   
				   case SPEND_25K:
					   return stats.moneySpent + " of 25000";
					   
				   case MOVE_5K:
					   return stats.distanceMoved + " of 5000";
				
				   case MOVE_20K:
					   return stats.distanceMoved + " of 20000";
					   
				   case MOVE_100K:
					   return stats.distanceMoved + " of 100000";
					   
				   case DESTROY_500_TREES:
					   return stats.treesDestroyed + " of 500";
					   
				   case DESTROY_1200_TREES:
					   return stats.treesDestroyed + " of 1200";
					   
				   case BURNING_TREE_25_KILLS:
					   return stats.burningTreeKills + " of 25";
					   
				   case END_ROUND_ON_FIRE:
					   break;
					   
				   case FOG_OF_WAR_HIT:
					   break;
					   
				   case FOG_OF_WAR_KILL:
					   break;
				   case TAKE_NUKE_DAMAGE_NO_DIE:
					   break;
					   
				   case MEDIUM_MORTAR_KILLS:
					   return stats.weaponKills[1] + " of 20";
					   
				   case SMALL_MORTAR_KILLS:
					   return stats.weaponKills[0] + " of 45";
					   
				   case LARGE_MORTAR_KILLS:
					   return stats.weaponKills[2] + " of 4";

				   case TRIPLE_MORTAR_KILLS:
					   return stats.weaponKills[3] + " of 10";
				   
				   case SHOTGUN_KILLS:
					   return stats.weaponKills[4] + " of 2";
					   
				   case SHOWER_MORTAR_KILLS:
					   return stats.weaponKills[5] + " of 10";

				   case FIREWORK_MORTAR_KILLS:
					   return stats.weaponKills[6] + " of 30";
					   
				   case ERUPTION_MORTAR_KILLS:
					   return stats.weaponKills[7] + " of 100";  
					   
					   
				   case SHORT_RANGE_MISSILE_PACK_KILLS:
					   return stats.weaponKills[14] + " of 4";
					   
				   case MEDIUM_RANGE_MISSILE_PACK_KILLS:
					   return stats.weaponKills[15] + " of 3";

				   case LONG_RANGE_MISSILE_PACK_KILLS:
					   return stats.weaponKills[16] + " of 2";
					   
				   case GRENADE_KILLS:
					   return stats.weaponKills[10] + " of 20";	   
					   
				   case MAGNETIC_GRENADE_KILLS:
					   return stats.weaponKills[11] + " of 2";
					   
				   case FLAME_THROWER_KILLS:
					   return stats.weaponKills[12] + " of 15";

				   case NAPALM_CANISTER_KILLS:
					   return stats.weaponKills[13] + " of 25";
					   
				   case THUMPER_KILLS:
					   break;
				   case PYRO_THUMPER_KILLS:
					   break;
					   
				   case BOMB_AIRSTRIKE_KILLS:
					   return stats.weaponKills[25] + " of 10";
					   
				   case NAPALM_AIRSTRIKE_KILLS:
					   return stats.weaponKills[21] + " of 5";	
					   
				   case ROCKET_AIRSTRIKE_KILLS:
					   return stats.weaponKills[24] + " of 10";
					   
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
					   return stats.weaponKills[17] + " of 2";
					   
				   case SINGLE_SHOT_KILL:
					   break;
					   
				   case FIRE_5_SHOTS:
					   return stats.shotsFired + " of 5";
				   case STEAL_KILL:
					   break;
					   
				   case DEAL_DAMAGE:
					   break;							   
					   						   
				   case PURCHASE_NUKE:
					   return stats.weaponsPurchased[26] + " of 1";
					   
				   case NO_DAMAGE_WIN:
					   break; 
					   
				   case NUKE_KILLS:
					   return stats.weaponKills[26] + " of 8";
					   
				  
				   case REMOVE_1M_TERRAIN:
					   return stats.terrainRemoved + " of 1000000";			
				   case REMOVE_250K_TERRAIN:
					   return stats.terrainRemoved + " of 250000";
				   case REMOVE_50K_TERRAIN:
					   return stats.terrainRemoved + " of 50000";
			
				   default:
					   Log2.log("ERROR - getProgressString(): Unknown achievement " + achievement );	
					   break;   
      
					   
			}
		}
		
		return null;
	}

	/**
	 * Reads the profile's bitmask, so every instance sees the same unlocked state.
	 */
	public boolean isUnlocked(AchievementType achievement) {
		return isBitSet(achievement, PlayerProfile.playerStats.earnedAchievements);
	}

	public MissionResult getAchievement(AchievementType achievement) {
		return achievementsByType.get(achievement);
	}
	
	/**
	 * The index is the enum ordinal position, not the registration order.
	 */
	public MissionResult getAchievementAt(int index) {
		return achievementsByType.get(ACHIEVEMENT_TYPES[index]);
	}
	
	/**
	 * Bit ordinal % 8 of byte ordinal / 8; ordinal 13 reads byte 1 with mask 1 << 5 = 32. The
	 * array must be at least ordinal / 8 + 1 bytes long, which ensureBitmask provides.
	 */
	public static boolean isBitSet(AchievementType achievement, byte [] bitmask) {
		int index = achievement.ordinal();
		
		int mask = 1 << (index % 8);
		int value = bitmask[index / 8] & mask;
		
		// Holds for bit 7 too: the sign-extended byte ANDed with 128 still gives 128.
		return value > 0;
	}
	
	/**
	 * Sets or clears a single bit in place and leaves the other bits of that byte unchanged.
	 */
	public static void setBit(AchievementType achievement, byte [] bitmask, boolean on) {
		int index = achievement.ordinal();
		
		if (on) {
			int mask = 1 << (index % 8);
			// The int result is cut back to a byte, which keeps only the low eight bits.
			bitmask[index / 8] = (byte) (bitmask[index / 8] | mask);
		} else {
			int mask = ~(1 << (index % 8));
			bitmask[index / 8] = (byte) (bitmask[index / 8] & mask);
		}
	}

	public void setUnlocked(AchievementType achievement, boolean b) {
		setBit(achievement, PlayerProfile.playerStats.earnedAchievements, b);
	}
	
	// Returns a mask with bit 1, 2 or 4 set for each tier with at least MIN_TIER_COUNT earned achievements
	public static int countTiers(byte[] bitmask) {
		// Called here because this static method can run before any AchievementManager has been
		// constructed.
		initAchievements();
		
		int mask = 0;
		int bronzeCount = 0;
		int silverCount = 0;
		int goldCount = 0;
		
		for (AchievementType type : ACHIEVEMENT_TYPES) {
			if (isBitSet(type, bitmask)) {
				// Cases 0, 1 and 2 match BRONZE_INDEX, SILVER_INDEX and GOLD_INDEX; any other
				// difficulty value is not counted.
				switch (achievementsByType.get(type).difficulty) {
				case 0: 
					bronzeCount++;
					break;
					
				case 1:
					silverCount++;
					break;
					
				case 2:
					goldCount++;
					break;
				}
			}
		}
		
		// For example, 30 bronze, 10 silver and 26 gold give a mask of 1 | 4 = 5.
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
	
	public static boolean hasFlag(int value, int flag) {
		return (value & flag) != 0;
	}

	
	/**
	 * Returns the same array when it is already long enough, otherwise a new zero-filled array
	 * carrying over the old bytes. A null input gives an all-clear bitmask.
	 */
	public static byte[] ensureBitmask(byte [] earnedAchievementsBitmask) {
		
		// With 74 types this is 75 / 8 + 1 = 10 bytes, which always leaves room for the highest
		// ordinal.
		int len = (ACHIEVEMENT_TYPES.length + 1) / 8 + 1;

		// An array of exactly 76 bytes is also replaced, and its first len bytes are kept.
		if (earnedAchievementsBitmask == null || earnedAchievementsBitmask.length < len || earnedAchievementsBitmask.length == 76) {
			byte[] newBitmask = new byte[len];
			
			if (earnedAchievementsBitmask != null) {
				// Copies only as many bytes as both arrays hold, so longer input is cut to len.
				System.arraycopy(earnedAchievementsBitmask, 0, newBitmask, 0, Math.min(earnedAchievementsBitmask.length, newBitmask.length));
			}
			
			earnedAchievementsBitmask = newBitmask;
		}
		
		return earnedAchievementsBitmask;
	}
	
	
	
	/**
	 * Builds the Bundle for a story post. The index selects the message and image in
	 * FacebookResources.
	 */
	public static Bundle buildFacebookParams(int index, int vlevel) {
		Bundle params = new Bundle();
		String statMsgFormat = FacebookResources.medalMessages[index];
		String msgFinal;
		
		// Only medal indexes 2 and 3 have vlevel put into the caption. The first argument is the
		// literal "^0", the same marker getStoryTitle leaves in the title.
		if (FacebookResources.titleToMedalIndex(index) == 2 || FacebookResources.titleToMedalIndex(index) == 3) {
			msgFinal = ResourceUtils.formatString(statMsgFormat, new String[] { "^0", "" + vlevel });
		} else {
			msgFinal = statMsgFormat;
		}
		
		params.putString("name",  getStoryTitle(index));
		params.putString("caption", "<b><u>" +  msgFinal + "</b></u>");
		params.putString("description", getStoryDescription(index) );
		params.putString("picture", "http://www.game-assets.example/ArmoredStrikeFaceBookIconsTransparent/" + FacebookResources.medalImageNames[index] );
		params.putString("link", "http://www.facebook.com/apps/application.php?id=YOUR_FACEBOOK_APP_ID");
		
		return params; 
	}
	
	
	
	/**
	 * Does nothing while Facebook is disabled. The level is used only in the message text.
	 */
	public static void postToFacebook(final int index, int level) {
		if (PreferenceStore.facebookEnabled) {
			
			Bundle params = buildFacebookParams(index, level);
			RSLMainApp.facebook.post(params, 
					getStoryMessage(	index, level) 
						+ "\n\n" 
						+ ResourceUtils.getString(R.string.facebook_post_suffix), 
						
			new FacebookHelper.PostListener() {

				// A completed post and a declined post both set the medal's flag and save it, so
				// that story is not offered again.
				@Override
				public void onComplete() {
					Log2.log("Setting postedToFacebook");
					PlayerProfile.postedToFacebook[ FacebookResources.titleToMedalIndex(index)
					      ] = true;
					RSLMainApp.settings.putBooleanArray("postedToFacebook", PlayerProfile.postedToFacebook );
				}

				// An error leaves the flag unset, so postNextFacebookStory can choose the same
				// story later.
				@Override
				public void onError() {
				}

				@Override
				public void onDecline() {
					Log2.log("Declining to post");
					PlayerProfile.postedToFacebook[ FacebookResources.titleToMedalIndex(index)
					] = true;
					RSLMainApp.settings.putBooleanArray("postedToFacebook", PlayerProfile.postedToFacebook );					
					
				}
				
			}
			);

		}
		
	}
	
	
	/**
	 * Picks at most one unposted story, checked in the order level, titles, kills, experience.
	 * Slots 1, 0, 2 and 3 of postedToFacebook belong to these groups.
	 */
	public static void postNextFacebookStory() {
		if (PreferenceStore.facebookEnabled) {
			int index = -1;
			int vlevel = 0;
		
			/////check level rewards/////
			if (!PlayerProfile.postedToFacebook[1]) {
				int playerXP = PlayerProfile.playerXp;
				if (MatchUpManager.getInstance().isInMatch()) {
					playerXP = ((DetailList)MatchUpManager.getInstance().localUser.details).getExperience();
				}
			
				// Walks from the highest level down to take the highest one reached; level 0 is
				// never chosen.
				for (int i = LevelTable.levels.length - 1; i > 0 ; i--) {
					if (playerXP >= LevelTable.levels[i].requiredXp) {
						index = LevelTable.levels[i].facebookStoryIndex;
						break;
					}
				}
			}

			/////check titles reward/////
			if (index < 0 && !PlayerProfile.postedToFacebook[0] && PlayerProfile.playerStats != null	) {
			
				// The highest tier bit present decides: gold gives story 2, silver 1, bronze 0.
				int reward = AchievementManager.countTiers(PlayerProfile.playerStats.earnedAchievements);
				if (AchievementManager.hasFlag(reward, 4)) {
					index = 2;
				} else if (AchievementManager.hasFlag(reward, 2)) {
					index = 1;
				} else if (AchievementManager.hasFlag(reward, AchievementManager.TIER_FIRST)) {
					index = 0;
				}
			}
			
			/////check Kills Reward/////
			if (index < 0 && !PlayerProfile.postedToFacebook[2] ) {
				// -1 means no previous kill count, so any threshold the kills have reached
				// qualifies.
				int tierIndex = findTierIndex(-1);
				if (tierIndex >= 0) {
					index = 14;
					vlevel = FacebookResources.medalThresholdsU[tierIndex];
				}
			}
			
			/////check Experience reward/////
			if (index < 0 && !PlayerProfile.postedToFacebook[3] ) {
				int tierIndex = findExpTierIndex(false);
				if (tierIndex >= 0) {
					index = 15;
					vlevel = FacebookResources.medalThresholdsV[tierIndex];
				}
			}
			
			// Index stays -1 when every group is already posted or nothing qualifies.
			if (index >= 0) {
				Log2.log("Posting to facebook " + index);
				postToFacebook(index, vlevel);
			}
		}
	}
	
	//generate text for the medal WITHOUT a number in it!
	public static String getStoryTitle(int index) {
		return "^0 has earned an " + ResourceUtils.getString(R.string.app_name) + " achievement!";
	}
	
	//generate a description for the medal WITHOUT a vlevel in it!
	public static String getStoryDescription(int index) {
		return ResourceUtils.getString(R.string.app_name) + " is a game for Android devices.";
	}
		
	
	//return a fully formed message with a number in it
	public static String getStoryMessage(int index, int vlevel) {
		// The name slot is filled with "You" here, unlike the "^0" kept in the Bundle caption.
		String[] argsGameName = { "You" , "" + vlevel };
		return ResourceUtils.formatString(FacebookResources.medalMessages[index], argsGameName);
	}
	
	public static String getPictureName(int index) {
		return FacebookResources.medalImageNames[index];
	}
	
	/**
	 * Returns the highest threshold index the lifetime kills have reached, or -1 when Facebook is
	 * disabled, stats are missing or no threshold is met.
	 */
	public static int findTierIndex(int lastLevel) {
		if (PreferenceStore.facebookEnabled) {
			
			if (PlayerProfile.playerStats != null) {
				for (int i = FacebookResources.medalThresholdsU.length - 1; i >= 0; i--) {
					// With lastLevel >= 0, kills minus lastLevel must also be below the threshold.
					if ((lastLevel < 0 || PlayerProfile.playerStats.kills - lastLevel < FacebookResources.medalThresholdsU[i])  
						&& PlayerProfile.playerStats.kills >= FacebookResources.medalThresholdsU[i]) {
						return i;
					}
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * With actualThreshold true the experience must equal a threshold exactly; otherwise any
	 * threshold it has reached counts. Returns -1 in the same cases as findTierIndex.
	 */
	public static int findExpTierIndex(boolean actualThreshold) {
		if (PreferenceStore.facebookEnabled) {
			
			if (PlayerProfile.playerStats != null) {
				for (int i = FacebookResources.medalThresholdsV.length - 1; i >= 0; i--) {
					
					if (actualThreshold ) {
						if ( PlayerProfile.playerStats.experience == FacebookResources.medalThresholdsV[i]) {
								return i;
						}
					}
					else if ( PlayerProfile.playerStats.experience >= FacebookResources.medalThresholdsV[i]) {
							return i;
					}

				}
			}
		}
		
		return -1;
	}
	

	
	
	/**
	 * Announces each level whose requiredXp lies between the XP before this reward and the XP
	 * after it, so one big reward can announce several levels.
	 */
	public static void checkLevelUp(int xpReward, boolean online) {
		int playerXP = PlayerProfile.playerXp;
		if (BattleState.matchUpManager.isInMatch()) {
			playerXP = ((DetailList)MatchUpManager.getInstance().localUser.details).getExperience();
		}
		
		//check to see if we've reached a new level:
			for (int i = 0; i < LevelTable.levels.length; i++) {
				// For example, requiredXp 1000, XP 1050 and reward 100: 950 < 1000 <= 1050, so
				// this level is crossed.
				if ((playerXP - xpReward) < LevelTable.levels[i].requiredXp && playerXP >= LevelTable.levels[i].requiredXp) {
					if (!PreferenceStore.facebookEnabled) {
						// The rank name array needs at least two entries.
						String[] rankNames = ResourceUtils.getStringArray2( LevelTable.levels[i].rankNameId);
						
						String newRankText = "Congratulations! You have earned enough experience to unlock the '" + rankNames[0] + "' " + rankNames[1] + "!";
	
						MathUtil.showMessage(newRankText, true);
					}  else {
						AchievementManager.postToFacebook(LevelTable.levels[i].facebookStoryIndex, 0);
					}
				}
			}
		
	}
	
	
	/**
	 * Compares the tier mask saved on the match user with a fresh count and awards, sends and
	 * posts once for each newly set tier bit.
	 */
	public static void syncTierRewards(Battle battle) {
		
		int prevReward = ((DetailList)MatchUpManager.getInstance().localUser.details).tierRewards;
		int reward = AchievementManager.countTiers(PlayerProfile.playerStats.earnedAchievements);
		 // With a null battle nothing is awarded and the saved mask is left as it was, so a later
		 // call with a battle still awards the new tiers.
		 if (prevReward != reward && battle != null) {
			 if (AchievementManager.hasFlag(reward, AchievementManager.TIER_FIRST) && !AchievementManager.hasFlag(prevReward, AchievementManager.TIER_FIRST) ) {
				 BattleState.awardTierReward(battle, 0);
				 battle.sendEvent( 10, 0);
				 AchievementManager.postToFacebook(0, 0);
			 }
			 if (AchievementManager.hasFlag(reward, 2) && !AchievementManager.hasFlag(prevReward, 2)) {
				 BattleState.awardTierReward(battle, 1);
				 battle.sendEvent( 10, 1);
				 AchievementManager.postToFacebook(1, 0);
			 }
			 if (AchievementManager.hasFlag(reward, 4) && !AchievementManager.hasFlag(prevReward, 4)) {
				 BattleState.awardTierReward(battle, 2);
				 battle.sendEvent( 10, 2);
				 AchievementManager.postToFacebook(2, 0);
			 }
			 ((DetailList)MatchUpManager.getInstance().localUser.details).tierRewards = reward;
			 battle.markDirty(true);
		 }
	}

	
	/**
	 * Only in test mode during a match: marks every achievement of the given difficulty earned,
	 * then runs the normal tier sync.
	 */
	public static void cheatUnlockTier(Battle battle, int tier) {
		if (DeviceConfig.isTestMode() && MatchUpManager.getInstance().isInMatch()) {
			Log2.log("cheatToGetMilestone " + tier);
			
			for (AchievementType type : ACHIEVEMENT_TYPES) {
				MissionResult mission = achievementsByType.get(type);
				
				if ( mission.difficulty == tier) {
					setBit(type, PlayerProfile.playerStats.earnedAchievements, true);
				}
			}
			
			syncTierRewards(battle);		
			
		}
	}	

	/**
	 * Int multiplication wraps on overflow, so the result is fixed for each input and can be
	 * compared with the stored constants. Changing any literal here invalidates every checksum.
	 */
	public static int hashValue(int value) {
		return  ~(value * 12387 - 19231729) * 12391827;		
	}

	
	// Returns the tier threshold times GUARD_MULTIPLIER if its checksum matches; otherwise reports it and leaves the match
	public static int verifyThreshold(int index) {
		// Both the multiplier and the tier threshold must hash to their stored values.
		if (hashValue(AchievementManager.GUARD_MULTIPLIER) == AchievementManager.EXPECTED_GUARD_HASH) {
			if (hashValue(TIER_THRESHOLDS[index]) == AchievementManager.TIER_CHECKSUMS[index]) {
				// For tier 0 this returns 100 * 5 = 500.
				return TIER_THRESHOLDS[index] * GUARD_MULTIPLIER;
			}
		} 
		
		// On a mismatch this reports, leaves the match for the title window and returns 0, so
		// callers have to handle 0.
		DeviceUtil.sendBugReport("EAM " + TIER_THRESHOLDS[index]);
		MatchUpManager.getInstance().ensureConnected();
		RSLMatchUpMainApp.switchToWindow(ArmoredStrike.mTitleWindow);
		MatchUpManager.getInstance().disconnect();
		
		return 0;
	}
}
