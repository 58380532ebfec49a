package com.raltavel.RSL;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The credits, opened from the options menu; its button returns to the game.
 */
public class RSLCreditsDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RSLResources.layout.rsl_credits);

		((TextView) findViewById(RSLResources.id.rsl_credits_version)).setText("v" + RSLMainApp.APP_VERSION_CODE);

		findViewById(RSLResources.id.rsl_credits_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
