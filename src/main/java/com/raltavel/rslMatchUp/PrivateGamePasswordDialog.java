/*
 * Password prompt for joining a private match. The entered password plus the match's game name is
 * checksummed and compared with the match's stored password before joining. The match object is
 * handed over through RSLMainApp.weakHashMap under the id passed as the "match" extra. Every way
 * of closing goes through the overridden finish, which re-enables the lobby buttons.
 */
package com.raltavel.rslMatchUp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.raltavel.RSL.AppConstants.Layouts;
import com.raltavel.RSL.AppConstants.MenuIds;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLUtilities;

public class PrivateGamePasswordDialog extends Activity {
	
	private EditText mPasswordField;
	
	/**
	 * Re-enables the lobby window's buttons on every close, the successful join included.
	 */
	public void finish() {
		super.finish();
		
		RSLMatchUpMainApp.mLobbyWindow.enableButtons();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Layouts.private_game_password_dialog);
		
		final int matchId = getIntent().getIntExtra("match", 0);
		// Removing the entry means a second dialog for the same id gets null and reports the match
		// as cancelled. With no extra the key is 0.
		final RSLMatch match = (RSLMatch)RSLMainApp.weakHashMap.remove(matchId);
		
		mPasswordField = (EditText) findViewById(MenuIds.password_field);
		mPasswordField.setHint("Enter Password Here...");
		
		((Button)findViewById(MenuIds.password_ok_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				synchronized(RSLMainApp.lock) {
					if (validate()) {
						
						if (match != null) {
							// Example: password "abc" for game "Duel" is checksummed as "abcDuel".
							String computedPasswordHash = RSLUtilities.getChecksum(mPasswordField.getText()
								.toString() + match.gameName);
							
							if (computedPasswordHash.equals(match.password)) {
								finish();
								RSLMatchUp manager = RSLMatchUp.get();
								manager.joinGame(match);
							}
							else {
								// A wrong password keeps the dialog open for another try.
								RSLUtilities.addToastMessage("Invalid Password!", false);
							}
						}
						else {
							finish();
							OKAlert.show("Invalid Match...", "The match was cancelled");
						}
					}
				}
			}
		});
		
		((Button)findViewById(MenuIds.password_cancel_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public boolean validate() {
		return mPasswordField.getText().length() > 0;
	}
}
