/*
 * A yes/no activity that reports the player's choice to its caller only through the result code.
 * Yes finishes with RESULT_OK and no finishes with RESULT_CANCELED.
 */
package com.raltavel.armoredStrike;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class QuitGameDialog extends Activity{

	private Button yesButton;
	private Button noButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.quit_game);

		
		yesButton = (Button)findViewById(R.id.quit_game_yes_button);
		yesButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// No intent is attached to either result, so the caller gets no extras and must
				// read only the code.
				setResult(RESULT_OK, null);
				finish();
			}
		});

		noButton = (Button)findViewById(R.id.quit_game_no_button);
		noButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
	}

}
