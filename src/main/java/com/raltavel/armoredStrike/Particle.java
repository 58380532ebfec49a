/*
 * A single short-lived oval whose look is set entirely by reset for one of five kinds: sizes,
 * colour ramps, colour alpha, velocity and lifetime. update moves and ages it until age reaches
 * lifetime, and draw interpolates everything from age / lifetime. Both calls must work on the same
 * instance.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.Renderable;
import com.raltavel.util.Drawable;

/* ****************************************************************
 * Particle class
 * - Single particle
 * ****************************************************************/

public class Particle implements Renderable {

	
	public static int KIND_FIRST = 0, KIND_SECOND = 1, KIND_THIRD = 2, KIND_FOURTH = 3, KIND_FIFTH = 4;
	
	byte kind;
	
	// position
	float posX, posY;
	
	// velocity
	int velocityX;
	int velocityY;
	
	// size
	short	sizeFrom, alphaFrom, sizeTo, alphaTo;
	short	redFrom, greenFrom, blueFrom,
			redMid, greenMid, blueMid,
			redTo, greenTo, blueTo;
	/**
	 * The alpha channel of the fill colour, which is separate from alphaFrom and alphaTo, because
	 * draw uses those as a radius.
	 */
	int		colorAlphaFrom, colorAlphaTo;
	
	// age
	short age, lifetime;
	
	
	/**
	 * Sets the position first, because reset touches everything except the position. Passing trail
	 * false gives the kind a fresh start.
	 */
	public void spawn(int x, int y, int kind) {
		this.posX = x;
		this.posY = y;
		reset(kind, false);
	}
	
	/**
	 * Only the second kind reads trail. When trail is true, it keeps the current velocity and
	 * starts from the previous end sizes, so the particle grows on from where it stopped.
	 */
	public void reset(int kind, boolean trail) {
		this.kind = (byte)kind;
		
		if ( this.kind == KIND_FIRST ) {
			velocityX = 0;
			velocityY = 0;
			// The first kind stays still. Its size grows from 2–3 by a further randomInt(2, 15),
			// and its colour alpha fades from 150 to 0 over 20 updates.
			sizeFrom = (short)MathUtil.randomInt(2, 3);
			alphaFrom = (short)sizeFrom;
			sizeTo = (short)(sizeFrom + MathUtil.randomInt(2, 15));
			alphaTo = (short)sizeTo;
			int colorOffset = MathUtil.randomInt(-40, 40);
			redFrom = (short)(215 + colorOffset);
			greenFrom = (short)-1;
			blueFrom = (short)(110 + colorOffset);
			redMid = (short)(215 + colorOffset);
			greenMid = (short)-1;
			blueMid = (short)(110 + colorOffset);
			redTo = (short)(215 + colorOffset);
			greenTo = (short)-1;
			blueTo = (short)(110 + colorOffset);
			lifetime = 20;
			colorAlphaFrom = 150;
			colorAlphaTo = 0;
			
		} else if ( this.kind == KIND_SECOND ) {

			if ( !trail ) {
				velocityX = 0;
				velocityY = -MathUtil.randomInt(3000, 4000);	
				sizeFrom = (short)MathUtil.randomInt(2, 4);
				alphaFrom = (short)MathUtil.randomInt(2, 4);
			} else {
				sizeFrom = sizeTo;
				alphaFrom = alphaTo;
			}

			sizeTo = (short)(sizeFrom + MathUtil.randomInt(10, 15));
			alphaTo = (short)(alphaFrom + MathUtil.randomInt(10, 15));
			int colorOffset = MathUtil.randomInt(-20, 20);
			redFrom = (short)(235 + colorOffset);
			greenFrom = (short)-1;
			blueFrom = (short)(20 + colorOffset);
			redMid = (short)(235 + colorOffset);
			greenMid = (short)-1;
			blueMid = (short)(20 + colorOffset);
			redTo = (short)(235 + colorOffset);
			greenTo = (short)-1;
			blueTo = (short)(20 + colorOffset);
			lifetime = 20;
			colorAlphaFrom = 150;
			colorAlphaTo = 0;
			
		} else if ( this.kind == KIND_THIRD || this.kind == KIND_FOURTH ) {
			// The third and fourth kinds last only 4 updates at full colour alpha. They shrink by
			// at most randomInt(0, 1), never below 1, and pick one of two fixed colour ramps at
			// random.
			velocityX = 0;
			velocityY = -MathUtil.randomInt(4000, 5000);
			sizeFrom = (short)MathUtil.randomInt(2, 3);
			alphaFrom = (short)MathUtil.randomInt(2, 3);
			sizeTo = (short)(Math.max(1, sizeFrom - MathUtil.randomInt(0, 1)));
			alphaTo = (short)Math.max(1, alphaFrom - MathUtil.randomInt(0, 1));
			if ( MathUtil.randomInt(0, 1) == 0 ) {
				redFrom = (short)255;
				greenFrom = (short)200;
				blueFrom = (short)155;
				redMid = (short)155;
				greenMid = (short)110;
				blueMid = (short)90;
				redTo = (short)0;
				greenTo = (short)30;
				blueTo = (short)50;
			} else {
				redFrom = (short)255;
				greenFrom = (short)255;
				blueFrom = (short)200;
				redMid = (short)255;
				greenMid = (short)155;
				blueMid = (short)100;
				redTo = (short)255;
				greenTo = (short)0;
				blueTo = (short)30;
				
			}
			
			lifetime = 4;
			colorAlphaFrom = 255;
			colorAlphaTo = 255;
		} else if (this.kind == KIND_FIFTH ) {
						velocityX = 0;
			
			
				if (this.kind == KIND_FIFTH )
					velocityY = -MathUtil.randomInt(3000, 4000);
				else
					velocityY = 0;
						
			
			sizeFrom = (short)MathUtil.randomInt(2, 4);
			alphaFrom = (short)MathUtil.randomInt(2, 4);
			sizeTo = (short)(sizeFrom + MathUtil.randomInt(10, 15));
			alphaTo = (short)(alphaFrom + MathUtil.randomInt(10, 15));
			int colorOffset = MathUtil.randomInt(-20, 20);
			redFrom = (short)0;
			greenFrom = (short)-1;
			blueFrom = (short)0;
			redMid = (short)(235 + colorOffset);
			greenMid = (short)-1;
			blueMid = (short)0;
			redTo = (short)0;
			greenTo = (short)-1;
			blueTo = (short)0;
			
			if (this.kind == KIND_FIFTH )
				lifetime = 20;
			else
				lifetime = 2;
			
			colorAlphaFrom = 150;
			colorAlphaTo = 0;			
		}
		// Starting at -1 means the first update brings age to 0, after the first move.
		age = -1;
	}
	
