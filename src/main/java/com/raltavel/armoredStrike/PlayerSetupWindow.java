/*
 * Builds the player setup screen for four slots, each with a name field, a player-type picker and
 * a tank-color picker, and turns the choices into players when Done is pressed. onShow looks up
 * the views, builds tinted crate icons for the color pickers, restores saved choices through
 * setup, wires the Done button and ends any running game. validate checks the slots under
 * RSLMainApp.lock, fills GameEngine.playerVector and writes the choices back to Settings before
 * the rules window is shown. onHide recycles the color icons and drops the color pickers, so
 * onShow must run again before validate or onActivityResult use them.
 */
package com.raltavel.armoredStrike;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltavel.RSL.Avatar;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLExceptionHandler;
import com.raltavel.RSL.RSLIconPicker;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLPlayerSetupWindow;
import com.raltavel.RSL.RSLPlayerTypeInfo;
import com.raltavel.RSL.RSLProperties;
import com.raltavel.RSL.RSLUserNameFilter;
import com.raltavel.rslCore.RSLDebug;

public class PlayerSetupWindow extends RSLPlayerSetupWindow{
	private static final int BUTTON_SIZE = 100;
	
	public static final int EASY = 2;
	public static final int MEDIUM = 3;
	public static final int HARD = 4;

	private static boolean clicked = false;

	/**
	 * The three id arrays are indexed by slot, so entry i of each belongs to the same player;
	 * their lengths must match because only PLAYER_NAME_RES_IDS.length sizes the loops.
	 */
	private static final int PLAYER_NAME_RES_IDS[] = {
		R.id.player_setup_player_one_name,
		R.id.player_setup_player_two_name,
		R.id.player_setup_player_three_name,
		R.id.player_setup_player_four_name,
	};

	private static final int PLAYER_TYPE_RES_IDS[] = {
		R.id.player_setup_player_one_player_type,
		R.id.player_setup_player_two_player_type,
		R.id.player_setup_player_three_player_type,
		R.id.player_setup_player_four_player_type,
	};

	private static final int TANK_COLOR_RES_IDS[] = {
		R.id.player_setup_player_one_tank_color,
		R.id.player_setup_player_two_tank_color,
		R.id.player_setup_player_three_tank_color,
		R.id.player_setup_player_four_tank_color,
	};

	/**
	 * Taken once from RSLMainApp.getNextRequestCode when the class is initialized.
	 */
	public static int COLOR_ICON_PICKER_ID = RSLMainApp.getNextRequestCode();
	private RSLIconPicker[] mColorIconPickerArray;
	private Bitmap colorIcons[];
	
	public PlayerSetupWindow(){
		super(R.layout.player_setup_window);
	}
	
