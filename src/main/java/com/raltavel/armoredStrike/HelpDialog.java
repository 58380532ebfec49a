package com.raltavel.armoredStrike;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The help screen opened from the title menu: the game's instructions in a scrolling text, closed
 * by its button or the back key.
 */
public class HelpDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_dialog);

		Button closeButton = (Button)findViewById(R.id.help_dialog_close_button);
		closeButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
	}
}
