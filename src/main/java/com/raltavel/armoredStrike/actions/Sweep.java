/*
 * Action storing width, height, speed and power, where size and dAngle fill width and height. It
 * overrides nothing.
 */
package com.raltavel.armoredStrike.actions;

public class Sweep extends Action 
{
    int width;
    int height;
    int speed;
    int power;
    
    public Sweep(int kind, int level, int size, int dAngle, int speed, int power)
    {
        super(kind, level);
        
        this.width = size;
        this.height = dAngle;
        
        this.speed = speed;
        this.power = power;
    }
}
