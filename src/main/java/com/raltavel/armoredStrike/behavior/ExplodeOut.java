/*
 * After activation, each update counts down a delay; when the delay runs out, it places one pair
 * of explosions at equal distances left and right of the bullet, each pair further out than the
 * last. currentExplosiveDelay, terrainIncrement and explosionIndex are per-instance state carried
 * from one update to the next. Update returns true until numExplosiveWaves pairs have been placed,
 * then false.
 */
package com.raltavel.armoredStrike.behavior;

import com.raltavel.armoredStrike.Bullet;
import com.raltavel.armoredStrike.Explosion;
import com.raltavel.armoredStrike.GameEngine;
import com.raltavel.armoredStrike.Gun;
import com.raltavel.armoredStrike.ScreenConst;

public class ExplodeOut extends BulletBehavior {
	public final int numExplosiveWaves;
	public final int explosiveType;
	public final int explosiveDelay;
	/**
	 * Starts at 0, so the first update decrements it to -1 and fires the first wave at once.
	 */
	public int currentExplosiveDelay;
	public int terrainIncrement = 0;
	public int explosionIndex = 0;
	
	public ExplodeOut(int inTriggerType, int inTimeOut, int numExplosiveWaves, int explosiveType,
					  int explosiveDelay) {
		super(inTriggerType, inTimeOut);
		
		this.numExplosiveWaves = numExplosiveWaves;
		this.explosiveType = explosiveType;
		this.explosiveDelay = explosiveDelay;
	}
	
	@Override
	public boolean update(Gun inGun, Bullet inBullet) {
		if (explosionIndex < numExplosiveWaves) {
			currentExplosiveDelay--;
			
			if (currentExplosiveDelay <= 0) {
				// each wave spreads further out on both sides of the impact point
				if (explosionIndex == 0) {
					// Offsets accumulate so that neighbouring explosions just touch: with radius
					// 10 for the bullet's explosion and 6 for the wave type, pairs land 16, 28,
					// then 40 units out.
					terrainIncrement += (ScreenConst.EXPLOSION_RADIUS[inBullet.explosionType] +
							ScreenConst.EXPLOSION_RADIUS[explosiveType]);
				} else {
					terrainIncrement += ScreenConst.EXPLOSION_RADIUS[explosiveType] * 2;
				}
				
				int explosionLeftXPos = inBullet.xPos - terrainIncrement;
				
				// A point off either edge of the terrain is skipped, but the wave still counts
				// toward numExplosiveWaves.
				if (explosionLeftXPos >= 0) {
					Explosion e = new Explosion(4, explosionLeftXPos,
							GameEngine.currentTerrain.getTerrainHeight(explosionLeftXPos));
					if (!GameEngine.currentPlayer.fakingShot) {
						GameEngine.explosionVector.add(e);
					}
				}
				
				int explosionRightXPos = inBullet.xPos + terrainIncrement;
				
				if (explosionRightXPos < GameEngine.currentTerrain.terrainWidth) {
					Explosion e = new Explosion(4, explosionRightXPos,
							GameEngine.currentTerrain.getTerrainHeight(explosionRightXPos));
					if (!GameEngine.currentPlayer.fakingShot) {
						GameEngine.explosionVector.add(e);
					}
				}
				
				currentExplosiveDelay = explosiveDelay;
				explosionIndex++;
			}
			
			return true;
		}
		
		return false;
	}
}
