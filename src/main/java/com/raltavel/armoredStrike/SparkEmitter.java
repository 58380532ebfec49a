/*
 * Keeps a lazily built static pool of 25 emitters. Each emitter places four first-kind particles
 * on a short line behind a direction and returns itself to that pool from updateItems. releasePool
 * clears every emitter and drops the pool, so the next obtain2 builds a new one.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.MathUtil;
import com.raltavel.util.Drawable;
import com.raltavel.util.ObjectPool;
import com.raltavel.util.TrigTables;

/* ****************************************************************
 * Sparks emitter class
 * 
 * - Sparks are emitted along a line
 * ****************************************************************/

public class SparkEmitter extends EffectPool {
	
	private static ObjectPool<SparkEmitter> pool2;
	
	public static SparkEmitter obtain2() {
		if ( pool2 == null )
			pool2 = new ObjectPool<SparkEmitter>(new SparkEmitter(), 25);
		return pool2.obtain();
	}
	
	public static void releasePool() {
		if ( pool2 != null ) {
			for ( int i = 0; i < pool2.size(); i ++ ) {
				pool2.get(i).clear();
			}
			pool2.reset();
		}
		pool2 = null;
	}
	
	
	private SparkEmitter() {
		super(Particle.class);
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		paint.setStyle(Paint.Style.FILL);
		super.draw(canvas, paint);
	}
	
	// sparks with set origin / direction vel
	
	public void emitSparks(int x, int y, int direction, int velX, int length) {
		suspend();
		
		// Adding 180 reverses the direction. The line starts length units behind x, y and extends
		// further back by velX/1000 units.
		direction += 180;
		int fromX = x + (TrigTables.cosine(direction)*length/1000);
		// velX is divided by 1000 before scaling, so 2500 contributes 2, and any velX from -999 to
		// 999 puts all four sparks on one point.
		int toX = fromX + (TrigTables.cosine(direction)*(velX/1000))/1000;
		int fromY = y + (TrigTables.sine(direction)*length/1000);
		int toY = fromY + (TrigTables.sine(direction)*(velX/1000))/1000;
		
		int x1, y1;
		Particle p;
		for ( int i = 0; i <= 3; i ++ ) {
			x1 = MathUtil.interpolate(i, 0, 3, fromX, toX);
			y1 = MathUtil.interpolate(i, 0, 3, fromY, toY);
			p = pool.obtain();
			p.spawn(x1, y1, Particle.KIND_FIRST);
			p.setVelocityX(Game.windSpeed);
			
		}
	}
	
	@Override
	public Drawable createInstance() {
		return new SparkEmitter();
	}
	
	@Override
	public void updateItems() {
		// This needs pool2 to be set, so an emitter must not be updated after releasePool.
		pool2.release(this);
	}
	
}
