package com.raltavel.RSL;

/**
 * A player's picture. This game plays without avatars (its settings give none), so the type is
 * only passed around as null.
 */
public class Avatar {
}
