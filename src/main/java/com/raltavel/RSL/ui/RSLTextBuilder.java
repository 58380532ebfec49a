/*
 * Turns a small markup language into positioned, colored text runs that are later painted onto a
 * Canvas. setText splits the content on "(", ")", "=" and "/". Plain text goes into a pending
 * buffer, and "(name)" or "(name=value)" groups act as tags for line breaks, justification, color,
 * font and width percentage. Each tag group first flushes the buffer through writeString, which
 * wraps it to the available width and records RSLText runs. newLine, writeString and the tag
 * handlers share the cursor, current font, colors, justification and paddings, so they must run in
 * content order; draw replays the runs and getWidth/getHeight report the measured size.
 */
package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.raltavel.RSL.RSLFont;
import com.raltavel.rslCore.RSLDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class RSLTextBuilder {
	/**
	 * Tag ids equal the index of their name in TAG_STRING_ARRAY, so getTag can return the array
	 * index directly; INVALID_TAG lies outside the array and matches no case.
	 */
	private static final int LEFT_JUSTIFY_TAG = 1;
	private static final int RIGHT_JUSTIFY_TAG = 2;
	private static final int CENTER_JUSTIFY_TAG = 3;
	private static final int FONT_COLOR_TAG = 4;
	private static final int FONT_OUTLINE_COLOR_TAG = 5;
	private static final int FONT_TAG = 6;
	private static final int IMAGE_TAG = 7;
	private static final int IMAGE_MULT_TAG = 8;
	private static final int WIDTH_PERCENT = 9;
	private static final int BR_TAG = 0;
	private static final int INVALID_TAG = 10;
	private static final String[] TAG_STRING_ARRAY = 
			{ "br",
				"leftjustify", 
				"rightjustify", 
				"centerjustify", 
				"fontcolor",
				"fontoutlinecolor",
				"font",
				"img",
				"img_mult",
				"widthPct"};
	/**
	 * Maps the optional second widthPct argument (left, right, center) to a justification id; the
	 * static block at the end of the class fills it.
	 */
	private static HashMap<String, Integer> WIDTH_PCT_JUSTIFICATION = new HashMap<String, Integer>(); 

	/**
	 * States of the setText parser: outside a tag, reading a tag name after "(", and reading the
	 * value after "=".
	 */
	private static final int PARSING_TEXT = 0;
	private static final int GETTING_TAG_INFO = 2;
	private static final int PARSING_TOKEN = 1;
	private static final String START_TAG_DELIM = "(";		// Start Tag
	private static final String END_TAG_DELIM = ")"; 		// End Tag
	/**
	 * Escaped forms produced by escapeString; the parser treats a "/" before a parenthesis as
	 * making it literal text.
	 */
	private static String START_TAG_ESCAPED = "/(";
	private static String END_TAG_ESCAPED = "/)";
	/**
	 * Style names accepted in a font tag; styleInts holds the matching Typeface flag at the same
	 * index, so "bold|italic" ORs to 3 (bold and italic).
	 */
	public static String[] styleNames =
		{ "none", 	// NORMAL
		"bold", 	// BOLD
		"italic" 	// ITALIC
		};

	public static int[] styleInts = { 0, 1, 2 };
		
	/**
	 * Laid-out runs in content order; cleared at the start of each setText and painted by draw.
	 */
	ArrayList<RSLText> textArray = new ArrayList<RSLText>();
	private Paint contentBmpPaint = new Paint();
	private TextPaint contentTextPaint = new TextPaint();
	/**
	 * Registry shared by every builder and keyed by name; font handling checks it before falling
	 * back to a system family name.
	 */
	private static HashMap<String, Typeface> generatedFonts;
	/**
	 * xPos is the left edge for left and center runs but the right edge for right-justified runs;
	 * yPos is the current baseline.
	 */
	private int xPos, yPos;
	/**
	 * Width passed to setText; -1 means unbounded, in which case nothing wraps and setText sets it
	 * from where the last run ended.
	 */
	private int width;
	private int currentFontColor;
	private int currentFontOutlineColor = Color.MAGENTA;
	private RSLFont currentFont;
	/**
	 * Tag read in the current "(" group, kept so that the value after "=" knows what it
	 * configures.
	 */
	private int lastTag;
	private String content;

	private String currentText = "";
	private int justification;

	private boolean useOutlineColor;

	
	protected int paddingLeft, paddingRight, paddingTop, paddingBottom;
	/**
	 * Width as passed to setText, so widthPct takes its percentage of the full width rather than
	 * of the padded area.
	 */
	private int actualWidth;
	/**
	 * Height of one line (ascent plus descent) that newLine adds to yPos; the font tag updates it.
	 */
	private float newLineIncrement;
	private final String endLineDelims = ";";
	/**
	 * Bottom of the laid-out text: last baseline plus descent, with paddingBottom added at the end
	 * of setText.
	 */
	private int currentHeight;

	public RSLTextBuilder() {
		// The paddings are still zero here, so a builder without text reports height 0.
		currentHeight = paddingTop;
	}

	public RSLTextBuilder(int width, String content) {
		currentHeight = paddingTop;
		setText(width, content);
	}

	// Returns the index of the next whitespace at or after start, or the text length if there is none
	private int findNextSpace(int start) {
		int finish = currentText.length();
		while(start < currentText.length()) {
			if(currentText.charAt(start++) <= ' ') {
				finish = start - 1;
				break;
			}
		}
		return finish;
	}
	/**
	 * Counts how many characters from start fit in width by the paint's measurements; with an
	 * unbounded builder the whole text counts as fitting, so writeString never wraps.
	 */
	private int getFitLtoR(TextPaint paint, String searchStr, int start, int width) {
		if (this.width == -1) {
			return searchStr.length();
		}
		return paint.breakText(searchStr.toCharArray(), start, searchStr.length()-start, width, null);
	}

	/**
	 * A later call with the same name replaces the earlier typeface.
	 */
	public static void addTypeface(String name, Typeface typeface) {
		if (generatedFonts == null) {
			generatedFonts = new HashMap<String, Typeface>();
		}
		generatedFonts.put(name, typeface);
	}
	private void addString(String string) {
		this.currentText += string;
	}
	/**
	 * Records a run with the current colors and font instead of painting; painting happens in
	 * draw.
	 */
	private void drawText(TextPaint paint, int xpos, int ypos, String string, int start, int length) {
		RSLText text = new RSLText(string.substring(start, start+length), xpos, ypos, currentFontColor, currentFontOutlineColor, currentFont);
		this.textArray.add(text);
	}

	/**
	 * Example: "a(b)" becomes "a/(b/)", which setText then shows as the literal text "a(b)".
	 */
	public static String escapeString(String string) {
		return string.replace(START_TAG_DELIM, START_TAG_ESCAPED).replace(END_TAG_DELIM, END_TAG_ESCAPED);
	}

	/**
	 * The match ignores case, so "(BR)" and "(br)" are the same tag.
	 */
	private int getTag(String string) {
		for (int i=0; i<TAG_STRING_ARRAY.length; i++) {
			if (string.equalsIgnoreCase(TAG_STRING_ARRAY[i])) {
				return i;
			}
		}
		return INVALID_TAG;
	}

	/**
	 * yPos advances by the stored increment, which a font tag may already have updated; the
	 * increment is then recomputed from the paint so the next break uses the current font's
	 * height.
	 */
	private void newLine() {
		// get the descent of the new font
		this.yPos += newLineIncrement;
		// ascent is negative, so negating it and adding descent gives the line height; for example
		// ascent -11 and descent 3 give 14.
		newLineIncrement = Math.round(-this.contentTextPaint.ascent()) + Math.round(this.contentTextPaint.descent());
		currentHeight = yPos + Math.round(this.contentTextPaint.descent());

		switch (justification) {
		case LEFT_JUSTIFY_TAG:
			xPos = paddingLeft;
			break;
		case RIGHT_JUSTIFY_TAG:
			xPos = width - paddingRight;
			break;
		case CENTER_JUSTIFY_TAG:
			// Centre of the padded area: width 200 with paddings 10 and 10 gives 90 + 10 = 100.
			xPos = (width-paddingRight-paddingLeft)/2 + paddingLeft;
			break;
		}
	}
	/**
	 * Flushes the pending buffer: splits it into pieces that fit the space left on the current
	 * line, records a run for each piece and leaves the cursor after the last one; an empty buffer
	 * does nothing.
	 */
	private void writeString() {
		if (currentText.length() == 0) {
			return;
		}
		Math.round(this.contentTextPaint.measureText(currentText));
		contentTextPaint.setColor(currentFontColor);
		// If it will fit on this line, write it and increment x with proper justification values
		int start;
		int end = 0;
		int width;
		int lastLineStart;
		switch (justification) {
		case LEFT_JUSTIFY_TAG:
			lastLineStart = end = start = 0;
			// Loops only while text still overflows, with end just past what fits. Example: width
			// 100, no padding, "aaa bbb ccc" with 7 characters fitting: the space at 7 moves
			// breakSpot to 8, "aaa bbb " is recorded, newLine runs, start becomes 8, and "ccc"
			// then fits and is recorded on the next line.
			while ((end = start + getFitLtoR(contentTextPaint, currentText, start, this.width-paddingRight-xPos)) < currentText.length()){
				int breakSpot = end;
				char c;
				// Walks back from the overflow point to a break: just after whitespace, which
				// stays on the current line, or just before a ";", which starts the next line.
				while (breakSpot > 0) {
					c = currentText.charAt(breakSpot);
					if (c <= ' ') {
						breakSpot++;
						break;
					} else if (endLineDelims.indexOf(c) != -1) {
						break;
					}
					
					breakSpot--;
				}
				// No break point since the line start means one word is longer than the line: it
				// is recorded with an ellipsis and reading resumes at the next whitespace after
				// the overflow, dropping the rest of that word.
				if (breakSpot == lastLineStart) {
					start = this.findNextSpace(end);
					CharSequence newString = TextUtils.ellipsize(currentText.substring(breakSpot), contentTextPaint, this.width-xPos, TextUtils.TruncateAt.END);
					textArray.add(new RSLText(newString.toString(), xPos, yPos, contentTextPaint));
				} else {
					drawText(contentTextPaint, xPos, yPos, currentText, lastLineStart, breakSpot-lastLineStart);
					start = breakSpot;
				}
				this.newLine();
				lastLineStart = start;
			}
			// The last piece fits; left-justified text advances xPos by its width so that
			// following text continues on the same line.
			width = Math.round(this.contentTextPaint.measureText(currentText.substring(lastLineStart, end)));
			drawText(contentTextPaint, xPos, yPos, currentText, lastLineStart, end-lastLineStart);
			this.xPos += width;
			break;
		case CENTER_JUSTIFY_TAG:
			start = end = 0;
			int availableWidth = this.width-paddingLeft-paddingRight;
			lastLineStart = 0;
			while ((end = start + getFitLtoR(contentTextPaint, currentText, lastLineStart, availableWidth)) < currentText.length()){
				char c;
				int breakSpot = end;
				while (breakSpot >= 0) {
					c = currentText.charAt(breakSpot);
					if (c <= ' ') {
						breakSpot++;
						break;
					} else if (endLineDelims.indexOf(c) != -1) {
						break;
					}
					breakSpot--;
				}
				// breakSpot < 0 covers the walk running past index 0 without finding a break.
				if (breakSpot == lastLineStart || breakSpot < 0) {
					start = this.findNextSpace(end);
					CharSequence newString = TextUtils.ellipsize(currentText.substring(breakSpot < 0 ? 0 : breakSpot), contentTextPaint, this.width-xPos, TextUtils.TruncateAt.END);
					width = Math.round(this.contentTextPaint.measureText(newString.toString()));
					this.xPos = (this.width - width - paddingLeft - paddingRight) / 2 + paddingLeft;
					textArray.add(new RSLText(newString.toString(), xPos, yPos, contentTextPaint));
				} else {
					width = Math.round(this.contentTextPaint.measureText(currentText.substring(lastLineStart, breakSpot)));
					this.xPos = (this.width - width - paddingLeft - paddingRight) / 2 + paddingLeft;
					drawText(contentTextPaint, xPos, yPos, currentText, lastLineStart, breakSpot-lastLineStart);
					start = breakSpot;
				}
				this.newLine();
				lastLineStart = start;
			}
			width = Math.round(this.contentTextPaint.measureText(currentText.substring(lastLineStart, end)));
			this.xPos = (this.width - width - paddingLeft - paddingRight) / 2  + paddingLeft;
			drawText(contentTextPaint, xPos, yPos, currentText, lastLineStart, end-lastLineStart);
			break;
		// For right justification xPos is the right edge, the space available is xPos -
		// paddingLeft, and each run is placed by subtracting its width from xPos before recording
		// it.
		case RIGHT_JUSTIFY_TAG:
			lastLineStart = end = start = 0;
			while ((end = start + getFitLtoR(contentTextPaint, currentText, start, xPos-paddingLeft)) < currentText.length()){
				char c;
				int breakSpot = end;
				while (breakSpot > 0) {
					c = currentText.charAt(breakSpot);
					if (c <= ' ') {
						breakSpot++;
						break;
					} else if (endLineDelims.indexOf(c) != -1) {
						break;
					}
					breakSpot--;
				}
				if (breakSpot == lastLineStart || breakSpot < 0) {
					start = this.findNextSpace(end);
					CharSequence newString = TextUtils.ellipsize(currentText.substring(breakSpot < 0 ? 0 : breakSpot), contentTextPaint, this.width-(this.width-xPos), TextUtils.TruncateAt.END);
					width = Math.round(this.contentTextPaint.measureText(newString.toString()));
					// For example, right edge 190 and ellipsized width 50 put the run at x 140.
					this.xPos -= width;
					textArray.add(new RSLText(newString.toString(), xPos, yPos, contentTextPaint));
				} else {
					width = Math.round(this.contentTextPaint.measureText(currentText.substring(lastLineStart, breakSpot)));
					this.xPos -= width;
					drawText(contentTextPaint, xPos, yPos, currentText, lastLineStart, breakSpot-lastLineStart);
					start = breakSpot;
				}
				this.newLine();
				lastLineStart = start;
			}
			width = Math.round(this.contentTextPaint.measureText(currentText.substring(lastLineStart, end)));
			this.xPos -= width;
			drawText(contentTextPaint, xPos, yPos, currentText, lastLineStart, end-lastLineStart);
			break;
		}
		// Emptying the buffer makes the next text start a new run.
		currentText = "";
	}
	/**
	 * Runs are stored relative to the builder, so the canvas is translated to (x, y) and restored
	 * afterwards, leaving the caller's transform unchanged.
	 */
	public void draw(Canvas canvas, int x, int y) {
		canvas.save();
		canvas.translate(x, y);
		if ((textArray != null) && (!textArray.isEmpty())) {
			for (int i=0; i<textArray.size(); i++) {
				this.textArray.get(i).draw(canvas);
			}
		}
		canvas.restore();
	}
	/**
	 * style is a "|" separated list such as "bold|italic" whose flags are ORed, with unknown names
	 * adding 0 after logging; a name registered with addTypeface wins over a system family, and
	 * the font is applied to paint as well as returned.
	 */
	public RSLFont findFont(TextPaint paint, String name, String style, int size) {

		int msamStyle = 0;
		StringTokenizer f = new StringTokenizer(style,"|");
		while (f.hasMoreTokens()) {
			String styleToken = f.nextToken();
			msamStyle |= getStyleFromString(styleToken);
		}
		RSLFont font;
		if (generatedFonts != null && generatedFonts.containsKey(name)) {
			font = new RSLFont(Typeface.create(generatedFonts.get(name), msamStyle), msamStyle, size);
		} else {
			font = new RSLFont(Typeface.create(name, msamStyle), msamStyle, size);
		}
		font.applyFont(paint);
		return font;
	}
	public int getHeight() {
		return currentHeight;
	}
	/**
	 * Unknown names are logged and give 0, the normal style.
	 */
	public int getStyleFromString(String style) {
		for (int i=0; i < styleNames.length; i++) {
			if (style.equalsIgnoreCase(styleNames[i])) {
				return styleInts[i]; 
			}
		}
		RSLDebug.println("ERROR:  Unknown font style " + style);
		return 0;
	}

	public int getWidth() {
		return width;
	}
	/**
	 * Resets the layout state, parses content and lays it out at width (-1 for unbounded),
	 * returning the total height, or -1 if a right or center tag appears while unbounded. Paddings
	 * are not reset, so values from an earlier widthPct carry over.
	 */
	public int setText(int width, String content) {
		textArray.clear();
		try {
			this.lastTag = INVALID_TAG;
			this.justification = LEFT_JUSTIFY_TAG;
			this.currentFont = new RSLFont(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.NORMAL, 12);
			newLineIncrement = -this.contentTextPaint.ascent() + this.contentTextPaint.descent();
			currentFontColor = Color.BLACK;
			currentFontOutlineColor = Color.WHITE;
			useOutlineColor = false;
			this.width = width;
			actualWidth = this.width;
			this.content = content;
			xPos = paddingLeft;
			// The first baseline sits one ascent below paddingTop so that glyph tops start at the
			// padding.
			yPos = paddingTop + Math.round(-this.contentTextPaint.ascent());
			this.currentHeight = yPos + Math.round(this.contentTextPaint.descent());
			this.contentTextPaint.setSubpixelText(true);
			this.contentTextPaint.setAntiAlias(true);
			this.contentTextPaint.setColor(Color.BLACK);
			
			// This creates the first state type of parsing
			StringTokenizer t = new StringTokenizer(content,"()=/", true);
			boolean parseString = false;
			int parseState = PARSING_TEXT;
			
			// Delimiters come back as tokens, so "Hi (fontcolor=#FF0000)there" yields "Hi ", "(",
			// "fontcolor", "=", "#FF0000", ")", "there".
			while (t.hasMoreTokens()) {
				String token = t.nextToken();
				// either need to be writing string, parsing tag, or finding new tag
				if (token.equals("/")) {
					// a "/" escapes the following token so it is written as text
					parseString = true;
					continue;
				} else if (!parseString && token.equals(START_TAG_DELIM)) {
					// Flushing before the tag takes effect gives the pending text the font, color
					// and justification that were active when it was written.
					this.writeString();
					parseState = PARSING_TOKEN;
				} else if (!parseString && token.equals(END_TAG_DELIM)) {
					parseState = PARSING_TEXT;
				} else if (token.equals("=") && parseState == PARSING_TOKEN) {
					parseState = GETTING_TAG_INFO;
				} else {
					/****************************************************
					 * PARSING A TEXT STRING
					 ****************************************************/
					if (parseState == PARSING_TEXT) {
						// Add the token to the string being written
						if (!parseString || token.equals(START_TAG_DELIM) || token.equals(END_TAG_DELIM)) {
							this.addString(token);
						} else {
							this.addString("/" + token);
						}
						parseString = false;
					} else if (parseState == PARSING_TOKEN) {
						/****************************************************
						 * PARSING A TOKEN
						 ****************************************************/
						this.lastTag = getTag(token);
						// Tags without "=" act here; color, font and widthPct take effect only
						// when their value arrives in the GETTING_TAG_INFO branch.
						switch (lastTag) {
						case BR_TAG: {
							this.newLine();
							break;
						}
						case LEFT_JUSTIFY_TAG:
							// Repeating the current justification leaves xPos untouched so that
							// text continues on the same line.
							if (this.justification != LEFT_JUSTIFY_TAG) {
								this.xPos = paddingLeft;
								this.justification = LEFT_JUSTIFY_TAG;
							}
							break;
						case RIGHT_JUSTIFY_TAG:
							if (this.justification != RIGHT_JUSTIFY_TAG) {
								if (this.width == -1) {
									RSLDebug.println("ERROR - TextBuilder - Can't RIGHT justify without specified width!!!");
									return -1;
								}
								this.xPos = this.width - paddingRight;
								this.justification = RIGHT_JUSTIFY_TAG;
							}
							break;
						case CENTER_JUSTIFY_TAG:
							if (this.justification != CENTER_JUSTIFY_TAG) {
								if (this.width == -1) {
									RSLDebug.println("ERROR - TextBuilder - Can't CENTER justify without specified width!!!");
									return -1;
								}
								this.xPos = this.width / 2 + paddingLeft - paddingRight ;
								this.justification = CENTER_JUSTIFY_TAG;
							}
							break;
						case FONT_COLOR_TAG:
							break;
						case FONT_OUTLINE_COLOR_TAG:
							break;
						case FONT_TAG:
							break;
						case IMAGE_TAG:
							break;
						case IMAGE_MULT_TAG:
							break;
						case WIDTH_PERCENT:
							break;
						}
					}
					else if (parseState == GETTING_TAG_INFO) {
						/****************************************************
						 * GETTING TAG INFO
						 ****************************************************/
						switch (lastTag) {
						case FONT_COLOR_TAG:
							// Color.parseColor accepts forms such as "#RRGGBB" or a color name and
							// throws on anything else, which the outer catch logs.
							currentFontColor = Color.parseColor(token);
							break;
						case FONT_OUTLINE_COLOR_TAG:
							currentFontOutlineColor = Color.parseColor(token);
							break;
						case FONT_TAG:
							// The value is either a family name, which keeps the current style and
							// size, or "name,style[,size]" with size defaulting to 12; oldDescent
							// holds the old line height so the baseline can move by the
							// difference.
							int oldDescent = Math.round(-this.contentTextPaint.ascent() + this.contentTextPaint.descent());
							
							/*----------------------------------------------
							 * SETTING THE FONT
							 * -----------------------------------------------*/
							String fontName;
							int fontSize = 12;
							RSLFont font;
							StringTokenizer tokenizer = new StringTokenizer(token, ",", false);
							// Any font tag resets the outline color.
							currentFontOutlineColor = Color.MAGENTA;
							int numArgs = tokenizer.countTokens();
							if (numArgs == 1) {
								int currentStyle = this.contentTextPaint.getTypeface() == null ? Typeface.NORMAL : this.contentTextPaint.getTypeface().getStyle();
								if (generatedFonts != null && generatedFonts.containsKey(token)) {
									font = new RSLFont(Typeface.create(generatedFonts.get(token), currentStyle), currentStyle, Math.round(this.currentFont.size));
								} else {
									font = new RSLFont(Typeface.create(token, currentStyle), currentStyle, Math.round(this.currentFont.size));
								}
								font.applyFont(this.contentTextPaint);
								currentFont = font;
							} else if (numArgs > 0) {
								fontName = tokenizer.nextToken();
								String style = tokenizer.nextToken();
								if (numArgs > 2) { 
									fontSize = Integer.parseInt(tokenizer.nextToken());
								}
								currentFont = this.findFont(this.contentTextPaint, fontName, style, fontSize);
								
							}
							if (yPos == (paddingTop + (-this.contentTextPaint.ascent()))) {
								yPos = paddingTop + Math.round(-this.contentTextPaint.ascent());
							}
							newLineIncrement = Math.round(-this.contentTextPaint.ascent() + this.contentTextPaint.descent());
							int currentLineHeightDiff = Math.round(newLineIncrement);
							// text already pending on this line only grows the line when the new font is taller
							if (currentText.length() != 0 && currentLineHeightDiff <= oldDescent) {
								break;
							}
							// Moves the baseline by the change in line height so taller glyphs
							// clear the line above; for example 14 to 20 moves yPos and
							// currentHeight down by 6.
							this.yPos += (currentLineHeightDiff - oldDescent);
							currentHeight += currentLineHeightDiff - oldDescent;
							break;
						case IMAGE_TAG:
							break;
						case IMAGE_MULT_TAG:
							break;
						case WIDTH_PERCENT:
							// The value is "fraction[,left|right|center]"; 0.5 of width 300 gives
							// 150, so left sets paddingRight 150, right sets paddingLeft 150 and
							// center sets 75 on each side, narrowing the area used by later
							// wrapping and newLine.
							StringTokenizer tok = new StringTokenizer(token, ",", false);
							
							int numToks = tok.countTokens();
							float pct = Float.parseFloat(tok.nextToken());
							int pctWidth = Math.round(actualWidth * pct);
							int just;
							if (numToks > 1) {
								just = WIDTH_PCT_JUSTIFICATION.get(tok.nextToken());
							} else {
								just = LEFT_JUSTIFY_TAG;
							}
							switch (just) {
							case LEFT_JUSTIFY_TAG:
								paddingLeft = 0;
								paddingRight = actualWidth - pctWidth;
								RSLDebug.println("LEFT");
								break;
							case RIGHT_JUSTIFY_TAG:
								paddingLeft = actualWidth - pctWidth;
								paddingRight = 0;
								RSLDebug.println("RIGHT");
								break;
							case CENTER_JUSTIFY_TAG:
								paddingLeft = (actualWidth - pctWidth) / 2;
								paddingRight = (actualWidth - pctWidth) / 2;
								RSLDebug.println("CENTER");
							default:
								break;
							}
							break;
						}
					}
				}
				// Any token other than "/" ends the escape.
				parseString = false;
			}
			// Flushes the text after the last tag, then adds the bottom padding.
			this.writeString();
			currentHeight += paddingBottom;
		} catch (Exception e) {
			RSLDebug.println("Error,  printing debug stack trace, everything is probably fine");
			RSLDebug.printStackTrace(e);
		}
		// Unbounded layout takes its width from where the last run ended plus the right padding,
		// so xPos 140 with paddingRight 0 gives 140.
		if (this.width == -1) {
			this.width = xPos + paddingRight;
		}

		return currentHeight;
	}
	static {
		WIDTH_PCT_JUSTIFICATION.put("left", LEFT_JUSTIFY_TAG);
		WIDTH_PCT_JUSTIFICATION.put("right", RIGHT_JUSTIFY_TAG);
		WIDTH_PCT_JUSTIFICATION.put("center", CENTER_JUSTIFY_TAG);
	}
}
