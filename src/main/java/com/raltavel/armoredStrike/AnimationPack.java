/*
 * Groups a pack name and icon id with ten AnimationAttributes slots; the constructor sets only
 * name and icon, so every slot starts null.
 */
package com.raltavel.armoredStrike;

public class AnimationPack {
	String name;
	int iconId;
	
	AnimationAttributes cannonballLarge, cannonballMedium, cannonballSmall,
	bomb, clusterBomblet, smallMortar, mediumMortar, largeMortar, a10Bomb, a10Rocket;

	public AnimationPack(String name, int iconId) {
		this.name = name;
		this.iconId = iconId;
	}
	
	public void addAttributes(int type, AnimationAttributes attributes) {
	}
}
