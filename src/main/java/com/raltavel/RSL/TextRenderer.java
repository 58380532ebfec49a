/*
 * Lays out a small markup language into an ARGB bitmap. Plain text runs are collected and then
 * wrapped, aligned and drawn. Parenthesised tags such as (br), (centerjustify) or
 * (font=serif,bold,14) change line breaks, alignment, font, color or insert images. All layout
 * state is static: one canvas, one set of paints, the cursor, the margins and the output buffer.
 * That means one render runs at a time, and every render starts with resetState. renderText is the
 * entry point. When h <= 0 it first runs a measure-only pass that moves the cursor without drawing
 * to find the needed height, then renders again into a bitmap of exactly that height.
 */
package com.raltavel.RSL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.raltavel.util.Log2;

import java.util.StringTokenizer;

public class TextRenderer {

	private static final String OPEN_PAREN = "(", CLOSE_PAREN = ")";

	private static Bitmap buffer;
	private static String text;

	
	/**
	 * Returns how many characters from start fit within width at the current paint settings.
	 */
	private static int breakTextAt(TextPaint p, String s, int start, int width){
		return p.breakText(s.toCharArray(), start, s.length()-start, width, null);
	}

	/**
	 * The match ignores case. An unknown name is logged and falls back to 0, which is
	 * Typeface.NORMAL.
	 */
	public static int parseFontStyle(String s) {

		for (int i = 0; i < fontStyleNames.length; i++)
			if (s.equalsIgnoreCase(fontStyleNames[i]))
				return fontStyleValues[i];

		Log2.log("ERROR:  Unknown font style " + s);
		return 0;
	}

