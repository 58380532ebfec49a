/*
 * Checks RSLUserNameFilter through a real EditText. typed sets the text through a 20-character
 * LengthFilter and then the name filter, and returns what remains.
 */
package com.raltavel.RSL;

import static org.junit.Assert.*;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * RSLUserNameFilter keeps letters, digits and dots of what is typed and drops the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class UserNameFilterTest {

	private String typed(String text) {
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		// Filters run in array order, so the length limit applies before characters are dropped.
		field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), new RSLUserNameFilter() });
		field.setText(text);
		return field.getText().toString();
	}

	@Test
	public void allowedNamesStayAsTyped() {
		assertEquals("Bob", typed("Bob"));
		assertEquals("tank.Ace99", typed("tank.Ace99"));
	}

	@Test
	public void otherCharactersAreDropped() {
		assertEquals("BobSmith", typed("Bob Smith!"));
		assertEquals("ab", typed("a_@b-"));
		// When every character is rejected, the result is an empty string rather than null.
		assertEquals("", typed("#$%"));
	}
}