	public void onShow(){
		// Switches to theme 1 only when it is not already expected to be playing.
		if(!RSLMainApp.themeManager.expectedToBePlaying(1)){
			RSLMainApp.themeManager.switchToTheme(1, true, 100);
		}
		
		mNameFieldArray = new EditText[PLAYER_NAME_RES_IDS.length];
		mTypeIconPickerArray = new RSLIconPicker[PLAYER_NAME_RES_IDS.length];
		mColorIconPickerArray = new RSLIconPicker[PLAYER_NAME_RES_IDS.length];
		Paint paint = new Paint();
		for(int i = 0;i < PLAYER_NAME_RES_IDS.length;i++){
			mNameFieldArray[i] = (EditText)RSLMainApp.app.findViewById(PLAYER_NAME_RES_IDS[i]);
			mTypeIconPickerArray[i]  = (RSLIconPicker)RSLMainApp.app.findViewById(PLAYER_TYPE_RES_IDS[i]);
			mColorIconPickerArray[i]  = (RSLIconPicker)RSLMainApp.app.findViewById(TANK_COLOR_RES_IDS[i]);
		}
		
		Bitmap defaultCrate = EasyRsrc.getBitmap(R.drawable.crate);
		Bitmap defaultCrateShift = EasyRsrc.getBitmap(R.drawable.crate_shift);

		// Build one tinted crate icon per palette entry and offer it in every color picker
		colorIcons = new Bitmap[Globals.COLOR_PALETTE_MATRIX.length];
		// The plain crate is drawn unfiltered, then the shift layer is drawn through palette
		// matrix i, so only that layer is tinted. The same bitmap goes to every picker, so icon
		// index i means palette entry i in all of them.
		for(int i = 0;i < Globals.COLOR_PALETTE_MATRIX.length;i++){
			Bitmap crate = Bitmap.createBitmap(ScreenConst.CRATE_CLIP.width(), ScreenConst.CRATE_CLIP.height(), Bitmap.Config.ARGB_8888);
			Canvas crateCanvas = new Canvas(crate);
			RSLPen.drawBitmap(crateCanvas, paint, 0, 0, defaultCrate, ScreenConst.CRATE_CLIP);
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(Globals.COLOR_PALETTE_MATRIX[i]);
			paint.setColorFilter(colorFilter);
			RSLPen.drawBitmap(crateCanvas, paint, 0, 0, defaultCrateShift, ScreenConst.CRATE_CLIP);

			colorIcons[i] = crate;
			// Cleared so the next iteration draws its base crate untinted.
			paint.setColorFilter(null);
			
			for(int u = 0;u < mColorIconPickerArray.length;u++){
				mColorIconPickerArray[u].addIcon(crate);
			}
		}
		// The source bitmaps are recycled only after every tinted copy has been drawn from them.
		defaultCrate.recycle();
		defaultCrateShift.recycle();
		
		// Restored after the icons are added, so the saved index refers to an existing icon.
		for(int i = 0;i < mColorIconPickerArray.length;i++){
			mColorIconPickerArray[i].setValue(Settings.savedPlayerColorArray[i]);
		}

		// Needs mNameFieldArray and mTypeIconPickerArray filled by the loop above.
		setup(Globals.playerTypeInfo, PLAYER_NAME_RES_IDS.length);
		
		final Button doneButton = (Button)RSLMainApp.app.findViewById(R.id.player_setup_done_button);
		doneButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Disabled at once to block repeated taps; it is enabled again only when
				// validation fails.
				doneButton.setEnabled(false);
				// Clicks are ignored once another window has become current.
				if(ArmoredStrike.currentWindow == ArmoredStrike.mPlayerSetupWindow){
					if(validate()){
						ArmoredStrike.switchToWindow(ArmoredStrike.mGameRulesWindow);
					}else{
						synchronized(RSLMainApp.lock){
							RSLExceptionHandler.warning("End game from PSW.onClick Done");
							GameEngine.endGame();
							doneButton.setEnabled(true);
						}
					}
				}
			}
		});
		
		// Any game still running is ended under the shared lock each time the window is shown.
		synchronized(RSLMainApp.lock){
			RSLExceptionHandler.warning("End game from PSW.onShow");
			GameEngine.endGame();
		}

		handleTypeIconChange();
	}

	/**
	 * mSavedAvatars is created only on the first call, so it survives later shows. Each name field
	 * is capped at 20 characters and passed through RSLUserNameFilter, and the saved type and name
	 * are restored before the superclass setup runs.
	 */
	public void setup(RSLPlayerTypeInfo inTypeInfo, int inMaxPlayers){
		typeInfo = inTypeInfo;
		if(mSavedAvatars == null){
			mSavedAvatars = new Avatar[inMaxPlayers];
		}
		for(int i = 0;i < inMaxPlayers;i++){
			mNameFieldArray[i].setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new RSLUserNameFilter()});
			typeInfo.addIconsToPicker(mTypeIconPickerArray[i]);
			mTypeIconPickerArray[i].setValue(Settings.savedPlayerTypeArray[i]);
			mNameFieldArray[i].setText(Settings.savedPlayerNameArray[i]);
		}

		super.setup(inTypeInfo, inMaxPlayers);
	}
	
	public boolean onClick(){
		return false;
	}
	
	/**
	 * Each non-null icon is recycled, then the array and the color pickers are dropped.
	 */
	public void onHide(){
		super.onHide();

		if(colorIcons != null){
			for(int i = 0;i < colorIcons.length;i++){
				if(colorIcons[i] != null){
					colorIcons[i].recycle();
				}
			}
		}
		colorIcons = null;
		mColorIconPickerArray = null;

	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean returnVal;
        // Back returns to the title window and consumes the event; other keys go to the
        // superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
			ArmoredStrike.switchToWindow(ArmoredStrike.mTitleWindow);
			returnVal = true;
		}else{
			returnVal = super.onKeyDown(keyCode, event);
		}
		return returnVal;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data){
		// The color pickers are tried only when the superclass does not handle the result, in slot
		// order, stopping at the first that does.
		if(!super.onActivityResult(requestCode, resultCode, data)){
			for(int i = 0;i < mColorIconPickerArray.length;i++){
				if(mColorIconPickerArray[i].onActivityResult_2(requestCode, resultCode, data)){
					return true;
				}
			}
		}
		return false;
	}

	public boolean validate(){
		// Checks run in order and the first failure returns false: at least two players, a human
		// unless admin, the network rule, no empty names, no duplicate names, no duplicate
		// avatars, then unique colors.
		synchronized(RSLMainApp.lock){
			RSLExceptionHandler.warning("End game from PSW.validate");
			GameEngine.endGame();
			
			if(!areEnoughPlayers(2)){
				return false;
			}
			
			if((!RSLProperties.isAdmin()) && areZeroHumanPlayers()){
				return false;
			}
			
			if(!hasOneHumanInNetworkGame()){
				return false;
			}
			
			if(areEmptyNames()){
				return false;
			}

			if(areDuplicateNames()){
				return false;
			}
			
			if(areDuplicateAvatars()){
				return false;
			}
			
			// Every pair is compared once; if slots 1 and 3 share a color, the alert names "1" and
			// "3".
			for(int i = 0; i < mColorIconPickerArray.length; i++){
				for(int u = i + 1; u < mColorIconPickerArray.length; u++){
					if(mColorIconPickerArray[i].getValue() == mColorIconPickerArray[u].getValue()){
						OKAlert.show(R.string.UNIQUE_COLORS_TITLE, EasyRsrc.getString(R.string.UNIQUE_COLORS_STRING, "" + (i + 1), "" + (u + 1)));
						return false;
					}
				}
			}

			cleanNetworkNames();
			
			// count advances only for non-empty slots, so ids stay contiguous: slots 0 and 2
			// filled give ids 0 and 1.
			int count = 0;
			for(int i = 0; i < mTypeIconPickerArray.length; i++){
				int type  = typeInfo.iconIndexToPlayerType(mTypeIconPickerArray[i].getValue());
				int difficulty = typeInfo.iconIndexToCompDiff(mTypeIconPickerArray[i].getValue());
				RSLDebug.println("mTypeIconPickerArray[i].getValue() " + mTypeIconPickerArray[i].getValue() + " " + type + " " +  difficulty);
				if(!isEmpty(i)){
					Player toAdd = new Player(count++, type, difficulty, mNameFieldArray[i].getText().toString(), null, mColorIconPickerArray[i].getValue(), null);
					GameEngine.playerVector.add(toAdd);
					RSLExceptionHandler.warning("Added player " + toAdd);
				}
			}

			// Every slot is saved, empty ones included, with the loop bound taken from the
			// Settings array length.
			for(int i = 0; i < Settings.savedPlayerTypeArray.length; i++){
				Settings.savedPlayerTypeArray[i] = mTypeIconPickerArray[i].getValue();
				Settings.savedPlayerNameArray[i] = mNameFieldArray[i].getText().toString();
				Settings.savedPlayerColorArray[i] = mColorIconPickerArray[i].getValue();
			}

			RSLMainApp.settings.saveSettings();
			
			return true;
		}
	}
}
