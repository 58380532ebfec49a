/*
 * Sends the user to a store page chosen by the action type. MARKET_LINK opens the lite or full
 * store link in a viewing activity. SLIDEME_LINK shows an alert instead on SlideMe builds and
 * otherwise opens the same link. Other type values do nothing, and release has nothing to free for
 * either type.
 */
package com.raltavel.RSL;

import android.content.Intent;
import android.net.Uri;

import com.raltavel.rslCore.RSLDebug;

public class MarketLinkAction extends Action {

	public static final int MARKET_LINK = 0;
	public static final int SLIDEME_LINK = 1;

	public MarketLinkAction(int type) {
		super(type);
	}

	@Override
	public void execute() {
		String linkToUse;

		switch (type) {
		case MARKET_LINK:
			linkToUse = RSLMainApp.app.isLiteVersion() ? RSLMainApp.app.getLiteVersionMarketLink() : RSLMainApp.app
					.getFullVersionMarketLink();

			RSLDebug.println("market url: " + linkToUse);
			// A missing link only gets the url logged, without the warning the SlideMe branch
			// prints.
			if (linkToUse == null) break;

			Intent marketIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(linkToUse));

			RSLMainApp.app.startActivity(marketIntent);
			break;
		case SLIDEME_LINK:
			// SlideMe builds return before any link is read.
			if (RSLMainApp.app.isSlideMeVersion()) {
				OKAlert
						.show("Download From SlideMe...",
								"Please go to the SlideMe application on your phone, and download the latest version of the game.");

				return;
			}
			linkToUse = RSLMainApp.app.isLiteVersion() ? RSLMainApp.app.getLiteVersionMarketLink() : RSLMainApp.app
					.getFullVersionMarketLink();

			if (linkToUse == null) {
				RSLDebug.println("LATEST_VERSION_URL NOT SET!!!");
			} else {
				Intent marksetIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(linkToUse));

				RSLMainApp.app.startActivity(marksetIntent);
			}
			break;
		}
	}

	@Override
	public void release() {
		switch (type) {

		case MARKET_LINK:
			break;
		case SLIDEME_LINK:
			break;
		}
	}
}
