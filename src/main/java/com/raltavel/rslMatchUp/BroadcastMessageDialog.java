/*
 * Admin screen for composing a broadcast and sending it through RSLMatchUp.sendBroadcastMessage,
 * with a type chosen from a set of check boxes. The this-title, all-titles and new-minimum-version
 * boxes act as a single choice: each listener clears them with unCheckAll and then restores its
 * own state. Ticking the shutdown-notice box fills in a stock text and disables the other choices.
 * When send is pressed, getTypeFromChecked turns the final box state into a broadcast type. A
 * separate button sends an empty stop-notifying broadcast without needing any text.
 */
package com.raltavel.rslMatchUp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.raltavel.RSL.AppConstants.Layouts;
import com.raltavel.RSL.AppConstants.MenuIds;
import com.raltavel.RSL.RSLMainApp;

public class BroadcastMessageDialog extends Activity {
	
	/**
	 * Broadcast type codes passed to sendBroadcastMessage.
	 */
	public static final int BROADCAST_TYPE_PLANNED_SERVER_SHUTDOWN_NOTICE = 0;
	public static final int BROADCAST_TYPE_STOP_NOTIFYING_NEW_USERS = 1;
	public static final int BROADCAST_TYPE_PUSH_TO_CURRENT_USERS = 2;
	public static final int BROADCAST_TYPE_NEW_MIN_NETWORK_VERSION = 3;
	
	private Button mStopNotifiyingButton;
	private CheckBox mShutdownNoticeCheckBox;
	private CheckBox mNewMinNetworkVersionCheckBox;
	private CheckBox mSendToAllTitlesCheckBox;
	private CheckBox mSendToThisTitleCheckbox;
	private EditText mTextField; 
	
	/**
	 * Title boxes win over the minimum-version box, and shutdown notice is the fallback. Example:
	 * with shutdown ticked, its listener has cleared the other three boxes, so this returns 0.
	 */
	private int getTypeFromChecked() {
		if (mSendToAllTitlesCheckBox.isChecked() || mSendToThisTitleCheckbox.isChecked()) {
			return BROADCAST_TYPE_PUSH_TO_CURRENT_USERS;
		}
		else if (mNewMinNetworkVersionCheckBox.isChecked()) {
			return BROADCAST_TYPE_NEW_MIN_NETWORK_VERSION;
		}
		else {
			return BROADCAST_TYPE_PLANNED_SERVER_SHUTDOWN_NOTICE; 
		}
	}
	
	/**
	 * The null checks matter because listeners fire during onCreate before every box has been
	 * looked up. The first setChecked call runs while the minimum-version box is still null. The
	 * shutdown box is never cleared here.
	 */
	private void unCheckAll() {
		if (mSendToAllTitlesCheckBox != null) mSendToAllTitlesCheckBox.setChecked(false);
		if (mSendToThisTitleCheckbox != null) mSendToThisTitleCheckbox.setChecked(false);
		if (mNewMinNetworkVersionCheckBox != null) mNewMinNetworkVersionCheckBox.setChecked(false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Layouts.broadcast_message_dialog);
		
		mTextField = (EditText) findViewById(MenuIds.broadcast_message_field);
		mTextField.setHint("Enter Message Here...");
		
		mSendToThisTitleCheckbox = (CheckBox) findViewById(MenuIds.broadcast_this_title_checkbox);
		mSendToThisTitleCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				unCheckAll();
				// unCheckAll cleared this box as well, so the new state is put back here, leaving
				// at most one of the three boxes ticked.
				buttonView.setChecked(isChecked);
			}
		});
		

		
		mSendToAllTitlesCheckBox = (CheckBox) findViewById(MenuIds.broadcast_all_titles_checkbox);
		mSendToAllTitlesCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				unCheckAll();
				buttonView.setChecked(isChecked);
			}
		});
		
		// This title is the default choice. Its listener fires now and clears the all-titles box,
		// skipping the minimum-version box because it has not been found yet.
		mSendToThisTitleCheckbox.setChecked(true);
		mSendToAllTitlesCheckBox.setChecked(false);
		
		mShutdownNoticeCheckBox = (CheckBox) findViewById(MenuIds.broadcast_shutdown_notice_checkbox);
		mShutdownNoticeCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				unCheckAll();
				// This listener does not restore its own box, because unCheckAll never touches it.
				if (isChecked) {
					mTextField.setText("The server is will be down shortly for maintenance!");
					mSendToAllTitlesCheckBox.setEnabled(false);
					mSendToThisTitleCheckbox.setEnabled(false);
					mNewMinNetworkVersionCheckBox.setEnabled(false);
					mStopNotifiyingButton.setEnabled(false);
				}
				else {
					mSendToAllTitlesCheckBox.setEnabled(true);
					mSendToThisTitleCheckbox.setEnabled(true);
					mNewMinNetworkVersionCheckBox.setEnabled(true);
					mStopNotifiyingButton.setEnabled(true);
					// Unticking the shutdown notice re-enables the choices and ticks all titles,
					// and that box's listener makes it the only one selected.
					mSendToAllTitlesCheckBox.setChecked(true);
				}
			}
		});
		
		mNewMinNetworkVersionCheckBox = (CheckBox) findViewById(MenuIds.broadcast_new_min_version_checkbox);
		mNewMinNetworkVersionCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				unCheckAll();
				buttonView.setChecked(isChecked);
				// The message text is replaced only on ticking; unticking keeps whatever was
				// typed.
				if (isChecked) {
					mTextField.setText("A new update is available! You can continue playing your game, but you will be directed to the new version next time you log into the game lobby. If you wan't to play the new version now, simply exit the game and go back to the lobby and you'll be directed to the new version. Updates are ALWAYS free downloads.");
				}
			}
		});
		
		((Button)findViewById(MenuIds.broadcast_send_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				synchronized(RSLMainApp.lock) {	
					// Nothing is sent, and the dialog stays open, while the message field is
					// empty.
					if (validate()) {
					
						int broadcastType = getTypeFromChecked();
						boolean sendToAll = mSendToThisTitleCheckbox.isChecked() || mNewMinNetworkVersionCheckBox.isChecked();
									
						RSLMatchUp.get().sendBroadcastMessage(mTextField.getText().toString(),broadcastType,sendToAll);	
						
						finish();
					}
				}
			}
		});
		
		((Button)findViewById(MenuIds.broadcast_cancel_button)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		mStopNotifiyingButton = (Button)findViewById(MenuIds.broadcast_stop_notifying_button);
		mStopNotifiyingButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				synchronized(RSLMainApp.lock) {
					// Stop-notifying goes out with empty text and false, bypassing validate.
					RSLMatchUp.get().sendBroadcastMessage("",BROADCAST_TYPE_STOP_NOTIFYING_NEW_USERS,false);	
					finish();
				}
			}
		});
	}
	
	/**
	 * True when the message field has at least one character, including a stock text filled in by
	 * a box.
	 */
	public boolean validate() {
		return mTextField.getText().length() > 0;
	}
}
