/*
 * Wraps the platform's Gmail-style username input filter so that any exception it throws gives an
 * empty result, which rejects the typed characters.
 */
package com.raltavel.RSL;

import android.text.LoginFilter;
import android.text.Spanned;

public class RSLUserNameFilter extends LoginFilter.UsernameFilterGMail {
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence s = "";
		try {
			s = super.filter(source, start, end, dest, dstart, dend);
		} catch (Exception e) {
		}
		return s;
	}
}
