package com.raltavel.RSL;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Lists the icons of the RSLIconPicker that opened it; the icon tapped is the result ("value").
 * Back leaves the picker's value as it was.
 */
public class RSLIconPickerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RSLResources.layout.rsl_icon_picker);

		final RSLIconPicker picker = (RSLIconPicker) RSLMainApp.weakHashMap.get(getIntent().getIntExtra(RSLIconPicker.EXTRA_PICKER, 0));
		if (picker == null) {
			finish();
			return;
		}

		GridView grid = (GridView) findViewById(RSLResources.id.rsl_icon_picker_grid);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return picker.icons.size();
			}

			public Object getItem(int position) {
				return picker.icons.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(RSLIconPickerActivity.this);
				view.setImageBitmap(picker.icons.get(position));
				view.setSelected(position == picker.getValue());
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra(RSLIconPicker.EXTRA_VALUE, position));
				finish();
			}
		});
	}
}
