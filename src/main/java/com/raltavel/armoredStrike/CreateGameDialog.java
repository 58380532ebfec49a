package com.raltavel.armoredStrike;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.raltavel.rslMatchUp.RSLCreateGameDialog;
import com.raltavel.rslMatchUp.RSLMatchUpSettings;

/**
 * The lobby's create-game dialog: a name, an optional password and the number of seats. The
 * match's list data are the player's saved rules (terrain, wind, terrain damage), as
 * ArmoredStrikeMatch.readMatchListData reads them; the rounds are the saved rounds.
 */
public class CreateGameDialog extends RSLCreateGameDialog {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_game_dialog);

		final EditText name = (EditText)findViewById(R.id.create_game_name);
		final EditText password = (EditText)findViewById(R.id.create_game_password);
		final RadioGroup seats = (RadioGroup)findViewById(R.id.create_game_seats);

		((Button)findViewById(R.id.create_game_create)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int checked = seats.getCheckedRadioButtonId();
				int userSlots = checked == R.id.create_game_seats_2 ? 2 : checked == R.id.create_game_seats_3 ? 3 : 4;
				byte[] rules = new byte[] { (byte)Settings.terrainType, (byte)Settings.windType, (byte)(Settings.useTerrainDamage ? 1 : 0) };
				createClicked(name.getText().toString(), password.getText().toString(), userSlots, Settings.rounds,
						RSLMatchUpSettings.fullVersionOnly, rules);
			}
		});
		((Button)findViewById(R.id.create_game_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelClicked();
			}
		});
	}
}
