/*
 * Builds one blast of a numbered type at a point and does all of its work in the constructor. For
 * a real shot it carves the terrain crater, damages nearby game objects, plays a sound and shakes
 * the screen. The type indexes several parallel per-type tables: the damage table, the bitmap
 * table, the static clip rectangles, and ScreenConst's frame and radius tables. Each of these
 * needs an entry for every type in use. While the current player is faking a shot, the constructor
 * only reports the blast point to that player's firing engine, and update ends the explosion on
 * its first call. Otherwise the caller ticks update until it returns false and calls draw each
 * frame.
 */
package com.raltavel.armoredStrike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.RSLDebug;

public class Explosion {
    /**
     * Type ids 0 to 16 index every per-type table; in this class TYPE_NONE appears only in the
     * sound switch, where it does nothing.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;




    public static int nextId = 0;
    /**
     * One clip rectangle per type, read by index in the constructor; nothing in this class fills
     * it, so it must be assigned before the first Explosion is built.
     */
    public static Rect[] EXPLOSION_CLIP_ARRAY;
    /**
     * Passed to the type 7 animation in place of the 1 that every other type gets; being static
     * and mutable, a change affects only explosions created afterwards.
     */
    public static int largeFrameCount = 3;

    /**
     * Base damage per type, before distance falloff and the firing vehicle's damage modifier;
     * types 8, 9 and 10 deal 0 even when an object is in range.
     */
    public static final int[] EXPLOSION_DAMAGE = {
        175,
        350,
        500,
        700,
        200, 
        600,
        750,
        2000, 
        0, 
        0, 
        0, 
        300, 
        100,
        200,
        300,
        250,
        80

    };

    /**
     * Created in the constructor and rewound to its first sequence frame there; update and draw
     * both go through it.
     */
    public AnimationBase animation;
    public int x;
    public int y;
    public int type;

    /**
     * AnimationBase bitmap for each type, in the same order and length as EXPLOSION_DAMAGE.
     */
    Bitmap[] bitmaps = new Bitmap[]{
        Globals.explosion_very_small_air,
        Globals.explosion_small_air,
        Globals.explosion_medium_air,
        Globals.explosion_large_air,
        Globals.explosion_small_ground,
        Globals.explosion_medium_ground,
        Globals.explosion_large_ground,
        Globals.explosion_nuke,
        Globals.explosion_small_air,
        Globals.explosion_small_air,
        Globals.explosion_small_air,
        Globals.explosion_large_air,
        Globals.explosion_small_air,
        Globals.explosion_small_air,
        Globals.explosion_small_air,
        Globals.explosion_strafe,
        Globals.explosion_strafe
    };

