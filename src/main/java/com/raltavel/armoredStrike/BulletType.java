/*
 * Defines a fixed catalogue of projectile kinds as shared static instances. Each one bundles the
 * runtime class to build, an optional behavior, an animation, a scale range, explosion, angle,
 * wind and sound settings, an optional recolor, and holiday bitmap options. Behaviors such as
 * Shower, FireOverAngleRange, PlaneBehavior and CannonballBehavior take another BulletType as
 * their child, which forms chains such as toxicAirstrike to toxicBarrel to toxicDrip. Static
 * fields initialise top to bottom, so a child must be declared above any type that passes it to a
 * behavior. createBullet builds an instance of bulletClass by reflection and hands it this type
 * and the firing gun through Bullet.init.
 */
package com.raltavel.armoredStrike;

import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.RotatingAnimationStrip;
import com.raltavel.armoredStrike.behavior.BulletBehavior;
import com.raltavel.armoredStrike.behavior.CannonballBehavior;
import com.raltavel.armoredStrike.behavior.ExplodeAfterTimeout;
import com.raltavel.armoredStrike.behavior.ExplodeOut;
import com.raltavel.armoredStrike.behavior.FireFromTerrainAngle;
import com.raltavel.armoredStrike.behavior.FireOverAngleRange;
import com.raltavel.armoredStrike.behavior.PlaneBehavior;
import com.raltavel.armoredStrike.behavior.PlaneMissileBehavior;
import com.raltavel.armoredStrike.behavior.Shower;
import com.raltavel.armoredStrike.behavior.SpitBehavior;
import com.raltavel.rslCore.RSLDebug;

/**
 * Immutable description of one projectile kind; all state is final and set once in the
 * constructor, so the static instances can be shared by every bullet of that kind.
 */
public class BulletType {

	/**
	 * Instantiated by reflection in createBullet, so it needs an accessible no-argument
	 * constructor, and it must be Bullet or a subclass or the cast there fails with an uncaught
	 * ClassCastException.
	 */
	public final Class bulletClass;
	/**
	 * Null for plain projectiles such as the mortars; otherwise it carries per-kind parameters and
	 * often a child BulletType.
	 */
	public final BulletBehavior behavior;
	public final AnimationStrip animation;
	public final float minScaleFactor;
	public final float maxScaleFactor;
	public final int explosionType;
	public final int angleAdjustType;
	public final boolean effectedByWind;
	public final int sound;
	public final float playbackRate;
	/**
	 * Built from the constructor's color filter, or null when no filter is given, so users must
	 * check for null before drawing with it.
	 */
	public final Paint shiftedPaint;
	public final int effects;
	/**
	 * Alternative bitmap sets paired with holidayPercent; types with no holiday look pass null and
	 * 0, as napalm and the airstrikes do.
	 */
	public final Bitmap[][] holidayBitmap;
	public final int holidayPercent;

	/**
	 * Scale factors 1 to 1 keep the size fixed; explosion type 0, angle adjust type 1, wind on and
	 * sound 4 are shared by all three mortars, which differ only in animation, explosion type and
	 * holiday bitmap.
	 */
	static final public BulletType smallMortar = new BulletType(Bullet.class, null,
			new RotatingAnimationStrip(Globals.small_directional_bullet, null, 1, true), 1f, 1, 0, 1, true, 4,
            0, null, 0, new Bitmap[][]{Globals.pumpkin_small}, 33);
	static final public BulletType mediumMortar = new BulletType(Bullet.class, null,
			new RotatingAnimationStrip(Globals.medium_directional_bullet, null, 1, true), 1, 1, 1, 1, true, 4,
            0, null, 0, new Bitmap[][]{Globals.pumpkin_medium}, 33);
	static final public BulletType largeMortar = new BulletType(Bullet.class, null,
			new RotatingAnimationStrip(Globals.large_directional_bullet, null, 1, true), 1, 1, 2, 1, true, 4,
            0, null, 0, new Bitmap[][]{Globals.pumpkin_large}, 33);

	/**
	 * Declared before the cannonball types because they pass it to CannonballBehavior; a later
	 * declaration would hand them null during class initialisation.
	 */
	static final public BulletType verySmallBomblet = new BulletType(Bullet.class, null,
			new RotatingAnimationStrip(Globals.very_small_bomblet, null, 1, true), 1, 1, 16, 2, true, 4, 0,
            null, 0, new Bitmap[][]{Globals.pumpkin_very_small}, 100);
	/**
	 * Uses sound -1 where nearly every other type has a non-negative sound; fireBomblet is the
	 * only other type with -1. It is the child of showerBullet and fireworkBullet, so it has to
	 * come before them.
	 */
	static final public BulletType splitBomblet = new BulletType(Bullet.class, null,
			new RotatingAnimationStrip(Globals.split_bomblet, null, 1, true), 1, 1, 4, 2, true, -1, 0,
            null, 0, new Bitmap[][]{Globals.pumpkin_very_small}, 100);

