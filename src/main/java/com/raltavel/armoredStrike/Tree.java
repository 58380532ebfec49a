/*
 * A destructible terrain tree whose look and collision height depend on Terrain.terrainType. Its
 * sprite holds three animations, indexed STANDING, BURNING and STUMP. Damage moves the standing
 * frames and mask toward heavier damage. When hit points run out, the tree starts burning, does
 * fire damage to the objects it collides with, and is counted as a tree kill for the current
 * player. newTurn counts burnRounds down and then switches the tree to the paused stump. Collision
 * is reported only while it stands.
 */
package com.raltavel.armoredStrike;

import android.graphics.Rect;

import com.raltavel.RSL.Animation;
import com.raltavel.RSL.NetworkUtilities;
import com.raltavel.RSL.RSLDebug;
import com.raltavel.RSL.RSLSprite;
import com.raltavel.RSL.SpriteAnimation;

public class Tree extends GameObject{

	RSLSprite sprite;
	public static final int FIRE_DAMAGE = 100;
	public static final int BURNING = 1;
	public static final int STUMP = 2;
	public static final int STANDING = 0;
	public static final int TREE_DEFAULT_HITPOINTS = 350;

	public static int collisionWidth;
	
	public boolean burning = false;
	private int burnRounds = 0;
	
	public Tree(int inX, int inY){
		super(inX, inY, TREE_DEFAULT_HITPOINTS);
		
		Rect clip;
		Rect maskClip;
		// Types 0 to 4 each choose a tree clip and its mask clip.
		switch(Terrain.terrainType){
			case 0:{
				clip = ScreenConst.MOUNTAIN_TREE_CLIP;
				maskClip = ScreenConst.MOUNTAIN_TREE_MASK_CLIP;
				break;
			}
			case 1:{
				clip = ScreenConst.DESERT_TREE_CLIP;
				maskClip = ScreenConst.DESERT_TREE_MASK_CLIP;
				break;
			}
			case 2:{
				clip = ScreenConst.PLAINS_TREE_CLIP;
				maskClip = ScreenConst.PLAINS_TREE_MASK_CLIP;
				break;
			}
			case 3:{
				clip = ScreenConst.ARCTIC_TREE_CLIP;
				maskClip = ScreenConst.ARCTIC_TREE_MASK_CLIP;
				break;
			}
			case 4:{
				clip = ScreenConst.JUNGLE_TREE_CLIP;
				maskClip = ScreenConst.JUNGLE_TREE_MASK_CLIP;
				break;
			}
			default:{
				clip = null;
				maskClip = null;
			}
		}
		// Three animations side by side: standing, burning, stump
		sprite = new RSLSprite(GameEngine.treeBmp, null, clip.width(), clip.height());
		Animation last = sprite.addAnimation(clip.left, clip.top, clip.width(), clip.height(), 3, 1, null, false);
		last = sprite.addAnimationNextTo(last, 3, 1, null, true);
		sprite.addAnimationNextTo(last, 1, 1, null, true);
		// The tree starts on sprite index 0, the STANDING animation.
		animation = sprite.get(0);
		maskAnimation = new SpriteAnimation(GameEngine.treeMask, maskClip, 7, 1, true);
		// Both animations are paused, so their frames change only through the damage thresholds.
		animation.pause();
		maskAnimation.pause();
		dropObject(false);
		// The random multiplier is scaled by the player count. For example, with 4 players and a
		// draw of 2, burnRounds is 8.
		burnRounds = NetworkUtilities.getNetRand(1, 3) * GameEngine.playerVector.size();
	}
	
	public void damage(int strength, boolean playerInitiated){
		// Damage to a dead tree, whether burning or a stump, is ignored.
		if(!isDead()){
			super.damage(strength, playerInitiated);
			if(isDead()){
				// burning must be set before damageObjects, which does nothing unless isBurning is
				// true.
				burning = true;
				damageObjects();
				sprite.setCurrentIndex(BURNING);
				animation = sprite.getCurrentAnimation();
				animation.play();
				maskAnimation = null;
		        // The kill is credited to the current player whatever playerInitiated says.
		        GameEngine.currentPlayer.playerStats.killTree();
			}
			else if(hitPoints < 116){
				animation.setAnimationSequenceIndex(2);
				maskAnimation.setAnimationSequenceIndex(2);
			}
			else if(hitPoints < 350){
				animation.setAnimationSequenceIndex(1);
				maskAnimation.setAnimationSequenceIndex(1);
			}
		}
	}
	
	public void fireDamage(int strength, boolean playerInitiated){
		// The given strength is ignored; the tree's whole remaining hitPoints is passed as the
		// damage.
		damage(hitPoints, playerInitiated);
	}
	
	public void newTurn(){
		if(burning){
			// The check uses the value before the decrement. With burnRounds 8, the tree turns
			// into a stump on the 9th newTurn call while burning.
			if(burnRounds-- <= 0){
				burning = false;
				// setCurrentIndex returns the stump animation, which is kept paused.
				animation = sprite.setCurrentIndex(STUMP);
				animation.pause();
			}
		}
	}

	void damageObjects(){
		if(isBurning()){
			for(int i = 0; i < GameEngine.objectVector.size(); i++){
				GameObject obj = (GameObject)GameEngine.objectVector.get(i);
				if(objectCollision(obj)){
					// Every colliding object takes FIRE_DAMAGE 100, marked as player initiated.
					obj.fireDamage(FIRE_DAMAGE, true);
				}
			}
		}
	}
	
	
	public Animation getCollisionAnimation(){
		// Burning trees and trees with no hit points return null.
		if(!burning && hitPoints > 0)
			return super.getCollisionAnimation();
		return null;
	}
	
	public int getCollisionWidth(){
		// The value is static, so all trees share one collision width.
		return collisionWidth;
	}
	
	public int getCollisionHeight(){
		int collisionHeight;
		// Types 1, 2 and 4 trim 6 from the height, and types 0 and 3 use the full height.
		// Unhandled types log an error and return 0.
		switch(Terrain.terrainType){
			case 0:{
				collisionHeight = getHeight() + 0;
				break;
			}
			case 1:{
				collisionHeight = getHeight() - 6;
				break;
			}
			case 2:{
				collisionHeight = getHeight() - 6;
				break;
			}
			case 3:{
				collisionHeight = getHeight() + 0;
				break;
			}
			case 4:{
				collisionHeight = getHeight() - 6;
				break;
			}
			default:{
				RSLDebug.println("ERROR UNHANDLED TERRAIN TYPE (Tree)!!!");
				collisionHeight = 0;
			}
		}		
		return collisionHeight;
	}
	
	public boolean isBurning(){
		return burning;
	}
	
	public boolean isStump(){
		// A dead tree counts as a stump only once it has stopped burning.
		return isDead() && !burning;
	}
}
