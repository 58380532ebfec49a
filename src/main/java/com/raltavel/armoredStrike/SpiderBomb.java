package com.raltavel.armoredStrike;

import com.raltavel.RSL.ClipManager;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.IntegerTrig;
import com.raltavel.rslCore.LinePerPixel;

/**
 * The state values are ordered. update() tests state >= WALKING, so EXPLODING must stay above
 * WALKING. Positions ending in "Large" are pixels times 1000.
 */
public class SpiderBomb extends Bullet {
	private static final int IN_AIR = 0;
	private static final int DEPLOYING = 1;
	private static final int WALKING = 2;
	private static final int EXPLODING = 3;
	
	public static final int MAX_DISTANCE = 40;
	public static final int MAX_SPIDER_POWER = 5000;
	
	private int currentDistance = 0;
	
	private boolean airborne = true;
	private boolean exploding = false;
	
	// how fast the spider walks (units moved forward per tick). Positive value means
	// move to the right, negative to the left.
	private int walkingSpeed = 6000;
	
	private int state = IN_AIR;
	
	SpiderBomb() {
		super();
	}

	public void fireAtVelocity(int inXPos, int inYPos, int inXSpeedLarge, int inYSpeedLarge) {
		// speed needs to be less than MAX_SPIDER_POWER
		int power = Math.min(MAX_SPIDER_POWER, RSLUtilities.approximateDistance(inXSpeedLarge, inYSpeedLarge));
		int angle = IntegerTrig.atan2(inYSpeedLarge, inXSpeedLarge);
		
		// The trig values are divided by 1000 again. Example: angle 0 and power 5000 give xSpeed
		// 5000 and ySpeed 0.
		int xSpeed = (IntegerTrig.cos(angle) * power) / 1000;
		int ySpeed = (IntegerTrig.sin(angle) * power) / 1000;    // can be negative...

		// set the walking speed per pixel to represent the direction the spider
		// is fired in.
		if (xSpeed < 0) {
			// The walking direction is set once, at firing, from the sign of the horizontal speed.
			// 6000 large units is 6 pixels per tick.
			walkingSpeed = -6000;
		}
		
		// pause the animation, don't want it animating
		// in the air:
		animation.pause();

		super.fireAtVelocity(inXPos, inYPos, xSpeed, ySpeed);
	}
	
	public void explode(int inX, int inY) {
		animation.setAnimationSequence(ScreenConst.SPIDER_EXPLODING_SEQUENCE);
		animation.play();
		animation.looping = false;
		exploding = true;
		walkingSpeed = 0;
		state = EXPLODING;
	}
	
	public boolean update() {
		// airborne has its own logic
		if (!dead && !airborne) {
			// if on the ground, walk forward, tracking the distance walked
			int lastXPos = this.xPos;
			int lastYPos = this.yPos;
			
			// EXPLODING also passes this test, but explode() has set walkingSpeed to 0, so the
			// spider stays in place while currentDistance keeps counting.
			if (state >= WALKING) {
				this.xPosLarge += walkingSpeed;
				this.xPos = xPosLarge / 1000;
				currentDistance++;
				if (!GameEngine.currentPlayer.fakingShot) {
					if (currentDistance % 3 == 0) {
						SoundManager.playSound(SoundManager.SPIDER_MOVE, 0);	
					}
				}
			}
			
			// The spider is snapped to the terrain surface at its new x on every tick.
			yPos = GameEngine.currentTerrain.getTerrainHeight(xPos);
			yPosLarge = yPos * 1000;
			
			// Test to see if we walked off the screen
			if (yPos >= Terrain.TERRAIN_BOUNDS.height()) {
				killBullet();
				return true;
			}
			// EXPLODING
			if (!exploding && currentDistance > MAX_DISTANCE) {
				explode(xPos, yPos);
			}

			// animate() returning false means the current sequence has finished
			if (!animate()) {				
				// check for explosion transition
				if (state == EXPLODING) {
					// The damaging explosion is created only after the exploding animation has
					// finished, at the spider's final position.
					explosion = new Explosion(explosionType, xPos, yPos);
					killBullet();
					return true;
				} 
				// state is DEPLOYING -> now WALKING
				else if (state == DEPLOYING) {
					animation.setLooping(true);
					animation.setAnimationSequence(ScreenConst.SPIDER_WALKING_SEQUENCE);
					state = WALKING;
				}
			}

			if (!exploding) {
				// Every pixel between the previous and the new position is handed to this bullet,
				// so no terrain is skipped on steep steps.
				LinePerPixel.drawLine(this, lastXPos, lastYPos, this.xPos, this.yPos, null);
				ClipManager.setClip(xPos, yPos);
				ClipManager.update();
			}
	
			return true;
		} else {
			return super.update();
		}
	}
	
	public boolean onImpact(int x, int y) {
		// landing on terrain while airborne starts the deployment
		if (airborne && GameEngine.currentTerrain.isTerrain(x, y)) {
			setPos(x, y);
			airborne = false;
			// play the deployment animation and switch to "walking" when it's done
			animation.setAnimationSequence(ScreenConst.SPIDER_DEPLOYING_SEQUENCE);
			animation.setLooping(false);			
			animation.play();
			state = DEPLOYING;
			
			return true;
		}
		// hit type 3 just below the impact point: explode in place
		else if (GameEngine.currentTerrain.getHitType(x, y - 2) == 3) {
			setPos(x, y);
			this.airborne = false;
			explode(x, y);
			return true;
		}
		
		// False leaves the impact unhandled by the spider.
		return false;
	}
}
