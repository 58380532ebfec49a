/*
 * Bit-mask constants and a test for whether any bit of toggle is set in mask.
 */
package com.raltavel.armoredStrike.actions;

public abstract class Flags
{
    public static final int BIT_ONE = 0x1;
    public static final int BIT_TWO = 0x2;
    public static final int BIT_FOUR = 0x4;
    
    
    /**
     * Any overlap counts: hasFlag(0x5, 0x6) is true.
     */
    public static boolean hasFlag(int mask, int toggle)
    {
        return (mask & toggle) != 0;
    }
}
