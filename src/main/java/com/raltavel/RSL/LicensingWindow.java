package com.raltavel.RSL;

/**
 * The window shown while the licence is checked; RSLMainApp ignores window switches while it is
 * current. Only what the callers use is here: no licence check is made, and nothing switches to
 * this window.
 */
public class LicensingWindow extends BaseScreen {

	public LicensingWindow() {
		super();
	}
}
