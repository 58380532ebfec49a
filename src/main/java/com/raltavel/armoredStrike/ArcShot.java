/*
 * Runs a shot that, after its first solid contact, slides along the terrain surface instead of
 * flying freely. hitAt parks it on the ground and enters the aiming phase. update then steps x
 * every frame, snaps y to the surface and ends the run through explodeAt and detonate.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.Camera;
import com.raltavel.RSL.MathUtil;
import com.raltavel.util.LineDrawer;
import com.raltavel.util.TrigTables;

public class ArcShot extends Projectile {
	
	/**
	 * The phases are ordered so that the check phase >= PHASE_FLYING covers both flying and done.
	 */
	private static final int PHASE_READY = 0;
	private static final int PHASE_AIMING = 1;
	private static final int PHASE_FLYING = 2;
	private static final int PHASE_DONE = 3;
	
	// frames of travel before the shot is stopped
	public static final int TRAIL_DELAY = 40;
	
	public static final int MAX_POWER = 5000;
	
	private int frameCounter = 0;

	private boolean awaitingStart = true;
	private boolean launched = false;
	
	/**
	 * A fixed-point step added to fixedX on each flying frame: 6000 moves x by 6 per frame.
	 */
	private int verticalAccel = 6000;
	private int phase = PHASE_READY;
	
	ArcShot() {
	}
	
	/**
	 * Clamps the power to MAX_POWER but keeps the angle, so a target at magnitude 8000 launches as
	 * 5000 in the same direction. The shooter is primed before the base launch runs.
	 */
	@Override
	public void launch(int x, int y, int targetX, int targetY) {
		
		// get direction and power between source point and target point
		int r = Math.min(MAX_POWER, MathUtil.magnitude(targetX, targetY));
		int d = TrigTables.atan2Degrees(targetY, targetX);
		
		// intent vector scaled by power
		targetX = TrigTables.cosine(d)*r/1000;
		targetY = r*TrigTables.sine(d)/1000;
		
		// A leftward vector flips the step to -6000, so the slide in update moves toward
		// decreasing x.
		if ( targetX < 0 )
			verticalAccel = -6000;
		
		shooter.prepareShot();
		
		super.launch(x, y, targetX, targetY);
		
	}
	
	@Override
	public void explodeAt(int x, int y) {
		shooter.setAction(GameConstants.SHOT_LAND);
		shooter.updateState();
		shooter.firing = false;
		
		launched = true;
		// Zeroing the step freezes x. PHASE_DONE makes the next update that finds the shot not
		// stopped create the Explosion and detonate.
		verticalAccel = 0;
		phase = PHASE_DONE;
	}
	
	@Override
	public boolean update() {
		
		if ( finished || awaitingStart )
			return super.update();
		
		int lastX = x;
		int lastY = y;
		
		if ( phase >= PHASE_FLYING ) {
			fixedX += verticalAccel;
			x = fixedX/1000;
			
			frameCounter ++;
			
			if ( !Game.options.muted )
				if ( frameCounter % 3 == 0 )
					IconIdTable.play(27, 0);
		}
		
		// The shot has no vertical motion of its own, because y always comes from the surface
		// height at the new x.
		y = Game.terrain.getSurfaceY(x);
		fixedY = y * 1000;
		
		// below the terrain bounds: finish the shot
		if ( y >= Terrain.bounds.height() ) {
			detonate();
			return true;
		} else {
			
			// frameCounter grows only while flying, so the slide ends on frame 41, after about 246
			// units at 6 per frame.
			if ( !launched && frameCounter > TRAIL_DELAY ) 	
				explodeAt(x, y);
			
			if ( !isStopped()) {
				
				if ( phase == PHASE_DONE ) {
					
					activeEffect = new Explosion(effectId, x, y);
					detonate();
					return true;
					
				} else if ( phase == PHASE_AIMING ) {
					
					shooter.setActive(true);
					shooter.setAction(GameConstants.SHOT_FLY);
					phase = PHASE_FLYING;
				}
				
			}
			
			// Once explodeAt has set launched, the trail line and the camera follow stop.
			if ( !launched ) {
				LineDrawer.plotLine(this, lastX, lastY, x, y, null);
				
				Camera.centerOn(x, y);
				Camera.update();
			}
			return true;
		}
	}

	@Override
	public boolean hitAt(int cX, int cY) {
		// Only the first solid contact parks the shot. After that, awaitingStart is false and only
		// the layer check below can end it early.
		if ( awaitingStart && Game.terrain.isSolid(cX, cY) ) {
			setPosition(cX, cY);
			awaitingStart = false;
			shooter.setAction(GameConstants.SHOT_AIM);
			shooter.setActive(false);
			shooter.updateState();
			phase = PHASE_AIMING;
			return true;
		} else if ( Game.terrain.getLayer(cX, cY-2) == 3 )
		{
			setPosition(cX, cY);
			awaitingStart = false;
			explodeAt(cX, cY);

			return true;
		}
		
		return false;
	}
	
}