    /**
     * x and y are the blast centre used for the crater, the damage box and drawing; type must be 0
     * to 16 because it indexes the per-type arrays directly.
     */
    public Explosion (int type, int x, int y) {
        this.x = x;
        this.y = y;
        this.type = type;
        // Debug log of the blast, including the terrain hit type at the point, written only for
        // real shots.
        if (!GameEngine.currentPlayer.fakingShot)
        RSLDebug.println ("Explosion at (" + this.x + ", " + this.y + ") of type " + this.type + " terrain type " + GameEngine.currentTerrain.getHitType (this.x, this.y));
        // Type 8 is never reported. Every other type is reported to the firing engine, only for a faked shot.
        if (GameEngine.currentPlayer.fakingShot) {
        	if (this.type != 8) {
        		GameEngine.currentPlayer.firingEngine.explodedAt (this.type, this.x, this.y);
        	}
        }
        // Type 7 passes largeFrameCount to the animation; every other type passes 1.
        if (type == 7) {
            animation = new AnimationStrip (bitmaps[this.type],
            EXPLOSION_CLIP_ARRAY[type], ScreenConst.EXPLOSION_FRAMES[type], null, largeFrameCount, false);
        } else {
            animation = new AnimationStrip (bitmaps[this.type],
            EXPLOSION_CLIP_ARRAY[type], ScreenConst.EXPLOSION_FRAMES[type], null, 1,
            false);
        }
        // Rewinds the new strip to its first frame before the first update or draw.
        animation.setAnimationSequenceIndexFirst ();
        // Type 8 leaves the terrain untouched; the crater uses the same per-type radius as the
        // damage box and the drawing offset.
        if (this.type != 8 && !GameEngine.currentPlayer.fakingShot) {
            GameEngine.currentTerrain.explodeCrater (this.x, this.y, ScreenConst.EXPLOSION_RADIUS[this.type]);
        }
        // Damage lands all at once on creation, not over the course of the animation.
        if (!GameEngine.currentPlayer.fakingShot)
            applyDamage ();

        if (!GameEngine.currentPlayer.fakingShot) {
            // Grouped by type: 0, 1, 4, 8, 12, 13 and 14 play sound 0 with shake 5; 2, 5 and 11
            // play sound 1 with shake 7; 3 and 6 play sound 2 with shake 10; 7 plays sound 3 with
            // shake 20; 9, 10, 15 and 16 play a sound without shaking.
            switch (this.type) {
                case TYPE_NONE:
                    break;
                case TYPE_5:
                case TYPE_11:
                    SoundManager.playSound (1, 400);
                    GameEngine.shake (7);
                    break;
                case TYPE_0:
                case TYPE_1:
                case TYPE_4:
                case TYPE_8:
                case TYPE_12:
                case TYPE_13:
                case TYPE_14:
                    SoundManager.playSound (0, 250);
                    GameEngine.shake (5);
                    break;

                case TYPE_2:
                    SoundManager.playSound (1, 400);
                    GameEngine.shake (7);
                    break;
                case TYPE_6:
                case TYPE_3:
                    SoundManager.playSound (2, 600);
                    GameEngine.shake (10);
                    break;
                case TYPE_7:
                    SoundManager.playSound (3, 1500);
                    GameEngine.shake (20);
                    break;
                case TYPE_9:
                    SoundManager.playSound (8, 20);
                    break;
                case TYPE_10:
                    SoundManager.playSound (37, 0);
                    break;
				case TYPE_15:
				case TYPE_16:
                    SoundManager.playSound (-1, 20);
                    break;
                default:
                    RSLDebug.println ("UNHANDLED SOUND!!!");
                    break;
            }
        }
    }

    /**
     * Advances the animation; false once it has run past its last frame. A faked shot's explosion
     * is over at once.
     */
    public boolean update () {
        if (GameEngine.currentPlayer.fakingShot)
        	return false;
        else
        	return animation.update ();

    }

