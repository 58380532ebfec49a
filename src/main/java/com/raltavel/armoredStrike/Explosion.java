package com.raltavel.armoredStrike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.AnimatedSprite;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.Sprite;
import com.raltavel.util.Log2;

public class Explosion {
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
     * Must be filled before any Explosion is built, because the constructor indexes it by type.
     */
    public static Rect[] frameRects;
    public static int largeFrameCount = 3;

    /**
     * Indexed by type from 0 to 16, with one entry per TYPE constant. Types 8, 9 and 10 deal no
     * damage. TYPE_NONE has no entry, so a type must be in the range 0 to 16.
     */
    public static final int[] damageByType = {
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

    public Sprite sprite;
    public int x;
    public int y;
    public int type;

    /**
     * Sprite bitmap for each type, in the same order and length as damageByType.
     */
    Bitmap[] bitmaps = new Bitmap[]{
        FacebookResources.iconBitmapY,
        FacebookResources.iconBitmapW,
        FacebookResources.panelBitmap,
        FacebookResources.iconBitmapR,
        FacebookResources.iconBitmapX,
        FacebookResources.iconBitmapU,
        FacebookResources.footerBitmap,
        FacebookResources.iconBitmapV,
        FacebookResources.iconBitmapW,
        FacebookResources.iconBitmapW,
        FacebookResources.iconBitmapW,
        FacebookResources.iconBitmapR,
        FacebookResources.iconBitmapW,
        FacebookResources.iconBitmapW,
        FacebookResources.iconBitmapW,
        FacebookResources.iconBitmapZ,
        FacebookResources.iconBitmapZ
    };

    public Explosion (int type, int x, int y) {
        this.x = x;
        this.y = y;
        this.type = type;
        if (!BattleState.currentPlayer.networked)
        Log2.log ("Explosion at (" + this.x + ", " + this.y + ") of type " + this.type + " terrain type " + BattleState.terrain.getTerrainType (this.x, this.y));
        // Type 8 is never sent over the session. All other types are sent only when networked.
        if (BattleState.currentPlayer.networked) {
        	if (this.type != 8) {
        		BattleState.currentPlayer.session.sendExplosion (this.type, this.x, this.y);
        	}
        }
        // Type 7 passes largeFrameCount to the sprite; every other type passes 1.
        if (type == 7) {
            sprite = new AnimatedSprite (bitmaps[this.type],
            frameRects[type], Balance.explosionFrameDelay[type], largeFrameCount, false);
        } else {
            sprite = new AnimatedSprite (bitmaps[this.type],
            frameRects[type], Balance.explosionFrameDelay[type], 1,
            false);
        }
        // Carving, damage and sound happen only locally. Type 8 never carves terrain.
        if (this.type != 8 && !BattleState.currentPlayer.networked) {
            BattleState.terrain.carve (this.x, this.y, Balance.explosionRadius[this.type]);
        }
        if (!BattleState.currentPlayer.networked)
            applyDamage ();

        if (!BattleState.currentPlayer.networked) {
            switch (this.type) {
                case TYPE_NONE:
                    break;
                case TYPE_5:
                case TYPE_11:
                    IconIdTable.playSound (1, 400);
                    BattleState.shakeScreen (7);
                    break;
                case TYPE_0:
                case TYPE_1:
                case TYPE_4:
                case TYPE_8:
                case TYPE_12:
                case TYPE_13:
                case TYPE_14:
                    IconIdTable.playSound (0, 250);
                    BattleState.shakeScreen (5);
                    break;

                case TYPE_2:
                    IconIdTable.playSound (1, 400);
                    BattleState.shakeScreen (7);
                    break;
                case TYPE_6:
                case TYPE_3:
                    IconIdTable.playSound (2, 600);
                    BattleState.shakeScreen (10);
                    break;
                case TYPE_7:
                    IconIdTable.playSound (3, 1500);
                    BattleState.shakeScreen (20);
                    break;
                case TYPE_9:
                    IconIdTable.playSound (8, 20);
                    break;
                case TYPE_10:
                    IconIdTable.playSound (37, 0);
                    break;
				case TYPE_15:
				case TYPE_16:
                    IconIdTable.playSound (-1, 20);
                    break;
                default:
                    Log2.log ("UNHANDLED SOUND!!!");
                    break;
            }
        }
    }

    /**
     * When networked, this never reports done.
     */
    boolean isDone () {
        if (BattleState.currentPlayer.networked)
        	return false;
        else
        	return sprite.isFinished ();

    }

    void draw (Canvas canvas, Paint paint) {
        int xPos = x - sprite.getWidth () / 2;
        // By default the sprite is centred on x, and its bottom edge sits explosionRadius below y.
        int yPos = y - sprite.getHeight () + Balance.explosionRadius[type];
        // Near the floor the sprite is raised by the radius, so its bottom edge sits at y. Type 7
        // gets the same lift when terrain smoothing is off.
        if (y >= Terrain.bounds.bottom - Terrain.floorMargin - Balance.explosionRadius[type]) {
            yPos -= Balance.explosionRadius[type];
        } else {
        	if (type == TYPE_7 && !Terrain.useSmoothing)
            	yPos -= Balance.explosionRadius[type];
        }
        sprite.draw (canvas, xPos, yPos, paint);
    }

    
    void applyDamage () {               
        for (GameObject obj : BattleState.objects) {
        	// in networked mode only Battle objects are damaged here
        	if (BattleState.currentPlayer.networked && !(obj instanceof Battle))
        		continue;

            // The box test, the full-damage test and the falloff radius all use half of the second
            // width and height.
            int objWidth2ByTwo = (obj.getWidth2 () / 2);
            int objHeight2ByTwo = (obj.getHeight2 () / 2);

            int objCenterX = obj.getCenterX ();
            int objCenterY = obj.getCenterY ();
            
            // skip objects outside the blast box
            if (Math.abs (x - objCenterX) > objWidth2ByTwo + Balance.explosionRadius[type] ||
                    Math.abs (y - objCenterY) > objHeight2ByTwo + Balance.explosionRadius[type]) {
                continue;
            }

            // Battle objects take the raw type damage here, with no falloff and no damageFactor.
            if (BattleState.currentPlayer.networked) {
                ((Battle) obj).receiveExplosion (damageByType[type], x, y);
                continue;
            }

            int xDist = Math.abs (objCenterX - x);
            int yDist = Math.abs (objCenterY - y);

            // If the blast point lies inside the object's box, the object takes full damage scaled
            // by damageFactor.
            if (xDist <= objWidth2ByTwo &&
                    yDist <= objHeight2ByTwo) {
                int damageAssigned = Math.round (damageByType[type] * BattleState.currentPlayer.tank.type.damageFactor);
                Log2.log ("***FULL DAMAGE*** " + damageAssigned + " on " + obj);
                obj.receiveHit (damageAssigned, BattleState.currentPlayer, true, BattleState.currentPlayer.weapon.id, 0);
            } else {
            	
            	// Starts at the object's centre. Each axis moves to the nearer edge only if that
            	// edge is closer to the blast than the centre is.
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
            	
                int dist = MathUtil.distance (x - cornerX, y - cornerY);
                int radius = Balance.explosionRadius[type] + Math.max (objWidth2ByTwo, objHeight2ByTwo);
                // damage falls off linearly with distance from the blast
                int damageAssigned = Math.round (damageByType[type] * (radius - dist) / radius * BattleState.currentPlayer.tank.type.damageFactor);
                Log2.log ("damageAssigned = " + damageAssigned + " on " + obj);
                obj.receiveHit (damageAssigned, BattleState.currentPlayer, true, BattleState.currentPlayer.weapon.id, 0);
            }
        }

    }
}
