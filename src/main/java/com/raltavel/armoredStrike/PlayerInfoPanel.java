/*
 * Fills a request panel with the local player's profile: the profile picture, scaled and centered
 * at the top of the body, and a text block below it with name, rank, score and the score for the
 * next rank. onResize must run before drawLabel, because it fetches the local user, works out the
 * scale and text, and turns off the base class's spinner.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.DeviceUtil;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceUtils;
import com.raltavel.RSL.ui.TextBlock;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUpUser;

public class PlayerInfoPanel extends RequestPanel {
	
	public static final int INFO_WIDTH = DeviceUtil.dpToPx(150);
	MatchUpUser player;
	DetailList vehicleView;
	float scale;
	private TextBlock infoText = new TextBlock();
	
	public PlayerInfoPanel(String title) {
		super(title);
	}

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public int getBackgroundAlpha() {
		return 100;
	}
	
	@Override
	public void onResize(int width, int height) {
		super.onResize(width, height);
		player = MatchUpManager.getInstance().localUser;
		vehicleView = (DetailList)player.profile;
		// The profile picture is scaled to half the panel width; for example, a width of 300 and
		// an icon width of 50 give a scale of 3.
		scale = (width * .5f) / DetailList.getIconWidth();
		// In the lite version, rank, score and next-rank score each show as "-". The next-rank
		// value is the score for rank + 1.
		infoText.setText(this.width - 3 * 2, 
				ResourceUtils.getFormattedString(R.string.player_info, new String[] {
						player.name, 
						"" + (RSLMainApp.app.isLiteVersion()? "-" :vehicleView.getRank()),
						"" + (RSLMainApp.app.isLiteVersion()? "-" :vehicleView.getScore()),
						"" + (RSLMainApp.app.isLiteVersion()? "-" :DetailList.getScoreForRank(vehicleView.getRank() + 1)),
						"TODO"
				}));
		showSpinner = false;
	}
	
	@Override
	public void drawLabel(Canvas canvas, int width, int height,
			boolean focused, boolean selected, Paint paint)
	{
		// Draw the player's profile image
		int y = bodyRect.top + 5;
		canvas.save();
		// Centers the scaled picture horizontally. The scale is applied after the translate, so
		// drawing at 0,0 lands at that offset.
		canvas.translate((this.width - (int)(DetailList.getIconWidth() * scale)) / 2, y);
		canvas.scale(scale, scale);
		vehicleView.draw(canvas, paint, 0, 0);
		canvas.restore();

		// Moves y below the scaled picture, plus a 5 px gap.
		y += (int)(vehicleView.getHeight() *  scale) + 5;
		infoText.draw(canvas, (width - infoText.getWidth()) / 2, y);
		
		super.drawLabel(canvas, width, height, focused, selected, paint);
	}

}