	/**
	 * Shower gets splitBomblet as the projectile it releases; the numeric arguments are Shower's
	 * own parameters and are not interpreted here.
	 */
	static final public BulletType showerBullet = new BulletType(Bullet.class,
			new Shower(6, 20, 3, splitBomblet, 1500, 200, 4000),
			new RotatingAnimationStrip(Globals.shower_mortar, null, 1, true), 1, 1, 8, 2, true, 4, 0,
            null, 0, new Bitmap[][]{Globals.pumpkin_shower_mortar}, 33);
	static final public BulletType fireworkBullet = new BulletType(Bullet.class,
			new FireOverAngleRange(6, 45, 270, 12, 9000, 9000, 4, splitBomblet),
			new RotatingAnimationStrip(Globals.firework_mortar, null, 1, true), 1, 1, 8, 2, true, 4,
			0, null, 0, new Bitmap[][]{Globals.pumpkin_firework_mortar}, 33);
	static final public BulletType eruptionBullet = new BulletType(Bullet.class,
			new FireFromTerrainAngle(35, 5, 6000, 10000, 5, splitBomblet),
			new RotatingAnimationStrip(Globals.eruption_mortar, null, 1, true), 1, 1, 0, 2, true, 4,
            0, null, 0, new Bitmap[][]{Globals.pumpkin_eruption_mortar}, 33);

	static final public BulletType thumper = new BulletType(Thumper.class, null,
			new RotatingAnimationStrip(Globals.large_bomblet, null, 1, true), 1, 1, 0, 2, true, 6,
            0, null, 0, new Bitmap[][]{Globals.pumpkin_large}, 33);
	static final public BulletType thumperPyro = new BulletType(ThumperPyro.class, null,
			new RotatingAnimationStrip(Globals.large_bomblet, null, 1, true), 1, 1, 0, 2, true, 6,
            0, null, 0, new Bitmap[][]{Globals.pumpkin_large}, 33);
	static final public BulletType grenade = new BulletType(Grenade.class, null,
			new RotatingAnimationStrip(Globals.grenade, null, 1, true), 1, 1, 5, 2, true, 6,
            0, null, 0, new Bitmap[][]{Globals.severed_head}, 33);
	/**
	 * Android color matrices are 4 by 5, row-major, with the fifth column added as an offset, so
	 * this filter adds -10 to red, -10 to green and 122 to blue and leaves alpha unchanged.
	 */
	static final public BulletType grenadeMagnetic = new BulletType(GrenadeMagnetic.class, null,
																	new RotatingAnimationStrip(Globals.grenade, null, 1, true), 1, 1, 5, 2, true, 6,
																	0,
																	new ColorMatrixColorFilter(new float[]{1, 0, 0, 0, -10, 0, 1, 0, 0, -10, 0, 0, 1, 0, 122, 0, 0, 0, 1, 0}),
																	0, new Bitmap[][]{Globals.severed_head}, 33);

	/**
	 * Has no animation and no holiday bitmaps, so code that draws it cannot assume animation is
	 * non-null; canister, spitFire and fireBomblet reference it, so it comes first.
	 */
	static final public BulletType napalm = new BulletType(Napalm.class, null, null, 1, 1, 8, 0, true, 8, 0, null, 0, null, 0);
	/**
	 * FireOverAngleRange gets napalm as its child, so this type releases napalm bullets.
	 */
	static final public BulletType canister = new BulletType(Bullet.class, new FireOverAngleRange(2, 0, 270, 45, 8000, 8000, 10, napalm),
			                                                 new RotatingAnimationStrip(Globals.napalm_canister, null, 1, true), 1, 1, 9, 2, true,
			6, 0, null, 0, new Bitmap[][]{Globals.severed_bone}, 33);

