/*
 * Holds the shared constant NONE, which is zero.
 */
package com.raltavel.armoredStrike;

public class GameConstants
{
	public static final int NONE = 0;
}
