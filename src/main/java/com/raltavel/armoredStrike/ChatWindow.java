package com.raltavel.armoredStrike;

import com.raltavel.rslMatchUp.RSLChatWindow;
import com.raltavel.rslMatchUp.RSLMatchUp;

/**
 * update always returns true, so this window is never reported as finished.
 */
public class ChatWindow extends RSLChatWindow{

	public ChatWindow(int inBGColor, int inBGId) {
		super(inBGColor, inBGId);
	}

	@Override
	public boolean update() {
		
		super.update();
		
		// keep the game running behind the chat window during network games
		if (RSLMatchUp.get().isNetworkGame() && GameEngine.matchUp != null)
			ArmoredStrike.mGameWindow.update();
		
		return true;
	}
}