	/**
	 * Returns the shared buffer, null when cancelled, null from a measure-only pass that has fill
	 * set, or null when any exception occurs.
	 */
	private static Bitmap renderTextWithColor(int w, int h, String src,
			boolean fill, int fillColor, int maxBoldCount, int maxItalicCount,
			RenderContext r) {
		
		try {
			if (cancelled) return null;

			resetState();

			maxWidth = w;
			maxHeight = h;
			text = src;
			cursorX = marginLeft;
			// The first baseline sits one ascent below the top margin. Ascent is negative, so an
			// ascent of -11 with marginTop 5 gives cursorY 16.
			cursorY = Math.round(-textPaint.ascent()) + marginTop;

			// The buffer returned by the previous render is recycled here. A caller must be
			// finished with an earlier result before rendering again.
			recycleBuffer();

			// The measure pass draws nothing, so a 1x1 bitmap is enough to give the canvas a
			// target.
			if (measureOnly) {
				buffer = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			} else {
				System.gc();
				buffer = Bitmap.createBitmap(maxWidth, maxHeight,
						Bitmap.Config.ARGB_8888);
				System.gc();
			}

			canvas.setBitmap(buffer);

			textPaint.setSubpixelText(true);
			textPaint.setAntiAlias(true);
			textPaint.setColor(Color.BLACK);
			bitmapPaint.setColor(fillColor);

			if (cancelled)
				return null;

			// Delimiters come back as tokens too, so "(font=serif)" arrives as "(", "font", "=",
			// "serif", ")".
			StringTokenizer st = new StringTokenizer(text, "()=/", true);

			int state = STATE_TEXT;

			String token;

			boolean endTag = false;

			while (st.hasMoreTokens()) {

				if (cancelled)
					return null;

				token = st.nextToken();

				// a slash escapes the following parenthesis
				if (token.equals("/"))
					endTag = true;

				else {
					// Only an unescaped parenthesis switches state. An escaped one falls through
					// to the text branch and is appended as a literal character.
					if (!endTag && token.equals(OPEN_PAREN)) {
						state = STATE_LABEL;
						// Text gathered so far is drawn before the tag can change font, color or
						// alignment, so it keeps the settings it was written under.
						flushText();
					}

					else if (!endTag && token.equals(CLOSE_PAREN))
						state = STATE_TEXT;

					else if (token.equals("=") && state == STATE_LABEL) {
						state = STATE_ATTR_VALUE;
					}

					else if (state == STATE_TEXT) {
						// A slash before anything other than a parenthesis was not an escape, so
						// it is put back. For example, "a/b" is appended as "a" followed by "/b".
						if (endTag && !token.equals(OPEN_PAREN)
								&& !token.equals(CLOSE_PAREN))
							token = "/" + token;

						appendText(token);
					}

					else if (state == STATE_LABEL) {
						// token will be a label
						currentTag = tagIndex(token);

						switch (currentTag) {
						case TAG_BR:
							newLine();
							break;
						case TAG_LEFT_JUSTIFY:
							// Only a real change of alignment moves the cursor to that side's
							// starting point. Repeating the current alignment tag leaves the
							// cursor where it is.
							if (alignment != 1) {
								alignment = 1;
								cursorX = marginLeft;
							}
							break;
						case TAG_CENTER_JUSTIFY:
							if (alignment != 3) {
								alignment = 3;
								cursorX = maxWidth / 2 + marginLeft
										- marginRight;
							}
							break;
						case TAG_RIGHT_JUSTIFY:
							if (alignment != 2) {
								alignment = 2;
								cursorX = maxWidth - marginRight;
							}
							break;
						}
					} else if (state == STATE_ATTR_VALUE) {
						// token will be an attr's value

						Bitmap b;

						switch (currentTag) {
						case TAG_FONT:
							StringTokenizer st2 = new StringTokenizer(token, ",",
									false);

							int tokenCount = st2.countTokens();

							// This check runs before the font changes. If no line has been broken
							// yet, the first baseline can then be moved to match the new font's
							// ascent.
							boolean onFirstLine = cursorY == marginTop + Math.round(-textPaint.ascent());

							// assume font name alone
							if (tokenCount == 1) {
								typeface = Typeface.create(token, textPaint
										.getTypeface().getStyle());
								textPaint.setTypeface(typeface);
							}

							// full font tag
							else if (tokenCount > 0) {
								String face = st2.nextToken();
								String style = st2.nextToken();
								// "face,style" without a size uses 12. createTypeface sets both
								// the size and the typeface on textPaint.
								int size = tokenCount > 2 ? Integer.parseInt(st2
										.nextToken()) : 12;

								typeface = createTypeface(textPaint, face, style, size);
							}

							if (onFirstLine)
								cursorY = marginTop + Math.round(-textPaint.ascent());

							lineHeight = Math.round(-textPaint.ascent()
									+ textPaint.descent());

							break;

						case TAG_IMG:

							// resourceLoader must be assigned before any img tag is rendered. A
							// name it cannot resolve is logged and skipped.
							b = resourceLoader.getBitmap(token);

							if (b == null)
								Log2.log("Cannot get BMP with name |" + token + "|");
							else
								drawImage(b);

							break;
						case TAG_IMG_MULT:
							// Names may be separated by spaces, tabs, plus signs or commas.
							// Entries that do not resolve stay null in the array, and drawImages
							// skips them.
							StringTokenizer st3 = new StringTokenizer(token, " \t+,");
							
							Bitmap[] multi = new Bitmap[ st3.countTokens() ];
							
							int countdown = 0;
							
							while( st3.hasMoreTokens()){
								multi[countdown] = resourceLoader.getBitmap(st3.nextToken());
								
								if (multi[countdown] == null)
									Log2.log("Cannot get BMP with name |" + token + "|");
								
								countdown++;
							}
						
							drawImages(multi);
							
							break;
						case TAG_FONT_COLOR:
							// Color.parseColor accepts forms such as "#RRGGBB" or a named color.
							// An invalid value throws, the outer catch handles it, and the render
							// returns null.
							fontColor = Color.parseColor(token);
							break;
						case TAG_OUTLINE_COLOR:
							outlineColor = Color.parseColor(token);
							break;

						}
					}

					// Reset after every token other than a slash, so a slash affects only the
					// single token that follows it.
					endTag = false;
				}

			}

			flushText();

			if (fill) {
				// contentHeight itself also grows by paddingBottom here, and bitmapHeight is what
				// the second pass of renderText uses as its height.
				bitmapHeight = (contentHeight += paddingBottom);

				if (!measureOnly) {
					// The content still comes back when it overflows the bitmap. The part below
					// maxHeight is simply cut off.
					if (bitmapHeight > maxHeight) {
						Log2.log("ERROR:  Content bitmap is too small, needs height of "
								+ (bitmapHeight)
								+ ". It is currently at "
								+ maxHeight);
						return buffer;
					}
					Rect r2 = new Rect(0, 0, maxWidth, bitmapHeight);

					canvas.clipRect(r2);

					 if (cancelled)
					 return null;
					
					return buffer;
				}
				else return null;
			}

			bitmapHeight = (contentHeight + paddingBottom);
			return buffer;
		} catch (Exception e) {
			Log2.log("Error,  printing debug stack trace, everything is probably fine");
			Log2.logException(e);
			return null;
		}
	}

