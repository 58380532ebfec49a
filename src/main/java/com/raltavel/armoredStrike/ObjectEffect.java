/*
 * Holds a pool of drawable effect pieces of type T and counts as alive while started or while its
 * pool is non-empty; subclasses supply recycle.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.RSLPoolDrawable;
import com.raltavel.rslCore.RSLPool;
import com.raltavel.rslCore.RSLPoolObject;

public abstract class ObjectEffect<T extends RSLPoolDrawable>
implements RSLPoolObject {

    public RSLPool<T> effectPool;
    boolean isWorking = false;

    public ObjectEffect(Class inClass) {
        effectPool = new RSLPool<T>(inClass, 25, 5);
    }

    public T activateOrGrow() {
        return effectPool.activateOrGrow();
    }

    public abstract void recycle();

    public boolean update() {
        effectPool.update();
        // Stays true after stop() until the pool size reaches zero, so a stopped effect keeps
        // being updated until its pool is empty.
        return isWorking || (effectPool.size() > 0);
    }

    public void draw(Canvas inCanvas, Paint inPaint) {
        // Fill style is set once here, and each piece draws with the same Paint.
        inPaint.setStyle(Paint.Style.FILL);
        int size = effectPool.size();
        for(int i = 0; i < size; i++) {
            effectPool.get(i).draw(inCanvas, inPaint);
        }
    }

    public void reset() {
        if(effectPool != null)
            effectPool.clear();
    }

    public void start() {
        isWorking = true;
    }

    public void stop() {
        isWorking = false;
    }
}