    public void draw (Canvas canvas, Paint paint) {
        // Example: a 64 by 80 frame at x 100, y 200 with radius 30 gives xPos 68 and yPos 150, so
        // the frame spans y 150 to 230.
        int xPos = x - animation.getWidth () / 2;
        // By default the animation is centred on x, and its bottom edge sits explosionRadius below y.
        int yPos = y - animation.getHeight () + ScreenConst.EXPLOSION_RADIUS[type];
        // Near the floor the animation is raised by the radius, so its bottom edge sits at y. Type 7
        // gets the same lift when terrain smoothing is off.
        if (y >= Terrain.TERRAIN_BOUNDS.bottom - Terrain.RESERVED_HEIGHT - ScreenConst.EXPLOSION_RADIUS[type]) {
            // With the example numbers this moves yPos to 120, putting the frame's bottom edge at
            // 200, the blast point.
            yPos -= ScreenConst.EXPLOSION_RADIUS[type];
        } else {
        	if (type == TYPE_7 && !Terrain.useTerrainDamage)
            	yPos -= ScreenConst.EXPLOSION_RADIUS[type];
        }
        animation.draw (canvas, xPos, yPos, paint);
    }

    
    /**
     * Called once from the constructor for real shots. It walks every object in
     * GameEngine.objectVector, scales damage by the current player's vehicle modifier, and credits
     * the hit to that player and their selected gun type.
     */
    void applyDamage () {               
        for (GameObject obj : GameEngine.objectVector) {
        	// for a faked shot only Player objects are damaged here
        	if (GameEngine.currentPlayer.fakingShot && !(obj instanceof Player))
        		continue;

            // Half of the collision box; together with the radius it bounds the square blast test
            // below. Example: a 40 by 30 box with radius 40 reaches objects whose centre lies
            // within 60 horizontally and 55 vertically.
            int objWidth2ByTwo = (obj.getCollisionWidth () / 2);
            int objHeight2ByTwo = (obj.getCollisionHeight () / 2);

            int objCenterX = obj.getCollisionXPos ();
            int objCenterY = obj.getCollisionYPos ();
            
            // skip objects outside the blast box
            if (Math.abs (x - objCenterX) > objWidth2ByTwo + ScreenConst.EXPLOSION_RADIUS[type] ||
                    Math.abs (y - objCenterY) > objHeight2ByTwo + ScreenConst.EXPLOSION_RADIUS[type]) {
                continue;
            }

            // Player objects take the raw type damage here, with no falloff and no damageFactor.
            if (GameEngine.currentPlayer.fakingShot) {
                ((Player) obj).fakeDamage (EXPLOSION_DAMAGE[type], x, y);
                continue;
            }

            int xDist = Math.abs (objCenterX - x);
            int yDist = Math.abs (objCenterY - y);

            // A blast point inside the collision box gets the full base damage, scaled only by the
            // vehicle modifier; for example, base 350 with modifier 1.5 rounds to 525.
            if (xDist <= objWidth2ByTwo &&
                    yDist <= objHeight2ByTwo) {
                int damageAssigned = Math.round (EXPLOSION_DAMAGE[type] * GameEngine.currentPlayer.vehicle.vehicleType.damageModifier);
                RSLDebug.println ("***FULL DAMAGE*** " + damageAssigned + " on " + obj);
                obj.damage (damageAssigned, GameEngine.currentPlayer, true, GameEngine.currentPlayer.selectedGun.type, 0);
            } else {
            	
            	// Example: centre x 100, half width 20, blast x 130 gives xDist 30; the right edge
            	// at 120 is only 10 away, so cornerX becomes 120. When the blast lies within the
            	// box's span on an axis, neither edge is nearer and the centre coordinate is kept.
            	int cornerX = objCenterX;
            	int cornerY = objCenterY;
            	
            	// move the reference point to the object's edge nearest the blast
            	if (Math.abs (cornerX + objWidth2ByTwo - x) < xDist)
            		cornerX = cornerX + objWidth2ByTwo;
            	else if (Math.abs (cornerX - objWidth2ByTwo - x) < xDist)
            		cornerX = cornerX - objWidth2ByTwo;
            	
            	if (Math.abs (cornerY + objHeight2ByTwo - y) < yDist)
            		cornerY = cornerY + objHeight2ByTwo;
            	else if (Math.abs (cornerY - objHeight2ByTwo - y) < yDist)
            		cornerY = cornerY - objHeight2ByTwo;
            	
                // Distance comes from RSLUtilities.approximateDistance applied to the two offsets
                // to the reference point.
                int dist = RSLUtilities.approximateDistance (x - cornerX, y - cornerY);
                // The falloff radius widens by the larger half side. Example: radius 40 with half
                // sizes 20 and 15 gives 60; at dist 12, base 350 becomes 350 * 48 / 60 = 280 by
                // integer division before the modifier is applied, and any dist beyond 60 is
                // clamped to 0.
                int radius = ScreenConst.EXPLOSION_RADIUS[type] + Math.max (objWidth2ByTwo, objHeight2ByTwo);
                // damage falls off linearly with distance from the blast
                int damageAssigned = Math.max (0, Math.round (EXPLOSION_DAMAGE[type] * (radius - dist) / radius * GameEngine.currentPlayer.vehicle.vehicleType.damageModifier));
                RSLDebug.println ("damageAssigned = " + damageAssigned + " on " + obj);
                obj.damage (damageAssigned, GameEngine.currentPlayer, true, GameEngine.currentPlayer.selectedGun.type, 0);
            }
        }

    }
}
