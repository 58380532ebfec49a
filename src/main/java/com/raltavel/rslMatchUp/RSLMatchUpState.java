/*
 * These are the steps a client goes through with the match-up service, from getting its account to
 * a lobby or quick match and then a game.
 */
package com.raltavel.rslMatchUp;

public enum RSLMatchUpState
	{
	NONE,
	ACCOUNT_RETRIEVAL_FAILED,
	ACCOUNT_RETRIEVED,
	WANTS_QUICK_MATCH,
	WANTS_LOBBY,
	REQUESTED_QUICK_MATCH,
	REQUESTED_LOBBY,
	IN_LOBBY,
	REQUESTED_CREATE_GAME,
	WAITING_FOR_START,
	IN_GAME;
	}
