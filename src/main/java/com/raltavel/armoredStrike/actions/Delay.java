/*
 * Action of fixed kind 4 that keeps Action's default behaviour.
 */
package com.raltavel.armoredStrike.actions;

public class Delay extends Action 
{
    public Delay(int level)
    {
        super(4, level);
    }
    
}
