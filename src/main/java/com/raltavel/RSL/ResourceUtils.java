/*
 * Static helpers around the application's resources, all reached through RSLMainApp.app. They
 * decode bitmaps (plain, scaled, from a list of ids, or from every static int field whose name
 * starts with a prefix), look up strings and string arrays, and open raw resource streams. Strings
 * can be filled in with a small caret template: ^N inserts parameter N, ^^ inserts a literal
 * caret, and in formatString ^+N inserts parameter N with its first letter capitalized.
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
import java.util.TreeSet;
import java.util.zip.InflaterInputStream;

public abstract class ResourceUtils {

	/**
	 * Width and height are each rounded after scaling. For example, 101x60 at scale 0.5 gives
	 * round(50.5)=51 by round(30.0)=30.
	 */
	public static Bitmap loadScaledBitmap(int id, float scale) {
		Bitmap b = BitmapFactory.decodeResource(RSLMainApp.app
				.getResources(), id);
		// Any scale other than 1 is applied. After scaling, the unscaled bitmap is recycled.
		if (scale != 1f) {
			Bitmap oldBitmap = b;
			b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * scale),
					Math.round(b.getHeight() * scale), false);
			// createScaledBitmap can hand back the same bitmap when the size does not change, so
			// the source is recycled only when a new bitmap was made.
			if (b != oldBitmap)
				oldBitmap.recycle();
			oldBitmap = null;
		};
		return b;
	}

	public static String getString(int i) {
		return RSLMainApp.app.getString( i );
	}

	public static String getFormattedString(int id, String p1) {
		return formatString(RSLMainApp.app.getString(id), new String[] { p1 });
	};

	public static String getFormattedString(int id, String p1, String p2) {
		return formatString(RSLMainApp.app.getString(id), new String[] { p1, p2 });
	}

	public static String getFormattedString(int id, String p1, String p2,
			String p3) {
		String s = getString(id);
		return formatString(s, new String[] { p1, p2, p3 });
	}

	public static String getFormattedString(int id, String p1, String p2,
			String p3, String p4) {
		String s = getString(id);
		return formatString(s, new String[] { p1, p2, p3, p4 });
	}

	public static String getFormattedString(int id, String p1, String p2,
			String p3, String p4, String p5) {
		String s = getString(id);
		return formatString(s, new String[] { p1, p2, p3, p4, p5 });
	}

	public static String getFormattedString(int id, String[] s) {
		String s2 = getString(id);
		return formatString(s2, s);
	}

	/**
	 * Only a single digit follows the caret, so at most ten parameters can be addressed. Example:
	 * "Hi ^0, ^+1!" with {"bob","ann"} gives "Hi bob, Ann!". A caret as the last character is
	 * copied as is. A caret followed by a non-digit, or by a digit with no matching parameter,
	 * drops both characters.
	 */
	public static String formatString(String pattern, String[] params) {
		StringBuilder b = new StringBuilder();

		int len = pattern.length();

		for (int i = 0; i < len; i++) {
			char c = pattern.charAt(i);

			if ('^' == c && i + 1 < len) {

				char next = pattern.charAt(++i);

				if ('^' == next) {

					b.append(next);

				} else {
					 boolean upperCase = false;
					
					 // If the ^+ pair ends the pattern, next stays '+', which is not a digit, so
					 // nothing is appended for it.
					 if ('+' == next && i + 1 < len ){
					 i++;
					 next = pattern.charAt( i );
					 upperCase = true;
					
					 }
					
					

					char digit = next;
					int index = digit - '0';
					if (index >= 0 && index < params.length) {
						// each ^N is replaced by the parameter at index N (0 to 9)

						if (upperCase) {
							String temp = params[index];
							int tempLen = temp.length();
							// An empty parameter adds nothing, and a one-character parameter adds
							// only its capital.
							if (tempLen > 0) {
								char upper = Character
										.toUpperCase(temp.charAt(0));

								b.append(upper);
							}
							if (tempLen > 1)
								b.append(temp.substring(1));
						} else
							b.append(params[index]);
					}
				}
			} else
				b.append(c);
		}

		return b.toString();
	};

	// adds a formatted version of srcStr to the dstBuilder with arguments
	// supplied by the params array. can be called on the same dstBuilder

	// multiple times to append multiple args
	public static void appendFormatted(RSLStringBuilder dst, CharSequence srcStr,
			RSLStringBuilder[] params) {
		int len = srcStr.length();

		for (int i = 0; i < len; i++) {
			char c = srcStr.charAt(i);

			if ('^' == c && i + 1 < len) {

				char next = srcStr.charAt(++i);

				if ('^' == (int) next) {

					dst.append(next);

				} else {

					char digit = next;
					int index = digit - '0';
					if (index >= 0 && index < params.length) {
						// each ^N is replaced by the parameter at index N (0 to 9)

						dst.append(params[index]);

					}
				}
			} else
				dst.append(c);
		}

	}

	/**
	 * Bitmaps come back in field-name order, which compares strings, so a field ending in 10 sorts
	 * before one ending in 2. Any exception while reading a field or decoding returns null instead
	 * of a partial array.
	 */
	public static Bitmap[] loadBitmapsByPrefix(final Class clazz, String prefix) {

		try {

			TreeSet<Field> f1 = getFieldsByPrefix(clazz, prefix);

			Bitmap[] retVal = new Bitmap[f1.size()];

			int c = 0;
			for (Field field : f1) {

				retVal[c++] = loadBitmap(field.getInt(null));
			}

			return retVal;
		} catch (Exception e) {
			RSLDebug.printStackTrace(e);
		}

		return null;
	}

	public static Bitmap[] loadBitmaps(int... resourceArray) {
		Bitmap[] b = new Bitmap[resourceArray.length];

		for (int i = 0; i < resourceArray.length; i++) {
			b[i] = loadBitmap(resourceArray[i]);
		}

		return b;

	}

	public static float getDimension(int d) {
		return RSLMainApp.app.getResources().getDimension( d );
	}

	/**
	 * Same name-ordered reflection as loadBitmapsByPrefix, returning the raw int values. Any
	 * exception returns null.
	 */
	public static int[] loadIntsByPrefix(final Class clazz, String prefix) {
		try {

			TreeSet<Field> f1 = getFieldsByPrefix(clazz, prefix);

			int[] retVal = new int[f1.size()];

			int c = 0;
			for (Field field : f1) {

				retVal[c++] = field.getInt(null);

			}

			return retVal;

		} catch (Exception e) {
			RSLDebug.printStackTrace(e);
		}

		return null;
	}

	private static TreeSet<Field> getFieldsByPrefix(final Class clazz,
			String prefix) {
		// Fields are ordered by name alone. Names are unique within one class, so no field is
		// dropped as a duplicate.
		TreeSet<Field> set = new TreeSet<Field>(new Comparator<Field>() {
			public int compare(Field f1, Field f2) {
				return f1.getName().compareTo(f2.getName());
			};
		});

		// Only fields declared directly on clazz are searched, not inherited ones.
		Field[] declaredFields = clazz.getDeclaredFields();

		for (Field f : declaredFields) {
			if (f.getName().startsWith(prefix)) {
				set.add(f);
			}
		}

		if (set.size() == 0)
			RSLDebug.println("Hey there are no bitmaps with the name " + prefix);

		return set;
	}
	
	
	public static String[] getStringArray( int idInt){
		return RSLMainApp.app.getResources().getStringArray( idInt );
	}

	public static Bitmap loadBitmap(int id) {
		Bitmap b = BitmapFactory.decodeResource(RSLMainApp.app
				.getResources(), id);		
		return b;
	}

	public static ResourceBitmap loadBitmapWithId(int id) {
		return new ResourceBitmap(BitmapFactory.decodeResource(RSLMainApp.app
				.getResources(), id), id);
	}

	/**
	 * One Options instance, shared by every decodeRawBitmap call.
	 */
	private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	public static Bitmap decodeRawBitmap(int id) {
		InputStream in = RSLMainApp.app.getResources()
				.openRawResource(id);

		// The finally block closes the stream even when decoding throws, and a failure to close is
		// ignored.
		try {
			return BitmapFactory.decodeStream(in, null, decodeOptions);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}

	

	public static InputStream openRawResource(int R_drawable_levels) {
		return RSLMainApp.app.getResources().openRawResource(
				R_drawable_levels);
	}

	/**
	 * The raw bytes are read through a zlib/deflate decompressor. Closing the returned stream also
	 * closes the raw stream under it.
	 */
	public static InflaterInputStream openInflaterStream(int R_drawable_levels) {
		return new InflaterInputStream(openRawResource(R_drawable_levels));
	}


}
