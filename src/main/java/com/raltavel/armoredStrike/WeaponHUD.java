/*
 * Shows the current player's guns that have ammo as a vertical list that can be dragged, flicked
 * and tapped. open() builds and sorts the list, sizes and centres the HUD, and lays out one touch
 * rect per gun. It must run before drawing or touch handling, because both use the arrays it
 * fills. handleTouch tracks a TOUCHING/DRAGGING state: a drag moves dragOffset directly, and
 * releasing after a drag stores a flick that update() applies and decays each frame. A tap with no
 * drag selects the item under the finger, and click() equips it, closing this HUD and opening the
 * firing and info HUDs.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLTouchRect;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.QuickSort;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLStringBuilder;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

class WeaponHUD extends HUD
{
	/**
	 * One entry per gun in availableGuns, at the same index, rebuilt by every open(); rects start
	 * at y 0 for the first item, before dragOffset is added.
	 */
	public static RSLTouchRect[] itemTouchRects;
	public static int weaponItemWidth;
	public static int weaponItemHeight;
	
	/**
	 * In HUD-local coordinates; the band between the top and bottom scroll-icon strips where items
	 * are drawn and can be hit.
	 */
	public static Rect contentClip;
	public static final int WEAPON_HUD_VERITICAL_PADDING = 5;

	/**
	 * Shown as the ammo count when getAmmoCount returns -1.
	 */
	public static String infinity = new DecimalFormatSymbols().getInfinity();
	
	/**
	 * Only y is used; it stays between 0 (list at top) and the negative overflow computed in
	 * adjustDragYOffset.
	 */
	Point dragOffset = new Point(0, 0);
	
	/**
	 * Index into availableGuns of the highlighted gun; -1 until open() calls setValue.
	 */
	private int value = -1;
	private RSLStringBuilder ammoCountStr = new RSLStringBuilder("0");
	private Paint ammoCountPaint;
	private Rect[] ammoCountRects;
	
	/**
	 * A move of more than this many pixels, e.g. 11, turns a press into a drag, so small jitter
	 * still counts as a tap.
	 */
	int START_DRAG_THRESHOLD = 10;
	/**
	 * Scroll speed in pixels per frame left over from a flick; update() shrinks it toward 0.
	 */
	int flickY;
	int lastY;
	public static final int MAX_FLICK_Y = 40;
	public static final int MAX_DELTA_Y = MAX_FLICK_Y;
	public static final int NONE = 0;
	public static final int TOUCHING = 1;
	public static final int DRAGGING = 2;
	int touchState = TOUCHING;
	
	ArrayList<GunType> availableGuns;
	
	public WeaponHUD () {
		super(2);
		
		// Wide enough for the icon plus one "X" of the ammo font, so counts are expected to fit in
		// about one character width.
		weaponItemWidth = GunType.WEAPON_ICON_WIDTH + ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING + ScreenConst.WEAPON_HUD_AMMO_FONT.getWidth("X") + ScreenConst.HUD_TEXT_BOX_HORIZONTAL_PADDING*2 + ScreenConst.HUD_BUTTON_PADDING*2;
		weaponItemHeight = GunType.WEAPON_ICON_HEIGHT + ScreenConst.HUD_BUTTON_PADDING*2;

		// Starts at the right screen edge at full height; open() later shrinks the height to fit
		// the list and re-centres it.
		HUD_BOUNDS = new Rect (
			RSLMainApp.SCREEN_WIDTH - weaponItemWidth - ScreenConst.HUD_EXTERNAL_HORIZONTAL_PADDING*2,
			WEAPON_HUD_VERITICAL_PADDING,
			RSLMainApp.SCREEN_WIDTH,
			RSLMainApp.SCREEN_HEIGHT - WEAPON_HUD_VERITICAL_PADDING);
	}
	
	public void align() {
		HUD_BOUNDS = RSLUtilities.newXYWH (
			HUD_BOUNDS.left,
			(RSLMainApp.SCREEN_HEIGHT - HUD_BOUNDS.height())/2 + -0,
			HUD_BOUNDS.width(),
			HUD_BOUNDS.height());
	}

	public void update () {
		adjustDragYOffset (flickY);
		// Integer decay: 40 becomes 35, then 31, and so on; at 1 or -1 the result truncates to 0,
		// so scrolling stops.
		flickY = flickY * 8/9;
		
		super.update ();
	}
	
	
	public void drawContent (Canvas inCanvas, Paint inPaint) {
		inCanvas.save ();
		inCanvas.clipRect (contentClip);
		// Item rects start at 0, so this places them inside the clip and shifts them by the
		// scroll; anything scrolled past the clip is hidden.
		inCanvas.translate (contentClip.left, contentClip.top + dragOffset.y);

		int prevStrokeWidth = (int)inPaint.getStrokeWidth();
		int i;
		
		for (i = 0; i < itemTouchRects.length; i++) {
			// Items with neither edge inside the clip are skipped entirely.
			if (isItemPartiallyVisible (i)) {
				Rect touchRect = itemTouchRects[i].getTouchRect();
				inPaint.setStrokeWidth(1);
				drawButtonBorder (inCanvas, inPaint, touchRect, itemTouchRects[i].isTouched());
				if (value == i) {
					inPaint.setColor(Color.WHITE);
					inPaint.setAlpha(100);
					RSLPen.fillRect (inCanvas, inPaint, touchRect);
					inPaint.setAlpha(255);
				}
				inPaint.setStrokeWidth(prevStrokeWidth);
				
				GunType gunType = availableGuns.get(i);
				RSLBounds.drawBitmap (inCanvas,
						gunType.icon,
						touchRect,
						1,
						ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING, 0,
						inPaint);

				int ammoCount = GameEngine.currentPlayer.getAmmoCount(gunType.type);
				// -1 marks unlimited ammo; the symbol is drawn 5 px left of the numeric position.
				if (ammoCount == -1) {
					ammoCountPaint.setColor (Color.WHITE);
					ammoCountStr.setLength(0);
					ammoCountStr.append (infinity);
					RSLPen.drawText (
							inCanvas,
							ammoCountStr,
							ammoCountRects[i].left - 5,
							ammoCountRects[i].top,
							(!Preferences.betterPerformance) ? Color.BLACK : 0xffff00ff,
							ammoCountPaint);
				} else {
					if (GameEngine.currentPlayer.hasAmmo(gunType.type)) {
						ammoCountPaint.setColor (Color.WHITE);
					} else {
						ammoCountPaint.setColor (Color.RED);
					}
					ammoCountStr.setLength(0);
					ammoCountStr.append (ammoCount);
					RSLPen.drawText (
							inCanvas,
							ammoCountStr,
							ammoCountRects[i].left,
							ammoCountRects[i].top,
							(!Preferences.betterPerformance) ? Color.BLACK : 0xffff00ff,
							ammoCountPaint);
				}
			}
		}
		
		// A separate pass so the lite-version overlay covers every item after all of them are
		// drawn.
		for (i = 0; i < itemTouchRects.length; i++) {
			if (isItemPartiallyVisible (i) && RSLMainApp.app.isLiteVersion() && GameEngine.tutorial == null && !(GunType.gunTypes[i].weaponAvailableInLiteVersionArray)) {
				Rect touchRect = itemTouchRects[i].getTouchRect();
				inPaint.setColor (Color.BLACK);
				inPaint.setAlpha (200);
				RSLPen.fillRect (inCanvas, inPaint, touchRect);
				inPaint.setAlpha (255);

				RSLBounds.drawStringArray(
						inCanvas,
						EasyRsrc.getStringArray (R.array.AVAILABLE_ONLY_IN_FULL_VERSION_ARRAY),
						ScreenConst.WEAPON_HUD_LITE_VERSION_FONT,
						Color.WHITE,
						Color.BLACK,
						touchRect,
						0,
						0,
						0,
						inPaint);
			}
		}
		// The arrows below are drawn unclipped and unscrolled, in the strips outside contentClip.
		inCanvas.restore ();
		if (!isItemVisible (0)) { // if first button not visible, assume it's because the HUD is scrolled down and draw up arrow
			RSLBounds.drawBitmap (inCanvas,
					Globals.scroll_icon,
					ScreenConst.SCROLL_ICONS_CLIP_ARRAY[Player.SCROLL_ICON_UP],
					0, 0,
					HUD_BOUNDS.width(), contentClip.top,
					0, 0,
					3,
					inPaint);
		}
		if (!isItemVisible (itemTouchRects.length - 1)) { // if last button not visible, assume it's because the HUD is scrolled up and draw down arrow
			RSLBounds.drawBitmap (inCanvas,
					Globals.scroll_icon,
					ScreenConst.SCROLL_ICONS_CLIP_ARRAY[Player.SCROLL_ICON_DOWN],
					0, contentClip.bottom,
					HUD_BOUNDS.width(), HUD_BOUNDS.height(),
					0, 0,
					0,
					inPaint);
		}
	}
	
	/**
	 * Converts the screen point into list coordinates using the HUD position, xOffset/yOffset and
	 * the scroll, and returns -1 when the point is outside contentClip or between items.
	 */
	public int getItemUnderTouch (int inX, int inY) {
		int itemTouched = -1;
		// Rejects touches on the arrow strips even if a scrolled item lies under them.
		if (!contentClip.contains (inX - HUD_BOUNDS.left - xOffset, inY - HUD_BOUNDS.top - yOffset))
			return itemTouched;
		
		for (int i = 0; i < itemTouchRects.length; i++) {
			Rect touchRect = itemTouchRects[i].getTouchRect ();
			if (inX > HUD_BOUNDS.left + contentClip.left + xOffset + touchRect.left &&
				inX < HUD_BOUNDS.left + contentClip.left + xOffset + touchRect.right &&
				inY > HUD_BOUNDS.top + contentClip.top + yOffset + dragOffset.y + touchRect.top &&
				inY < HUD_BOUNDS.top + contentClip.top + yOffset + dragOffset.y + touchRect.bottom)
			{
				itemTouched = i;
			}
		}
		return itemTouched;
	}
	
	/**
	 * The lower limit scrolls the last item's bottom to contentClip.height() - 1. For example, a
	 * list spanning 0 to 320 in a 200-high clip gives limits -121 and 0. The null check covers
	 * update() calls made before the first open().
	 */
	public void adjustDragYOffset (int inDelta) {
		if (itemTouchRects != null)
			dragOffset.y = RSLUtilities.constrain (-(itemTouchRects[itemTouchRects.length - 1].getBottom() - itemTouchRects[0].getTop() - contentClip.height() + 1), dragOffset.y + inDelta, 0);
	}
	
	public boolean isItemVisible (int index) {
		Rect touchRect = itemTouchRects[index].getTouchRect();
		// Fully visible: the top is at or below 0 and the bottom is strictly above the clip
		// height.
		return ((touchRect.top + dragOffset.y) >= 0 && (touchRect.bottom + dragOffset.y) < contentClip.height());		
	}
	
	public boolean isItemPartiallyVisible (int index) {
		Rect touchRect = itemTouchRects[index].getTouchRect();
		return
			((touchRect.top + dragOffset.y) >= 0 && (touchRect.top + dragOffset.y) < contentClip.height()) ||
			((touchRect.bottom + dragOffset.y) >= 0 && (touchRect.bottom + dragOffset.y) < contentClip.height());
	}
	
	public int getValue () { return value; }
	/**
	 * Scrolls the least distance that brings the item fully into view. For example, an item at 130
	 * to 190 in a 150-high clip with offset 0 gives dTop 130 and dBottom 41, so the offset becomes
	 * -41 and the bottom lands at 149. inValue must be a valid index.
	 */
	public void setValue (int inValue) {
		value = inValue;
		if (!isItemVisible(inValue)) {
			int dTop = itemTouchRects[value].getTop() + dragOffset.y;	// positive if item is below screen and needs to get moved up
			int dBottom = itemTouchRects[value].getBottom() - contentClip.height() + 1 + dragOffset.y;
			if (Math.abs(dTop) < Math.abs(dBottom))
				dragOffset.y -= dTop;
			else
				dragOffset.y -= dBottom;
		}
	}
	
	public void open ()
	{
		int i;
		int indexToFocus = 0;
		
		// The list is filtered by ammo at open time only; ammo changes while open do not rebuild
		// it.
		availableGuns = new ArrayList<GunType>();
		for (i = 0; i < GunType.gunTypes.length; i++)
		{
			if (GameEngine.currentPlayer.hasAmmo (i)) {
				availableGuns.add (GunType.gunTypes[i]);
			}
		}
		QuickSort.sort (availableGuns, GunType.gunIndexComparator);
		// Focus falls back to the first item when the selected gun is not in the list.
		for (i = 0; i < availableGuns.size(); i++)
		{
			if (GameEngine.currentPlayer.selectedGun.type == availableGuns.get(i).type)
			{
				indexToFocus = i;
				break;
			}
		}
		
		itemTouchRects = new RSLTouchRect[availableGuns.size()];
		
		// Height is two scroll strips plus the items and padding, capped at the screen height
		// minus the top and bottom margin.
		HUD_BOUNDS.bottom = Math.min (
				HUD_BOUNDS.top + ScreenConst.SCROLL_ICONS_CLIP_ARRAY[0].height() + weaponItemHeight * itemTouchRects.length + (ScreenConst.HUD_INTERNAL_VERTICAL_PADDING*itemTouchRects.length-1) + ScreenConst.SCROLL_ICONS_CLIP_ARRAY[0].height(),
				RSLMainApp.SCREEN_HEIGHT - WEAPON_HUD_VERITICAL_PADDING);

		HUD_BOUNDS = RSLUtilities.newXYWH (
				HUD_BOUNDS.left,
				(RSLMainApp.SCREEN_HEIGHT - HUD_BOUNDS.height())/2 + -0,
				HUD_BOUNDS.width(),
				HUD_BOUNDS.height());
		// contentClip depends on the final HUD height, so it must come after the bounds are set.
		contentClip =
			new Rect (
					ScreenConst.HUD_EXTERNAL_HORIZONTAL_PADDING,
					ScreenConst.SCROLL_ICONS_CLIP_ARRAY[0].height(),
					ScreenConst.HUD_EXTERNAL_HORIZONTAL_PADDING + weaponItemWidth + 1,
					HUD_BOUNDS.height() - ScreenConst.SCROLL_ICONS_CLIP_ARRAY[0].height());

		// Screen-space position of contentClip, given to each touch rect as its parent.
		Rect touchRectParent = RSLUtilities.newXYWH (HUD_BOUNDS.left + contentClip.left, HUD_BOUNDS.top + contentClip.top, contentClip.width(), contentClip.height());
		
		for (i = 0; i < itemTouchRects.length; i++) {
			Rect r = RSLUtilities.newXYWH (
					0,
					(weaponItemHeight + ScreenConst.HUD_INTERNAL_VERTICAL_PADDING) * i,
					weaponItemWidth,
					weaponItemHeight);
			// The same dragOffset instance goes to every touch rect.
			itemTouchRects[i] = new RSLTouchRect (
					r,
					touchRectParent,
					dragOffset);
		}

		ammoCountRects = new Rect[itemTouchRects.length];
		ammoCountPaint = new Paint ();
		ScreenConst.WEAPON_HUD_AMMO_FONT.applyFont(ammoCountPaint);
		// Text positions are computed once from "0" and reused for every count drawn later.
		for (i = 0; i < ammoCountRects.length; i++) {
			Rect touchRect = itemTouchRects[i].getTouchRect ();
			ammoCountRects[i] = new Rect ();
			ammoCountRects[i].left = RSLBounds.getLeftAlignedString(
					"0",
					touchRect.left, touchRect.right,
					2,
					-ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING,
					ammoCountPaint);
			ammoCountRects[i].top = RSLBounds.getTopAlignedString(
					"0",
					touchRect.top, touchRect.bottom,
					2,
					ScreenConst.WEAPON_HUD_AMMO_FONT.getDescent()/2 - 1,
					ammoCountPaint);
		}
		
		SoundManager.playSound (11, 0);
		// Runs after the rects exist, so the focused gun is scrolled into view before the HUD
		// shows.
		setValue(indexToFocus);
		super.open();
	}
	public void close (boolean playSound)
	{
		if (playSound) SoundManager.playSound (12, 0);
		super.close (playSound);
	}
	
	/**
	 * Clamped to the list, so stepping up from item 0 stays at 0.
	 */
	public void adjustValue (int inDelta) {
		setValue (RSLUtilities.constrain (0, value + inDelta, itemTouchRects.length-1));
	}

	public boolean handleTouch (MotionEvent event) {
		int x = Math.round(event.getX());
		int y = Math.round(event.getY());
		int touchEvent = event.getAction ();
	
		// While dragging, events are still taken even after the finger leaves the HUD, so a drag
		// can continue outside it.
		if (isOpen() && (isTouchingHUD (x, y) || touchState == DRAGGING)) {
			int i = 0;
			// The event is offered to each item until one reports that it handled it.
			while (i < itemTouchRects.length) {
				if (itemTouchRects[i].onTouchEvent (event))
					break;
				i++;
			}
			
			if (touchEvent == MotionEvent.ACTION_DOWN) {
				touchState = TOUCHING;
				flickY = 0;
				lastY = y;
			} else if (touchEvent == MotionEvent.ACTION_MOVE) {
				if (touchState == TOUCHING && Math.abs(y - lastY) > START_DRAG_THRESHOLD)
					touchState = DRAGGING;
				if (touchState == DRAGGING) {
					// lastY is updated only while dragging, so each move applies only the movement
					// since the previous event.
					adjustDragYOffset (y - lastY);
					lastY = y;
				}
			} else if (touchEvent == MotionEvent.ACTION_UP) {
				if (touchState == TOUCHING) {
					// Only a release with no drag counts as a selection.
					if (getItemUnderTouch (x, y) != -1)	{
						value = getItemUnderTouch (x, y);
						click ();
					}
				} else if (touchState == DRAGGING) {
					// The last move segment becomes the flick speed that update() keeps applying.
					flickY = RSLUtilities.convertRanges (y - lastY, -MAX_FLICK_Y, MAX_FLICK_Y, -MAX_DELTA_Y, MAX_DELTA_Y);
				}
				touchState = NONE;
			}
			
			// Consumes the event so views underneath do not react.
			return true;
		}

		return false;
	}
	
	public void click ()
	{
		// checking if currentPlayer.hasAmmo(availbleGuns.get(value).type)... seems redundant since the weaponHUD only contains available guns
		if (!GameEngine.currentPlayer.hasAmmo (availableGuns.get(value).type))
		{
			SoundManager.playSound (14, 100);
			GameEngine.shake (5);
		}
		else 
		{
			// The change sound plays only when switching to a different gun.
			if (GameEngine.currentPlayer.selectedGun.type != availableGuns.get(value).type)
				SoundManager.playSound (13, 0);
				
			GameEngine.currentPlayer.selectGun (availableGuns.get(value).type);
			HUDController.weaponHUD.close(true);
			HUDController.firingHUD.open ();
			RSLDebug.println ("HUDController.infoHUD.open at WeaponHUD.click");
			HUDController.infoHUD.open (GameEngine.currentPlayer);
			HUDController.chatHUD.close (false);
		}
	}
	
	public boolean isWeaponVisible (GunType gunType) {
		for (int i = 0; i < availableGuns.size(); i++)
			if (gunType.type == availableGuns.get(i).type)
				return isItemVisible (i);
		// False when the gun is not in the current list.
		return false;
	}
	
	/**
	 * Does nothing when the gun is not in the current list.
	 */
	public void setGun (GunType gunType) {
		for (int i = 0; i < availableGuns.size(); i++)
			if (gunType.type == availableGuns.get(i).type) {
				setValue(i);
				break;
			}
	}
	
}
