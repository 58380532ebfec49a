/*
 * Wires the game rules screen when its onPause runs: the terrain and wind spinners, the round
 * counter with its plus and minus buttons, and the terrain damage checkbox each write a field of
 * Settings and save the settings on every change. The start button copies those Settings fields
 * into Terrain and GameEngine and then switches to the loading window set up for a new game. Back
 * returns to the player setup window.
 */
package com.raltavel.armoredStrike;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLMainApp;

public class GameRulesWindow extends BaseScreen
{
	public GameRulesWindow()
	{
		super(R.d.f);
	}

	@Override
	public void onPause()
	{
		// terrain type
		final Spinner s = (Spinner) RSLMainApp.app.findViewById(R.c.ao);

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(RSLMainApp.app, android.R.layout.simple_spinner_item, TerrainType.getTerrainNameArray());
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The adapter lists the names from TerrainType.getTerrainNameArray(), so the stored
		// terrain index refers to a position in that array.
		s.setAdapter(arrayAdapter);
		s.setSelection(Math.min(Settings.terrainType, TerrainType.terrainTypes.length));
		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
			{
				// Stores the spinner index, which matches the order of TerrainType.getTerrainNameArray().
				Settings.terrainType = s.getSelectedItemPosition();
				RSLMainApp.settings.saveSettings();
			}

			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});

		// shake count
		final Spinner s2 = (Spinner) RSLMainApp.app.findViewById(R.c.ar);

		ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<String>(RSLMainApp.app,
					android.R.layout.simple_spinner_item,
					EasyRsrc.getStringArray(R.a.k));
		arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s2.setAdapter(arrayAdapter2);
		// Although the comment above calls it a shake count, this spinner's index is stored as
		// Settings.windType and later copied to Terrain.windSetting.
		s2.setSelection(Settings.windType);
		s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
			{
				Settings.windType = s2.getSelectedItemPosition();
				RSLMainApp.settings.saveSettings();
			}

			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});

		// num enemies count
		final TextView numEnemies = (TextView) RSLMainApp.app.findViewById(R.c.ai);
		// The counter label shows Settings.rounds, and both buttons parse this text back, so it
		// must hold a plain integer.
		numEnemies.setText("" + Settings.rounds);

		// smooth terrain checkbox
		CheckBox b = (CheckBox) RSLMainApp.app.findViewById(R.c.Y);
		b.setChecked(Settings.useTerrainDamage);
		b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				Settings.useTerrainDamage = isChecked;
				RSLMainApp.settings.saveSettings();
			}
		});

		// increase num enemies button
		Button b1 = (Button) RSLMainApp.app.findViewById(R.c.ad);
		b1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Integer value = new Integer(numEnemies.getText().toString());
				// Capped at 10, e.g. 10 stays 10 and 7 becomes 8; the label and Settings.rounds
				// always get the same value.
				Integer newValue = Math.min(value + 1, 10);
				numEnemies.setText("" + newValue);

				Settings.rounds = newValue;
				RSLMainApp.settings.saveSettings();
			}
		});

		// decrease num enemies button
		Button b2 = (Button) RSLMainApp.app.findViewById(R.c.Z);
		b2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Integer value = new Integer(numEnemies.getText().toString());
				// Floored at 1, e.g. 1 stays 1 and 4 becomes 3.
				Integer newValue = Math.max(value - 1, 1);
				numEnemies.setText("" + newValue);

				Settings.rounds = newValue;
				RSLMainApp.settings.saveSettings();
			}
		});

		final Button b3 = (Button) RSLMainApp.app.findViewById(R.c.aa);
		b3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// ignore further clicks
				b3.setOnClickListener(null);

				// The start only takes effect while this screen is the current window.
				if (ArmoredStrike.currentWindow == ArmoredStrike.mGameRulesWindow)
				{
					b3.setOnClickListener(null);

					// The chosen rules are copied into the static fields of Terrain and GameEngine
					// before the loading window is shown.
					Terrain.terrainSetting = Settings.terrainType;
					Terrain.windSetting = Settings.windType;
					Terrain.useTerrainDamage = Settings.useTerrainDamage;
					GameEngine.totalRounds = Settings.rounds;

					// switch to the loading window
					ArmoredStrike.mLoadingWindow.setGameLoaderType(GameLoaderType.newGame);
					RSLMainApp.switchToWindow(ArmoredStrike.mLoadingWindow);
				}
			}
		});
	}

	@Override
	public boolean onKeyUp2(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		// Back goes to the player setup window and counts as handled; every other key goes to the
		// base screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			RSLMainApp.switchToWindow(ArmoredStrike.mPlayerSetupWindow);
		}
		else
			handled = super.onKeyUp2(keyCode, event);

		return handled;
	}
}
