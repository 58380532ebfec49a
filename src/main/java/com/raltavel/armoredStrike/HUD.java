package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLUtilities;

/**
 * Base of the in-game panels that HUDController creates, updates and draws. A HUD slides in from
 * one side of the screen when opened and back out when closed. HUD_BOUNDS is where the HUD is:
 * on screen while open, just outside the screen edge of its side while closed. xOffset and
 * yOffset are what is left of the slide; the HUD is drawn at HUD_BOUNDS moved by them, and they
 * shrink to 0 on each update.
 *
 * state: 0 opening, 1 open, 2 closing, 3 closed.
 * side (constructor): 0 left, 1 top, 2 right, 3 bottom, 4 top-left corner (left and top).
 */
public abstract class HUD
{
	public static final int STATE_OPENING = 0;
	public static final int STATE_OPEN = 1;
	public static final int STATE_CLOSING = 2;
	public static final int STATE_CLOSED = 3;

	public static final int SIDE_LEFT = 0;
	public static final int SIDE_TOP = 1;
	public static final int SIDE_RIGHT = 2;
	public static final int SIDE_BOTTOM = 3;
	public static final int SIDE_TOP_LEFT = 4;

	/** Slide step: the offsets lose a third of what is left each update, at least this much. */
	private static final int MIN_SLIDE_STEP = 4;

	/** Where the HUD is, in screen coordinates. Subclasses set it in their constructors. */
	public Rect HUD_BOUNDS = new Rect();

	public int state = STATE_CLOSED;
	public int xOffset, yOffset;

	protected int side;

	public int backgroundColor;
	public int hudBorder;
	public int buttonUntouched, buttonTouched;
	public int buttonBorderLeftTopUntouched, buttonBorderRightBottomUntouched;
	public int buttonBorderLeftTopTouched, buttonBorderRightBottomTouched;

	public HUD(int inSide)
	{
		side = inSide;
	}

	/** Places HUD_BOUNDS for the current screen size. */
	public abstract void align();

	/** Draws the HUD's own content, in coordinates relative to the HUD's top left corner. */
	public abstract void drawContent(Canvas inCanvas, Paint inPaint);

	public abstract boolean handleTouch(MotionEvent event);

	/** Sets backgroundColor for the next open. */
	public void applyBackgroundColor()
	{
		backgroundColor = 0xFF4B4B4B;
	}

	/** The panel's colours for the next open: backgroundColor, and hudBorder darker. */
	protected void applyColors()
	{
		applyBackgroundColor();
		hudBorder = RSLUtilities.darkenColorByPercentage(backgroundColor, 40);
	}

	private int derivedFrom;
	private boolean derived;

	/** Button colours follow backgroundColor, whoever set it (InfoHUD.partialOpen sets it itself). */
	protected void deriveButtonColors()
	{
		if (derived && derivedFrom == backgroundColor)
			return;
		derived = true;
		derivedFrom = backgroundColor;
		buttonUntouched = RSLUtilities.lightenColorByPercentage(backgroundColor, 15);
		buttonTouched = RSLUtilities.darkenColorByPercentage(backgroundColor, 20);
		buttonBorderLeftTopUntouched = RSLUtilities.lightenColorByPercentage(backgroundColor, 50);
		buttonBorderRightBottomUntouched = RSLUtilities.darkenColorByPercentage(backgroundColor, 50);
		buttonBorderLeftTopTouched = buttonBorderRightBottomUntouched;
		buttonBorderRightBottomTouched = buttonBorderLeftTopUntouched;
	}

	public boolean isOpen()
	{
		return state == STATE_OPENING || state == STATE_OPEN;
	}

	public boolean isClosed()
	{
		return state == STATE_CLOSING || state == STATE_CLOSED;
	}

	/** Moves HUD_BOUNDS (in place) to the open position of the HUD's side. */
	protected void moveToOpenPosition()
	{
		switch (side)
		{
		case SIDE_LEFT: HUD_BOUNDS.offsetTo(0, HUD_BOUNDS.top); break;
		case SIDE_TOP: HUD_BOUNDS.offsetTo(HUD_BOUNDS.left, 0); break;
		case SIDE_RIGHT: HUD_BOUNDS.offsetTo(RSLMainApp.SCREEN_WIDTH - HUD_BOUNDS.width(), HUD_BOUNDS.top); break;
		case SIDE_BOTTOM: HUD_BOUNDS.offsetTo(HUD_BOUNDS.left, RSLMainApp.SCREEN_HEIGHT - HUD_BOUNDS.height()); break;
		default: HUD_BOUNDS.offsetTo(0, 0); break;
		}
	}

	/** Moves HUD_BOUNDS (in place) just outside the screen edge of the HUD's side. */
	protected void moveToClosedPosition()
	{
		switch (side)
		{
		case SIDE_LEFT: HUD_BOUNDS.offsetTo(-HUD_BOUNDS.width(), HUD_BOUNDS.top); break;
		case SIDE_TOP: HUD_BOUNDS.offsetTo(HUD_BOUNDS.left, -HUD_BOUNDS.height()); break;
		case SIDE_RIGHT: HUD_BOUNDS.offsetTo(RSLMainApp.SCREEN_WIDTH, HUD_BOUNDS.top); break;
		case SIDE_BOTTOM: HUD_BOUNDS.offsetTo(HUD_BOUNDS.left, RSLMainApp.SCREEN_HEIGHT); break;
		default: HUD_BOUNDS.offsetTo(-HUD_BOUNDS.width(), -HUD_BOUNDS.height()); break;
		}
	}

