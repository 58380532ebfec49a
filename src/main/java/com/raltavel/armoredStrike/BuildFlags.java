/*
 * Holds one compile-time switch, DEBUG_MODE, which is set off.
 */
package com.raltavel.armoredStrike;

public final class BuildFlags
{
	public static final boolean DEBUG_MODE = false;
}
