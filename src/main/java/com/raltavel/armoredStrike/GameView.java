package com.raltavel.armoredStrike;

import com.raltavel.rslMatchUp.MatchUpManager;

public class GameView extends com.raltavel.rslMatchUp.ChatWindow
{
	public GameView(int localId, int padding)
	{
		super(localId, padding);
	}
	
	@Override
	public boolean refresh()
	{
		// The result of super.refresh() is ignored; this always returns true.
		super.refresh();
		// also refresh the game window while a match view exists
		if(MatchUpManager.getInstance().isInMatch() && BattleState.view != null)
		{
			ArmoredStrike.mGameWindow.refresh();
		}
	
		return true;
	}
}
