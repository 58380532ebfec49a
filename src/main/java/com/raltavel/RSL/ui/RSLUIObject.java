package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLMainApp;

/**
 * Base of the objects an RSLUIScreenWindow draws, updates and hands touches to.
 *
 * The frame is the object's whole area, painted with the background style. The content is the
 * frame less the external padding and the style's border on each side. A width or height that
 * was never set is resizable: it follows the content given by adjustContentWidth/Height. The
 * frame is placed with alignBounds (RSLBounds alignment flags, relative to another object's frame
 * or, for null, to the screen); a later size change places it again the same way.
 */
public class RSLUIObject {
	protected RSLUIScreenWindow owningWindow;

	private boolean visible = true;
	private boolean enabled = true;

	private RSLUIBackgroundStyle backgroundStyle;
	private int externalPadding = 0;

	/** Frame size as set; -1 = resizable. */
	private int width = -1;
	private int height = -1;
	/** Content size given by adjustContentWidth/Height, used while resizable. */
	private int contentWidth = 0;
	private int contentHeight = 0;

	/** Kept as the same instances, so others may hold on to them. */
	private final Rect frameBounds = new Rect();
	private final Rect contentBounds = new Rect();

	private boolean aligned;
	private Rect alignParent;
	private int alignment = RSLBounds.LEFT | RSLBounds.TOP;
	private int alignXOffset;
	private int alignYOffset;

	public void setOwningWindow(RSLUIScreenWindow window) {
		owningWindow = window;
	}

	public boolean isVisible() {
		return visible;
	}

	public void show() {
		visible = true;
		onShow();
	}

	public void hide() {
		visible = false;
	}

	/**
	 * Called when the object is shown and when its window is shown.
	 */
	public void onShow() {
	}

	public void onShowWindow() {
		onShow();
	}

	public void onHideWindow() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setBackgroundStyle(RSLUIBackgroundStyle style) {
		backgroundStyle = style;
		layout();
	}

	public void setExternalPadding(int padding) {
		externalPadding = padding;
		layout();
	}

	public void setWidth(int width) {
		this.width = width;
		layout();
	}

	public void setHeight(int height) {
		this.height = height;
		layout();
	}

	public boolean isWidthResizable() {
		return width < 0;
	}

	public boolean isHeightResizable() {
		return height < 0;
	}

	/**
	 * Sets the content width of a width-resizable object; a fixed width stays as set.
	 */
	public void adjustContentWidth(int contentWidth) {
		this.contentWidth = contentWidth;
		layout();
	}

	public void adjustContentHeight(int contentHeight) {
		this.contentHeight = contentHeight;
		layout();
	}

	/**
	 * Padding plus border on one side.
	 */
	private int getInset() {
		return externalPadding + (backgroundStyle == null ? 0 : backgroundStyle.getBorderThickness());
	}

	public int getFrameWidth() {
		return width >= 0 ? width : contentWidth + 2 * getInset();
	}

	public int getFrameHeight() {
		return height >= 0 ? height : contentHeight + 2 * getInset();
	}

	public Rect getFrameBounds() {
		return frameBounds;
	}

	public Rect getContentBounds() {
		return contentBounds;
	}

	public int getContentWidth() {
		return contentBounds.width();
	}

	public int getContentHeight() {
		return contentBounds.height();
	}

	/**
	 * Places the frame against parentBounds (the screen when null), e.g. 521 puts it under the
	 * parent, flush left. The offsets are added afterwards.
	 */
	public void alignBounds(Rect parentBounds, int alignment, int xOffset, int yOffset) {
		this.alignParent = parentBounds == null ? null : new Rect(parentBounds);
		this.alignment = alignment;
		this.alignXOffset = xOffset;
		this.alignYOffset = yOffset;
		aligned = true;
		layout();
	}

	/**
	 * Until alignBounds is first called the frame sits at 0,0.
	 */
	private void layout() {
		Rect parent = alignParent != null ? alignParent
				: aligned ? new Rect(0, 0, RSLMainApp.SCREEN_WIDTH, RSLMainApp.SCREEN_HEIGHT) : new Rect();
		frameBounds.set(RSLBounds.getAlignmentRect(parent, getFrameWidth(), getFrameHeight(), alignment, alignXOffset, alignYOffset));
		int inset = getInset();
		contentBounds.set(frameBounds.left + inset, frameBounds.top + inset, frameBounds.right - inset, frameBounds.bottom - inset);
	}

	/**
	 * Paints the background style in the frame, then the content.
	 */
	public void draw(Canvas canvas, Paint paint) {
		drawBackground(canvas, backgroundStyle, paint);
		drawContent(canvas, contentBounds, paint);
	}

	protected void drawBackground(Canvas canvas, RSLUIBackgroundStyle style, Paint paint) {
		if (style != null) {
			float strokeWidth = paint.getStrokeWidth();
			style.draw(canvas, frameBounds.left, frameBounds.top, frameBounds.right, frameBounds.bottom, paint);
			paint.setStrokeWidth(strokeWidth);
		}
	}

	public void drawContent(Canvas canvas, Rect contentBounds, Paint paint) {
	}

	/**
	 * Returns true when the touch was used.
	 */
	public boolean handleTouch(MotionEvent event) {
		return false;
	}

	/**
	 * Called each frame while visible.
	 */
	public boolean update() {
		return true;
	}
}
