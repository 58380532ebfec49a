package com.raltavel.RSL.ui;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Text measured with real fonts: RSLUtilities word wrap and ellipsis, RSLTextBuilder line breaks,
 * escapes and tags, and a text container that sizes itself to its text. Expected widths are
 * taken from the same font, so the cases hold for any font size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextLayoutTest {

	private final RSLFont font = new RSLFont(Typeface.SANS_SERIF, Typeface.NORMAL, 20);

	@Test
	public void wordWrapBreaksBeforeTheWordThatDoesNotFit() {
		int max = font.getWidth("aaa") + font.getWidth(" ") + font.getWidth("bbb");
		assertArrayEquals(new String[] { "aaa bbb", "ccc" },
				RSLUtilities.stringToStringArray("aaa bbb ccc", max, font));
		// everything fits: one line
		assertArrayEquals(new String[] { "aaa bbb ccc" },
				RSLUtilities.stringToStringArray("aaa bbb ccc", max * 3, font));
	}

	@Test
	public void wordWrapKeepsAWordTooLongForALineWhole() {
		int max = font.getWidth("aaa") + font.getWidth(" ") + font.getWidth("aaa");
		// a first word that is already too wide is preceded by an empty line
		assertArrayEquals(new String[] { "", "bbbbbbbbbbbb", "aaa" },
				RSLUtilities.stringToStringArray("bbbbbbbbbbbb aaa", max, font));
		assertEquals(0, RSLUtilities.stringToStringArray("", max, font).length);
	}

	@Test
	public void ellipsizeCutsOnlyTextThatIsTooWide() {
		String text = "The quick brown fox jumps";
		assertEquals(text, RSLUtilities.ellipsize(text, font, font.getWidth(text) + 10));

		int narrow = font.getWidth("The quick");
		String cut = RSLUtilities.ellipsize(text, font, narrow);
		assertTrue(cut, cut.endsWith("\u2026"));
		assertTrue(cut, cut.length() < text.length());
		assertTrue(font.getWidth(cut) <= narrow);
	}

	@Test
	public void textIsPlacedInItsAreaByAlignment() {
		android.graphics.Rect area = new android.graphics.Rect(10, 20, 310, 120);
		int width = font.getWidth("score");

		// right and top: ends at the right edge, baseline one ascent below the top
		RSLText text = new RSLText("score", area, 2 | 4, font);
		assertEquals(310 - width, text.x);
		assertEquals(20 - font.getAscent(), text.y);

		// left and bottom with offsets: descent above the bottom, moved 5 right and 2 up
		text = new RSLText("score", area, 1 | 8, 5, -2, font);
		assertEquals(15, text.x);
		assertEquals(120 - font.getDescent() - 2, text.y);

		// setText places the new text again: centred
		text = new RSLText("", area, 0, font);
		text.setText("score");
		assertEquals(10 + (300 - width) / 2, text.x);
	}

	@Test
	public void builderWrapsAtTheLastSpaceThatFits() {
		RSLTextBuilder builder = new RSLTextBuilder();
		TextPaint paint = new TextPaint();
		paint.setSubpixelText(true);
		paint.setAntiAlias(true);
		int width = Math.round(paint.measureText("hello world")) + 2;

		builder.setText(width, "hello world foo");

		assertEquals(2, builder.textArray.size());
		assertEquals("hello world ", builder.textArray.get(0).text);
		assertEquals("foo", builder.textArray.get(1).text);
		assertEquals(0, builder.textArray.get(1).x);
		assertTrue(builder.textArray.get(1).y > builder.textArray.get(0).y);
		assertTrue(builder.getHeight() > builder.textArray.get(1).y);
	}

	@Test
	public void builderWithoutWidthKeepsOneLineAndReportsItsWidth() {
		RSLTextBuilder builder = new RSLTextBuilder();
		TextPaint paint = new TextPaint();
		paint.setSubpixelText(true);
		paint.setAntiAlias(true);

		builder.setText(-1, "hello world foo");

		assertEquals(1, builder.textArray.size());
		assertEquals(Math.round(paint.measureText("hello world foo")), builder.getWidth());
	}

	@Test
	public void builderTagsAndEscapes() {
		RSLTextBuilder builder = new RSLTextBuilder();

		builder.setText(500, "ab(br)cd");
		assertEquals(2, builder.textArray.size());
		assertEquals("ab", builder.textArray.get(0).text);
		assertEquals("cd", builder.textArray.get(1).text);
		assertEquals(0, builder.textArray.get(1).x);
		assertTrue(builder.textArray.get(1).y > builder.textArray.get(0).y);

		builder.setText(500, RSLTextBuilder.escapeString("a(b)"));
		assertEquals(1, builder.textArray.size());
		assertEquals("a(b)", builder.textArray.get(0).text);

		builder.setText(500, "(fontcolor=#ff0000)red");
		assertEquals("red", builder.textArray.get(0).text);
		assertEquals(Color.RED, builder.textArray.get(0).paint.getColor());
	}

	@Test
	public void containerWithoutWidthTakesTheWidthOfItsText() {
		RSLTextContainer container = new RSLTextContainer();
		container.setText("hello world");
		RSLTextBuilder reference = new RSLTextBuilder();
		reference.setText(-1, "hello world");

		assertEquals(reference.getWidth(), container.getContentWidth());
		assertEquals(reference.getWidth(), container.getFrameWidth());
		// a container that sizes itself drops its padding
		assertEquals(reference.getHeight(), container.getFrameHeight());

		RSLTextContainer fixed = new RSLTextContainer();
		fixed.setWidth(300);
		fixed.setHeight(40);
		fixed.setText("hello world");
		assertEquals(300, fixed.getFrameWidth());
		assertEquals(40, fixed.getFrameHeight());
	}
}
