/*
 * Base for create-game screens: subclasses call createClicked or cancelClicked from their own
 * controls, and the back key is routed to cancelClicked so the lobby buttons are re-enabled.
 */
package com.raltavel.rslMatchUp;

import android.app.Activity;
import android.view.KeyEvent;

import com.raltavel.RSL.OKAlert;

public class RSLCreateGameDialog extends Activity {

	protected void createClicked(String name, String pwd, int userSlots, int displayRound,	final boolean fullVersionOnly, byte[] matchListData) {
		// Only the name is trimmed. A blank name shows an alert and leaves the dialog open.
		name = name.trim();
		if (name.length() == 0) {
			OKAlert.show("Empty Name...", "Please Enter a game name");
		}
		else {
			RSLMatchUp manager = RSLMatchUp.get();
			manager.createGame(name, pwd, userSlots, displayRound, fullVersionOnly, matchListData);
			
			finish();
		}
	}

	protected void cancelClicked() {
		finish();
		RSLMatchUpMainApp.mLobbyWindow.enableButtons();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			cancelClicked();
			handled = true;
			break;
		}
		
		// Back is consumed here so the default handling, which would close without re-enabling the
		// lobby buttons, is skipped.
		return handled ? true : super.onKeyDown(keyCode, event);
	}
}
