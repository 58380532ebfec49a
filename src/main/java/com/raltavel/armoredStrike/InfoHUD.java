/*
 * Draws a panel showing one player's angle, power and fuel meters, each flanked by a pair of arrow
 * buttons, plus wind, gravity and money readouts, and turns presses on those buttons into start
 * and stop calls on that player. The constructor lays out every rectangle once, anchoring each
 * button and meter to the one before it, then caches text positions and arrow paths against those
 * rectangles. open or partialOpen bind the owner whose money, colour and fuel drawContent reads,
 * while the setters and onChangeWind refresh the text buffers and wind arrow between frames.
 * handleTouch forwards motion events to the touch rects, which call back into onTouchEvent. While
 * the owner's fogOfWarCounter is positive, the angle, power, wind and gravity parts are neither
 * drawn nor accept input.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLTouchRect;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.ui.RSLText;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLStringBuilder;

class InfoHUD
extends HUD
implements
RSLTouchRect.OnClickListener,
RSLTouchRect.OnDownListener,
RSLTouchRect.OnTouchEventListener
{
	/**
	 * Side length of each button arrow in pixels. Each button box is this plus HUD_BUTTON_PADDING
	 * on both sides, and buildButtonArrows shifts each arrow by half of it (13).
	 */
	public static final int		arrowLength = 26;
	public static final int		arrowWidth	= 18;

	/**
	 * Labels are looked up once, when the class is initialised. The constructor measures the
	 * angle, power, fuel and wind labels to size the boxes and cache where they are drawn.
	 */
	private static final String	FOG_OF_WAR_STRING	= EasyRsrc.getString(R.string.FOG_OF_WAR_STRING);
	private static final String	ANGLE_STRING		= EasyRsrc.getString(R.string.ANGLE_STRING);
	private static final String	POWER_STRING		= EasyRsrc.getString(R.string.POWER_STRING);
	private static final String	WIND_STRING			= EasyRsrc.getString(R.string.WIND_STRING);
	private static final String	FUEL_STRING			= EasyRsrc.getString(R.string.FUEL_STRING);

	/**
	 * Player whose values are shown and who receives the control calls. open and partialOpen set
	 * it, and drawContent and onTouchEvent dereference it without a null check, so one of those
	 * must run before the first frame or touch.
	 */
	public Player				owner;

	/**
	 * Arrow shapes in layout coordinates. buildButtonArrows builds the six button arrows once, and
	 * onChangeWind regenerates windArrowPath.
	 */
	Path						windArrowPath		= new Path(), angleMinusArrowPath = new Path(), anglePlusArrowPath = new Path(), powerMinusArrowPath = new Path(), powerPlusArrowPath = new Path(), fuelMinusArrowPath = new Path(), fuelPlusArrowPath  = new Path();

	/**
	 * Reused buffers that the setters clear and refill, and each is handed to its matching
	 * RSLText.
	 */
	public RSLStringBuilder		gravityAsString		= new RSLStringBuilder(12);
	public RSLStringBuilder		moneyAsString		= new RSLStringBuilder(10);
	public RSLStringBuilder		angleAsString		= new RSLStringBuilder(5);
	public RSLStringBuilder		powerAsString		= new RSLStringBuilder(5);

	/**
	 * True only from partialOpen moving the panel down until the next partialClose; open and close
	 * check it so they can undo the partial state first.
	 */
	private boolean				isPartiallyOpen		= false;

	/* Text fields */
	RSLText						gravityAsText, moneyAsText, angleAsText, powerAsText;

	/* Touch rects */
	private RSLTouchRect		angleMinusTouchRect, anglePlusTouchRect, powerMinusTouchRect, powerPlusTouchRect, moveMinusTouchRect, movePlusTouchRect;
	/**
	 * The same six rects, in the order handleTouch polls them. The first one that reports handling
	 * an event ends the loop.
	 */
	private RSLTouchRect[]		touchRects;

	/* Rects */
	public static Rect			INFO_REGION_BOUNDS, INFO_METER_GRAVITY_TEXT_BOUNDS, INFO_METER_ANGLE_MINUS_BOUNDS, INFO_METER_ANGLE_METER_BOUNDS, INFO_METER_ANGLE_PLUS_BOUNDS, INFO_METER_POWER_MINUS_BOUNDS, INFO_METER_POWER_METER_BOUNDS, INFO_METER_POWER_PLUS_BOUNDS, INFO_METER_WIND_LEFT_ARROW_BOUNDS, INFO_METER_WIND_TEXT_BOUNDS, INFO_METER_WIND_RIGHT_ARROW_BOUNDS, INFO_METER_MONEY_TEXT_BOUNDS, INFO_METER_FUEL_MINUS_BOUNDS, INFO_METER_FUEL_METER_BOUNDS, INFO_METER_FUEL_PLUS_BOUNDS;

	/* Cached string positions */
	int							angleStringLeft, angleStringTop, powerStringLeft, powerStringTop, fuelStringLeft, fuelStringTop, windStringLeft, windStringTop;

	/**
	 * Order matters here: each getAlignmentRect call uses the previous rect as its anchor,
	 * buildButtonArrows needs the button rects, and the touch rects need HUD_BOUNDS. HUD_BOUNDS in
	 * turn reads HUDController.firingHUD, so that HUD must already exist. The static rects are
	 * reassigned on every construction.
	 */
	public InfoHUD()
	{
		super(1);

		/*	Calculating bounds rects. */
		Paint paint = new Paint();

		// Width of the widest of a signed angle sample with a degree sign, a three-character value
		// sample and the three meter titles, so every meter box fits both its value and its title.
		// For example, widths of 40, 30, 50, 48 and 44 give 50 before padding.
		int minWidth =
			Math.max(
				Math.max(
					Math.max(
						Math.max(
							ScreenConst.INFO_METER_TEXT_FONT.getWidth("-XXX\u00B0"),
							ScreenConst.INFO_METER_TEXT_FONT.getWidth("XXX")
						),
						ScreenConst.INFO_METER_TITLE_FONT.getWidth(ANGLE_STRING)
					),
					ScreenConst.INFO_METER_TITLE_FONT.getWidth(POWER_STRING)
				),
				ScreenConst.INFO_METER_TITLE_FONT.getWidth(FUEL_STRING)
			);
		// Adds padding on both sides, so a width of 50 with a padding of 4 becomes 58.
		minWidth += ScreenConst.HUD_TEXT_BOX_HORIZONTAL_PADDING*2;

		// The first button sits at the external padding. Buttons are square: arrowLength plus
		// padding on each side, e.g. 26 + 2*5 = 36 with a button padding of 5.
		INFO_METER_ANGLE_MINUS_BOUNDS = RSLUtilities.newXYWH(
			ScreenConst.HUD_EXTERNAL_HORIZONTAL_PADDING,
			ScreenConst.HUD_EXTERNAL_VERTICAL_PADDING,
			ScreenConst.HUD_BUTTON_PADDING*2+arrowLength,
			ScreenConst.HUD_BUTTON_PADDING*2+arrowLength
		);
		// The meter is anchored to the minus button with the internal padding as the gap. The same
		// call pattern repeats for every box that follows, so each control reads as minus button,
		// meter, plus button.
		INFO_METER_ANGLE_METER_BOUNDS = RSLBounds.getAlignmentRect(
			INFO_METER_ANGLE_MINUS_BOUNDS,
			minWidth,
			ScreenConst.INFO_METER_TEXT_FONT.getHeight(),
			138,
			ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING, 0
		);
		INFO_METER_ANGLE_PLUS_BOUNDS = RSLBounds.getAlignmentRect(
			INFO_METER_ANGLE_METER_BOUNDS,
			ScreenConst.HUD_BUTTON_PADDING*2+arrowLength,
			ScreenConst.HUD_BUTTON_PADDING*2+arrowLength,
			138,
			ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING, 0
		);
		// Between control groups the gap is the external padding instead of the internal one.
		INFO_METER_POWER_MINUS_BOUNDS = RSLBounds.getAlignmentRect(
			INFO_METER_ANGLE_PLUS_BOUNDS,
			ScreenConst.HUD_BUTTON_PADDING*2+arrowLength,
			ScreenConst.HUD_BUTTON_PADDING*2+arrowLength,
			138,
			ScreenConst.HUD_EXTERNAL_HORIZONTAL_PADDING, 0
		);
		INFO_METER_POWER_METER_BOUNDS = RSLBounds.getAlignmentRect(
			INFO_METER_POWER_MINUS_BOUNDS,
			minWidth,
			ScreenConst.INFO_METER_TEXT_FONT.getHeight(),
			138,
			ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING, 0
		);
		INFO_METER_POWER_PLUS_BOUNDS = RSLBounds.getAlignmentRect(
			INFO_METER_POWER_METER_BOUNDS,
			ScreenConst.HUD_BUTTON_PADDING*2+arrowLength,
			ScreenConst.HUD_BUTTON_PADDING*2+arrowLength,
			138,
			ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING, 0
		);
		INFO_METER_FUEL_MINUS_BOUNDS = RSLBounds.getAlignmentRect(
			INFO_METER_POWER_PLUS_BOUNDS,
			ScreenConst.HUD_BUTTON_PADDING*2+arrowLength,
			ScreenConst.HUD_BUTTON_PADDING*2+arrowLength,
			138,
			ScreenConst.HUD_EXTERNAL_HORIZONTAL_PADDING, 0
		);
		INFO_METER_FUEL_METER_BOUNDS = RSLBounds.getAlignmentRect(
			INFO_METER_FUEL_MINUS_BOUNDS,
			minWidth,
			ScreenConst.INFO_METER_TEXT_FONT.getHeight(),
			138,
			ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING, 0
		);
		INFO_METER_FUEL_PLUS_BOUNDS = RSLBounds.getAlignmentRect(
			INFO_METER_FUEL_METER_BOUNDS,
			ScreenConst.HUD_BUTTON_PADDING*2+arrowLength,
			ScreenConst.HUD_BUTTON_PADDING*2+arrowLength,
			138,
			ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING, 0
		);

		// The arrow offsets read the button rects, so this call must come after the layout above.
		buildButtonArrows();

		// The region spans the whole button row, from the first button's left edge to the last
		// button's right edge, but only down to the angle meter's bottom. The gravity, wind and
		// money rects are placed relative to it.
		INFO_REGION_BOUNDS = new Rect(
			INFO_METER_ANGLE_MINUS_BOUNDS.left,
			INFO_METER_ANGLE_MINUS_BOUNDS.top,
			INFO_METER_FUEL_PLUS_BOUNDS.right,
			INFO_METER_ANGLE_METER_BOUNDS.bottom
		);
		// The gravity text is as wide as the distance from the region's left edge to the angle
		// plus button's left edge.
		INFO_METER_GRAVITY_TEXT_BOUNDS = RSLBounds.getAlignmentRect(
			INFO_REGION_BOUNDS,
			INFO_METER_ANGLE_PLUS_BOUNDS.left-INFO_REGION_BOUNDS.left,
			ScreenConst.INFO_METER_GRAVITY_FONT.getHeight(),
			521,
			0, ScreenConst.HUD_INTERNAL_VERTICAL_PADDING
		);
		// The wind label is sized to its own text plus padding and aligned within the span from
		// the angle plus button to the fuel minus button. The space left on either side becomes
		// the two arrow boxes below.
		INFO_METER_WIND_TEXT_BOUNDS = RSLBounds.getAlignmentRect(
			INFO_METER_ANGLE_PLUS_BOUNDS.left, INFO_REGION_BOUNDS.top,
			INFO_METER_FUEL_MINUS_BOUNDS.right, INFO_REGION_BOUNDS.bottom,
			ScreenConst.INFO_METER_WIND_FONT.getWidth(WIND_STRING)+ScreenConst.HUD_TEXT_BOX_HORIZONTAL_PADDING*2,
			ScreenConst.INFO_METER_WIND_FONT.getHeight(),
			520,
			0, ScreenConst.HUD_INTERNAL_VERTICAL_PADDING
		);
		// The left arrow box runs from the angle plus button to the wind label, less the internal
		// padding. onChangeWind scales the wind arrow to this box's width and height.
		INFO_METER_WIND_LEFT_ARROW_BOUNDS = new Rect(
			INFO_METER_ANGLE_PLUS_BOUNDS.left,
			INFO_METER_WIND_TEXT_BOUNDS.top,
			INFO_METER_WIND_TEXT_BOUNDS.left-ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING,
			INFO_METER_WIND_TEXT_BOUNDS.bottom
		);
		// The right box mirrors the left one, running from the label to the fuel minus button;
		// arrows for non-negative wind start at its left edge.
		INFO_METER_WIND_RIGHT_ARROW_BOUNDS = new Rect(
			INFO_METER_WIND_TEXT_BOUNDS.right+ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING,
			INFO_METER_WIND_TEXT_BOUNDS.top,
			INFO_METER_FUEL_MINUS_BOUNDS.right,
			INFO_METER_WIND_TEXT_BOUNDS.bottom
		);
		// The money text takes the width that remains to the right of the fuel minus button within
		// the region.
		INFO_METER_MONEY_TEXT_BOUNDS = RSLBounds.getAlignmentRect(
			INFO_REGION_BOUNDS,
			INFO_REGION_BOUNDS.right-INFO_METER_FUEL_MINUS_BOUNDS.right,
			ScreenConst.INFO_METER_MONEY_FONT.getHeight(),
			522,
			0, ScreenConst.HUD_INTERNAL_VERTICAL_PADDING
		);

		/*	Text fields. */
		gravityAsText = new RSLText(
			"", INFO_METER_GRAVITY_TEXT_BOUNDS, 1, 0,
			ScreenConst.INFO_METER_GRAVITY_FONT.getDescent()/2-1,
			ScreenConst.INFO_METER_GRAVITY_FONT
		);
		// Like gravityAsText, each text field starts empty until a setter fills it. Each uses half
		// its font descent minus one as its vertical offset, the same rule used for the cached
		// title positions.
		moneyAsText = new RSLText(
			"", INFO_METER_MONEY_TEXT_BOUNDS, 2, 0,
			ScreenConst.INFO_METER_MONEY_FONT.getDescent()/2-1,
			ScreenConst.INFO_METER_MONEY_FONT
		);
		angleAsText = new RSLText(
			"", INFO_METER_ANGLE_METER_BOUNDS,
			0, 0,
			ScreenConst.INFO_METER_TEXT_FONT.getDescent()/2-1,
			ScreenConst.INFO_METER_TEXT_FONT
		);
		powerAsText = new RSLText(
			"", INFO_METER_POWER_METER_BOUNDS,
			0, 0,
			ScreenConst.INFO_METER_TEXT_FONT.getDescent()/2-1,
			ScreenConst.INFO_METER_TEXT_FONT
		);

		/*	HUD Bounds calculation. */
		int hudWidth = INFO_REGION_BOUNDS.right+ScreenConst.HUD_EXTERNAL_HORIZONTAL_PADDING;
		// The height reaches two pixels below the wind label's bottom.
		int hudHeight = INFO_METER_WIND_TEXT_BOUNDS.bottom+2;
		// Centres the panel horizontally in the space to the right of the firing HUD. With an
		// 800-pixel screen, a firing HUD spanning 0 to 200 and a hudWidth of 400, left = 200 +
		// (800 - 200 - 400)/2 = 300; the top is 0.
		HUD_BOUNDS = RSLUtilities.newXYWH(
			HUDController.firingHUD.HUD_BOUNDS.right +
			(RSLMainApp.SCREEN_WIDTH-HUDController.firingHUD.HUD_BOUNDS.width()-hudWidth)/2,
			0, hudWidth, hudHeight
		);

		/*	Touch Rects. */
		touchRects = new RSLTouchRect[] {
			angleMinusTouchRect = new RSLTouchRect(INFO_METER_ANGLE_MINUS_BOUNDS, HUD_BOUNDS, 1, 1),
			anglePlusTouchRect = new RSLTouchRect(INFO_METER_ANGLE_PLUS_BOUNDS, HUD_BOUNDS, 1, 1),
			powerMinusTouchRect = new RSLTouchRect(INFO_METER_POWER_MINUS_BOUNDS, HUD_BOUNDS, 1, 1),
			powerPlusTouchRect = new RSLTouchRect(INFO_METER_POWER_PLUS_BOUNDS, HUD_BOUNDS, 1, 1),
			moveMinusTouchRect = new RSLTouchRect(INFO_METER_FUEL_MINUS_BOUNDS, HUD_BOUNDS, 1, 1),
			movePlusTouchRect = new RSLTouchRect(INFO_METER_FUEL_PLUS_BOUNDS, HUD_BOUNDS, 1, 1),
		};
		// Only the touch-event listener is registered, so onClick and onDown receive nothing from
		// these rects and every control reaches onTouchEvent.
		angleMinusTouchRect.setOnTouchEventListener(this);
		anglePlusTouchRect.setOnTouchEventListener(this);
		powerMinusTouchRect.setOnTouchEventListener(this);
		powerPlusTouchRect.setOnTouchEventListener(this);
		moveMinusTouchRect.setOnTouchEventListener(this);
		movePlusTouchRect.setOnTouchEventListener(this);

		/*	Caching positions of the title strings. */
		RSLFont font = ScreenConst.INFO_METER_TITLE_FONT;
		// The title positions are computed once, with the title font applied to the local paint,
		// and are never recomputed. They stay correct only while drawContent draws with the same
		// font.
		int gravity = 260;
		int defaultYOffset = font.getDescent()/2-1;

		font.applyFont(paint);

		angleStringLeft = RSLBounds.getLeftAlignedString(
			ANGLE_STRING,
			INFO_METER_ANGLE_METER_BOUNDS.left,
			INFO_METER_ANGLE_METER_BOUNDS.right, gravity,
			0, paint
		);
		angleStringTop = RSLBounds.getTopAlignedString(
			ANGLE_STRING,
			INFO_METER_ANGLE_METER_BOUNDS.top,
			INFO_METER_ANGLE_METER_BOUNDS.bottom, gravity,
			defaultYOffset, paint
		);
		powerStringLeft = RSLBounds.getLeftAlignedString(
			POWER_STRING,
			INFO_METER_POWER_METER_BOUNDS.left,
			INFO_METER_POWER_METER_BOUNDS.right, gravity,
			0, paint
		);
		powerStringTop = RSLBounds.getTopAlignedString(
			POWER_STRING,
			INFO_METER_POWER_METER_BOUNDS.top,
			INFO_METER_POWER_METER_BOUNDS.bottom, gravity,
			defaultYOffset, paint
		);
		fuelStringLeft = RSLBounds.getLeftAlignedString(
			FUEL_STRING,
			INFO_METER_FUEL_METER_BOUNDS.left,
			INFO_METER_FUEL_METER_BOUNDS.right, gravity,
			0, paint
		);
		fuelStringTop = RSLBounds.getTopAlignedString(
			FUEL_STRING,
			INFO_METER_FUEL_METER_BOUNDS.top,
			INFO_METER_FUEL_METER_BOUNDS.bottom, gravity,
			defaultYOffset, paint
		);

		// The wind label uses its own font, a gravity of 0, a descent/2 offset without the minus
		// one, and a horizontal offset of 1.
		font = ScreenConst.INFO_METER_WIND_FONT;
		gravity = 0;
		defaultYOffset = font.getDescent()/2;

		font.applyFont(paint);

		windStringLeft = RSLBounds.getLeftAlignedString(
			WIND_STRING,
			INFO_METER_WIND_TEXT_BOUNDS.left,
			INFO_METER_WIND_TEXT_BOUNDS.right, gravity,
			1, paint
		);
		windStringTop = RSLBounds.getTopAlignedString(
			WIND_STRING,
			INFO_METER_WIND_TEXT_BOUNDS.top,
			INFO_METER_WIND_TEXT_BOUNDS.bottom, gravity,
			defaultYOffset, paint
		);
	}

	/**
	 * The layout is fixed at construction, so nothing is realigned here.
	 */
	@Override
	public void align()
	{
	}

	/**
	 * Each path is generated with rotation 180 or 0 for the angle and fuel pairs and 90 or 270 for
	 * the power pair, then moved into its button.
	 */
	public void buildButtonArrows()
	{
		RSLUtilities.getArrowPath(angleMinusArrowPath, 180, 4, 13, 0, 4, 0, arrowLength);
		RSLUtilities.getArrowPath(anglePlusArrowPath, 0, 4, 13, 0, 4, 0, arrowLength);
		RSLUtilities.getArrowPath(powerMinusArrowPath, 90, 4, 13, 0, 4, 0, arrowLength);
		RSLUtilities.getArrowPath(powerPlusArrowPath, 270, 4, 13, 0, 4, 0, arrowLength);
		RSLUtilities.getArrowPath(fuelMinusArrowPath, 180, 4, 13, 0, 4, 0, arrowLength);
		RSLUtilities.getArrowPath(fuelPlusArrowPath, 0, 4, 13, 0, 4, 0, arrowLength);

		// Each offset aims at the button's centre plus or minus 13, half of arrowLength, along the
		// arrow's own axis, with opposite senses for the two buttons of a pair.
		angleMinusArrowPath.offset(
			INFO_METER_ANGLE_MINUS_BOUNDS.left+INFO_METER_ANGLE_MINUS_BOUNDS.width()/2+13,
			INFO_METER_ANGLE_MINUS_BOUNDS.top+INFO_METER_ANGLE_MINUS_BOUNDS.height()/2
		);
		anglePlusArrowPath.offset(
			INFO_METER_ANGLE_PLUS_BOUNDS.left+INFO_METER_ANGLE_PLUS_BOUNDS.width()/2-13,
			INFO_METER_ANGLE_PLUS_BOUNDS.top+INFO_METER_ANGLE_PLUS_BOUNDS.height()/2
		);
		powerMinusArrowPath.offset(
			INFO_METER_POWER_MINUS_BOUNDS.left+INFO_METER_POWER_MINUS_BOUNDS.width()/2,
			INFO_METER_POWER_MINUS_BOUNDS.top+INFO_METER_POWER_MINUS_BOUNDS.height()/2-13
		);
		powerPlusArrowPath.offset(
			INFO_METER_POWER_PLUS_BOUNDS.left+INFO_METER_POWER_PLUS_BOUNDS.width()/2,
			INFO_METER_POWER_PLUS_BOUNDS.top+INFO_METER_POWER_PLUS_BOUNDS.height()/2+13
		);
		fuelMinusArrowPath.offset(
			INFO_METER_FUEL_MINUS_BOUNDS.left+INFO_METER_FUEL_MINUS_BOUNDS.width()/2+13,
			INFO_METER_FUEL_MINUS_BOUNDS.top+INFO_METER_FUEL_MINUS_BOUNDS.height()/2
		);
		fuelPlusArrowPath.offset(
			INFO_METER_FUEL_PLUS_BOUNDS.left+INFO_METER_FUEL_PLUS_BOUNDS.width()/2-13,
			INFO_METER_FUEL_PLUS_BOUNDS.top+INFO_METER_FUEL_PLUS_BOUNDS.height()/2
		);
	}

	/**
	 * The shown angle is the input minus 270, so 270 displays as 0° and 300 as 30°. Negative
	 * results keep their sign, matching the "-XXX°" sample used for sizing.
	 */
	public void setAngleString(int inAngle) {
		angleAsString.setLength(0);
		angleAsString.append(inAngle-270);
		angleAsString.append('\u00B0');
		angleAsText.setText(angleAsString);
	}
	/**
	 * Integer division drops the last two digits before conversion: 2567 becomes 25 and then
	 * passes through Globals.convertHorizontalInv.
	 */
	public void setPowerString(int inPower) {
		powerAsString.setLength(0);
		powerAsString.append(Globals.convertHorizontalInv(inPower/100));
		powerAsText.setText(powerAsString);
	}
	/**
	 * Reads the current terrain's gravity, so GameEngine.currentTerrain must be set. A stored
	 * gravity of 600 becomes 1.0, which formatDouble writes between "GRAVITY: " and "g".
	 */
	public void setGravityAsString() {
		gravityAsString.setLength(0);
		gravityAsString.append("GRAVITY: ");
		RSLUtilities.formatDouble(GameEngine.currentTerrain.terrainTypeObj.gravity/600.0, 1, 1, gravityAsString);
		gravityAsString.append("g");
		gravityAsText.setText(gravityAsString);
	}
	/**
	 * Rebuilds the text as "MONEY: $" followed by the raw amount; open and partialOpen call this
	 * with the owner's money.
	 */
	public void setMoneyAsString(int inMoney) {
		moneyAsString.setLength(0);
		moneyAsString.append("MONEY: $");
		moneyAsString.append(inMoney);
		moneyAsText.setText(moneyAsString);
	}

	/**
	 * The local arrowLength shadows the class constant and applies only to the wind arrow. The
	 * wind speed's magnitude is mapped from the converted 0 to 2800 range onto minLength (a
	 * quarter of the box width) up to the full box width, and the last 15 pixels are reserved for
	 * the head.
	 */
	public void onChangeWind() {
		int minLength = INFO_METER_WIND_LEFT_ARROW_BOUNDS.width()/4,
			arrowHeadLength = 15,
			arrowLength = RSLUtilities.convertRanges(Math.abs(GameEngine.currentWindSpeed),
				Globals.convertHorizontalInv(0), Globals.convertHorizontalInv(2800), minLength,
				INFO_METER_WIND_LEFT_ARROW_BOUNDS.width());
		// The rotation is 180 for negative wind and 0 otherwise, and the thickness arguments are a
		// quarter of the arrow box height.
		RSLUtilities.getArrowPath(
			windArrowPath, (GameEngine.currentWindSpeed < 0) ? 180 : 0,
			(int) (INFO_METER_WIND_LEFT_ARROW_BOUNDS.height()*.25f), arrowLength-arrowHeadLength,
			0, (int) (INFO_METER_WIND_LEFT_ARROW_BOUNDS.height()*.25f), 0, arrowLength
		);
		// Negative wind anchors at the left box's right edge and other wind at the right box's
		// left edge, so each case starts beside the wind label. The +1 places the arrow one pixel
		// below the box's vertical centre.
		if (GameEngine.currentWindSpeed < 0) {
			windArrowPath.offset(
				INFO_METER_WIND_LEFT_ARROW_BOUNDS.right,
				INFO_METER_WIND_LEFT_ARROW_BOUNDS.top+INFO_METER_WIND_LEFT_ARROW_BOUNDS.height()/2+1
			);
		}
		else {
			windArrowPath.offset(
				INFO_METER_WIND_RIGHT_ARROW_BOUNDS.left,
				INFO_METER_WIND_LEFT_ARROW_BOUNDS.top+INFO_METER_WIND_LEFT_ARROW_BOUNDS.height()/2+1
			);
		}
		// The gravity text is refreshed here too, so it updates whenever the wind changes.
		setGravityAsString();
	}

	/**
	 * Refreshes money from the new owner before the panel opens. A partially open panel is first
	 * moved back without animation, so HUD_BOUNDS returns to its normal place.
	 */
	public void open(Player inOwner) {
		owner = inOwner;
		setMoneyAsString(owner.money);
		if (isPartiallyOpen) {
			partialClose(false);
		}
		super.open();
	}

	/**
	 * Undoes the partial state the same way open does, then lets the base class close with or
	 * without animation.
	 */
	@Override
	public void close(boolean animate) {
		if (isPartiallyOpen) {
			partialClose(false);
		}
		super.close(animate);
	}

	/**
	 * The background takes the owner's palette colour, so owner must be set before this runs.
	 */
	@Override
	public void applyBackgroundColor()
	{
		this.backgroundColor = Globals.INDICATIVE_PALETTE_COLOR[owner.color];
	}

	/**
	 * Acts only when state is neither 2 nor 3, and then sets it to 2. It moves HUD_BOUNDS up by
	 * the same distance partialOpen moved it down: height minus region bottom minus internal
	 * vertical padding plus one, e.g. 60 - 40 - 4 + 1 = 17. With animate set, yOffset takes +17,
	 * the opposite sign from partialOpen.
	 */
	public void partialClose(boolean animate) {
		if (
			(this.state != 2) &&
			(this.state != 3)
		)
		{
			isPartiallyOpen = false;
			this.state = 2;
			HUD_BOUNDS.offset(0, -(HUD_BOUNDS.height()-INFO_REGION_BOUNDS.bottom-ScreenConst.HUD_INTERNAL_VERTICAL_PADDING+1));
			if (animate) {
				yOffset = HUD_BOUNDS.height()-INFO_REGION_BOUNDS.bottom-ScreenConst.HUD_INTERNAL_VERTICAL_PADDING+1;
			}
		}
	}
	/**
	 * The owner, money, background and border (background darkened by 40 percent) are updated on
	 * every call, even when state is already 0 or 1. Otherwise state becomes 0, HUD_BOUNDS moves
	 * down by the partialClose distance and yOffset takes the negative of it.
	 */
	public void partialOpen(Player inOwner)
	{
		owner = inOwner;
		setMoneyAsString(owner.money);
		applyBackgroundColor();
		hudBorder = RSLUtilities.darkenColorByPercentage(backgroundColor, 40);

		if (
			(state != 0) &&
			(state != 1)
		)
		{
			isPartiallyOpen = true;
			state = 0;
			HUD_BOUNDS.offset(0, HUD_BOUNDS.height()-INFO_REGION_BOUNDS.bottom-ScreenConst.HUD_INTERNAL_VERTICAL_PADDING+1);
			yOffset = -(HUD_BOUNDS.height()-INFO_REGION_BOUNDS.bottom-ScreenConst.HUD_INTERNAL_VERTICAL_PADDING+1);
		}
	}

	@Override
	public void drawContent(Canvas inCanvas, Paint inPaint)
	{
		// The message spans from the angle minus button to the power plus button and covers the
		// full panel height, replacing the controls hidden below.
		if (owner.fogOfWarCounter > 0) {
			inPaint.setAntiAlias(true);
			ScreenConst.INFO_METER_FOG_OF_WAR_FONT.applyFont(inPaint);
			RSLBounds.drawString(
				inCanvas, FOG_OF_WAR_STRING, -1,
				(!Preferences.betterPerformance) ? Color.BLACK : Color.MAGENTA,
				INFO_METER_ANGLE_MINUS_BOUNDS.left, 0,
				INFO_METER_POWER_PLUS_BOUNDS.right,
				HUD_BOUNDS.height(), 0,
				0, ScreenConst.INFO_METER_FOG_OF_WAR_FONT.getDescent()/2-4,
				inPaint
			);
			inPaint.setAntiAlias(false);
		}

		/*	Draw region rectangles. */
		int strokeWidth = (int) inPaint.getStrokeWidth();
		// The caller's stroke width is saved first and restored once the borders are drawn.
		inPaint.setStrokeWidth(1.0f);
		inPaint.setColor(Color.BLACK);
		if (owner.fogOfWarCounter <= 0) {
			RSLPen.fillRect(inCanvas, inPaint, INFO_METER_ANGLE_METER_BOUNDS);
			RSLPen.fillRect(inCanvas, inPaint, INFO_METER_POWER_METER_BOUNDS);
		}
		// The fuel meter is drawn whether or not fog of war is active.
		RSLPen.fillRect(inCanvas, inPaint, INFO_METER_FUEL_METER_BOUNDS);

		inPaint.setColor(Color.WHITE);
		if (owner.fogOfWarCounter <= 0) {
			RSLPen.drawRect(inCanvas, inPaint, INFO_METER_ANGLE_METER_BOUNDS);
			RSLPen.drawRect(inCanvas, inPaint, INFO_METER_POWER_METER_BOUNDS);
		}
		RSLPen.drawRect(inCanvas, inPaint, INFO_METER_FUEL_METER_BOUNDS);

		/* Draw the fuel level if there is any fuel left. */
		if (owner.fuel > 0) {
			// The fill is scaled in thousandths, with 350 as the capacity when there is no
			// vehicle. Fuel 175 gives 500, and a 102-pixel meter then gets (100*500)/1000 = 50
			// pixels. Math.max keeps at least 1 pixel visible while any fuel is left.
			int percentFull = owner.fuel*1000/
				(owner.vehicle == null ? 350 : owner.vehicle.vehicleType.maxFuel),
				width = Math.max(
					1, ((INFO_METER_FUEL_METER_BOUNDS.width()-2)*percentFull)/1000
				);

			// The fill starts two pixels inside the meter's left and top edges.
			inPaint.setColor(Color.rgb(158, 109, 15));
			RSLPen.fillRect(
				inCanvas, inPaint, INFO_METER_FUEL_METER_BOUNDS.left+2,
				INFO_METER_FUEL_METER_BOUNDS.top+2,
				INFO_METER_FUEL_METER_BOUNDS.left+2+width-1,
				INFO_METER_FUEL_METER_BOUNDS.bottom-1
			);
		}

		if (owner.fogOfWarCounter <= 0) {
			// Each border shows whether its touch rect is currently pressed.
			drawButtonBorder(inCanvas, inPaint, INFO_METER_ANGLE_MINUS_BOUNDS, angleMinusTouchRect.isTouched());
			drawButtonBorder(inCanvas, inPaint, INFO_METER_ANGLE_PLUS_BOUNDS, anglePlusTouchRect.isTouched());
			drawButtonBorder(inCanvas, inPaint, INFO_METER_POWER_MINUS_BOUNDS, powerMinusTouchRect.isTouched());
			drawButtonBorder(inCanvas, inPaint, INFO_METER_POWER_PLUS_BOUNDS, powerPlusTouchRect.isTouched());
		}
		drawButtonBorder(inCanvas, inPaint, INFO_METER_FUEL_MINUS_BOUNDS, moveMinusTouchRect.isTouched());
		drawButtonBorder(inCanvas, inPaint, INFO_METER_FUEL_PLUS_BOUNDS, movePlusTouchRect.isTouched());

		// Restores the caller's stroke width and turns on anti-aliasing for the text and paths
		// that follow.
		inPaint.setStrokeWidth(strokeWidth);
		inPaint.setAntiAlias(true);

		/*	Draw text fields. */
		RSLFont font = ScreenConst.INFO_METER_TITLE_FONT;
		font.applyFont(inPaint);
		inPaint.setColor(Color.WHITE);
		// The second colour passed to each title switches from black to magenta when
		// betterPerformance is on.
		if (owner.fogOfWarCounter <= 0) {
			RSLPen.drawText(
				inCanvas, ANGLE_STRING,
				angleStringLeft, angleStringTop,
				(!Preferences.betterPerformance) ? 0xFF000000 : 0xFFFF00FF,
				inPaint
			);
			RSLPen.drawText(
				inCanvas, POWER_STRING,
				powerStringLeft, powerStringTop,
				(!Preferences.betterPerformance) ? 0xFF000000 : 0xFFFF00FF,
				inPaint
			);
		}
		RSLPen.drawText(
			inCanvas, FUEL_STRING,
			fuelStringLeft, fuelStringTop,
			(!Preferences.betterPerformance) ? 0xFF000000 : 0xFFFF00FF,
			inPaint
		);

		// The angle and power values always use black as their second colour, while gravity and
		// wind follow the preference.
		if (owner.fogOfWarCounter <= 0)
		{
			angleAsText.draw(inCanvas, 0xFFFFFFFF, 0xFF000000);
			powerAsText.draw(inCanvas, 0xFFFFFFFF, 0xFF000000);

			gravityAsText.draw(
				inCanvas, 0xFFFFFFFF,
				(!Preferences.betterPerformance) ? 0xFF000000 : 0xFFFF00FF
			);

			font = ScreenConst.INFO_METER_WIND_FONT;
			font.applyFont(inPaint);

			RSLPen.drawText(
				inCanvas, WIND_STRING, windStringLeft, windStringTop,
				(!Preferences.betterPerformance) ? 0xFF000000 : 0xFFFF00FF,
				inPaint
			);
		}

		// The money text is drawn even under fog of war.
		moneyAsText.draw(
			inCanvas, 0xFFFFFFFF,
			(!Preferences.betterPerformance) ? 0xFF000000 : 0xFFFF00FF
		);

		// Fill pass: every visible arrow is drawn in opaque white.
		inPaint.setAntiAlias(true);
		inPaint.setStyle(Paint.Style.FILL);
		inPaint.setColor(Color.WHITE);
		inPaint.setAlpha(255);
		if (owner.fogOfWarCounter <= 0)
		{
			inCanvas.drawPath(windArrowPath, inPaint);
			inCanvas.drawPath(anglePlusArrowPath, inPaint);
			inCanvas.drawPath(angleMinusArrowPath, inPaint);
			inCanvas.drawPath(powerMinusArrowPath, inPaint);
			inCanvas.drawPath(powerPlusArrowPath, inPaint);
		}
		inCanvas.drawPath(fuelMinusArrowPath, inPaint);
		inCanvas.drawPath(fuelPlusArrowPath, inPaint);
		// Outline pass, only when betterPerformance is off: the same paths are stroked at width 2
		// in white darkened by 50 percent.
		if (!Preferences.betterPerformance)
		{
			inPaint.setStyle(Paint.Style.STROKE);
			inPaint.setStrokeWidth(2);
			inPaint.setColor(RSLUtilities.darkenColorByPercentage(inPaint.getColor(), 50));
			inPaint.setAlpha(255);
			if (owner.fogOfWarCounter <= 0)
			{
				inCanvas.drawPath(windArrowPath, inPaint);
				inCanvas.drawPath(anglePlusArrowPath, inPaint);
				inCanvas.drawPath(angleMinusArrowPath, inPaint);
				inCanvas.drawPath(powerMinusArrowPath, inPaint);
				inCanvas.drawPath(powerPlusArrowPath, inPaint);
			}
			inCanvas.drawPath(fuelMinusArrowPath, inPaint);
			inCanvas.drawPath(fuelPlusArrowPath, inPaint);
		}
		// Resets stroke width, alpha and anti-aliasing so later drawing starts from known paint
		// settings.
		inPaint.setStrokeWidth(1.0f);
		inPaint.setAlpha(255);
		inPaint.setAntiAlias(false);
	}

	/**
	 * Returns true whenever the panel is open and the point lies inside it, even if no touch rect
	 * handled the event. Without an owner, no rect sees the event at all.
	 */
	public boolean handleTouch(MotionEvent event)
	{
		// The coordinates are rounded to the nearest pixel for the hit test.
		int x = Math.round(event.getX()), y = Math.round(event.getY());
		if (isOpen()) {
			if (owner != null) {
				for (int i = 0; i < touchRects.length; i++) {
					if (touchRects[i].onTouchEvent(event)) {
						break;	// Stop once a touch rect has handled the event.
					}
				}
			}
			// If the touch is inside the HUD, consume the touch event.
			if (isTouchingHUD(x, y)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Required by the listener interface; all input is handled in onTouchEvent.
	 */
	@Override
	public void onClick(RSLTouchRect inTouchRect)
	{
	}

	@Override
	public void onDown(RSLTouchRect inTouchRect)
	{
	}

	/**
	 * Ignored unless gameState is 0. The move buttons work even under fog of war, but angle and
	 * power need fogOfWarCounter at 0 or below.
	 */
	@Override
	public void onTouchEvent(RSLTouchRect inTouchRect, RSLTouchRect.TouchAction inType, MotionEvent inMotionEvent)
	{
		if (GameEngine.gameState != 0)
			return;

		if (
			(inTouchRect == moveMinusTouchRect) ||
			(inTouchRect == movePlusTouchRect)
		)
		{
			// UP and CANCEL always stop, even if the weapon HUD opened in the meantime, while DOWN
			// starts only when the weapon HUD is closed; other actions do nothing. startMoving
			// receives -1 for the minus button and 1 for plus.
			if (
				(inType == RSLTouchRect.TouchAction.UP) ||
				(inType == RSLTouchRect.TouchAction.CANCEL)
			)
			{
				RSLDebug.println("StopMoving in InfoHUD.move");
				owner.movementEngine.stopMoving();
			}
			else if (
				(inType == RSLTouchRect.TouchAction.DOWN) &&
				!HUDController.weaponHUD.isOpen()
			)
				owner.movementEngine.startMoving((inTouchRect == moveMinusTouchRect) ? -1 : 1);
		}
		else if (owner.fogOfWarCounter <= 0)
		{
			if (
				(inTouchRect == powerMinusTouchRect) ||
				(inTouchRect == powerPlusTouchRect)
			)
			{
				// Same rule as movement; startPower receives -200 for minus and 200 for plus.
				if (
					(inType == RSLTouchRect.TouchAction.UP) ||
					(inType == RSLTouchRect.TouchAction.CANCEL)
				)
					owner.stopPower();
				else if (
					(inType == RSLTouchRect.TouchAction.DOWN) &&
					!HUDController.weaponHUD.isOpen()
				)
					owner.startPower((inTouchRect == powerMinusTouchRect) ? -200 : 200);
			}

			else if (
				(inTouchRect == angleMinusTouchRect) ||
				(inTouchRect == anglePlusTouchRect)
			)
			{
				// Same rule again; startAngle receives -1 for minus and 1 for plus.
				if (
					(inType == RSLTouchRect.TouchAction.UP) ||
					(inType == RSLTouchRect.TouchAction.CANCEL)
				)
					owner.stopAngle();
				else if (
					(inType == RSLTouchRect.TouchAction.DOWN) &&
					!HUDController.weaponHUD.isOpen()
				)
					owner.startAngle((inTouchRect == angleMinusTouchRect) ? -1 : 1);
			}
		}
	}
}
