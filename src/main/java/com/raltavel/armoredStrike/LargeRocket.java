/*
 * Rocket that flies along a slightly jittered angle, speeding up by ACCELERATION each update, and
 * trails smoke from a pooled SmokeEffect. After it dies it keeps reporting alive until the smoke
 * effect finishes, then returns that effect to GameEngine.smokeEffectPool.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.IntegerTrig;
import com.raltavel.rslCore.NetRand;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.RotatingAnimation;

public class LargeRocket extends Bomblet
{
	public static final int ACCELERATION = Globals.convertHorizontal (550);
	public static final int SPEED_START = Globals.convertHorizontal (500);

	/**
	 * Grows by ACCELERATION before each flight step, so the first step already uses SPEED_START +
	 * ACCELERATION.
	 */
	private int currentPower = SPEED_START;
	private int halfWidth;
	private int firingAngle;
	private SmokeEffect smokeEffect;
	
	public LargeRocket (Gun inGun, int inXPos, int inYPos, int inAngle)
	{
		super (inGun, 13, inAngle, SPEED_START);
		smokeEffect = GameEngine.smokeEffectPool.activateOrGrow ();

		setPos (inXPos, inYPos);

		animation = rotatingAnimation = new RotatingAnimation (Globals.a10_rocket, ScreenConst.LARGE_ROCKET_CLIP, 3, null, 1, true);
		animation.pause ();
		
		// Read after the animation is built; sets how far behind the centre the trail starts.
		halfWidth = animation.getWidth () / 2;
		firingAngle = inAngle + NetRand.getNetRand (-3, 3);
		
		smokeEffect.reset ();
	}
	
	public Bullet create (Gun inGun, int inAngle, int inPower)
	{
		// inPower is ignored: every rocket starts at SPEED_START from the gun's position.
		return new LargeRocket (inGun, inGun.getXPos (), inGun.getYPos (), inAngle);
	}
	
	public boolean update ()
	{
		determineFlightPath (firingAngle, currentPower += ACCELERATION);
		alignShellAnimation ();
		
		// animate runs before super.update so the smoke always updates; placed after ||, it would
		// be skipped whenever super.update returned true.
		boolean animateRet = animate ();
		return (super.update () || animateRet);
	}
	
	public boolean animate ()
	{
		boolean ret;
		
		if (smokeEffect == null)
			ret = false;
		else
		{
			if (!dead)
			{
				// smoke trail runs backwards from the rocket's tail
				int angle = firingAngle + 180;

				int startX = xPos + ((halfWidth * IntegerTrig.cos (angle)) / 1000);
				// The trail reaches currentPower / 1000 units behind the tail, so it lengthens as
				// the rocket speeds up.
				int endX = startX + ((currentPower / 1000) * IntegerTrig.cos (angle)) / 1000;
				int startY = yPos + ((halfWidth * IntegerTrig.sin (angle)) / 1000);
				int endY = startY + ((currentPower / 1000) * IntegerTrig.sin (angle)) / 1000;
				int SMOKE_PER_SEGMENT = 3;
							
				// i runs 0 to 3 inclusive: four puffs per update, spaced evenly from start to end
				// and drifting with the wind.
				for (int i = 0; i <= SMOKE_PER_SEGMENT; i++)
				{
					int smokeX = RSLUtilities.convertRanges (i, 0, SMOKE_PER_SEGMENT, startX, endX);
					int smokeY = RSLUtilities.convertRanges (i, 0, SMOKE_PER_SEGMENT, startY, endY);
					
					Smoke s = smokeEffect.activateOrGrow ();
					s.reset (smokeX, smokeY, Smoke.GROWING_SMOKE);
					s.setXSpeedLarge (GameEngine.currentWindSpeed);
				}
			}

			if (!smokeEffect.update ())
			{
				GameEngine.smokeEffectPool.freeObject (smokeEffect);
				smokeEffect = null;
				ret = false;
			}
			else
			{
				ret = true;
			}
		}
		
		return ret;
	}
	
	public void draw (Canvas inCanvas, Paint inPaint)
	{
		super.draw (inCanvas, inPaint);
		
		if (smokeEffect != null)
			smokeEffect.draw (inCanvas, inPaint);
	}
	
	int getSound ()
	{
		return 5;
	}
}
