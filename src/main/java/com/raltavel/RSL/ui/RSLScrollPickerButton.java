/*
 * Draws one picker entry, the one at the current value, over the scroll picker's background, and
 * hands focus to that picker when a touch lands inside the button's bounds.
 */
package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.raltavel.RSL.RSLDebug;

public class RSLScrollPickerButton extends RSLUIObject {
    public RSLScrollPicker scrollPicker;
    private int value;

    public void draw(Canvas inCanvas, Paint inPaint) {
        scrollPicker.drawBackground(inCanvas, getBounds(), inPaint);
        scrollPicker.getItem(getValue()).draw(inCanvas, getBounds(), true, true, inPaint);        
    }

    public int getValue(){
        return this.value;
    }
    /**
     * Returns false once a touch inside the bounds has added the picker as the window's focused
     * object; any other touch returns true.
     */
    public boolean handleTouch(MotionEvent inEvent) {
        boolean result = true;
        final int x = Math.round(inEvent.getX());
        final int y = Math.round(inEvent.getY());
        final int touchEvent = inEvent.getAction();

        if(isTouchingPicker(x,y)){
            RSLDebug.println("TOUCHING!");
            owningWindow.addFocusedObject(scrollPicker);
            result = false;
        }

        return result;
    }

    public boolean isTouchingPicker(int x, int y) {
        return getBounds().contains(x, y);
    }

    public void setValue(int inValue) {
        value = inValue;
    }

    public boolean update() {
        scrollPicker.getItem(getValue()).update(true);
        return super.update();
    }
}
