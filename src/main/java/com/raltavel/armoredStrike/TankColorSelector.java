/*
 * A full-screen activity with twelve color buttons. Clicking a button returns its position in
 * TANK_COLOR_IDS as the "result" extra with RESULT_OK and then finishes. Back finishes without
 * setting a result. Every button currently shows the same Globals.icon bitmap.
 */
package com.raltavel.armoredStrike;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

public class TankColorSelector extends Activity{

	public static final int BUTTON_SIZE = 60;
	
	private ImageButton[] tankColorButtons;
	public static final int[] TANK_COLOR_IDS = {
		R.id.tank_color_1,
		R.id.tank_color_2,
		R.id.tank_color_3,
		R.id.tank_color_4,
		R.id.tank_color_5,
		R.id.tank_color_6,
		R.id.tank_color_7,
		R.id.tank_color_8,
		R.id.tank_color_9,
		R.id.tank_color_10,
		R.id.tank_color_11,
		R.id.tank_color_12
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		setContentView(R.layout.tank_color_selector);
		
		// The array length follows TANK_COLOR_IDS, so each ID needs a matching ImageButton in the
		// layout or the casts and setters below fail.
		tankColorButtons = new ImageButton[TANK_COLOR_IDS.length];
		
		for(int i = 0; i < tankColorButtons.length; i++){
			tankColorButtons[i] = (ImageButton)findViewById(TANK_COLOR_IDS[i]);
			tankColorButtons[i].setMinimumWidth(BUTTON_SIZE);
			tankColorButtons[i].setMinimumHeight(BUTTON_SIZE);
			tankColorButtons[i].setMaxWidth(BUTTON_SIZE);
			tankColorButtons[i].setMaxHeight(BUTTON_SIZE);
			// FIT_XY stretches the icon to fill the button's whole bounds.
			tankColorButtons[i].setScaleType(ImageView.ScaleType.FIT_XY);

			// The anonymous listener captures this per-button copy of i.
			int res = i;
			tankColorButtons[i].setImageBitmap(Globals.icon);
			
			// The chosen color index is returned to the caller
			tankColorButtons[i].setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					Intent result = new Intent();
					result.putExtra("result", res);
					setResult(RESULT_OK, result);
					finish();
				}
			});
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Without setResult the caller receives Android's default RESULT_CANCELED and no
			// intent.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}
}
