/*
 * A Thumper that sprays a fan of napalm bullets on every impact, including the final one, and
 * draws itself with a colour-shifted paint. The fan narrows and thins with each bounce.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.raltavel.rslCore.RSLDebug;

public class ThumperPyro extends Thumper 
{

public static final int NAPALM_SPRAY_POWER = 7000;

private static Paint shiftedPaint = new Paint();
  
static {
	// Colour matrix that adds 140 to red and 20 to green, subtracts 180 from blue, and leaves
	// alpha unchanged.
	float[] colorArray = new float[] 
				{
					1, 0, 0, 0, 140, 
					0, 1, 0, 0, 20, 
					0, 0, 1, 0, -180,
					0, 0, 0, 1, 0
				};
	shiftedPaint.setColorFilter(new ColorMatrixColorFilter(colorArray));  
}
  
int napalmCount = 0;
int angleSpread = 0;

public void setStrength() 
{
	// The parent sets frames and explosion type first; only the napalm fan size is added here.
	super.setStrength();
	
	switch (bounceCount) {
		case 0:
			napalmCount = 6;
			angleSpread = 45;
			break;
			
		case 1:
			napalmCount = 5;
			angleSpread = 40;
			break;
		
		case 2:
			napalmCount = 4;
			angleSpread = 35;
			break;
		
		case 3:
			napalmCount = 3;
			angleSpread = 30;
			break;
		
		default:
			RSLDebug.println("THUMPER PYRO - SHOULDN'T BE HERE!");
			break;
	}
}

public boolean onImpact(int inX, int inY) 
{
	boolean retVal = super.onImpact(inX, inY);

	sprayFire();
	
	return retVal;
}

public void sprayFire()
{
	// Uses an integer step, which is 7 for 6 bullets over 45. Even i go above 270 and odd i below
	// it, by angleInc*i/2, giving 270, 267, 277, 260, 284, 253.
	int angleInc = angleSpread / napalmCount;
	
	for (int i = 0; i < napalmCount; i++) {
		int angle;
		
		if (i % 2 == 0) {
			angle = 270 + ((angleInc * i) / 2);
		} else {
			angle = 270 - ((angleInc * i) / 2);
		}

		Napalm n = (Napalm)firingGun.fireBulletAtAngle(
							BulletType.napalm, 
							xPos, 
							yPos, 
							angle, 
							NAPALM_SPRAY_POWER);

		// Earlier bullets get longer delays: with 6 bullets the delays run from 12 down to 2.
		n.setBurnoutDelay((napalmCount-i)*2);
	}
}

@Override
public void draw(Canvas inCanvas, Paint inPaint) {
	super.draw(inCanvas, shiftedPaint);
}

}
