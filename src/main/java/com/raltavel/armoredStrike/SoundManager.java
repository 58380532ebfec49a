/*
 * Maps each game sound event to a raw audio resource: every public constant is an index into
 * soundResourceArray, which the constructor fills in the same order, so constant N plays the Nth
 * resource. The base RSLSoundManager owns that array and the static playSound call, which other
 * classes invoke with these constants, for example SPIDER_MOVE on every third walking tick of the
 * spider bomb. Adding a sound means appending both a new constant and a matching array entry at
 * the same position.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.RSLSoundManager;

public class SoundManager extends RSLSoundManager {
	
	/** Sound Constants **/
	public static final int EXPLOSION_SMALL = 0;	
	/**
	 * Indices 0, 1 and 2 all point at the same resource entry, so small, medium and large
	 * explosions currently sound identical; only EXPLOSION_NUKE (3) has its own file.
	 */
	public static final int EXPLOSION_MEDIUM = 1;	
	public static final int EXPLOSION_LARGE = 2;
	public static final int EXPLOSION_NUKE = 3;
	
	public static final int FIRE_BOMB = 4;
	public static final int FIRE_MISSILE = 5;
	public static final int FIRE_PROJECTILE = 6;
	public static final int GRENADE_BOUNCE = 7;
	public static final int NAPALM = 8;
	public static final int POWER_UP_OBTAINED = 9;	
	public static final int POWER_UP_PICKER = 10;
	public static final int WEAPON_LIST_OPEN = 11;
	public static final int WEAPON_LIST_CLOSE = 12;
	public static final int WEAPON_SELECTED = 13;
	public static final int WEAPON_NO_AMMO = 14;
	/**
	 * Index 15 is the last general effect; POWER_UP_OBTAINED (9) and WEAPON_SELECTED (13) share
	 * one resource.
	 */
	public static final int B52_FLYBY = 15;

	// vehicle movement
	public static final int VEHICLE_ASSAULT_TANK_MOVE_FADE = 16;
	/**
	 * Indices 16 to 26 are one looping movement sound per vehicle type, and several types reuse a
	 * base loop with slow or fast variants.
	 */
	public static final int VEHICLE_HEAVY_MECH_MOVE_FADE = 17;
	public static final int VEHICLE_INFANTRY_DROID_MOVE_FADE = 18;
	public static final int VEHICLE_LIGHT_MECH_MOVE_FADE = 19;
	public static final int VEHICLE_SCOUT_TANK_MOVE_FADE = 20;
	public static final int VEHICLE_STANDARD_TANK_MOVE_FADE = 21;
	public static final int VEHICLE_SKIRMISHER_MECH_MOVE_FADE = 22;
	public static final int VEHICLE_A_DROID_MOVE_FADE = 23;
	public static final int VEHICLE_B_DROID_MOVE_FADE = 24;
	public static final int VEHICLE_C_MECH_MOVE_FADE = 25;
	public static final int VEHICLE_D_MECH_MOVE_FADE = 26;
	
	public static final int SPIDER_MOVE = 27;
	public static final int BOMB_FALLING = 28;
	
	// title screen
	public static final int TITLE_MACHINE_GUN_LOOP = 29;
	public static final int TITLE_MACHINE_GUN_LOOP_WITH_METAL = 30;
	public static final int TITLE_AA_GUN = 31;
	public static final int TITLE_MENU_UP = 32;
	public static final int TITLE_MENU_DOWN = 33;
	
	public static final int CRATE_OPEN = 34;
	public static final int B52_GHOST = 35;
	
	// a10 attack
	public static final int A10_WITCH = 36;
	
	// toxic drip
	public static final int TOXIC_SPAWN = 37;
	public static final int TOXIC_IMPACT = 38;
	
	/**
	 * NONE is -1, below every index of the array (0 to 38), so it can never name a real sound
	 * slot.
	 */
	public static final int NONE = -1;
	
	/**
	 * The array holds exactly 39 entries, matching constants 0 to 38; a missing or extra entry
	 * silently shifts every later sound.
	 */
	public SoundManager() {
		super();			
		/** The array of sound resources, indexed by the constants above **/
		soundResourceArray = new int[] { 
				R.raw.smash_deepfootstomp08,
				R.raw.smash_deepfootstomp08,
				R.raw.smash_deepfootstomp08,
				R.raw.explo_large_atomic,
				R.raw.grenadelauncher_shot01,
				R.raw.rocketlauncher_shot01,
				R.raw.mortarshot2,
				R.raw.grenade_bounce6,
				R.raw.swish_swinglavafist,
				R.raw.gun_weapon_pickup06,
				R.raw.radio_cb_chatter2,
				
				R.raw.servo_zoom_scopeon,
				R.raw.servo_zoom_scopeoff,
				
				R.raw.gun_weapon_pickup06,
				R.raw.switch_toggle_cockpit3,
				R.raw.plane_jet_afterburner,
			
				
				R.raw.machine_gears_loop12_fade,
				R.raw.drawbridge_loop02_fade,
				R.raw.electricity_shock_loop1_fade,
				R.raw.chop_scissorsfly_loop_fade,
				R.raw.machine_gears_loop13_fade,
				R.raw.tank_loop1_fade,
				R.raw.chop_scissorsfly_loop_slow_fade,
				R.raw.electricity_shock_loop1_slow_fade,				
				R.raw.electricity_shock_loop1_fast_fade,
				R.raw.drawbridge_loop02_slow_fade,
				R.raw.chop_scissorsfly_loop_fast_fade,
				
				R.raw.beep_targetlock02,
				
				R.raw.cartoon_bombfall_whistle1,
				R.raw.assaultrifle_shotloop27,
				
				R.raw.bullet_hit_metal_loop2,
				R.raw.explo_aaa_flak,
				R.raw.machine_powerup05,
				
				R.raw.helmet_airpressurize_on,
				R.raw.crash_woodbeam4,
				R.raw.ghost03_attack_laugh1,
				R.raw.witch_laugh06,
				
				R.raw.splash_water_small1,
				R.raw.steam_sizzle_acidburn2,
		};
	}

	
}