	public void open()
	{
		if (state == STATE_CLOSED)
		{
			moveToClosedPosition();
			xOffset = yOffset = 0;
		}
		// The slide starts where the HUD is drawn now.
		int fromX = HUD_BOUNDS.left + xOffset, fromY = HUD_BOUNDS.top + yOffset;
		applyColors();
		moveToOpenPosition();
		xOffset = fromX - HUD_BOUNDS.left;
		yOffset = fromY - HUD_BOUNDS.top;
		state = STATE_OPENING;
		onOpen();
	}

	public void close(boolean animate)
	{
		int fromX = HUD_BOUNDS.left + xOffset, fromY = HUD_BOUNDS.top + yOffset;
		boolean wasClosed = (state == STATE_CLOSED);
		moveToClosedPosition();
		if (animate && !wasClosed)
		{
			xOffset = fromX - HUD_BOUNDS.left;
			yOffset = fromY - HUD_BOUNDS.top;
			state = STATE_CLOSING;
		}
		else
		{
			xOffset = yOffset = 0;
			state = STATE_CLOSED;
			if (!wasClosed)
				onClose();
		}
	}

	/** Called when open() starts the HUD opening. */
	public void onOpen()
	{
	}

	/** Called once the HUD is closed. */
	public void onClose()
	{
	}

	private static int slideStep(int offset)
	{
		int step = Math.max(Math.abs(offset) / 3, MIN_SLIDE_STEP);
		if (step >= Math.abs(offset))
			return 0;
		return offset > 0 ? offset - step : offset + step;
	}

	/** One frame: the slide moves on, and opening/closing ends once it is done. */
	public void update()
	{
		if (state == STATE_OPENING || state == STATE_CLOSING)
		{
			xOffset = slideStep(xOffset);
			yOffset = slideStep(yOffset);
			if (xOffset == 0 && yOffset == 0)
			{
				if (state == STATE_OPENING)
					state = STATE_OPEN;
				else
				{
					state = STATE_CLOSED;
					onClose();
				}
			}
		}
	}

	public void draw(Canvas inCanvas, Paint inPaint)
	{
		if (state == STATE_CLOSED)
			return;
		deriveButtonColors();
		inCanvas.save();
		inCanvas.translate(HUD_BOUNDS.left + xOffset, HUD_BOUNDS.top + yOffset);
		drawBackground(inCanvas, inPaint);
		drawContent(inCanvas, inPaint);
		inCanvas.restore();
	}

	/** Rounded panel in backgroundColor with a hudBorder outline, in HUD coordinates. */
	public void drawBackground(Canvas inCanvas, Paint inPaint)
	{
		int prevStrokeWidth = (int) inPaint.getStrokeWidth();
		inPaint.setAntiAlias(true);
		inPaint.setColor(backgroundColor);
		RSLPen.fillRoundRect(inCanvas, inPaint, 0, 0, HUD_BOUNDS.width(), HUD_BOUNDS.height(),
				ScreenConst.HUD_ROUNDING, ScreenConst.HUD_ROUNDING);
		inPaint.setStrokeWidth(2);
		inPaint.setColor(hudBorder);
		RSLPen.drawRoundRect(inCanvas, inPaint, new Rect(1, 1, HUD_BOUNDS.width() - 1, HUD_BOUNDS.height() - 1),
				ScreenConst.HUD_ROUNDING, ScreenConst.HUD_ROUNDING);
		inPaint.setStrokeWidth(prevStrokeWidth);
		inPaint.setAntiAlias(false);
	}

	/**
	 * A bevelled button in HUD coordinates: light top and left edges with dark bottom and right
	 * edges, swapped and filled darker while touched.
	 */
	public void drawButtonBorder(Canvas inCanvas, Paint inPaint, Rect inBounds, boolean inTouched)
	{
		inPaint.setColor(inTouched ? buttonTouched : buttonUntouched);
		RSLPen.fillRect(inCanvas, inPaint, inBounds.left, inBounds.top, inBounds.right, inBounds.bottom);
		inPaint.setColor(inTouched ? buttonBorderLeftTopTouched : buttonBorderLeftTopUntouched);
		inCanvas.drawLine(inBounds.left, inBounds.top, inBounds.right, inBounds.top, inPaint);
		inCanvas.drawLine(inBounds.left, inBounds.top, inBounds.left, inBounds.bottom, inPaint);
		inPaint.setColor(inTouched ? buttonBorderRightBottomTouched : buttonBorderRightBottomUntouched);
		inCanvas.drawLine(inBounds.left, inBounds.bottom, inBounds.right, inBounds.bottom, inPaint);
		inCanvas.drawLine(inBounds.right, inBounds.top, inBounds.right, inBounds.bottom, inPaint);
	}

	/** True when the screen point lies on the HUD where it is drawn. */
	public boolean isTouchingHUD(int x, int y)
	{
		int left = HUD_BOUNDS.left + xOffset, top = HUD_BOUNDS.top + yOffset;
		return x >= left && x < left + HUD_BOUNDS.width() && y >= top && y < top + HUD_BOUNDS.height();
	}
}
