/*
 * Lets the player pick a camera speed with a slider from 0 to 100, starting at the stored value.
 * The number beside the slider follows it live, but nothing is written until OK, which stores the
 * value, saves the settings and closes the dialog.
 */
package com.raltavel.armoredStrike;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltavel.RSL.RSLMainApp;

/**
 * Sets Settings.cameraSpeed (0 to 100) with a slider. OK stores it, and saveSettings turns it into
 * the camera's slide speed; Cancel and the back key leave it unchanged.
 */
public class CameraSpeedDialog extends Activity {

	private SeekBar speedBar;
	private TextView speedText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.camera_speed_dialog);

		speedText = (TextView)findViewById(R.id.camera_speed_value);
		speedBar = (SeekBar)findViewById(R.id.camera_speed_bar);
		// The max is set before the progress because setProgress clamps to the current max.
		speedBar.setMax(100);
		speedBar.setProgress(Settings.cameraSpeed);
		speedText.setText("" + Settings.cameraSpeed);
		speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// This runs for every change, from touch or from code, so the label always matches
				// the slider.
				speedText.setText("" + progress);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		Button okButton = (Button)findViewById(R.id.camera_speed_ok_button);
		okButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The slider is only read here, so a value dragged and then cancelled is dropped.
				Settings.cameraSpeed = speedBar.getProgress();
				RSLMainApp.settings.saveSettings();
				finish();
			}
		});

		Button cancelButton = (Button)findViewById(R.id.camera_speed_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
	}
}
