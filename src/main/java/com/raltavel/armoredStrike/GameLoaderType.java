/*
 * Three kinds of game load: newGame, newRound, joiningInProgress.
 */
package com.raltavel.armoredStrike;

public enum GameLoaderType
{
    newGame, newRound, joiningInProgress;
}