	/**
	 * Also called at the start of every render, so the bitmap returned by the last render is only
	 * valid until the next one.
	 */
	public static void recycleBuffer() {
		if (buffer != null) {
			buffer.recycle();
			buffer = null;
		}
		
		System.gc();
	}

	/**
	 * Places one image on the current line at the current alignment and leaves the cursor after
	 * it. Centered example: maxWidth 200, margins 5, image 40 gives cursorX 5 + 190/2 - 20 = 80.
	 */
	private static void drawImage(Bitmap image) {
		int imageWidth = image.getWidth();
		int x2 = 0;
		
		switch (alignment) {
		case 1: // left
			// Wraps to a new line when the image does not fit in the room left before the right
			// margin.
			if (imageWidth > (maxWidth - marginRight) - cursorX) {
				newLine();
			}

			x2 = (cursorX + imageWidth + Math.round(textPaint.measureText(" ")));
			;
			break;
		case 2: // right
			if (imageWidth > (cursorX - marginLeft)) 
				newLine();
		
			// Right alignment fills toward the left, so the cursor moves back by the image width
			// plus one space, and the image is drawn at the new position.
			cursorX -= (imageWidth + Math.round(textPaint.measureText(" ")));
			x2 = cursorX;
			break;
		case 3: // center
			cursorX = (marginLeft + (maxWidth - marginRight - marginLeft) / 2)
					- imageWidth / 2;

			x2 = cursorX;
		}

		if (!measureOnly) {
			// The top of the image sits at the top of the line, shifted down by the descent.
			canvas.drawBitmap(image, cursorX, cursorY
					- Math.round(-textPaint.ascent()) + Math.round(textPaint.descent()), bitmapPaint);
		}
		
		// The line grows to fit the image, so the next newLine moves far enough down to clear it.
		lineHeight = Math.max(lineHeight, Math.max(Math.round(-textPaint.ascent()) + Math.round(textPaint.descent()),  image.getHeight() + Math.round(textPaint.descent())));
		
		contentHeight = Math.max(cursorY - Math.round(-textPaint.ascent()) + Math.round(textPaint.descent()) + image.getHeight(), contentHeight);
		
		cursorX = x2;

		return;
	};

	private static void drawTextRun(Canvas c, TextPaint p, int x, int y, String s, int start, int n){
		c.drawText(s, start, n+start, x, y, p);
	}
	
