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
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLMainApp;

public class PrivateGamePasswordDialog extends Activity {
	
	private EditText mPasswordField;
	
	public void finish() {
		super.finish();
		
		RSLMatchUpMainApp.mLobbyWindow.enableCreateButton();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Layouts.private_game_password_dialog);
		
		final int matchId = getIntent().getIntExtra("match", 0);
		final MultiplayerMatch match = (MultiplayerMatch)RSLMainApp.weakHashMap.remove(matchId);
		
		mPasswordField = (EditText) findViewById(MenuIds.password_field);
		mPasswordField.setHint("Enter Password Here...");
		
		((Button)findViewById(MenuIds.password_ok_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				synchronized(RSLMainApp.lock) {
					if (validate()) {
						
						if (match != null) {
							String computedPasswordHash = MathUtil.computeHash(mPasswordField.getText()
								.toString() + match.salt);
							
							if (computedPasswordHash.equals(match.passwordHash)) {
								finish();
								MatchUpManager manager = MatchUpManager.getInstance();
								manager.joinMatch(match);
							}
							else {
								MathUtil.showMessage("Invalid Password!", false);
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
