/*
 * Pooled object that can also draw itself on a canvas with a given paint.
 */
package com.raltavel.RSL;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.rslCore.RSLPoolObject;

public interface RSLPoolDrawable extends RSLPoolObject
{
	void draw(Canvas canvas, Paint paint);
}