	/**
	 * Lays several images out as one group, separated by one space width each. highestWidth ends
	 * up holding the tallest image height. width is an int, so each float addition is truncated.
	 * Example: widths 30 and 20 with a space of 4.4 give 34, then 58, then 53 after the trailing
	 * space is removed.
	 */
	private static void drawImages(Bitmap images[]) {
		
		int drawX=0, width=0, x2 = 0, highestWidth=0;
		
		for (int i=0;i<images.length;i++) {
			if (images[i] == null) continue;
			width += images[i].getWidth()+ textPaint.measureText(" ");
			if (images[i].getHeight() > highestWidth)
				highestWidth = images[i].getHeight();
		}
	
		width -= textPaint.measureText(" ");
		
		switch (alignment) {
		case 1: // left
			if (width > (maxWidth - marginRight) - cursorX) {
				newLine();
			}

			x2 = cursorX + width + Math.round(textPaint.measureText(" "));
			break;
		case 2: // right
			if (width > (cursorX - marginLeft)) 
				newLine();
		
			cursorX -= (width + textPaint.measureText(" "));
			x2 = cursorX;
			break;
		case 3: // center
			cursorX = (marginLeft + (maxWidth - marginRight - marginLeft) / 2)
					- width / 2;

			x2 = cursorX;
		
		}
		
		drawX = cursorX;
		
		// Images are drawn left to right starting at the aligned cursor, whichever alignment is
		// active.
		for (int i=0;i<images.length;i++){
			if (images[i] == null) continue;
			if (!measureOnly) {
				canvas.drawBitmap(images[i], drawX, cursorY
						- Math.round(-textPaint.ascent()) + Math.round(textPaint.descent()), bitmapPaint);
					
			}
			
			drawX += images[i].getWidth()+ textPaint.measureText(" ");
		}
		
		lineHeight = Math.max(lineHeight, Math.max(Math.round(-textPaint.ascent()) + Math.round(textPaint.descent()),  highestWidth + Math.round(textPaint.descent())));
		
		contentHeight = Math.max(cursorY - Math.round(-textPaint.ascent()) + Math.round(textPaint.descent()) + highestWidth, contentHeight);
		
		cursorX = x2;

		return;
	};
	
	/**
	 * One paint, one canvas and one bitmap paint are reused by every render. textPaint carries the
	 * current font and color between tags.
	 */
	private static TextPaint textPaint = new TextPaint();
	private static Canvas canvas = new Canvas();
	private static Paint bitmapPaint = new Paint();

	/**
	 * Holds the text gathered between tags until flushText wraps and draws it.
	 */
	private static String pendingText = "";
	private static int currentTag;

	/**
	 * These are static, so a change to any margin affects every later render.
	 */
	protected static int marginLeft = 5, marginRight = 5, marginTop = 5, paddingBottom = 5;

	/**
	 * Restores the default alignment, font, colors and heights. The text size comes from a freshly
	 * created TextPaint, so font sizes never carry over between renders.
	 */
	private static void resetState() {
		currentTag = TAG_UNKNOWN;
		alignment = 1;
		typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
		textPaint.setTypeface(typeface);
		textPaint.setTextSize(new TextPaint().getTextSize());
		lineHeight = -textPaint.ascent() + textPaint.descent();
		fontColor = Color.BLACK;
		outlineColor = Color.WHITE;
		shadowEnabled = false;
		contentHeight = marginTop;
	}

	private static Typeface typeface;

	private static void appendText(String s) {
		pendingText += s;
		return;
	}

	private static int tagIndex(String tag) {
		for (int i = 0; i < TAG_NAMES.length; i++)
			if (tag.equalsIgnoreCase(TAG_NAMES[i]))
				return i;

		return TAG_UNKNOWN;
	}

	// alignment: 1 = left, 2 = right, 3 = center
	private static int maxWidth, maxHeight, cursorX, cursorY, alignment;
	private static int fontColor, outlineColor;
	private static boolean shadowEnabled;

