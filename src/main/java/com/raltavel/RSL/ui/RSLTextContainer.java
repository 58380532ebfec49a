/*
 * Shows marked-up text as a UI object through an RSLTextBuilder. setText lays the text out either
 * unbounded, when the width is resizable, or at the content width. It then resizes the content
 * area to the builder's measured size and computes the draw offset. alignBounds recomputes that
 * offset when bounds change, and drawContent paints the runs there.
 */
package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raltavel.RSL.RSLBounds;

public class RSLTextContainer extends RSLUIObject {
	private RSLTextBuilder textBuilder;
	private int xPadding;
	private int yPadding;
	private int alignment;
	private int drawX;
	private int drawY;
	public RSLTextContainer() {
		this(0, 0, 0);
	}
	public RSLTextContainer(int alignment) {
		this(alignment, 0, 0);
	}

	/**
	 * xPadding and yPadding are offsets for the alignment helpers, separate from the external
	 * padding of 5 set here.
	 */
	public RSLTextContainer(int alignment, int xPadding, int yPadding) {
		super();
		this.textBuilder = new RSLTextBuilder();
		this.drawX = 0;
		this.drawY = 0;
		this.alignment = alignment;
		this.xPadding = xPadding;
		this.yPadding = yPadding;
		setExternalPadding(5);
	}
	@Override
	public void alignBounds(Rect bounds, int alignment, int xPadding,
			int yPadding) {
		super.alignBounds(bounds, alignment, xPadding, yPadding);
		alignContent();
	}
	/**
	 * Relies on the builder's measured size, so it only gives a meaningful offset after setText.
	 */
	public void alignContent() {
		drawX = RSLBounds.getLeftAligned(getContentBounds().left, getContentBounds().right, textBuilder.getWidth(), alignment, xPadding);
		drawY = RSLBounds.getTopAligned(getContentBounds().top, getContentBounds().bottom, textBuilder.getHeight(), alignment, yPadding);
	}
	@Override
	public void drawContent(Canvas c, Rect sourceRect, Paint p) {
		textBuilder.draw(c, drawX, drawY);
	}
	public void setText(String string) {
		if (this.isWidthResizable()) {
			// Resizable containers measure the text unbounded and drop the external padding,
			// letting the text decide the width.
			this.textBuilder.setText(-1, string);
			setExternalPadding(0);
		} else {
			this.textBuilder.setText(this.getContentWidth(), string);
		}
		adjustContentWidth(textBuilder.getWidth());
		adjustContentHeight(textBuilder.getHeight());
		this.alignContent();
	}
	/**
	 * The new padding is used at the next alignContent call.
	 */
	public void setXPadding(int xPadding) {
		this.xPadding = xPadding;
	}
	public void setYPadding(int yPadding) {
		this.yPadding = yPadding;
	}
}
