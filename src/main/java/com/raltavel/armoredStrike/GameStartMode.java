/*
 * Three values for how a game session starts: newGame, newRound or joiningInProgress.
 */
package com.raltavel.armoredStrike;

public enum GameStartMode {
    newGame,
    newRound,
    joiningInProgress
}
