package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.raltavel.RSL.AnimationBase;
import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLGlobals;

/**
 * A button with a text and/or an animated icon. A press that starts and ends inside the frame
 * calls click(), which subclasses override. While down (isDown) it is painted with the touched
 * style and font colour. A disabled button is drawn with grey text and gets no touches. A size
 * that was not set follows the text and icon.
 */
public class RSLButton extends RSLUIObject {
	public static final int DISABLED_FONT_COLOR = Color.GRAY;

	private RSLUIBackgroundStyle backgroundStyle;
	private RSLUIBackgroundStyle touchedBackgroundStyle;
	private RSLFont font = new RSLFont(Typeface.SANS_SERIF, Typeface.BOLD, RSLGlobals.scaleForScreen(16));
	private int fontColor = Color.BLACK;
	private int touchedFontColor = Color.WHITE;
	private String text = "";
	private AnimationBase animation;
	private int animationAlignment;
	private boolean down;

	public void click() {
	}

	public boolean isDown() {
		return down;
	}

	@Override
	public void setBackgroundStyle(RSLUIBackgroundStyle style) {
		backgroundStyle = style;
		super.setBackgroundStyle(style);
	}

	public void setTouchedBackgroundStyle(RSLUIBackgroundStyle style) {
		touchedBackgroundStyle = style;
	}

	public RSLFont getFont() {
		return font;
	}

	public void setFont(RSLFont font) {
		this.font = font;
		fitContent();
	}

	public void setTouchedFontColor(int color) {
		touchedFontColor = color;
	}

	public void setText(String text) {
		this.text = text;
		fitContent();
	}

	/**
	 * The icon is placed in the content by alignment (RSLBounds flags, 0 = centred) and advanced
	 * by update().
	 */
	public void setAnimation(AnimationBase animation, int alignment) {
		this.animation = animation;
		this.animationAlignment = alignment;
		fitContent();
	}

	private void fitContent() {
		int width = text.length() == 0 ? 0 : font.getWidth(text);
		int height = text.length() == 0 ? 0 : font.getHeight();
		if (animation != null) {
			width = Math.max(width, animation.getWidth());
			height = Math.max(height, animation.getHeight());
		}
		adjustContentWidth(width);
		adjustContentHeight(height);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		boolean showDown = isEnabled() && isDown();
		drawBackground(canvas, showDown && touchedBackgroundStyle != null ? touchedBackgroundStyle : backgroundStyle, paint);
		drawContent(canvas, getContentBounds(), paint);
	}

	@Override
	public void drawContent(Canvas canvas, Rect contentBounds, Paint paint) {
		if (animation != null) {
			animation.draw(canvas,
					RSLBounds.getLeftAligned(contentBounds.left, contentBounds.right, animation.getWidth(), animationAlignment, 0),
					RSLBounds.getTopAligned(contentBounds.top, contentBounds.bottom, animation.getHeight(), animationAlignment, 0),
					paint);
		}
		if (text.length() != 0) {
			int color = !isEnabled() ? DISABLED_FONT_COLOR : (isDown() ? touchedFontColor : fontColor);
			font.applyFont(paint);
			RSLBounds.drawString(canvas, text, color, Color.MAGENTA, contentBounds, RSLBounds.CENTER, paint);
		}
	}

	@Override
	public boolean handleTouch(MotionEvent event) {
		boolean inside = getFrameBounds().contains(Math.round(event.getX()), Math.round(event.getY()));
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				down = inside;
				return inside;
			case MotionEvent.ACTION_MOVE:
				// Sliding off the button lets go of it.
				if (!inside) {
					down = false;
				}
				return inside;
			case MotionEvent.ACTION_UP:
				boolean wasDown = down;
				down = false;
				if (wasDown && inside) {
					click();
					return true;
				}
				return inside;
			case MotionEvent.ACTION_CANCEL:
				down = false;
				return false;
		}
		return false;
	}

	@Override
	public boolean update() {
		if (animation != null) {
			animation.update();
		}
		return true;
	}
}