	/**
	 * The three missile types share class, animation and angle adjust type 1, and they differ in
	 * the ExplodeAfterTimeout argument (16, 27, 36), explosion type (12, 13, 14), recolor and
	 * holiday bitmap; wind is off for all three, and effects is 1.
	 */
	static final public BulletType missileShort = new BulletType(Missile.class, new ExplodeAfterTimeout(16),
			new RotatingAnimationStrip(Globals.missile, null, 1, true), 1, 1, 12, 1, false, 5, 0,
		                                                                                         new ColorMatrixColorFilter(Globals.COLOR_PALETTE_MATRIX[2]), 1, new Bitmap[][]{Globals.severed_bone}, 33);
	static final public BulletType missileMed = new BulletType(Missile.class, new ExplodeAfterTimeout(27),
			new RotatingAnimationStrip(Globals.missile, null, 1, true), 1, 1, 13, 1, false, 5, 0,
			                                                                                          new ColorMatrixColorFilter(new float[]{1, 0, 0, 0, 225, 0, 1, 0, 0, 225, 0, 0, 1, 0, 5, 0, 0, 0, 1, 0}), 1, new Bitmap[][]{Globals.severed_hand}, 33);
	static final public BulletType missileLong = new BulletType(Missile.class, new ExplodeAfterTimeout(36),
			new RotatingAnimationStrip(Globals.missile, null, 1, true), 1, 1, 14, 1, false, 5, 0,
		                                                                                         new ColorMatrixColorFilter(new float[]{1, 0, 0, 0, -100, 0, 1, 0, 0, 170, 0, 0, 1, 0, 5, 0, 0, 0, 1, 0}), 1, new Bitmap[][]{Globals.severed_leg}, 33);
	static final public BulletType spiderBomb = new BulletType(SpiderBomb.class, null,
			new RotatingAnimationStrip(Globals.spider, null, 1, true), 1, 1, 3, 0, true, 6, 0, null, 0, null, 0);
	static final public BulletType daisyCutter = new BulletType(Bullet.class, new ExplodeOut(2, -1, 5, 4, 3),
			new RotatingAnimationStrip(Globals.bomb, null, 1, true), 1, 1, 5, 1, true, 6, 0,
                                                                null, 0, new Bitmap[][]{Globals.severed_head}, 33);

	/**
	 * The only type with four holiday bitmap sets; playback rate 1.5 here and -0.5 on bomb,
	 * a10bomb and largeRocket are the only non-zero rates in the catalogue.
	 */
	static final public BulletType clusterBomblet = new BulletType(Bullet.class, null,
																   new RotatingAnimationStrip(Globals.cluster_bomblet, null, 1, true), 1, 1, 0, 2, true, 28,
			1.5f, null, 0, new Bitmap[][]{Globals.severed_bone, Globals.severed_hand, Globals.severed_leg, Globals.severed_head}, 100);
	static final public BulletType bomb = new BulletType(Bullet.class, null,
			new RotatingAnimationStrip(Globals.bomb, null, 1, true), 1, 1, 6, 1, true, 28, -0.5f,
                                                         null, 0, new Bitmap[][]{Globals.severed_head}, 100);
	static final public BulletType a10bomb = new BulletType(Bullet.class, null,
			new RotatingAnimationStrip(Globals.a10_bomb, null, 1, true), 1, 1, 5, 1, true, 28, -0.5f,
			                                                null, 0, new Bitmap[][]{Globals.severed_leg, Globals.severed_bone, Globals.severed_hand}, 100);
	/**
	 * Must precede rocketAirstrike, which passes it to PlaneMissileBehavior.
	 */
	static final public BulletType largeRocket = new BulletType(Missile.class, null,
			new RotatingAnimationStrip(Globals.a10_rocket, null, 1, true), 1, 1, 5, 1, true, 5, -0.5f,
                                                                null, 1, new Bitmap[][]{Globals.severed_bone}, 100);

