/*
 * Static helpers that load Android resources through RSLMainApp.app: bitmaps by ID (plain, scaled
 * or from raw streams), strings, string arrays and zlib-inflated raw data. getBitmapArray(Class,
 * String) and getResourceIdArray find IDs by reflection through getSortedFields, which reads the
 * declared fields of an ID class whose names start with a prefix, in name order. The getString
 * overloads with extra arguments pass them to withFormat, which fills '^' placeholders.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLStringBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.zip.InflaterInputStream;

abstract public class EasyRsrc {
	/**
	 * Shared decode options for getGLBitmap, left at their defaults here.
	 */
	private static BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();

	public static Bitmap getBitmap(int bitmapID) {
		return BitmapFactory.decodeResource(RSLMainApp.app.getResources(), bitmapID);
	}

	public static Bitmap[] getBitmapArray(Class idClass, String partialFieldName) {
		Bitmap[] bmp;

		try {
			// IDs are read with getInt(null), so each matching field must be a static int; any
			// failure is printed and null returned, while no match gives an empty array.
			TreeSet<Field> fieldArray = getSortedFields(idClass, partialFieldName);
			Iterator<Field> it;

			bmp = new Bitmap[fieldArray.size()];
			it = fieldArray.iterator();

			for (int i = 0; it.hasNext(); i++) {
				int foundID = it.next().getInt(null);

				bmp[i] = getBitmap(foundID);
			}
		} catch (Exception err) {
			RSLDebug.printStackTrace(err);
			bmp = null;
		}

		return bmp;
	}

	public static Bitmap[] getBitmapArray(int... elements) {
		Bitmap[] bmpArray = new Bitmap[elements.length];

		for (int i = 0; i < elements.length; i++) {
			bmpArray[i] = getBitmap(elements[i]);
		}

		return bmpArray;
	}

	public static Bitmap getBitmapScaled(int bitmapID, float scale) {
		Bitmap inBMP = BitmapFactory.decodeResource(RSLMainApp.app.getResources(),
				bitmapID), outBMP;

		// A scale of exactly 1 returns the bitmap
		// unscaled.
		if (scale == 1f) {
			outBMP = inBMP;
		} else {
			// Nearest-neighbour scaling (filter false) with rounded sizes: 0.5 on a 101x60 bitmap
			// gives 51x30.
			outBMP = Bitmap.createScaledBitmap(inBMP,
					Math.round(inBMP.getWidth() * scale),
					Math.round(inBMP.getHeight() * scale), false);
			// createScaledBitmap can return the source itself when the size is unchanged, and
			// recycling it then would spoil the result.
			if (outBMP != inBMP)
				inBMP.recycle();
		}

		return outBMP;
	}

	public static float getFloat(int id) {
		// getDimension returns the value converted to pixels for the current display.
		return RSLMainApp.app.getResources().getDimension(id);
	}

	public static Bitmap getGLBitmap(int resID) {
		InputStream is = RSLMainApp.app.getResources().openRawResource(resID);
		Bitmap bmp = null;

		try {
			// Gives null if the data cannot be decoded; the stream is closed either way, and a
			// failing close is ignored.
			bmp = BitmapFactory.decodeStream(is, null, sBitmapOptions);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// Ignore.
			}
		}

		return bmp;
	}

	public static InputStream getRawResource(int resID) {
		return RSLMainApp.app.getResources().openRawResource(resID);
	}

	public static ResourceBitmap getResourceBitmap(int resID) {
		return new ResourceBitmap(BitmapFactory.decodeResource(RSLMainApp.app.getResources(), resID), resID);
	}

	/**
	 * Same lookup as getBitmapArray(Class, String), but returns the IDs without decoding them.
	 */
	public static int[] getResourceIdArray(Class idClass, String partialFieldName) {
		int[] idArray;
		try {
			TreeSet<Field> fieldArray = getSortedFields(idClass, partialFieldName);
			Iterator<Field> it;

			idArray = new int[fieldArray.size()];
			it = fieldArray.iterator();

			for (int i = 0; it.hasNext(); i++) {
				int foundID = it.next().getInt(null);

				idArray[i] = foundID;
			}

		} catch (Exception err) {
			RSLDebug.printStackTrace(err);
			idArray = null;
		}

		return idArray;
	}

	// fields whose names start with partialFieldName, sorted by name
	private static TreeSet<Field> getSortedFields(Class idClass, String partialFieldName) {
		// Names are compared as plain strings, so img_10 sorts before img_2.
		TreeSet<Field> fieldArray = new TreeSet<Field>(new Comparator<Field>() {
			public int compare(Field f1, Field f2) {
				return f1.getName().compareTo(f2.getName());
			}
		});
		// getDeclaredFields covers only this class, not inherited fields.
		Field[] allFields = idClass.getDeclaredFields();

		for (Field f : allFields) {
			if (f.getName().startsWith(partialFieldName)) {
				fieldArray.add(f);
			}
		}

		if (fieldArray.size() == 0) {
			RSLDebug.println("Hey there are no bitmaps with the name " + partialFieldName);
		}

		return fieldArray;
	}

	public static String getString(int resID) {
		return RSLMainApp.app.getString(resID);
	}

	public static String getString(int resID, String property1) {
		return withFormat(RSLMainApp.app.getString(resID), new String[] { property1 });
	}

	public static String getString(int resID, String property1, String property2) {
		return withFormat(RSLMainApp.app.getString(resID), new String[] { property1, property2 });
	}

	public static String getString(int resID, String property1, String property2,
			String property3) {
		return withFormat(getString(resID), new String[] { property1, property2,
				property3 });
	}

	public static String getString(int resID, String property1, String property2,
			String property3, String property4) {
		return withFormat(getString(resID), new String[] { property1, property2,
				property3, property4 });
	}

	public static String getString(int resID, String property1, String property2,
			String property3, String property4, String property5) {
		return withFormat(getString(resID), new String[] { property1, property2,
				property3, property4, property5 });
	}

	public static String getString(int resID, String[] properties) {
		return withFormat(getString(resID), properties);
	}

	public static String[] getStringArray(int resID) {
		return RSLMainApp.app.getResources().getStringArray(resID);
	}

	/**
	 * Wraps the raw resource in zlib inflation; the caller must close the returned stream.
	 */
	public static InflaterInputStream loadFromDeflatedData(int id) {
		return new InflaterInputStream(getRawResource(id));
	}

	// '^' is identified as a variable flag. It tells a function to look at a certain index
	// so "Welcome to ^0.", 'matchframe' would make 'Welcome to matchframe.'
	// you can also use ^^ to print an actual '^', and ^+ to capitalize the inserted value
	public static String withFormat(String str, String[] property) {
		// Each '^' takes the next char: '^^' gives '^', a digit indexes property, and '^+' before
		// a digit capitalizes the first letter. With {"bob", "x"}, "Hi ^+0, ^1^^" gives "Hi Bob,
		// x^".
		StringBuilder returnString = new StringBuilder();
		int len = str.length();
		boolean upper;

		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);

			// A '^' as the last char fails this test and is copied as it is.
			if ('^' == c && i + 1 < len) {
				c = str.charAt(++i);
				if ('^' == c) {
					returnString.append(c);
				} else {
					upper = false;

					if ('+' == c && i + 1 < len) {
						c = str.charAt(++i);
						upper = true;
					}

					// Only one digit is read, so at most ten properties can be used; an
					// out-of-range index or a non-digit drops both chars.
					int value = c - '0';

					if (value >= 0 && value < property.length) {
						if (upper) {
							String s = property[value];
							int sLen = s.length();

							if (sLen > 0) {
								returnString.append(Character.toUpperCase(s
									   .charAt(0)));
							}
							if (sLen > 1) {
								returnString.append(s.substring(1));
							}
						} else {
							returnString.append(property[value]);
						}
					}
				}
			} else {
				returnString.append(c);
			}
		}

		return returnString.toString();
	}

	/**
	 * Appends to inShell without clearing it. There is no ^+ form here, so '^+' is dropped and the
	 * digit after it is copied as text.
	 */
	public static void withFormat(RSLStringBuilder inShell, CharSequence str,
	      RSLStringBuilder[] property) {
		int len = str.length();

		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);

			if ('^' == c && i + 1 < len) {
				c = str.charAt(++i);

				if ('^' == c) {
					inShell.append(c);
				} else {
					int value = c - '0';

					if (value >= 0 && value < property.length) {
						inShell.append(property[value]);
					}
				}
			} else {
				inShell.append(c);
			}
		}
	}
}
