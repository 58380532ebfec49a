package com.raltavel.armoredStrike;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.raltavel.RSL.RSLPlayerTypeInfo;

public class PlayerTypeSelector extends Activity{

	public static final int BUTTON_SIZE = 70;
	
	private ImageButton[] playerTypeButtons;
	public static final int[] PLAYER_TYPE_IDS = {
		R.id.player_type_1,
		R.id.player_type_2,
		R.id.player_type_3,
		R.id.player_type_4,
		R.id.player_type_5,
		R.id.player_type_6,
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		setContentView(R.layout.player_type_selector);
		
		playerTypeButtons = new ImageButton[PLAYER_TYPE_IDS.length];
		
		for(int i = 0; i < playerTypeButtons.length; i++){
			// Every ID in PLAYER_TYPE_IDS must exist in this layout as an ImageButton, or this
			// cast or the setters below fail.
			playerTypeButtons[i] = (ImageButton)findViewById(PLAYER_TYPE_IDS[i]);
			playerTypeButtons[i].setMinimumWidth(BUTTON_SIZE);
			playerTypeButtons[i].setMinimumHeight(BUTTON_SIZE);
			playerTypeButtons[i].setScaleType(ImageView.ScaleType.FIT_XY);

			// The loop variable can't be captured by the listener, so a per-iteration copy is
			// taken.
			int res = i;
			int type = Globals.playerTypeInfo.iconIndexToPlayerType(i);
			int difficulty = Globals.playerTypeInfo.iconIndexToCompDiff(i);
			// A computer past the sheet's last icon is no value of the picker, so its button is not shown.
			if(type == RSLPlayerTypeInfo.COMPUTER && RSLPlayerTypeInfo.COMPUTER + difficulty >= Globals.playerTypeInfo.size()){
				playerTypeButtons[i].setVisibility(View.GONE);
				continue;
			}
			// The face is the picker's icon at position i (its Network entry is icons[NETWORK]).
			playerTypeButtons[i].setImageBitmap(Globals.playerTypeInfo.getPlayerTypeIcon(type, difficulty, true));
			
			// The chosen player type index is returned to the caller
			playerTypeButtons[i].setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					Intent result = new Intent();
					result.putExtra("result", res);
					setResult(RESULT_OK, result);
					finish();
				}
			});
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back returns RESULT_CANCELED with no intent, so the caller gets no "result" extra.
			setResult(RESULT_CANCELED, null);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}
}