	/**
	 * The airstrikes all use the AirStrike or StrafeAirStrike class and the flare canister
	 * animation; the PlaneBehavior child decides what the plane drops, here smallMortar.
	 */
	static final public BulletType carpetAirStrike = new BulletType(AirStrike.class, new PlaneBehavior(7, 2, 1, smallMortar, 1),
			new RotatingAnimationStrip(Globals.flare_canister, null, 1, true), 1, 1, 8, 2, true, 6, 0, null, 0, null, 0);
	static final public BulletType clusterAirstrike = new BulletType(AirStrike.class,
			new PlaneBehavior(7, 2, 3, 10, 0, 1500, clusterBomblet, 1),
			new RotatingAnimationStrip(Globals.flare_canister, null, 1, true), 1, 1, 8, 2, true,
			6, 0, null, 0, null, 0);
	static final public BulletType napalmAirstrike = new BulletType(AirStrike.class, new PlaneBehavior(3, 6, 1, canister, 1),
			new RotatingAnimationStrip(Globals.flare_canister, null, 1, true), 1, 1, 8, 2, true,
			6, 0, null, 0, null, 0);
	static final public BulletType tankBusterAirstrike = new BulletType(AirStrike.class, new PlaneBehavior(4, 5, 1, bomb, 1),
			new RotatingAnimationStrip(Globals.flare_canister, null, 1, true), 1, 1, 8, 2, true,
			6, 0, null, 0, null, 0);
	/**
	 * The only PlaneBehavior given a null child, so the behavior has to cope with dropping
	 * nothing.
	 */
	static final public BulletType strafeAirstrike = new BulletType(StrafeAirStrike.class, new PlaneBehavior(25, 1, 1, null, 0),
			new RotatingAnimationStrip(Globals.flare_canister, null, 1, true), 1, 1, 8, 2, true,
			6, 0, null, 0, null, 0);
	static final public BulletType rocketAirstrike = new BulletType(AirStrike.class,
			new PlaneMissileBehavior(4, 2, 1, 2, 1000, 1000, largeRocket, 0),
			new RotatingAnimationStrip(Globals.flare_canister, null, 1, true), 1, 1, 8, 2, true,
			6, 0, null, 0, null, 0);
	static final public BulletType bombAirstrike = new BulletType(AirStrike.class, new PlaneBehavior(4, 1, 1, a10bomb, 0),
			new RotatingAnimationStrip(Globals.flare_canister, null, 1, true), 1, 1, 8, 2, true,
			6, 0, null, 0, null, 0);

	static final public BulletType nuke = new BulletType(Nuke.class, null, new RotatingAnimationStrip(Globals.nuke, null, 1, true),
			1, 1, 7, 1, true, 6, 0, null, 0, null, 0);

	/**
	 * The three cannonball sizes share verySmallBomblet as their child and differ in two
	 * CannonballBehavior arguments (4/5/6 and 10/20/40), animation, explosion type and holiday
	 * bitmap.
	 */
	public static final BulletType cannonBallSmall = new BulletType(Cannonball.class,
			new CannonballBehavior(2, 50, 4, 10, verySmallBomblet), new RotatingAnimationStrip(Globals.cannonball_small, null, 1,
					true), 1, 1, 1, 2, true, 6, 0, null, 0, new Bitmap[][]{Globals.pumpkin_small}, 33);

	public static final BulletType cannonBallMedium = new BulletType(Cannonball.class,
			new CannonballBehavior(2, 50, 5, 20, verySmallBomblet), new RotatingAnimationStrip(Globals.cannonball_medium, null, 1,
					true), 1, 1, 2, 2, true, 6, 0, null, 0, new Bitmap[][]{Globals.pumpkin_medium}, 33);

	public static final BulletType cannonBallLarge = new BulletType(Cannonball.class,
			new CannonballBehavior(2, 50, 6, 40, verySmallBomblet), new RotatingAnimationStrip(Globals.cannonball_large, null, 1,
					true), 1, 1, 3, 2, true, 6, 0, null, 0, new Bitmap[][]{Globals.pumpkin_large}, 33);

	static final public BulletType spitFire = new BulletType(Bullet.class, new SpitBehavior(1, 0, 20, 1000, 12, 3, 6, napalm),
			new RotatingAnimationStrip(Globals.medium_directional_bullet, null, 1, true), 1, 1, 1, 1, true, 6, 0,
			                                                                                         new ColorMatrixColorFilter(new float[]{1, 0, 0, 0, 140, 0, 1, 0, 0, 20, 0, 0, 1, 0, -180, 0, 0, 0, 1, 0}), 1, new Bitmap[][]{Globals.pumpkin_medium}, 33);
	/**
	 * Declared before volcanoMortar, which passes it to FireFromTerrainAngle, and it releases
	 * napalm in turn.
	 */
	public static final BulletType fireBomblet = new BulletType(Bullet.class, new FireOverAngleRange(2, 0, 270, 45, 10000, 10000, 3, napalm),
			new RotatingAnimationStrip(Globals.split_bomblet, null, 1, true), 1, 1, 4, 2, true, -1, 0,
			                                                                                         new ColorMatrixColorFilter(new float[]{1, 0, 0, 0, 140, 0, 1, 0, 0, 20, 0, 0, 1, 0, -180, 0, 0, 0, 1, 0}), 0, new Bitmap[][]{Globals.pumpkin_small}, 100);


	public static final BulletType volcanoMortar = new BulletType(Bullet.class, new FireFromTerrainAngle(45, 5, 6000, 10000, 5, fireBomblet),
			new RotatingAnimationStrip(Globals.eruption_mortar, null, 1, true), 1, 1, 0, 2, true, 6, 0,
			                                                                                         new ColorMatrixColorFilter(new float[]{1, 0, 0, 0, 140, 0, 1, 0, 0, 20, 0, 0, 1, 0, -180, 0, 0, 0, 1, 0}), 0, new Bitmap[][]{Globals.pumpkin_eruption_mortar}, 33);

