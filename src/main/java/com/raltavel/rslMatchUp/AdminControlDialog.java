/*
 * Admin screen that takes a user name and sends an admin request about that user over the match-up
 * connection, then closes. Each action button sends RSLAdminBlockUnblockUser with the same name
 * and its own numeric code, from 0 to 5. The hash button instead rewrites the field in place and
 * leaves the dialog open. Every action except cancel runs under RSLMainApp.lock and does nothing
 * while the field is empty.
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
import com.raltavel.RSL.DeviceUtil;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.rslMatchUp.messages.RSLAdminBlockUnblockUser;

public class AdminControlDialog extends Activity {
	private EditText mUserNameTextField; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Layouts.admin_control_dialog);
		
		// Optional extra: when the opener passes a name the field starts filled, otherwise only
		// the hint shows.
		String username = getIntent().getStringExtra("username");
		
		mUserNameTextField = (EditText) findViewById(MenuIds.admin_user_name_field);
		mUserNameTextField.setHint("Enter User Name Here...");
		if (username != null) {
			mUserNameTextField.setText(username);
		}
		
		((Button)findViewById(MenuIds.admin_ban_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Holds the shared app lock so reading the connection and sending do not
				// interleave with other code that locks RSLMainApp.lock.
				synchronized(RSLMainApp.lock) {
				
					if (validate()) {
						String username = mUserNameTextField.getText().toString();
						// Code 0 goes with the ban button. The other buttons differ only in this
						// code: 1 disconnect, 2 high-score submissions, 3 profile, 4 financials
						// summary, 5 refresh name table. The dialog finishes only after a send, so
						// an empty field leaves it open.
						RSLAdminBlockUnblockUser.sendMessage(RSLMatchUp.get().connection,username,0);
						finish();
					}
				}
			}
		});
		
		((Button)findViewById(MenuIds.admin_disconnect_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				synchronized(RSLMainApp.lock) {
					if (validate()) {
						String username = mUserNameTextField.getText().toString();
						RSLAdminBlockUnblockUser.sendMessage(RSLMatchUp.get().connection,username,1);
						finish();
					}
				}
			}
		});
		
		((Button)findViewById(MenuIds.admin_high_score_submissions_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				synchronized(RSLMainApp.lock) {
					if (validate()) {
						String username = mUserNameTextField.getText().toString();
						RSLAdminBlockUnblockUser.sendMessage(RSLMatchUp.get().connection,username,2);
						finish();
					}
				}
			}
		});
		
		((Button)findViewById(MenuIds.admin_profile_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				synchronized(RSLMainApp.lock) {
					if (validate()) {
						String username = mUserNameTextField.getText().toString();
						RSLAdminBlockUnblockUser.sendMessage(RSLMatchUp.get().connection,username,3);
						finish();
					}
				}
			}
		});
		
		((Button)findViewById(MenuIds.admin_financials_summary_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				synchronized(RSLMainApp.lock) {
					if (validate()) {
						String username = mUserNameTextField.getText().toString();
						RSLAdminBlockUnblockUser.sendMessage(RSLMatchUp.get().connection,username,4);
						finish();
					}
				}
			}
		});
		
		((Button)findViewById(MenuIds.admin_refresh_name_table_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				synchronized(RSLMainApp.lock) {
					if (validate()) {
						String username = mUserNameTextField.getText().toString();
						RSLAdminBlockUnblockUser.sendMessage(RSLMatchUp.get().connection,username,5);
						finish();
					}
				}
			}
		});
		
		((Button)findViewById(MenuIds.admin_hash_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				synchronized(RSLMainApp.lock) {
					if (validate()) {
						// Replaces the typed text with DeviceUtil.hashDeviceId of it and keeps the
						// dialog open, so another button can then send the hashed value.
						mUserNameTextField.setText(DeviceUtil.hashDeviceId(mUserNameTextField.getText().toString()));
					}
				}
			}
		});
		
		((Button)findViewById(MenuIds.admin_cancel_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cancel needs no lock or validation; it just closes.
				finish();
			}
		});
	}
	
	/**
	 * True only when the field holds at least one character; whitespace counts, so a single space
	 * passes.
	 */
	public boolean validate() {
		return mUserNameTextField.getText().length() > 0;
	}
}