	public void setVelocityX(int velX) {
		this.velocityX = velX;
	}
	
	@Override
	public boolean update() {
		// A particle ends, with update returning false, once age equals lifetime. Only a
		// third-kind particle whose randomInt(0, 4) draws 0 carries on, reset into a second-kind
		// trail that keeps its upward velocity.
		if ( age == lifetime ) {
			// a third-kind particle may continue as a trailing second-kind one
			if ( this.kind != KIND_THIRD || MathUtil.randomInt(0, 4) != 0 )
				return false;
			reset(KIND_SECOND, true);
		}
		
		// Velocity is in thousandths and is divided with integer division before it is added. For
		// example, -4500 moves posY by -4, and any value from -999 to 999 moves nothing.
		posX += velocityX/1000;
		posY += velocityY/1000;
		
		age ++;
		return true;
	}

	@Override
	public Drawable createInstance() {
			return new Particle();
	}
	
	
	/**
	 * One Paint is shared by every particle, and its colour is set just before each oval is drawn.
	 */
	static private Paint tintPaint = new Paint();
	
	private RectF bounds = new RectF();
	
	@Override
	public void draw(Canvas canvas, Paint unused) {
			
		// f runs from 0 at age 0 to 1 when age equals lifetime. For example, sizeFrom 2, sizeTo 12
		// and age 10 of 20 give f = 0.5 and size 7.
		float f = (float)age / (float)lifetime;
		
		int size = (int)((sizeTo - sizeFrom)*f + sizeFrom);
		int alpha = (int)((alphaTo - alphaFrom)*f + alphaFrom);
		int colorAlpha = (int)((colorAlphaTo - colorAlphaFrom)*f + colorAlphaFrom);
		int color = 0;
		
		if (this.kind == KIND_FIRST || this.kind == KIND_SECOND || this.kind == KIND_FIFTH ) {
			color = Color.argb(colorAlpha, (int)((blueFrom - redFrom)*f + redFrom), (int)((blueMid - redMid)*f + redMid), (int)((blueTo - redTo)*f + redTo));
		} else {
			int mid = lifetime/2;
			
			// For the third and fourth kinds, f is measured against half the lifetime. With
			// lifetime 4, f reaches 1 at age 2, where the colour formula switches, and 2 at age 4.
			f = (float)age / (float)((float)lifetime / 2f);
			
			if ( age < mid )
				color = Color.argb(colorAlpha, (int)((greenFrom - redFrom)*f + redFrom), (int)((greenMid - redMid)*f + redMid), (int)((greenTo - redTo)*f + redTo));
			else
				color = Color.argb(colorAlpha, (int)((blueFrom - blueFrom)*f + blueFrom), (int)((blueMid - blueMid)*f + blueMid), (int)((blueTo - blueTo)*f + blueTo));
		}

		tintPaint.setColor(color);
		// size is the horizontal radius and alpha the vertical one, so the oval is 2*size wide and
		// 2*alpha tall.
		bounds.set(posX - size, posY - alpha, posX + size, posY + alpha);
		canvas.drawOval(bounds, tintPaint);
		
	}
	

	
}
