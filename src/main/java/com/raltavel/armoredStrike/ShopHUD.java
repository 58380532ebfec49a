/*
 * Runs the in-game shop where a player buys and sells weapon ammunition, showing a
 * sideways-scrolling row of item tiles, a description panel, and buy, sell and done buttons. The
 * constructor builds all layout rectangles from the title downward, and the whole HUD size comes
 * from the last button row. handleTouch passes each event to the button rects, which call back
 * onTouchEvent, and to the item rects, then tells a tap apart from a drag; update applies the
 * leftover flick after a drag. Purchases wait in a static per-item count array, which cpuBuy also
 * writes, until click commits them through finalizePurchase and sends them to a remote player in
 * network games. open(Player, int) must run before anything that reads owner.
 */
package com.raltavel.armoredStrike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.ClipManager;
import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLGlobals;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLTouchRect;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.ui.RSLTextBuilder;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.GamePlayEvent;
import com.raltavel.rslMatchUp.RSLMatchUp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ShopHUD extends HUD implements RSLTouchRect.OnTouchEventListener
{
	/**
	 * Holds buy, sell and done in that order; drawContent relies on index 0 being buy and index 1
	 * being sell when it darkens disabled buttons.
	 */
	public static RSLTouchRect[] buttonTouchRects;
	/**
	 * One tile per gun type, laid out in content-local coordinates; drawing and hit tests add
	 * dragOffset.x to scroll them.
	 */
	public static RSLTouchRect[] itemTouchRects;
	public static RSLTouchRect buyTouchRect;
	public static RSLTouchRect sellTouchRect;
	public static RSLTouchRect doneTouchRect;
	
	/**
	 * Area inside the HUD where the item row shows; drawContent also uses it as the clip and the
	 * origin of the row.
	 */
	public static Rect contentClip;
	public static Rect NAME_BOUNDS;
	public static Rect TITLE_BOUNDS;
	public static Rect BLURB_BOUNDS;
	public static Rect COST_BOUNDS;
	public static Rect BUY_BOUNDS;
	public static Rect SELL_BOUNDS;
	public static Rect DONE_BOUNDS;
	
	/**
	 * Used only to size TITLE_BOUNDS, and through it the whole HUD width: seven tiles plus six
	 * gaps plus one pixel.
	 */
	private static final int NUMBER_OF_ITEMS_VISIBLE = 7;
	/**
	 * Index of the selected item; the blurb, the buy and sell checks and the tile highlight all
	 * read it.
	 */
	private int value;

	private static final String TITLE_STRING = EasyRsrc.getString(R.string.SHOP_HUD_TITLE_STRING);
	private static final String BUY_STRING = EasyRsrc.getString(R.string.SHOP_HUD_BUY_BUTTON_STRING);
	private static final String SELL_STRING = EasyRsrc.getString(R.string.SHOP_HUD_SELL_BUTTON_STRING);
	private static final String DONE_STRING = EasyRsrc.getString(R.string.SHOP_HUD_DONE_BUTTON_STRING);
	
	/**
	 * These values equal the positions of the buttons in buttonTouchRects.
	 */
	public static final int BUY = 0;
	public static final int SELL = 1;
	public static final int DONE = 2;
	
	private Paint titlePaint = new Paint();
	private Paint moneyPaint = new Paint();
	private Paint buyPaint = new Paint();
	private Paint sellPaint = new Paint();
	private Paint donePaint = new Paint();
	private Paint ammoCountPaint = new Paint();
	
	private String titleMessage;
	private String moneyMessage;
	private String buyMessage;
	private String sellMessage;
	private String doneMessage;	
	
	private int titleX, titleY;
	private int moneyX, moneyY;
	private int buyX, buyY;
	private int sellX, sellY;
	private int doneX, doneY;
	private int ammoCountX, ammoCountY;
	
	/**
	 * Sell price is cost times 0.5, cut to an int, so an item costing 25 sells for 12.
	 */
	public static final float SALE_PRICE_MODIFIER = 0.50f;
	
	/**
	 * One Point shared by every item touch rect, so changing x scrolls all tiles at once;
	 * adjustDragXOffset keeps it at or below 0.
	 */
	public static Point dragOffset = new Point();

	
	/**
	 * Counts of items bought during this shop visit but not yet given to the player; it is static,
	 * so cpuBuy and finalizePurchase share it, and finalizePurchase zeroes it.
	 */
	private static int[] purchasedItemArray;
	
	private RSLTextBuilder blurbTextBuilder = new RSLTextBuilder();
	public Player owner;
	
	/**
	 * -1 means no vehicle; click passes any other value to chooseVehicle and then resets it to -1.
	 */
	public int vehicleSelected = -1;
	/**
	 * Horizontal pixels a finger must move after ACTION_DOWN before the touch counts as a drag
	 * instead of a tap.
	 */
	int START_DRAG_THRESHOLD = 10;
	public static final int NONE = 0;
	public static final int TOUCHING = 1;
	public static final int DRAGGING = 2;
	/**
	 * convertRanges maps a release delta in [-MAX_DELTA_X, MAX_DELTA_X] onto [-MAX_FLICK_X,
	 * MAX_FLICK_X]; both are 40, so the delta passes through one to one.
	 */
	public static final int MAX_FLICK_X = 40;	
	public static final int MAX_DELTA_X = 40;
	/**
	 * Set to TOUCHING on ACTION_DOWN, to DRAGGING past the threshold, and to NONE on ACTION_UP.
	 */
	int touchState = TOUCHING;

	// Variables for dragging and flicking the item list
	int lastX;
	/**
	 * Scroll speed applied once per update and shrunk each time, so the list coasts to a stop
	 * after a flick.
	 */
	int flickX;

	public static void init() {}
	
	/**
	 * Builds the layout top to bottom (title, item row, blurb, buttons), with each rect placed
	 * relative to the one above it and to the HUD origin.
	 */
	public ShopHUD()
	{
		super(0);
		// Sized to the gun list only, so power-ups get no tile in the row.
		itemTouchRects = new RSLTouchRect[GunType.gunTypesOrdered.length];
		
	// Title
		TITLE_BOUNDS = RSLUtilities.newXYWH(ScreenConst.SCROLL_ICONS_CLIP_ARRAY[0].width(), 
		ScreenConst.HUD_EXTERNAL_VERTICAL_PADDING, 
		(NUMBER_OF_ITEMS_VISIBLE * getItemWidth()) + ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING * (NUMBER_OF_ITEMS_VISIBLE - 1) + 1, 
		ScreenConst.ARSENAL_HUD_TITLE_FONT.getHeight());
		
		
		// Item row sits under the title with the same width and is one tile tall plus one pixel.
		contentClip = RSLBounds.getAlignmentRect( TITLE_BOUNDS, 
										 TITLE_BOUNDS.width(),
										 getItemHeight() +1,
										 520,
										 0, ScreenConst.HUD_INTERNAL_VERTICAL_PADDING); 
		
		// Description panel sits under the item row, with a screen-scaled height.
		BLURB_BOUNDS =  RSLBounds.getAlignmentRect( contentClip, 
												   TITLE_BOUNDS.width(),
												   RSLGlobals.scaleForScreen(152),
												   520,
												   0, ScreenConst.HUD_INTERNAL_VERTICAL_PADDING);
		
		
		// The three buttons share one row under the blurb, each (width - 2 gaps) / 3 wide, and
		// differ only in alignment code.
		BUY_BOUNDS =  RSLBounds.getAlignmentRect( 	BLURB_BOUNDS, 
												(TITLE_BOUNDS.width() - ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING*2)/3, 
												ScreenConst.SHOP_HUD_BUTTON_FONT.getHeight(),
												521,
												 0, ScreenConst.HUD_INTERNAL_VERTICAL_PADDING);
		
		SELL_BOUNDS =  RSLBounds.getAlignmentRect( 	BLURB_BOUNDS, 
												(TITLE_BOUNDS.width() - ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING*2)/3, 
												ScreenConst.SHOP_HUD_BUTTON_FONT.getHeight(),  
												520,
												0, ScreenConst.HUD_INTERNAL_VERTICAL_PADDING);
		
		DONE_BOUNDS =  RSLBounds.getAlignmentRect( 	BLURB_BOUNDS, 
												(TITLE_BOUNDS.width() - ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING*2)/3, 
												ScreenConst.SHOP_HUD_BUTTON_FONT.getHeight(),
												522,
												0, ScreenConst.HUD_INTERNAL_VERTICAL_PADDING);
		
		
		
	// HUD_BOUNDS
		
		int boundsHeight = DONE_BOUNDS.bottom +
		ScreenConst.HUD_EXTERNAL_VERTICAL_PADDING;
		// Width adds the scroll arrow width again past the done button, so the right arrow mirrors
		// the left margin; height adds the outer padding below the buttons.
		int boundsWidth = DONE_BOUNDS.right +
		ScreenConst.SCROLL_ICONS_CLIP_ARRAY[0].width();
		// HUD is pinned to the left edge and centred vertically.
		HUD_BOUNDS = RSLUtilities.newXYWH(0, (RSLMainApp.SCREEN_HEIGHT - boundsHeight) / 2, boundsWidth, boundsHeight);
		
		
  // Content Rects
		
		Rect touchRectParent = RSLUtilities.newXYWH( 	HUD_BOUNDS.left + contentClip.left,
												   		HUD_BOUNDS.top + contentClip.top,
												   		contentClip.width(),  
												   		contentClip.height());
		
		// Tile i starts at i * (width + gap), for example 0, 65, 130 for 60-pixel tiles and
		// 5-pixel gaps. The parent rect places the row at the HUD plus contentClip origin, and the
		// shared dragOffset shifts it.
		for (int i=0; i < itemTouchRects.length; i++)
		{
			Rect r = RSLUtilities.newXYWH( (getItemWidth() + ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING) * i, 0, 
					getItemWidth(), getItemHeight() );
			itemTouchRects[i] = new RSLTouchRect(r, touchRectParent, dragOffset);
		}
		
		// Rebuilt on each construction, so any pending purchases are lost when a new ShopHUD is
		// made.
		purchasedItemArray = new int[GunType.gunTypesOrdered.length + GunType.powerUpTypes.length];
			
	// Buttons
		
		buttonTouchRects = new RSLTouchRect[] { buyTouchRect = new RSLTouchRect(BUY_BOUNDS, HUD_BOUNDS, 0, 0),
												  sellTouchRect = new RSLTouchRect(SELL_BOUNDS, HUD_BOUNDS, 0, 0),
												  doneTouchRect = new RSLTouchRect(DONE_BOUNDS, HUD_BOUNDS, 0, 0)
											};
		// Only the buttons register for callbacks; taps on item tiles are resolved in handleTouch
		// instead.
		for (int i=0; i < buttonTouchRects.length; i++)
		{
			buttonTouchRects[i].setOnTouchEventListener(this);
		}
	}

	/**
	 * Recentres the HUD vertically for the current screen height while keeping its left edge and
	 * size.
	 */
	public void align()
	{
		int top = (RSLMainApp.SCREEN_HEIGHT - HUD_BOUNDS.height()) / 2;
		HUD_BOUNDS.set(HUD_BOUNDS.left, top, HUD_BOUNDS.left + HUD_BOUNDS.width(), HUD_BOUNDS.height() + top);
	}		
	
	public void update()
	{
		// Runs every frame, so the remaining flick keeps scrolling the list, clamped the same way
		// as a drag.
		adjustDragXOffset(flickX);			
		// Integer decay: 40 becomes 35, 31, 27 and so on, and once the value reaches 1, 8 / 9
		// truncates to 0, so it always stops.
		flickX = flickX * 8 / 9;
		super.update();
	}
	
	// Applies the players color as the background 	
	public void applyBackgroundColor()
	{
		// Reads owner, so it is valid only after open(Player, int).
		backgroundColor = Globals.INDICATIVE_PALETTE_COLOR[owner.color];
	}	
	
	public void drawContent(Canvas inCanvas, Paint inPaint)
	{
		// The stroke width is restored after the button borders, and again after the item tiles,
		// so the caller's paint keeps its width.
		int prevStrokeWidth = (int)inPaint.getStrokeWidth();
		inPaint.setStrokeWidth(1);			
		inPaint.setAntiAlias(false);
		
		for (int i=0; i < buttonTouchRects.length; i++)
		{
			drawButtonBorder(inCanvas, inPaint, buttonTouchRects[i].getTouchRect(), buttonTouchRects[i].isTouched());
		}
		
		inPaint.setColor(Color.BLACK);
		inPaint.setAlpha(100);
		// A translucent black wash over the buy or sell button shows that the action is not
		// possible for the current selection.
		if(!isBuyable(getValue()))
		{
			RSLPen.fillRect(inCanvas, inPaint, buttonTouchRects[0].getTouchRect());				
		}
		if(!isSellable(getValue()))
		{
			RSLPen.fillRect(inCanvas, inPaint, buttonTouchRects[1].getTouchRect());				
		}		
		inPaint.setAlpha(255);				
		inPaint.setAntiAlias(true);		
		inPaint.setColor(buttonTouched);					
		RSLPen.fillRoundRect(inCanvas, inPaint, BLURB_BOUNDS,3,3);				
		inPaint.setStrokeWidth(1);
		inPaint.setColor(buttonBorderRightBottomUntouched);
		RSLPen.drawRoundRect(inCanvas, inPaint, BLURB_BOUNDS,3,3,1);
		inPaint.setStrokeWidth(prevStrokeWidth);
		
		RSLPen.drawText(inCanvas, titleMessage, titleX, titleY, 
				(!Preferences.betterPerformance ? Color.BLACK : Color.MAGENTA), titlePaint);
		RSLPen.drawText(inCanvas, moneyMessage, moneyX, moneyY, 
				(!Preferences.betterPerformance ? Color.BLACK : Color.MAGENTA), moneyPaint);
		RSLPen.drawText(inCanvas, buyMessage, buyX, buyY, 
				(!Preferences.betterPerformance ? Color.BLACK : Color.MAGENTA), buyPaint);
		RSLPen.drawText(inCanvas, sellMessage, sellX, sellY,
				(!Preferences.betterPerformance ? Color.BLACK : Color.MAGENTA), sellPaint);
		RSLPen.drawText(inCanvas, doneMessage, doneX, doneY,
				(!Preferences.betterPerformance ? Color.BLACK : Color.MAGENTA), donePaint);
		
		// Centres the wrapped text inside BLURB_BOUNDS: left + (panel width - text width) / 2, and
		// the same for height.
		blurbTextBuilder.draw(inCanvas, BLURB_BOUNDS.left + ((BLURB_BOUNDS.width() - blurbTextBuilder.getWidth()) /2), 
									    BLURB_BOUNDS.top + ((BLURB_BOUNDS.height() - blurbTextBuilder.getHeight()) /2)	);
		
		
	// CONTENT
		
		inCanvas.save();
		// The clip hides tiles scrolled outside the row; the translate maps content-local tile
		// rects to the screen, shifted by the scroll. restore undoes both.
		inCanvas.clipRect(contentClip);
		inCanvas.translate(contentClip.left + dragOffset.x, contentClip.top); 
		
		prevStrokeWidth = (int)inPaint.getStrokeWidth();
		// Draw the content buttons
		for (int i=0; i < itemTouchRects.length; i++)
		{
			// Tiles wholly outside the row are skipped, while edge tiles are drawn and cut by the
			// clip.
			if (isItemPartiallyVisible(i))
			{
				Rect touchRect = itemTouchRects[i].getTouchRect();
				
				inPaint.setStrokeWidth(1);				
				inPaint.setAntiAlias(false);
				// Background Highlighting
				drawButtonBorder(inCanvas, inPaint, touchRect, itemTouchRects[i].isTouched());

				// The selected tile gets a translucent white wash.
				if(value == i)
				{
					inPaint.setColor(Color.WHITE);
					inPaint.setAlpha(100);
					RSLPen.fillRect(inCanvas, inPaint, touchRect);
					inPaint.setAlpha(255);				
				}									
				inPaint.setStrokeWidth(prevStrokeWidth);
				inPaint.setAntiAlias(true);
				
				// Draw Weapon Icon
				RSLBounds.drawBitmap(inCanvas, getItemIcon(i), itemTouchRects[i].getTouchRect(), 0, 0, 0, inPaint);
				
				// A count of -1 is drawn as the infinity symbol, nudged 3 pixels left; a count of
				// 0 draws no number.
				if (getCombinedAmmoCount(i) == -1)
				{
					// "Infinity" Draw the Ammo Count needed
					RSLPen.drawText(inCanvas, WeaponHUD.infinity, itemTouchRects[i].getTouchRect().left + ammoCountX - 3, itemTouchRects[i].getTouchRect().top + ammoCountY,
								(!Preferences.betterPerformance ? Color.BLACK : Color.MAGENTA), ammoCountPaint);	
				}
				else if (getCombinedAmmoCount(i) > 0)
				{
					// draw the Ammo Count needed
					RSLPen.drawText(inCanvas, "" + getCombinedAmmoCount(i),
									itemTouchRects[i].getTouchRect().left + ammoCountX,
									itemTouchRects[i].getTouchRect().top + ammoCountY,
										(!Preferences.betterPerformance ? Color.BLACK : Color.MAGENTA), ammoCountPaint);	
				}
			}
		}
		
		// A second pass draws the overlays after every tile's icon and count. The lite-version
		// lock with its text takes priority over the plain dim shown for items that cannot be
		// bought.
		for (int i=0; i < itemTouchRects.length; i++)
		{
			if (isItemPartiallyVisible(i))
			{
				if(!isBuyableWithThisVersion(i))
				{
					Rect touchRect = itemTouchRects[i].getTouchRect();
					// Draw the Lite Version disabled within the inner rect
					inPaint.setColor(Color.BLACK);
					inPaint.setAlpha(200);
					RSLPen.fillRect(inCanvas, inPaint, touchRect);
					inPaint.setAlpha(255);
					RSLBounds.drawStringArray(inCanvas, EasyRsrc.getStringArray(R.array.AVAILABLE_ONLY_IN_FULL_VERSION_ARRAY), 
							ScreenConst.WEAPON_HUD_LITE_VERSION_FONT, Color.WHITE, Color.BLACK, touchRect, 0, 0, 0, inPaint);
				}
				else if(!isBuyable(i))
				{
					Rect touchRect = itemTouchRects[i].getTouchRect();
					// Draw Fog over the top
					inPaint.setColor(Color.BLACK);
					inPaint.setAlpha(100);
					RSLPen.fillRect(inCanvas, inPaint, touchRect);
					inPaint.setAlpha(255);					
				}
			}
		}
			
		inCanvas.restore();	// restore the clip
						
		// An arrow shows on a side only while the end tile on that side is not fully visible; it
		// fills the margin between the HUD edge and the row.
		if (!isItemVisible(0))
		{
			RSLBounds.drawBitmap(inCanvas, Globals.scroll_icon, ScreenConst.SCROLL_ICONS_CLIP_ARRAY[Player.SCROLL_ICON_LEFT], 0, contentClip.top, contentClip.left, contentClip.bottom, 0, 3, 0, inPaint);						
		}
		if (!isItemVisible(itemTouchRects.length-1))
		{
			RSLBounds.drawBitmap(inCanvas, Globals.scroll_icon, ScreenConst.SCROLL_ICONS_CLIP_ARRAY[Player.SCROLL_ICON_RIGHT], contentClip.right, contentClip.top, HUD_BOUNDS.width(), contentClip.bottom, 0, -3, 0, inPaint);						
		}		
	}				

	
	/**
	 * Returns the index of the Gun or PowerUp type selected or -1 if nothing is selected
	 */
	public int getItemUnderTouch(int inTouchX, int inTouchY)
	{
		int itemTouched = -1;
		// Coordinates are screen-based, so the HUD origin and offsets are removed first; touches
		// outside the row cannot hit tiles that are scrolled off.
		if (!contentClip.contains(inTouchX - HUD_BOUNDS.left - xOffset, inTouchY - HUD_BOUNDS.top - yOffset))
			return itemTouched;
		for (int i=0; i < itemTouchRects.length; i++)
		{
			Rect touchRect = itemTouchRects[i].getTouchRect();

			// Strict comparisons mean a touch exactly on a tile edge or in a gap selects nothing;
			// if rects overlapped, the highest index would win.
			if (inTouchX > HUD_BOUNDS.left + contentClip.left + xOffset + dragOffset.x + touchRect.left
					&& inTouchX < HUD_BOUNDS.left + contentClip.left + xOffset + dragOffset.x + touchRect.right
					&& inTouchY > HUD_BOUNDS.top + contentClip.top + yOffset + touchRect.top
					&& inTouchY < HUD_BOUNDS.top + contentClip.top + yOffset + touchRect.bottom)
			{
				itemTouched = i;
			}
		}
		return itemTouched;
	}	

	public void adjustDragXOffset(int inDelta)
	{
		// Clamps to [-(last right - first left - row width + 1), 0]. Example: ten 60-pixel tiles
		// with 5-pixel gaps end at 645, so with a 451 row the limit is -(645 - 451 + 1) = -195.
		dragOffset.x = RSLUtilities.constrain(	-(	itemTouchRects[itemTouchRects.length - 1].getRight() 
															- itemTouchRects[0].getLeft() - contentClip.width() + 1),
											dragOffset.x + inDelta,
											0);
	}
	
	public boolean isItemVisible(int i)
	{
		Rect touchRect = itemTouchRects[i].getTouchRect();
		// Fully visible means both edges fall in [0, row width) after scrolling.
		return touchRect.left + dragOffset.x >= 0 && 
		touchRect.right + dragOffset.x < contentClip.width(); 
	}

	public boolean isItemPartiallyVisible(int i)
	{
		Rect touchRect = itemTouchRects[i].getTouchRect();
		// Partly visible means at least one edge falls inside the row.
		return (touchRect.left + dragOffset.x >= 0 && touchRect.left + dragOffset.x < contentClip.width()) || 
		(touchRect.right + dragOffset.x >= 0 && touchRect.right + dragOffset.x < contentClip.width()); 
		
	}
	
	public int getValue()
	{
		return value;
	}
	
	/**
	 * Stores the selection, scrolls it into view, and then rebuilds every label, paint and text
	 * position along with the blurb. owner must be set first, because setMoneyString reads
	 * owner.money.
	 */
	public void setValue(int inValue)
	{
		value = inValue;
		
	// Check if the value is visible. If not, make it so
				
		if (!isItemVisible(value))
		{
			// dLeft is how far the tile's left edge lies from the row's left edge; dRight is how
			// far its right edge lies past the last visible column. Scrolling by the smaller one
			// moves it least.
			int dLeft = itemTouchRects[value].getLeft() + dragOffset.x;
			int dRight = itemTouchRects[value].getRight() - contentClip.width() + 1 + dragOffset.x;
			
			// Example: a tile at 650 to 710 with no scroll and a 451 row gives dLeft 650 and
			// dRight 260, so x becomes -260 and the right edge lands on column 450.
			if (Math.abs(dLeft) < Math.abs(dRight))
			{
				dragOffset.x -= dLeft;
			}
			else
			{
				dragOffset.x -= dRight;
			}
		}
		
		titlePaint.setColor(Color.WHITE);
		titleMessage = TITLE_STRING;
		ScreenConst.SHOP_HUD_TITLE_FONT.applyFont(titlePaint);
		setMoneyString();
		ammoCountPaint.setColor(Color.WHITE);
 		ScreenConst.SHOP_HUD_AMMO_COUNT_FONT.applyFont(ammoCountPaint);
 		buyPaint.setColor(Color.WHITE);

		buyMessage = BUY_STRING;

		
		sellPaint.setColor(Color.WHITE);
		sellMessage = SELL_STRING;

		doneMessage = DONE_STRING;
		donePaint.setColor(Color.WHITE);

		ScreenConst.SHOP_HUD_BUTTON_FONT.applyFont(buyPaint);
		ScreenConst.SHOP_HUD_BUTTON_FONT.applyFont(sellPaint);
		ScreenConst.SHOP_HUD_BUTTON_FONT.applyFont(donePaint);
		titleX = RSLBounds.getLeftAlignedString(titleMessage, TITLE_BOUNDS.left, TITLE_BOUNDS.right, 1, 0, titlePaint);
		titleY = RSLBounds.getTopAlignedString(titleMessage, TITLE_BOUNDS.top, TITLE_BOUNDS.bottom, 0, 0, titlePaint);		
		buyX = RSLBounds.getLeftAlignedString(BUY_STRING, BUY_BOUNDS.left, BUY_BOUNDS.right, 0, 0, buyPaint);
		buyY = RSLBounds.getTopAlignedString(BUY_STRING, BUY_BOUNDS.top, BUY_BOUNDS.bottom, 0, 0, buyPaint);
		sellX = RSLBounds.getLeftAlignedString(SELL_STRING, SELL_BOUNDS.left, SELL_BOUNDS.right, 0, 0, sellPaint);
		sellY = RSLBounds.getTopAlignedString(SELL_STRING, SELL_BOUNDS.top, SELL_BOUNDS.bottom, 0, 0, sellPaint);
		doneX = RSLBounds.getLeftAlignedString(DONE_STRING, DONE_BOUNDS.left, DONE_BOUNDS.right, 0, 0, donePaint);
		doneY = RSLBounds.getTopAlignedString(DONE_STRING, DONE_BOUNDS.top, DONE_BOUNDS.bottom, 0, 0, donePaint);
		// The count position is measured on the infinity string inside a tile-sized box and reused
		// for numeric counts, so both sit in the same corner.
		ammoCountX = RSLBounds.getLeftAlignedString(WeaponHUD.infinity, 0, getItemWidth(), 10, 0, ammoCountPaint);		
		ammoCountY = RSLBounds.getTopAlignedString(WeaponHUD.infinity, 0, getItemHeight(), 10, 0, ammoCountPaint);
		setBlurbText();
	}
	
	public void setBlurbText()
	{
		// Wraps to the panel width minus 20 and fills the template with name, blurb, damage
		// rating, buy price, and either the return or the sell price.
		blurbTextBuilder.setText(BLURB_BOUNDS.width() - 20,
				EasyRsrc.getString(R.string.SHOP_HUD_CONTENT_STRING, 
						getItemName(getValue()), 
						getItemBlurb(getValue()), 
						getItemDamage(getValue()),
						EasyRsrc.getString(R.string.SHOW_HUD_CONTENT_BUY_STRING, getItemBuyCost(getValue())+""),
						// SHOW RETURN COST IF SOMETHING WAS PURCHASED. SHOW SELL COST IF NOT
						(purchasedItemArray[getValue()] > 0 ? EasyRsrc.getString(R.string.SHOW_HUD_CONTENT_RETURN_STRING, getItemReturnCost(getValue())+"") : EasyRsrc.getString(R.string.SHOW_HUD_CONTENT_SELL_STRING, getItemSellCost(getValue())+""))
						));
	}	
	
	/**
	 * Called after each buy or sell so the displayed balance and its position track owner.money.
	 */
	public void setMoneyString()
	{
		moneyPaint.setColor(Color.WHITE);
		moneyMessage = EasyRsrc.getString(R.string.SHOP_HUD_MONEY_STRING, ""+ owner.money);
		ScreenConst.SHOP_HUD_MONEY_FONT.applyFont(moneyPaint);	
		moneyX = RSLBounds.getLeftAlignedString(moneyMessage, TITLE_BOUNDS.left, TITLE_BOUNDS.right, 2, 0, moneyPaint);
		moneyY = RSLBounds.getTopAlignedString(moneyMessage, TITLE_BOUNDS.top, TITLE_BOUNDS.bottom, 0, 0, moneyPaint);
	}
	
	
	
// BUYING RULES	
	
	public boolean isBuyableWithThisVersion(int inIndex)
	{
		// Indexes past the gun list always pass. In the lite version a gun passes only if it is
		// flagged as available or a tutorial is running.
		if (inIndex >= GunType.gunTypesOrdered.length) return true;
		return (RSLMainApp.app.isLiteVersion() ? (GameEngine.tutorial != null || GunType.gunTypesOrdered[inIndex].weaponAvailableInLiteVersionArray) : true );
	}

	public boolean hasEnoughMoney(int inIndex)
	{
		return (getItemBuyCost(inIndex) <= owner.money);
	}

	public boolean hasRoomInInventory(int inIndex)
	{
		// The limit is 9 counting owned and pending together, for example 7 owned plus 1 pending
		// leaves room and 9 does not; an infinite (-1) count can never be bought.
		return (getCombinedAmmoCount(inIndex) < 9 && getCombinedAmmoCount(inIndex) != -1);
	}

	public boolean isBuyableAtThisRank(int inIndex)
	{
		// Always passes, so rank never blocks a purchase here.
		return true;
	}
	
	public boolean isBuyable(int inIndex)
	{
		// All four checks must pass; drawContent uses this to dim tiles and the buy button.
		return ((isBuyableWithThisVersion(inIndex)) && 
				(hasEnoughMoney(inIndex)) && 
				(hasRoomInInventory(inIndex)) && 
				(isBuyableAtThisRank(inIndex))
		);
	}
	
	/**
	 * Checks run in the order money, inventory, rank and return the first failure's text, or null
	 * when none fail; version is not checked here because onTouchEvent handles it with
	 * showLiteDialog.
	 */
	public String getBuyFailMessage(int inIndex)
	{
		String out;
		if (!hasEnoughMoney(inIndex))
		{
			out = "You do not have enough money to purchase this item.";
		}
		else if (!hasRoomInInventory(inIndex))
		{
			out = "You are only allowed a maximum of 9 of any item.";
		}
		else if (!isBuyableAtThisRank(inIndex))
		{
			out = "Your rank is too low to use this weapon.";
		}
		else
		{
			RSLDebug.println("ERROR: ITEM IS BUYABLE");
			out = null;
		}
		return out;
	}
	
// SELLING RULES	
	
	// Could be a combination of number purchased and the ammo Count
	public int getCombinedAmmoCount(int inIndex)
	{
		// Pending plus owned ammo. The result is -1 only when nothing is pending and the owner
		// reports -1, which is the value drawContent shows as infinity.
		return purchasedItemArray[inIndex] + owner.getAmmoCount(GunType.gunTypesOrdered[inIndex]);
	}
	
	public boolean hasSomeToSell(int inIndex)
	{
		return (getCombinedAmmoCount(inIndex) > 0);
	}	
	
	public boolean isSellable(int inIndex)
	{
		// Anything owned or pending can be sold, since sell() takes from pending first.
		return (hasSomeToSell(inIndex));
	}	
	
	public String getSellFailString(int inIndex)
	{
		String out;
		// Returns null when the item does have stock.
		if (!hasSomeToSell(inIndex))
		{
			out = "You don't have any of this item to sell.";
		}
		else
		{
			RSLDebug.println("ERROR: ITEM IS BUYABLE");			
			out = null;
		}
		return out;

	}	
	
// *** OPENING & CLOSING ***
	
	public void open()
	{ 
		// This overload only logs; super.open is never reached, so the HUD stays closed.
		RSLDebug.println("ERROR: ShopHUD.open() should not be getting called! use ShopHUD.open(Player inOwner)!");
	}
	
	// Opens the HUD with the data specified by the inOwner of this HUD
	public void open(Player inOwner, int inVehicleSelected) 
	{
		// owner is set before setValue(0), which reads owner.money, and super.open runs last with
		// the selection reset to the first tile.
		owner = inOwner; 
		vehicleSelected = inVehicleSelected;
		SoundManager.playSound(11, 0);
		setValue(0);
		super.open(); 
	}
	
	// Plays the close sound only when animated
	public void close(boolean inPlaySound)
	{
		// The sound plays only when inPlaySound is true; the flag also passes on to the base
		// close.
		if (inPlaySound)
		{
			SoundManager.playSound(12, 0);
		}
		super.close(inPlaySound); 
	}

	public void adjustValue(int inDelta)
	{
		// Keeps the selection within the tile range, so value 0 with delta -1 stays 0.
		setValue(RSLUtilities.constrain(0,
				value + inDelta,
				itemTouchRects.length - 1));
	}
	
	/* Returns a Bitmap of the getItemIcon(int) associated with the index specified */
	public Bitmap getItemIcon(int inIndex)
	{				
		// Indexes past the gun list map into powerUpTypes at inIndex minus the gun count; the
		// name, blurb and cost getters use the same mapping.
		return (inIndex < GunType.gunTypesOrdered.length ? GunType.gunTypesOrdered[inIndex].icon : GunType.powerUpTypes[inIndex-GunType.gunTypesOrdered.length].icon); 
	}
	
	/* returns the name String for the type specified*/
	public String getItemName(int inIndex)
	{				
		return (inIndex < GunType.gunTypesOrdered.length ? GunType.gunTypesOrdered[inIndex].name : GunType.powerUpTypes[inIndex-GunType.gunTypesOrdered.length].name); 
	}

	/* returns the description/blurb String for the type specified*/
	public String getItemBlurb(int inIndex)
	{				
		return (inIndex < GunType.gunTypesOrdered.length ? GunType.gunTypesOrdered[inIndex].blurb : GunType.powerUpTypes[inIndex-GunType.gunTypesOrdered.length].blurb); 
	}
	
	/* returns the damage Rating String (like Light, Heavy .... for the type specified*/
	public String getItemDamage(int inIndex)
	{				
		// Power-ups have no damage rating, so null is returned for them.
		return (inIndex < GunType.gunTypesOrdered.length ? GunType.gunTypesOrdered[inIndex].damageRating : null); 
	}
	
	/**
	 * Overload that cpuBuy uses, which has a type but no HUD index.
	 */
	public static int getItemBuyCost(ItemType inItemType)
	{
		return inItemType.cost;
	}
	
	/* Return the original buy cost*/
	public static int getItemBuyCost(int inIndex)
	{
		return (inIndex < GunType.gunTypesOrdered.length ? GunType.gunTypesOrdered[inIndex].cost : GunType.powerUpTypes[inIndex-GunType.gunTypesOrdered.length].cost);
	}
	
	/* Returns the dollar value that you will get back from a sale */
 	public int getItemSellCost(int inIndex)
	{
		// Both branches truncate cost * 0.5, so an odd cost of 25 gives 12.
		return (inIndex < GunType.gunTypesOrdered.length ? ((int)(GunType.gunTypesOrdered[inIndex].cost * ShopHUD.SALE_PRICE_MODIFIER)) : ((int)(GunType.powerUpTypes[inIndex-GunType.gunTypesOrdered.length].cost * ShopHUD.SALE_PRICE_MODIFIER)));
	}
 	
 	/* Returns the dollar value that you will get back from a return */ 	
 	public int getItemReturnCost(int inIndex)
	{
		// A return refunds the full buy price, unlike a sale.
		return getItemBuyCost(inIndex);
	}
 	
	/**
	 * Handle a MotionEvent for this HUD.
	 *
	 * @param	event	the motion event which occurred
	 * @return  whether this MotionEvent was handled by this HUD
	 */
	
	public boolean handleTouch(MotionEvent event)
	{
		// Acts only while open, and either when the touch is on the HUD or a drag is under way, so
		// a drag that leaves the HUD still scrolls.
		boolean returnValue = false;
		int x = Math.round(event.getX());
		int y = Math.round(event.getY());
		int touchEvent = event.getAction();

		if (isOpen() && (isTouchingHUD(x, y) || touchState == DRAGGING))
		{
			// Any shop touch in a network game resets the match's idle tracking.
			if(GameEngine.matchUp.isNetworkGame()) GameEngine.matchUp.cancelIdle();
			// Every button rect and then every item rect sees the event, with each loop stopping
			// at the first rect that reports it handled.
			for (int i=0; i < buttonTouchRects.length; i++)
			{
				if (buttonTouchRects[i].onTouchEvent(event))
				{
					break;
				}
			}
			
			for (int i=0; i < itemTouchRects.length; i++)
			{
				if (itemTouchRects[i].onTouchEvent(event))
				{
					break;
				}
			}
			
			if (touchEvent == MotionEvent.ACTION_DOWN) //Pressing
			{
				touchState = TOUCHING;
				// A new press cancels any coasting flick and becomes the reference point for the
				// drag threshold.
				flickX = 0;
				lastX = x;
			}
			else if (touchEvent == MotionEvent.ACTION_MOVE) //dragging
			{
				// Check if the drag is beyond the START_DRAG_THRESHOLD value
				if (touchState == TOUCHING && Math.abs(x - lastX) > START_DRAG_THRESHOLD)
				{
					touchState = DRAGGING;
				}
				
				// If dragging, move the offset to match the players finger
				if (touchState == DRAGGING)
				{
					adjustDragXOffset(x - lastX);
					// lastX moves only while dragging, so the threshold is measured from the press
					// point, and each later move scrolls by the step since the last move.
					lastX = x;
				}
			}
			else if (touchEvent == MotionEvent.ACTION_UP)   // releasing
			{
				if (touchState == TOUCHING)
				{
					// check if current touch falls on a hud menu item
					if (getItemUnderTouch(x, y) != -1)
					{
						// the HUD was touched but no drag was initiated, so select the item
						setValue(getItemUnderTouch(x, y));
					}
				}
				else if (touchState == DRAGGING)
				{
					// Flick the item in the direction the player is dragging
					flickX = RSLUtilities.convertRanges(x - lastX, -MAX_DELTA_X, MAX_DELTA_X, -MAX_FLICK_X, MAX_FLICK_X);
				}
				touchState = NONE;
			}
			// The event counts as handled even when it selects or changes nothing.
			returnValue = true;
		}

		return returnValue;
	}
	
	/**
	 * Returns the maximum with of any of the HUD arsenal items (all items considered equal width)
	 * to handle padding purposes
	 *
	 * @return  width of the largest item width
	 */	
	public int getItemWidth()
	{
		// Every tile shares this size: icon width plus button padding on both sides.
		return (GunType.WEAPON_ICON_WIDTH + ScreenConst.HUD_BUTTON_PADDING*2);
	}
	
	/**
	 * Returns the maximum height of any of the HUD arsenal items (all items considered equal height)
	 * to handle padding purposes
	 *
	 * @return  height of the largest item height
	 */	
	public int getItemHeight()
	{
		return (GunType.WEAPON_ICON_HEIGHT + ScreenConst.HUD_BUTTON_PADDING*2);
	}
	
	// Called from the button touch rects
	public void onTouchEvent(RSLTouchRect inTouchRect, RSLTouchRect.TouchAction inType, MotionEvent inMotionEvent)
	{
		// Only a release on a button acts; presses and moves just change its touched look.
		if (inType == RSLTouchRect.TouchAction.UP)
		{
			if (inTouchRect == buyTouchRect)
			{
				// In the lite version a locked item opens the upgrade dialog instead of playing
				// the refusal sound.
				if (!isBuyableWithThisVersion(getValue()))
				{
					RSLMainApp.app.showLiteDialog();	
				}
				else if (isBuyable(getValue()))
				{
					buy();
				}
				else
				{
					SoundManager.playSound(14, 50);
				}
			}
			else if (inTouchRect == sellTouchRect)
			{
				if (isSellable(getValue()))
				{
					sell();
				}
				else
				{					
					SoundManager.playSound(14, 50);
				}
			}
			else if (inTouchRect == doneTouchRect)
			{
				click();
			}
		}
	}
	
	public void buy()
	{
		// Money leaves at once, but the ammo stays pending until finalizePurchase gives it to the
		// player.
		purchasedItemArray[getValue()] ++;
		owner.adjustMoney(-getItemBuyCost(getValue()));
		setMoneyString();
		// The blurb is rebuilt because a pending purchase switches its price line from sell to
		// return.
		setBlurbText();
		SoundManager.playSound(9, 0);
		if(GameEngine.matchUp.isNetworkGame()) sendCancelIdle();
	}
	
	public static void cpuBuy(Player owner, GunType inGunType)
	{
		// Uses the gun's own HUD index as the slot and changes no HUD text, so a computer player's
		// buy waits in the same shared array.
		purchasedItemArray[inGunType.weaponHUDIndex] ++;
		owner.adjustMoney(-getItemBuyCost(inGunType));
	}
	
	/**
	 * Takes money as a return on a purchase. Removes ammo count from selected item
	 * give money back for compensation
	 * 
	 */ 
	public void sell()
	{
		// Check if the ammo is going to go negative if sold
		if(purchasedItemArray[getValue()] > 0)
		{
			purchasedItemArray[getValue()] --;   //Remove from purchase so even if you have 0 ammo, you can return the items
			owner.adjustMoney(getItemReturnCost(getValue()));
		}
		else
		{
			owner.getGun(GunType.gunTypesOrdered[getValue()].type).removeShots(1);
			owner.adjustMoney(getItemSellCost(getValue()));
		}
		setMoneyString();
		setBlurbText();
		SoundManager.playSound(9, 0);
		if(GameEngine.matchUp.isNetworkGame()) sendCancelIdle();
	}
	
	public void click()
	{
		// Order matters: sendPurchases reads the pending counts, so it must run before
		// finalizePurchase clears them.
		RSLDebug.println("ShopHUD.click " + vehicleSelected );
		if (vehicleSelected != -1)
		{
			owner.chooseVehicle(VehicleType.vehicleTypes[vehicleSelected]);
		}
		
		// Send the purchases to the remote player
		if (RSLMatchUp.get().isNetworkGame())
		{
			sendPurchases(vehicleSelected);
		}
		//for local game prep for firing
		finalizePurchase(owner);

		if(owner != GameEngine.currentPlayer && ArmoredStrike.rslMatchUp.isNetworkGame())
		{
			HUDController.chatHUD.open();
		}	
		
		HUDController.zoomHUD.open();
		
		close(true);
		// Marks that the owner has finished choosing, after the shop is closed.
		owner.hasChosenArsenal = true;

		ClipManager.addToSchedule(GameEngine.currentPlayer.xPos, GameEngine.currentPlayer.yPos + GameEngine.currentPlayer.getClipYOffset(), false);

		Player human = GameEngine.getHumanPlayer();
		// With no vehicle chosen and a human whose next action is not idle, the firing HUDs open
		// and the weapon and chat HUDs close; otherwise a network game shows chat.
		if (vehicleSelected == -1 && human != null && !human.actionEngine.isNextActionEventIdle())
		{
			RSLDebug.println("HUDController.infoHUD.open at ShopHUD.click");
			HUDController.infoHUD.open(GameEngine.currentPlayer);
			HUDController.firingHUD.open();
			HUDController.zoomHUD.open();
			HUDController.weaponHUD.close(false);
			HUDController.chatHUD.close(false);
		}
		else if (RSLMatchUp.get().isNetworkGame())
		{
			HUDController.chatHUD.open();
		}
		// Cleared so the next visit starts with no vehicle unless open passes one in.
		vehicleSelected = -1;
	}
	
	public static void finalizePurchase(Player inOwner)
	{
		// Moves each pending count onto the player with addPowerUp and zeroes it, leaving the
		// array empty for the next visit.
		for (int i=0; i < purchasedItemArray.length; i++)
		{
			if (purchasedItemArray[i] > 0)
			{
				inOwner.addPowerUp(GunType.gunTypesOrdered[i], purchasedItemArray[i]);
				purchasedItemArray[i] = 0;
			}
		}
	}
	
	public void sendPurchases(int vehicleSelected)
	{
		RSLDebug.println("Send Purchases");
		try
		{
			// Message layout: type and round, then a (gun type, count) pair for each pending item,
			// a -1 end marker, the money left after purchases, and the vehicle index.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dataOutput = new DataOutputStream(bos);
			// message type for a weapon purchase
			dataOutput.writeInt(7);
			dataOutput.writeInt(GameEngine.currentRound);
			for (int i=0; i < purchasedItemArray.length; i++)
			{
				if (purchasedItemArray[i] > 0)
				{
					dataOutput.writeInt(GunType.gunTypesOrdered[i].type);
					dataOutput.writeInt(purchasedItemArray[i]);
					// Purchase stats are recorded here, so they are kept only in network games;
					// the cost is buy price times count.
					owner.playerStats.purchase(GunType.gunTypesOrdered[i].type,purchasedItemArray[i], getItemBuyCost(i)* purchasedItemArray[i]);
				}
			}
			dataOutput.writeInt(-1);
			dataOutput.writeInt(owner.money);
			dataOutput.writeInt(vehicleSelected);
	
			// The match's idle count is reset before the play is sent.
			GamePlayEvent event = new GamePlayEvent(0,bos.toByteArray());
			GameEngine.matchUp.resetTimesIdleCount();
			GameEngine.matchUp.sendPlay(event);
		}
		catch (IOException e)
		{
			// A write error is only logged, and nothing is sent.
			RSLDebug.println(e);		
		}
		
	}
	
	public void sendCancelIdle()
	{
		//send cancel idle to other player if shown on remote player
		if(GameEngine.matchUp.isNetworkGame() && GameEngine.currentPlayer.type == 1)
		{
			GamePlayEvent idleEvent = new GamePlayEvent(5, null);
			GameEngine.matchUp.sendPlay(idleEvent);			
		}		
	}
}
