/*
 * Holds one icon's drawable, whether it is shown, its slot and a weight. It has no behaviour.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.Drawable;

public class IconSpec {
    Drawable style;
    boolean visible;
    int slot;
    float weight;
    
    public IconSpec(Drawable d,boolean visible,int slot,float weight)
    {
    	style = d;
    	this.visible = visible;
    	this.slot = slot;
    	this.weight = weight;
    }
}
