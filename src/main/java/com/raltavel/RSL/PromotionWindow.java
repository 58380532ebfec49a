package com.raltavel.RSL;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raltavel.armoredStrike.R;

/**
 * The title menu's promotion screen: one button per promoted game of the current market
 * (ResIds.PromotionIds through RSLMainApp.getPromotionalLiteVersionMarketLink); a tap opens that
 * store link, and Close or the back key returns to the title.
 */
public class PromotionWindow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.promotion_window);

		LinearLayout list = (LinearLayout)findViewById(R.id.promotion_window_list);
		String[] names = EasyRsrc.getStringArray(R.array.promotion_names);
		for (int i = 0; i < names.length; i++) {
			final String url = RSLMainApp.app.getPromotionalLiteVersionMarketLink(i);
			Button promoButton = new Button(this);
			promoButton.setText(names[i]);
			promoButton.setEnabled(url != null);
			promoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					finish();
				}
			});
			list.addView(promoButton);
		}

		Button closeButton = (Button)findViewById(R.id.promotion_window_close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