	/**
	 * The only type with a scale range other than 1 to 1 (0.2 to 0.8) and the only one passing 2
	 * as the third RotatingAnimationStrip argument; explosion type -1 is also used by the barrels.
	 */
	static final public BulletType toxicDrip = new BulletType(ToxicDrip.class, null, new RotatingAnimationStrip(Globals.drip, null, 2, true),
			0.2f, 0.8f, -1, 2, true, 37, 0, null, 0, null, 0);

	/**
	 * Both barrel types pass false as the last RotatingAnimationStrip argument, where every other
	 * type passes true, and both release toxicDrip through FireOverAngleRange.
	 */
	static final public BulletType toxicBarrel = new BulletType(ToxicBarrel.class, new FireOverAngleRange(2, -1, 270, 45, 8000, 8000, 10, toxicDrip),
			new RotatingAnimationStrip(Globals.toxicBarrel, null, 1, false), 1, 1, -1, 2, true, 6, 0,
			null, 0, null, 0);

	static final public BulletType toxicLeakerBarrel = new BulletType(ToxicBarrelLeaker.class, new FireOverAngleRange(2, -1, 270, 45, 8000, 8000, 10, toxicDrip),
			new RotatingAnimationStrip(Globals.toxicBarrel, null, 1, false), 1, 1, -1, 2, true, 6, 0,
			null, 0, null, 0);

	static final public BulletType toxicAirstrike = new BulletType(AirStrike.class, new PlaneBehavior(3, 6, 1, toxicBarrel, 1),
			new RotatingAnimationStrip(Globals.flare_canister, null, 1, true), 1, 1, 8, 2, true,
			6, 0, null, 0, null, 0);

	static final public BulletType toxicLeakerAirstrike = new BulletType(AirStrike.class, new PlaneBehavior(3, 6, 1, toxicLeakerBarrel, 1),
			new RotatingAnimationStrip(Globals.flare_canister, null, 1, true), 1, 1, 8, 2, true,
			6, 0, null, 0, null, 0);

	/**
	 * Stores each argument unchanged except the color filter, which is wrapped into a new Paint;
	 * the argument order must match the field order used by every static instance above, since all
	 * but the first four are plain numbers that are easy to transpose.
	 */
	public BulletType(Class inBulletClass, BulletBehavior inBehavior, AnimationStrip inAnimation, float inMinScaleFactor,
			float inMaxScaleFactor, int inExplosionType, int inAngleAdjustType,
			boolean inEffectedByWind, int inSound, float inPlaybackRate, ColorMatrixColorFilter colorFilter,
			int inEffects, Bitmap[][] holidayBmp, int inHolidayPercent) {
		bulletClass = inBulletClass;
		behavior = inBehavior;
		animation = inAnimation;
		minScaleFactor = inMinScaleFactor;
		maxScaleFactor = inMaxScaleFactor;
		explosionType = inExplosionType;
		angleAdjustType = inAngleAdjustType;
		effectedByWind = inEffectedByWind;
		sound = inSound;
		playbackRate = inPlaybackRate;
		// a color filter gives the bullet its own recolored paint
		if (colorFilter != null) {
			// Created once per type during class initialisation, not once per bullet.
			shiftedPaint = new Paint();
			shiftedPaint.setColorFilter(colorFilter);
		} else {
			shiftedPaint = null;
		}
		effects = inEffects;
		holidayBitmap = holidayBmp;
		holidayPercent = inHolidayPercent;
	}

	/**
	 * Returns a new, initialised bullet of bulletClass, or null if reflection fails, so callers
	 * must handle a null result.
	 */
	public Bullet createBullet(com.raltavel.armoredStrike.Gun inGun) {
		try {
			// Class.newInstance runs the no-argument constructor; anything the constructor throws
			// besides the two caught exceptions passes through to the caller.
			Bullet myBullet = (Bullet) bulletClass.newInstance();
			// init receives this type so the bullet can read its behavior, animation and other
			// settings, plus the gun that fired it.
			myBullet.init(this, inGun);
			return myBullet;
		} catch (IllegalAccessException e) {
			RSLDebug.printStackTrace(e);
		} catch (InstantiationException e) {
			RSLDebug.printStackTrace(e);
		}

		// Reached only after one of the caught reflection exceptions has been logged.
		return null;

	}
}