	/**
	 * Wraps pendingText to fit the alignment's available width. After breakText finds the fit, the
	 * break moves back to just after the last whitespace, or to just before a ';'. Example: "ab
	 * cd" with room for 4 characters stops at 'd', moves back to after the space, draws "ab ", and
	 * carries "cd" to the next line. When no break point is found, the line is cut mid-word.
	 */
	private static void flushText() {
		if (pendingText.length() == 0)
			return;
		
		int rem;

		int width = Math.round(textPaint.measureText(pendingText));
	
		textPaint.setColor(fontColor);
		int y = 0;
		
		switch (alignment) {
		case 1: // left
			int breakCount = 0;
			
			y = 0;
			
			while( true ){
							
				// The room on a left-aligned line is measured from the cursor, so text that
				// follows an image on the same line wraps sooner.
				rem = maxWidth - marginRight - cursorX;
				
				y+=breakTextAt(textPaint, pendingText, y, rem);

				
				if (y >= pendingText.length())
					break;
				
				// move the break back to the last space or break char on this line
				for (int w = y; w > breakCount; w--){
					char c = pendingText.charAt(w);
					
					if (c <= ' '){
						y = w+1;
						break;
					}
					
					if (BREAK_CHAR.indexOf(c) != -1){
						y = w;
						break;
					}
				}
				
				if (!measureOnly){
					drawTextRun(canvas, textPaint, cursorX, cursorY, pendingText, breakCount, y-breakCount);
				}
				
				newLine();
				breakCount = y;
			}

			int strWidth = Math.round(textPaint.measureText(pendingText
					.substring(breakCount, y)));

			if (!measureOnly){
				drawTextRun(canvas, textPaint, cursorX, cursorY, pendingText, breakCount, y-breakCount);
			}
			
			cursorX += (strWidth);

			break;

			
		case 2: // right
			breakCount = 0;
			
			y = 0;
			
			while (true) {

				// Right-aligned runs fill from cursorX back to the left margin. Each run is
				// measured, and the cursor moves left by its width before the run is drawn.
				y+=breakTextAt(textPaint, pendingText, y, cursorX - marginLeft);
							
				if (y >= pendingText.length())
					break;
				
				for (int w = y; w > breakCount; w--){
					char c = pendingText.charAt(w);
					
					if (c <= ' '){
						y = w+1;
						break;
					}
					
					if (BREAK_CHAR.indexOf(c) != -1){
						y = w;
						break;
					}
				}
				

				strWidth = Math.round(textPaint.measureText(pendingText
						.substring(breakCount, y)));

				cursorX -= (strWidth);

				if (!measureOnly){
					drawTextRun(canvas, textPaint, cursorX, cursorY, pendingText, breakCount, y - breakCount);
				}
				
				breakCount = y;
				
				newLine();
				
				
			}

			strWidth = Math.round(textPaint.measureText(pendingText.substring(
					breakCount, y)));

			cursorX -= (strWidth);

			if (!measureOnly){
				
				drawTextRun(canvas, textPaint, cursorX, cursorY, pendingText,
						breakCount, y - breakCount);
			}

			break;
			
		case 3: // center
			// Centered text may use the full content width on each line. Every run is centered
			// separately inside that width.
			rem = maxWidth - marginLeft - marginRight;
			
			y = 0;
		
			breakCount = 0;
		
		while( true ){

			y+=breakTextAt(textPaint, pendingText, y, rem);
						
			if (y >= pendingText.length())
				break;
			
			for (int w = y; w > breakCount; w--){
				char c = pendingText.charAt(w);
				
				if (c <= ' '){
					y = w+1;
					break;
				}
				
				if (BREAK_CHAR.indexOf(c) != -1){
					y = w;
					break;
				}
			}
			
					
			strWidth = Math.round(textPaint.measureText(pendingText
							.substring(breakCount, y)));
							
			cursorX = (rem-strWidth)/2 + marginLeft;
			
			if (!measureOnly)
				drawTextRun(canvas, textPaint, cursorX, cursorY, pendingText, breakCount, y-breakCount);
			
			newLine();
			breakCount = y;
			}
		
		strWidth = Math.round(textPaint.measureText(pendingText
				.substring(breakCount, y)));
		
		cursorX = (rem - strWidth)/2 + marginLeft;

		if (!measureOnly){
			drawTextRun(canvas, textPaint, cursorX, cursorY, pendingText, breakCount, y-breakCount);
		}
		

	}

	// Cleared only after drawing, so text gathered before a tag is drawn exactly once.
	pendingText = "";

	return;
	}

	/**
	 * Moves the baseline down by lineHeight, which images may have enlarged, then resets
	 * lineHeight to the font's own height. contentHeight becomes the new baseline plus descent,
	 * and the cursor returns to the current alignment's start.
	 */
	private static void newLine() {

		cursorY += (lineHeight);
		lineHeight = Math.round(-textPaint.ascent())
				+ Math.round(textPaint.descent());

		contentHeight = cursorY + Math.round(textPaint.descent());

		switch (alignment) {
		case 1: // left
			cursorX = marginLeft;
			break;
		case 2: // right
			cursorX = maxWidth - marginRight;
			break;
		case 3: // center
			cursorX = (marginLeft + (maxWidth - marginRight - marginLeft) / 2);
			break;
		}

		return;

	}

