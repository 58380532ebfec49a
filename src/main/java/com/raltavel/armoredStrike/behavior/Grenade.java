/*
 * An empty class with no fields, methods or behavior of its own.
 */
package com.raltavel.armoredStrike.behavior;

public class Grenade {
	
}
