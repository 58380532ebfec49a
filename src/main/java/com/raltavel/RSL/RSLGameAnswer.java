/*
 * Acts on the user's yes or no to a prompt whose type is REQUEST_REVIEW or
 * UPDATED_NETWORK_VERSION_REQUIRED. onNo does nothing for any type. onYes opens the market link of
 * the lite or full build through an ACTION_VIEW intent.
 */
package com.raltavel.RSL;

import android.content.Intent;
import android.net.Uri;

import com.raltavel.rslCore.RSLDebug;

public class RSLGameAnswer extends AnswerInterface {

	public static final int REQUEST_REVIEW = 0;
	public static final int UPDATED_NETWORK_VERSION_REQUIRED = 1;
	
	public RSLGameAnswer(int type) {
		super(type);
	}

	public void onNo() {
		switch (type){
		case REQUEST_REVIEW:
			return;
		}
	}

	public void onYes() {
		String uriPath;
		switch(type){
		case UPDATED_NETWORK_VERSION_REQUIRED:
			// For the update prompt, SlideMe builds get an alert pointing to that store instead of
			// a link. A missing link is logged and nothing is opened.
			if (RSLMainApp.app.isSlideMeVersion()){
				OKAlert.show("Download From SlideMe...", "Please go to the SlideMe application on your phone, and download the latest version of the game.");
				return;
			}
			
			if (RSLMainApp.app.isLiteVersion()) uriPath = RSLMainApp.app.getLiteVersionMarketLink();
			else uriPath = RSLMainApp.app.getFullVersionMarketLink();
			
			if (uriPath == null){
				RSLDebug.println("LATEST_VERSION_URL NOT SET!!!");
				return;
			}
			
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriPath));
			RSLMainApp.app.startActivity(intent);
			return;
		case REQUEST_REVIEW:
			if (RSLMainApp.app.isLiteVersion()) uriPath = RSLMainApp.app.getLiteVersionMarketLink();
			else uriPath = RSLMainApp.app.getFullVersionMarketLink();
			
			RSLDebug.println("market url: " + uriPath);
			// The review case logs the link before checking it and returns quietly on null.
			if (uriPath == null) return;
			
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriPath));
			RSLMainApp.app.startActivity(intent);
			return;
		}
	}
}