	/**
	 * Style names separated by '|' are ORed together. For example, "bold|italic" gives
	 * BOLD|ITALIC. The size and typeface are set on paintToUse, not just returned.
	 */
	public static Typeface createTypeface(TextPaint paintToUse, String face, String style, int size){
		StringTokenizer st = new StringTokenizer(style, "|");

		int styleValue = 0;

		while (st.hasMoreTokens())
			styleValue |= parseFontStyle(st.nextToken());

		Typeface typefaceSreated = Typeface.create(face, styleValue);

		paintToUse.setTextSize(size);

		paintToUse.setTypeface( typefaceSreated );
				
				return typefaceSreated;
	}
	
	/**
	 * When true, drawing is skipped, but the cursor and the heights still advance exactly as in a
	 * real render.
	 */
	private static boolean measureOnly = false;
	private static int bitmapHeight = 0;

	// this is what the user calls

	public static Bitmap renderText(int w, int h, String src, boolean fill,
			int fillColor, RenderContext r) {
		
		cancelled = false;
		Bitmap textContent;
		
		measureOnly = false;
		bitmapHeight = 0;
		
		if (h <= 0) {
			// first pass only measures the needed height
			measureOnly = true;
			renderTextWithColorDefault(w, h, src,
					fill, 1, 2, r);
			
			measureOnly = false;
						
			// The second pass uses the height the first pass measured, so the bitmap fits its
			// content.
			textContent = renderTextWithColor(w, bitmapHeight, src,
					fill, fillColor, 2, 2, r);
		}
		
		else
			textContent = renderTextWithColor(w, h, src, fill, fillColor, 1, 1,
				r);

		
		return textContent;
	}

	/**
	 * Reset by renderText at the start of each render and checked between steps. When set, the
	 * render returns null.
	 */
	private static volatile boolean cancelled = false;

	public static Bitmap renderTextDefault(int w, int h, String src,
			boolean fill, RenderContext r) {
		return renderText(w, h, src, fill, Color.GREEN, r);
	}

	private static Bitmap renderTextWithColorDefault(int w, int h, String src,
			boolean fill, int maxBoldCount, int maxItalicCount, RenderContext r) {

		return renderTextWithColor(w, h, src, fill, Color.GREEN, maxBoldCount,
				maxItalicCount, r);

	}

	private static final String BREAK_CHAR = ";";
	
	/**
	 * fontStyleNames and fontStyleValues are parallel arrays, matched by index.
	 */
	public static String[] fontStyleNames = { "none", "bold", "italic" };
	public static int[] fontStyleValues = { Typeface.NORMAL, Typeface.BOLD,
			Typeface.ITALIC, };

	/**
	 * Each tag constant is an index into TAG_NAMES. TAG_UNKNOWN is 9, one past the last name.
	 */
	private static final int TAG_BR = 0x00, TAG_LEFT_JUSTIFY = 0x01,
			TAG_RIGHT_JUSTIFY = 0x02, TAG_CENTER_JUSTIFY = 0x03,
			TAG_FONT_COLOR = 0x04, TAG_OUTLINE_COLOR = 0x05, TAG_FONT = 0x06,
			TAG_IMG = 0x07, TAG_IMG_MULT = 0x08, TAG_UNKNOWN = 0x09;

	private static float lineHeight = 0;

	public static ImageResources resourceLoader = null;

	private static final String[] TAG_NAMES = { "br", "leftjustify", "rightjustify",
			"centerjustify", "fontcolor", "fontoutlinecolor", "font", "img", "img_mult" };

	private static final int STATE_TEXT = 0x00, STATE_LABEL = 0x01,
			STATE_ATTR_VALUE = 0x02;

	private static int contentHeight = marginTop;

}
