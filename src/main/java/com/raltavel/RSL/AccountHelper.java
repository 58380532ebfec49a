package com.raltavel.RSL;

import android.accounts.Account;
import android.accounts.AccountManager;

/**
 * Reads the user's account name through the platform AccountManager. RSLMainApp calls check()
 * once; when it throws, the account is asked for through the other account path instead.
 */
public class AccountHelper {
	public static final String ACCOUNT_TYPE = "com.google";

	/**
	 * Throws when the AccountManager cannot be used on this device.
	 */
	public static void check() {
		try {
			Class.forName("android.accounts.AccountManager");
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The name of the first account of ACCOUNT_TYPE, or null when there is none.
	 */
	public static String getAccountName() {
		Account[] accounts = AccountManager.get(RSLMainApp.app).getAccountsByType(ACCOUNT_TYPE);
		return accounts.length > 0 ? accounts[0].name : null;
	}
}
