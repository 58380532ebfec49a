package com.raltavel.rslMatchUp;

import com.raltavel.RSL.RSLMainApp;

/**
 * The smallest RSLMainApp a Robolectric test can build (without create()) to stand as
 * RSLMainApp.app, the context the settings, files and toasts go through.
 */
public class MatchUpTestApp extends RSLMainApp {
	@Override public String getAnnouncementString() { return ""; }
	@Override public String getAnnouncementTitle() { return ""; }
	@Override public void showLiteDialog() { }
	@Override public void showPromotion() { }
	@Override public void startHelp() { }
	@Override public boolean wantsShowLiteVersionOnLaunch() { return false; }
}
