/*
 * Prompt for choosing or changing the local player's match-up name. The old name is prefilled, and
 * the header switches to a name-taken message when the opener says so. Input is capped at 20
 * characters and passed through RSLUserNameFilter, and OK sends the name through
 * requestSetLocalRSLUser after validate. Cancelling or pressing back when there was no previous
 * name closes the match-up session, hides the waiting dialog and moves to the lobby's back target
 * window.
 */
package com.raltavel.rslMatchUp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.raltavel.RSL.AppConstants.Layouts;
import com.raltavel.RSL.AppConstants.MarketIds;
import com.raltavel.RSL.AppConstants.MenuIds;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLProperties;
import com.raltavel.RSL.RSLUserNameFilter;
import com.raltavel.RSL.ResourceUtils;
import com.raltavel.RSL.ui.RSLEditText;
import com.raltavel.rslCore.RSLDebug;

public class RSLSetUserDialog extends Activity {

	private RSLEditText mNameField;
	private String oldRSLUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Layouts.set_user_dialog);

		TextView headerTextView = (TextView) findViewById(MenuIds.set_user_header_text);

		Intent intent = getIntent();

		oldRSLUser = intent.getStringExtra("oldRSLUser");

		final boolean isChangingName = intent.getBooleanExtra("isChangingName",false);

		RSLDebug.println("oldRSLUser " + oldRSLUser);

		if (intent.getBooleanExtra("nameAlreadyTaken", false)) {
			headerTextView.setText(ResourceUtils
					.getString(MarketIds.name_already_taken_message));
		} else {
			headerTextView.setText(ResourceUtils
					.getString(MarketIds.set_user_message));
		}

		mNameField = (RSLEditText) findViewById(MenuIds.set_user_name_field);
		mNameField.setText(oldRSLUser);

		// Names longer than 20 characters are cut off as they are typed, and RSLUserNameFilter
		// filters the input as well.
		InputFilter[] FilterArray = new InputFilter[2];
		FilterArray[0] = new InputFilter.LengthFilter(20);
		FilterArray[1] = new RSLUserNameFilter();
		mNameField.setFilters(FilterArray);

		mNameField.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Tapping the field selects the whole name so it can be replaced in one go.
				mNameField.selectAll();
			}
		});

		((Button) findViewById(MenuIds.set_user_ok_button))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (validate()) {
							if (isChangingName) {
								// The request is sent and the dialog closes at once; the result is
								// not awaited here.
								RSLMatchUpMainApp.rslMatchUp.requestSetLocalRSLUser(mNameField.getText().toString());
								finish();
							}
							else {
								RSLMatchUpMainApp.rslMatchUp.requestSetLocalRSLUser(mNameField.getText().toString());
								finish();
							}
							
						}
					}
				});

		((Button) findViewById(MenuIds.set_user_cancel_button))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// With an existing name, the dialog simply closes and the old name stays.
						if ((oldRSLUser == null) || (oldRSLUser.length() == 0)) {
							RSLMatchUp.get().close();
							
							WaitingDialog.hide();
							
							RSLMainApp
									.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getBackTargetWindow());
						}
						finish();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Same teardown as cancel. The key is still passed on, so the default back handling
			// closes the dialog.
			if ((oldRSLUser == null) || (oldRSLUser.length() == 0)) {
				RSLMatchUp.get().close();
				WaitingDialog.hide();
				
				RSLMainApp
						.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.getBackTargetWindow());
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	public boolean validate() {
		boolean isValid;

		String name = mNameField.getText().toString();

		// Empty input is invalid.
		isValid = name.length() > 0;

		// names starting with "rsl" are reserved outside test mode
		if (isValid && RSLProperties.debugging == false
				&& name.length() >= 3 && name.substring(0, 3).equalsIgnoreCase("rsl")) {
			isValid = false;
		}

		return isValid;
	}
}
