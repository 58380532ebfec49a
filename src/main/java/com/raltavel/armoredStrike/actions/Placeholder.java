/*
 * Empty class with no members or behaviour.
 */
package com.raltavel.armoredStrike.actions;

public class Placeholder 
{
}
