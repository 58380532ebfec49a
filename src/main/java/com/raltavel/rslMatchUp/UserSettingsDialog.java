/*
 * Builds the per-user chat settings screen: onCreate reads the user's names from the launching
 * intent, seeds both check boxes from the stored match-up settings, then wires OK, Cancel and the
 * admin button. Only OK reaches save, which writes both choices and updates the user's chat row
 * under RSLMainApp.lock; Cancel and the admin button close the screen without saving.
 */
package com.raltavel.rslMatchUp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltavel.RSL.AppConstants.Layouts;
import com.raltavel.RSL.AppConstants.MenuIds;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLProperties;

/**
 * Chat preferences for another user, opened from the chat window's user list with the extras
 * "rslName" and "accountName": mark the user as a friend, or mute them. OK saves both choices in
 * the match-up settings and redraws the user's row. Admins also get a button to the admin tools for
 * this user.
 */
public class UserSettingsDialog extends Activity {

	private String rslName;
	private String accountName;
	private CheckBox mFriendCheckBox;
	private CheckBox mMuteCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Layouts.user_settings_dialog);

		Intent intent = getIntent();
		rslName = intent.getStringExtra("rslName");
		accountName = intent.getStringExtra("accountName");

		TextView headerTextView = (TextView) findViewById(MenuIds.user_settings_header_text);
		// Admins also see the account name, shown as "name (account)".
		headerTextView.setText(RSLProperties.isAdmin() ? rslName + " (" + accountName + ")" : rslName);

		mFriendCheckBox = (CheckBox) findViewById(MenuIds.user_settings_friend_checkbox);
		mFriendCheckBox.setChecked(RSLMatchUpMainApp.rslMatchUpSettings.isFriend(rslName));

		mMuteCheckBox = (CheckBox) findViewById(MenuIds.user_settings_mute_checkbox);
		mMuteCheckBox.setChecked(RSLMatchUpMainApp.rslMatchUpSettings.isMuted(rslName));

		((Button) findViewById(MenuIds.user_settings_ok_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The boxes are read when OK is pressed, so the saved values are whatever the user
				// left ticked.
				save(mFriendCheckBox.isChecked(), mMuteCheckBox.isChecked());
				finish();
			}
		});

		((Button) findViewById(MenuIds.user_settings_cancel_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Button adminButton = (Button) findViewById(MenuIds.user_settings_admin_button);
		adminButton.setVisibility(RSLProperties.isAdmin() ? View.VISIBLE : View.GONE);
		adminButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				RSLMatchUpMainApp.matchUpApp.openAdminControlDialog(rslName);
				finish();
			}
		});
	}

	private void save(boolean friend, boolean muted) {
		// The settings and the chat window's row are changed under the app-wide lock, the same one
		// the game code takes before touching shared state.
		synchronized (RSLMainApp.lock) {
			RSLMatchUpSettings settings = RSLMatchUpMainApp.rslMatchUpSettings;
			// Each choice is either added or removed, so unticking a box clears an earlier mark.
			if (friend) settings.addFriend(rslName);
			else settings.removeFriend(rslName);
			if (muted) settings.addMuted(rslName);
			else settings.removeMuted(rslName);

			RSLUserPickerItem item = RSLMatchUpMainApp.mChatWindow.getUserPickerItem(rslName);
			// A user with no row in the chat list gets only the stored settings; otherwise both
			// the user's flags and the row's display are updated.
			if (item != null) {
				item.user.isFriend = friend;
				item.user.isMuted = muted;
				item.setFriend(friend);
				item.setMuted(muted);
			}
		}
	}
}
