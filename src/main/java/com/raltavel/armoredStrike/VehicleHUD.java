/*
 * A scrollable vehicle picker: a column of vehicle icons clipped to a few visible rows, a blurb
 * box describing the selected vehicle, and a done button. The constructor lays out the shared
 * static rects. open stores the owner, selects its last vehicle type through setValue and loads
 * the icons. setValue scrolls the list so the choice shows and rebuilds the done label and blurb
 * text, which drawContent then lays out. handleTouch turns a tap into a selection and a drag into
 * scrolling with a flick speed that update decays, while pressing done runs click, which either
 * blocks the choice or opens the arsenal HUD and closes this one.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLProperties;
import com.raltavel.RSL.RSLTouchRect;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.RSL.ui.RSLTextBuilder;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLUser;

class VehicleHUD extends HUD implements RSLTouchRect.OnTouchEventListener  {
	
	/**
	 * Rows shown at once; the constructor sizes contentClip from this count.
	 */
	private final static int NUMBER_OF_ITEMS_VISIBLE = 3;
	
	public Player owner;
	/**
	 * These rects are static, so every VehicleHUD shares them and each constructor call replaces
	 * them.
	 */
	public static RSLTouchRect[] buttonTouchRects;
	public static RSLTouchRect[] itemTouchRects;
	public static Rect contentClip;
	public static Rect DONE_BOUNDS;
	public static Rect BLURB_BOUNDS;
	public static RSLTouchRect doneTouchRect;
	/**
	 * Vertical scroll of the list, kept between a negative minimum and 0 by adjustDragYOffset; the
	 * same Point object is handed to each item RSLTouchRect.
	 */
	Point dragOffset = new Point(0,0);
	/**
	 * Non-null only when setBlurbText chose the rank-required blurb; drawContent uses it both to
	 * pick that layout and to size the badge, one bar per entry.
	 */
	int[] badgeDots;
	private static final String DONE_STRING = EasyRsrc.getString(R.string.VEHICLE_HUD_DONE_BUTTON_STRING);
	private String doneMessage;
	private int doneX;
	private int doneY;
	private Paint donePaint = new Paint();
	/**
	 * Index into VehicleType.vehicleTypes and itemTouchRects of the selected vehicle.
	 */
	private int value;
	
	private RSLTextBuilder vehicleNameTextBuilder = new RSLTextBuilder();
	private RSLTextBuilder requiresRankTextBuilder = new RSLTextBuilder();
	private RSLTextBuilder requiresExperienceTextBuilder = new RSLTextBuilder();
	private RSLTextBuilder bonusesTextBuilder = new RSLTextBuilder();
	private RSLTextBuilder liteVersionTextBuilder = new RSLTextBuilder();
	
	public static final int MAX_DELTA_Y = 40;
	 
	 
	/**
	 * Last finger y in screen pixels; drag deltas are measured from it.
	 */
	int lastY;
	public static final int MAX_FLICK_Y = 40;
	/**
	 * Scroll speed in pixels per update; set on release after a drag and decayed in update.
	 */
	int flickY;
	 
	public static final int NONE = 0;
	public static final int TOUCHING = 1;
	public static final int DRAGGING = 2;
	 
	/**
	 * Pixels the finger must move vertically before a touch becomes a drag; a release below this
	 * counts as a tap.
	 */
	int START_DRAG_THRESHOLD = 10;
	int touchState = TOUCHING;
	
	 public static final int DONE = 0;
	
	public VehicleHUD() {
		super(0);
		
		// One rect per vehicle type, so item index, vehicle index and value all line up.
		itemTouchRects = new RSLTouchRect[VehicleType.vehicleTypes.length];
		int itemWidth = ScreenConst.VEHICLE_HUD_ICON_CLIP.width()+ScreenConst.HUD_BUTTON_PADDING*2;
		int itemHeight = ScreenConst.VEHICLE_HUD_ICON_CLIP.height()+ScreenConst.HUD_BUTTON_PADDING*2;
		// Content area starts below one scroll icon's height and holds NUMBER_OF_ITEMS_VISIBLE
		// rows plus padding and one pixel. With row height 60 and padding 4 the height is 189, so
		// row 2 (bottom 188) is fully visible and row 3 (top 192) is hidden.
		contentClip = RSLUtilities.newXYWH(
				ScreenConst.HUD_EXTERNAL_HORIZONTAL_PADDING, 
				ScreenConst.SCROLL_ICONS_CLIP_ARRAY[0].height(), 
				itemWidth, 
				itemHeight*NUMBER_OF_ITEMS_VISIBLE + 1 + ScreenConst.HUD_INTERNAL_VERTICAL_PADDING*2);
		DONE_BOUNDS = RSLBounds.getAlignmentRect(
				contentClip, 150, 
				ScreenConst.VEHICLE_HUD_BUTTON_FONT.getHeight(), 
				138, 
				ScreenConst.HUD_INTERNAL_VERTICAL_PADDING, 
				0);
		// Blurb fills the column height left after the done button and one padding gap.
		BLURB_BOUNDS = RSLBounds.getAlignmentRect(
				contentClip, 
				150, 
				(contentClip.height() - ScreenConst.HUD_INTERNAL_VERTICAL_PADDING - DONE_BOUNDS.height()), 
				134, 
				ScreenConst.HUD_INTERNAL_VERTICAL_PADDING, 
				0);
		// HUD reaches the done button's right edge plus doubled external padding, and adds one
		// scroll-icon height above and below the content.
		int width = DONE_BOUNDS.right + ScreenConst.HUD_EXTERNAL_HORIZONTAL_PADDING*2;
		int height = contentClip.height() + ScreenConst.SCROLL_ICONS_CLIP_ARRAY[0].height()*2;
				
		// Centered vertically with the same formula align uses.
		HUD_BOUNDS = RSLUtilities.newXYWH(0, (RSLMainApp.SCREEN_HEIGHT-height)/2 + 0, width, height);
		// Screen-space position of the content area, given as parent to every item rect.
		Rect touchRectParent = RSLUtilities.newXYWH(HUD_BOUNDS.left + contentClip.left, HUD_BOUNDS.top + contentClip.top, contentClip.width(), contentClip.height());
		
		int i = 0;
		for (i = 0; i < itemTouchRects.length; ++i) {
			// Rows are stacked with a padding gap, so row i starts at i*(padding+itemHeight), e.g.
			// 0, 64, 128 for height 60 and padding 4.
			Rect r = RSLUtilities.newXYWH(0, (ScreenConst.HUD_INTERNAL_VERTICAL_PADDING+itemHeight)*i, itemWidth, itemHeight);
			itemTouchRects[i] = new RSLTouchRect(r, touchRectParent, dragOffset);
		}
 
		// doneTouchRect is both a field and element 0, which drawContent relies on when it dims
		// buttonTouchRects[0].
		buttonTouchRects = new RSLTouchRect[] {
			doneTouchRect = new RSLTouchRect(DONE_BOUNDS, HUD_BOUNDS, 0, 0)
		};
		
		// Registers this HUD so onTouchEvent hears done presses.
		for (i = 0; i < buttonTouchRects.length; ++i)
			buttonTouchRects[i].setOnTouchEventListener(this);
		
	}
	
	@Override
	public void align() {
		// Recomputes the top from the current SCREEN_HEIGHT, keeping left, width and height.
		int top = 0 + (RSLMainApp.SCREEN_HEIGHT - HUD_BOUNDS.height())/2;
		HUD_BOUNDS.set(HUD_BOUNDS.left, top, HUD_BOUNDS.left + HUD_BOUNDS.width(), top + HUD_BOUNDS.height());
	}
	
	@Override
	public void update() {
		// Applies the flick, then decays it by 8/9 with integer division: 40, 35, 31, 27 and so
		// on. Since Java division truncates toward zero, a value of 1 or -1 becomes 0, so
		// scrolling stops.
		adjustDragYOffset(flickY);
		flickY = flickY * 8/9;
		super.update();
	}
	
	@Override
	public void applyBackgroundColor() {
		// Reads owner, so open must have run first.
		backgroundColor = Globals.INDICATIVE_PALETTE_COLOR[owner.color];
	}

	@Override
	public void drawContent(Canvas inCanvas, Paint inPaint) {	
		int i;
		// Saved so the caller's stroke width can be restored after the 1-pixel borders.
		int prevStrokeWidth = (int)inPaint.getStrokeWidth();
		inPaint.setStrokeWidth(1);
		inPaint.setAntiAlias(false);
		
		for (i = 0; i < buttonTouchRects.length; i++) {
			drawButtonBorder(inCanvas, inPaint, buttonTouchRects[i].getTouchRect(), buttonTouchRects[i].isTouched());
		}
		
		// draw semi-transparent bg over "done" button if not enough experience
		inPaint.setColor(Color.BLACK);
		// setColor also resets alpha, so the alpha has to be set after the color for the dimming
		// overlay.
		inPaint.setAlpha(100);
		
		if (!hasEnoughExperience(getValue()))
			RSLPen.fillRect(inCanvas, inPaint, buttonTouchRects[0].getTouchRect());
		
		inPaint.setAlpha(255);
		
		inPaint.setAntiAlias(true);
		
		
		inPaint.setColor(buttonTouched);
		RSLPen.fillRoundRect(inCanvas, inPaint, BLURB_BOUNDS, 3, 3);
		inPaint.setStrokeWidth(1);
		inPaint.setColor(buttonBorderRightBottomUntouched);
		RSLPen.drawRoundRect(inCanvas, inPaint, BLURB_BOUNDS, 3, 3, 1);
		inPaint.setStrokeWidth(prevStrokeWidth);
		// Label text and position are computed in setValue, not per frame.
		RSLPen.drawText(inCanvas, doneMessage, doneX, doneY, Color.BLACK, donePaint);
		
		
		int y = 0;
		// Total height must follow the same three cases drawn below so the block centers
		// correctly; the rank case is chosen by badgeDots, which setBlurbText sets only for that
		// case.
		int totalBlurbHeight = vehicleNameTextBuilder.getHeight() + ScreenConst.HUD_INTERNAL_VERTICAL_PADDING;
		
		// determine what blurb to use
		if (GameEngine.tutorial == null && RSLMainApp.app.isLiteVersion() && !isAvailableInLiteVersion(getValue()))
			totalBlurbHeight += liteVersionTextBuilder.getHeight();
		else if (GameEngine.tutorial == null && badgeDots != null)
			totalBlurbHeight += requiresRankTextBuilder.getHeight() + ScreenConst.HUD_INTERNAL_VERTICAL_PADDING 
				+ badgeDots.length * MatchUpUserStats.getBarHeight() + ScreenConst.HUD_INTERNAL_VERTICAL_PADDING 
				+ requiresExperienceTextBuilder.getHeight(); 
		else
			totalBlurbHeight += bonusesTextBuilder.getHeight();
			
			
		// Centers the block, e.g. a 200-pixel blurb with 120 pixels of content starts 40 below its
		// top.
		y = BLURB_BOUNDS.top + (BLURB_BOUNDS.height()- totalBlurbHeight)/2;
		vehicleNameTextBuilder.draw(inCanvas, BLURB_BOUNDS.left + (BLURB_BOUNDS.width() - vehicleNameTextBuilder.getWidth())/2, y);
		y += vehicleNameTextBuilder.getHeight() + ScreenConst.HUD_INTERNAL_VERTICAL_PADDING;
		
		// rank unlocking disabled in tutorial
		if (GameEngine.tutorial == null && RSLMainApp.app.isLiteVersion() && !isAvailableInLiteVersion(getValue())) {
			inPaint.setColor(Color.BLACK);
			// Same setColor-then-setAlpha order as the done overlay.
			inPaint.setAlpha(200);
			RSLPen.fillRect(inCanvas, inPaint, 
					BLURB_BOUNDS.left + (BLURB_BOUNDS.width() - liteVersionTextBuilder.getWidth())/2,
					y, 
					BLURB_BOUNDS.left + (BLURB_BOUNDS.width() - liteVersionTextBuilder.getWidth())/2 + liteVersionTextBuilder.getWidth(),
					y + liteVersionTextBuilder.getHeight());
			inPaint.setAlpha(255);
			liteVersionTextBuilder.draw(inCanvas, BLURB_BOUNDS.left + (BLURB_BOUNDS.width() - liteVersionTextBuilder.getWidth())/2, y);
			y += liteVersionTextBuilder.getHeight() + ScreenConst.HUD_INTERNAL_VERTICAL_PADDING;
		}
		else if (GameEngine.tutorial == null && badgeDots != null) {
			requiresRankTextBuilder.draw(inCanvas, BLURB_BOUNDS.left + (BLURB_BOUNDS.width() - requiresRankTextBuilder.getWidth())/2, y);
			y += requiresRankTextBuilder.getHeight() + ScreenConst.HUD_INTERNAL_VERTICAL_PADDING;
			MatchUpUserStats.drawBadge(inCanvas, inPaint, BLURB_BOUNDS.left + (BLURB_BOUNDS.width() - MatchUpUserStats.getBadgeWidth())/2, y, badgeDots, getUserType(), 0);
			y += badgeDots.length * MatchUpUserStats.getBarHeight() + ScreenConst.HUD_INTERNAL_VERTICAL_PADDING;
			requiresExperienceTextBuilder.draw(inCanvas, BLURB_BOUNDS.left + (BLURB_BOUNDS.width() - requiresExperienceTextBuilder.getWidth())/2, y);
			y += requiresExperienceTextBuilder.getHeight() + ScreenConst.HUD_INTERNAL_VERTICAL_PADDING;
		}
		else {
			bonusesTextBuilder.draw(inCanvas, BLURB_BOUNDS.left + (BLURB_BOUNDS.width() - bonusesTextBuilder.getWidth())/2, y);
			y += bonusesTextBuilder.getHeight() + ScreenConst.HUD_INTERNAL_VERTICAL_PADDING;
		}
		
		 // Rows are drawn in content-local coordinates shifted by the scroll, and the clip hides
		 // whatever is scrolled out.
		 inCanvas.save();
		 inCanvas.clipRect(contentClip);
		 inCanvas.translate(contentClip.left, contentClip.top + dragOffset.y);



		for (i = 0; i < itemTouchRects.length; i++) {
			// Rows with an edge inside the clip are drawn, so half-scrolled rows still show.
			if (isItemPartiallyVisible(i)) {
				Rect touchRect = itemTouchRects[i].getTouchRect();
				inPaint.setStrokeWidth(1);
				drawButtonBorder(inCanvas, inPaint, touchRect, itemTouchRects[i].isTouched());
				// Highlights the selected row.
				if (this.value == i) {
					inPaint.setColor(Color.WHITE);
					inPaint.setAlpha(100);
					RSLPen.fillRect(inCanvas, inPaint, touchRect);
					inPaint.setAlpha(255);
				}
				inPaint.setStrokeWidth(prevStrokeWidth);
				RSLBounds.drawBitmap(inCanvas, VehicleType.vehicleTypes[i].icon, touchRect, 1, ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING, 0, inPaint); 
			}
		}
		
		inCanvas.restore();
		 
		// Arrows appear when the first or last row is not fully visible, showing more list lies
		// that way.
		if (!isItemVisible(0))
			RSLBounds.drawBitmap(inCanvas, Globals.scroll_icon, ScreenConst.SCROLL_ICONS_CLIP_ARRAY[Player.SCROLL_ICON_UP], contentClip, 260, 0, 3, inPaint);
		if (!isItemVisible(itemTouchRects.length-1))
			RSLBounds.drawBitmap(inCanvas, Globals.scroll_icon, ScreenConst.SCROLL_ICONS_CLIP_ARRAY[Player.SCROLL_ICON_DOWN], contentClip, 520, 0, 0, inPaint);
		 
	}	

	/**
	 * Returns the row index under a screen point, or -1. Bounds are strict, so edges and the
	 * padding gaps between rows also give -1.
	 */
	public int getItemUnderTouch(int x, int y) {
		int itemTouched = -1;
		// Points in the clipped-away area are rejected first, so rows scrolled out of view cannot
		// be hit.
		if (!contentClip.contains(x - HUD_BOUNDS.left - xOffset, y - HUD_BOUNDS.top - yOffset))
			return itemTouched;
		for (int i = 0; i < itemTouchRects.length; i++) {
			Rect touchRect = itemTouchRects[i].getTouchRect();
			 
			if (x > HUD_BOUNDS.left+contentClip.left + xOffset + touchRect.left && x < HUD_BOUNDS.left+contentClip.left + xOffset + touchRect.right
					&& y > HUD_BOUNDS.top+contentClip.top + yOffset + dragOffset.y + touchRect.top && y < HUD_BOUNDS.top+contentClip.top + yOffset + dragOffset.y + touchRect.bottom)
				
				itemTouched = i;
		}
		
		return itemTouched;
	}
	
	public void adjustDragYOffset(int inDelta) {
		// Clamps to [-(listHeight - clipHeight + 1), 0]. With five rows of 60 and padding 4 the
		// list ends at 316, so for a 189 clip the minimum is -128 and the last row's bottom lands
		// at 188, just inside.
		dragOffset.y 
			= RSLUtilities.constrain(
					-(itemTouchRects[itemTouchRects.length-1].getBottom() - itemTouchRects[0].getTop() - contentClip.height() + 1), // min, 
					dragOffset.y + inDelta, // val, 
					0); // max
	}	
	
	public boolean isItemVisible(int index) {
		Rect touchRect= itemTouchRects[index].getTouchRect();
		// Fully visible means the top is at or below the clip top and the bottom is strictly above
		// the clip height.
		return touchRect.top + dragOffset.y >= 0 && touchRect.bottom + dragOffset.y < contentClip.height();
	}

	public boolean isItemPartiallyVisible(int index) {
		Rect touchRect= itemTouchRects[index].getTouchRect();
		// Partially visible means either the top or the bottom edge lies inside the clip.
		return (touchRect.top + dragOffset.y >= 0 && touchRect.top + dragOffset.y< contentClip.height())
			|| (touchRect.bottom + dragOffset.y >= 0 && touchRect.bottom + dragOffset.y < contentClip.height());
	}
	
	public boolean isAvailableInLiteVersion(int inValue) {
		return inValue == 0;
	}
	
	/**
	 * Index 0 always passes. In a network game with stats the online total experience is compared;
	 * otherwise the offline total is. Quick launch passes every index.
	 */
	public boolean hasEnoughExperience(int inValue) {

		if (inValue == 0)
			return true;

		RSLUser localUser = RSLMatchUp.get().localUser;
		
		if (RSLMatchUp.get().isNetworkGame() && localUser != null) {
			MatchUpUserStats matchUpUserStats = (MatchUpUserStats)localUser.extendedUserData;
			// match up fail-safe:
			if (matchUpUserStats != null) {
				return (RSLProperties.isQuickLaunch())
						|| (matchUpUserStats.getTotalExp() >= VehicleType.vehicleTypes[inValue].experienceRequired);
			}
	    }

		return (RSLProperties.isQuickLaunch())
				|| (Settings.experienceOffline >= VehicleType.vehicleTypes[inValue].experienceRequired);
	}
	

	/**
	 * Uses the same source selection as hasEnoughExperience, so the figure matches the lock check.
	 */
	public int getExperienceRemaining(int inValue) {
		RSLUser localUser = RSLMatchUp.get().localUser;
		
		if (RSLMatchUp.get().isNetworkGame() && localUser != null) {
			MatchUpUserStats matchUpUserStats = (MatchUpUserStats)localUser.extendedUserData;
			// match up fail-safe:
		    if (matchUpUserStats != null)
		    	return (VehicleType.vehicleTypes[inValue].experienceRequired - matchUpUserStats.getTotalExp());
		}

		return (VehicleType.vehicleTypes[inValue].experienceRequired - Settings.experienceOffline);
	}

	
	public int getUserType() {
		RSLUser localUser = RSLMatchUp.get().localUser;
		// -1 when there is no local user; the value is passed to badge drawing.
		return (localUser != null) ? (localUser.userType) : -1;
	}


	public int getValue() {
		return value;
	}

	/**
	 * No bounds check, so inValue must be a valid item index.
	 */
	public void setValue(int inValue) {
		value = inValue;
		
		if (!isItemVisible(inValue)) {

			// dTop is the row top's position inside the clip, and dBottom is how far its bottom
			// passes the last visible pixel. The smaller shift is applied. With clip 189, a row
			// spanning 192 to 252 at offset 0 gives dTop 192 and dBottom 64, so the offset becomes
			// -64 and the bottom sits at 188.
			int dTop = itemTouchRects[value].getTop() + dragOffset.y;
			int dBottom = itemTouchRects[value].getBottom() - contentClip.height() + 1 + dragOffset.y;
			
			if (Math.abs(dTop) < Math.abs(dBottom))
				dragOffset.y -= dTop;
			else
				dragOffset.y -= dBottom;
		}		
		
		donePaint.setColor(Color.WHITE);
		doneMessage = DONE_STRING;
		ScreenConst.SHOP_HUD_BUTTON_FONT.applyFont(donePaint);
		doneX = RSLBounds.getLeftAlignedString(doneMessage, DONE_BOUNDS.left, DONE_BOUNDS.right, 0, 0, donePaint);
		doneY = RSLBounds.getTopAlignedString(doneMessage, DONE_BOUNDS.top, DONE_BOUNDS.bottom, 0, 0, donePaint);
		
		// The blurb depends on value, so it is built last.
		setBlurbText();
		
	}


	public void setBlurbText() {
		
		// Leaves a 20-pixel margin as the wrap width.
		int width = BLURB_BOUNDS.width() - 20;
		
		vehicleNameTextBuilder.setText(width, EasyRsrc.getString(R.string.VEHICLE_HUD_CONTENT_NAME_STRING, EasyRsrc.getStringArray(VehicleType.vehicleTypes[getValue()].nameRsrcId)));

		// Three cases: a lite-locked vehicle, an experience-locked vehicle showing the rank badge
		// and remaining experience, or the vehicle's stats.
		if (GameEngine.tutorial == null && RSLMainApp.app.isLiteVersion() && !isAvailableInLiteVersion(getValue())) {
			liteVersionTextBuilder.setText(width, EasyRsrc.getString(R.string.VEHICLE_HUD_LITE_VERSION_STRING));
			badgeDots = null;
		}
		else if (GameEngine.tutorial == null && (!hasEnoughExperience(getValue()) || RSLMainApp.app.isLiteVersion() && !isAvailableInLiteVersion(getValue()))) {
			requiresRankTextBuilder.setText(width, EasyRsrc.getString(R.string.VEHICLE_HUD_CONTENT_REQUIRES_RANK_STRING));
			badgeDots = MatchUpUserStats.getDots(VehicleType.vehicleTypes[getValue()].rankRequired, getUserType());
			// Reached only when hasEnoughExperience is false for this index, so the remaining
			// figure is positive.
			requiresExperienceTextBuilder.setText(width, EasyRsrc.getString(R.string.VEHICLE_HUD_CONTENT_REQUIRES_EXPERIENCE_STRING, "" + getExperienceRemaining(getValue())));
		}
		else {
			bonusesTextBuilder.setText(width, VehicleType.vehicleTypes[getValue()].statsString);
			badgeDots = null;
		}
	}
	
	
	

	/**
	 * Icons are loaded here and freed in onClose, so they exist only while the HUD is open.
	 */
	public void open(Player inOwner) {
		owner = inOwner;
		SoundManager.playSound(11, 0);

		// Selects and scrolls to the owner's last vehicle before the HUD opens.
		setValue(owner.lastVehicleType);	
		
		for (int i = 0; i < VehicleType.vehicleTypes.length; ++i)
			VehicleType.vehicleTypes[i].loadIcon();
		
		super.open();
	}
	
	@Override
	public void close(boolean animate) {
		super.close(animate);
	}
	
	@Override
	public void onClose() {

		for (int i = 0; i < VehicleType.vehicleTypes.length; ++i)
			VehicleType.vehicleTypes[i].destroyIcon();
		
		super.onClose();
	}
	
	public void adjustValue(int inDelta) {
		// Keeps the index in range, e.g. value 0 with delta -1 stays at 0.
		setValue(RSLUtilities.constrain(0, value + inDelta, itemTouchRects.length - 1));
	}
	
	public boolean handleTouch(MotionEvent event) {
		int x = Math.round(event.getX());
		int y = Math.round(event.getY());
		boolean eventConsumed = false;
        int touchEvent = event.getAction();
        int itemTouched;
		
        // Touches are consumed while the HUD is open and either touched or mid-drag, so a drag
        // that leaves the HUD keeps scrolling.
        if (isOpen() && (isTouchingHUD(x, y) || touchState == DRAGGING)) {
        	eventConsumed = true;
        	
        	//	user is active online, so cancel the idle state
        	if (GameEngine.matchUp.isNetworkGame())
        		GameEngine.matchUp.cancelIdle();
        		
        	// Within each group, forwarding stops at the first rect that reports handling the
        	// event.
        	for (int i = 0; i < buttonTouchRects.length; i++) {
        		if (buttonTouchRects[i].onTouchEvent(event))
        			break;
        	}
        	
        	for (int i = 0; i < itemTouchRects.length; i++) {
        		if (itemTouchRects[i].onTouchEvent(event))
        			break;
        	}
 
			if (touchEvent == MotionEvent.ACTION_DOWN) {
				touchState = TOUCHING;
				// A new touch cancels any running flick.
				flickY = 0;
				lastY = y;
			}
			else if (touchEvent == MotionEvent.ACTION_MOVE) {
				// lastY is not updated while TOUCHING, so the threshold is measured from the down
				// position.
				if (touchState == TOUCHING && Math.abs(y - lastY) > START_DRAG_THRESHOLD)
					touchState = DRAGGING;	
				
				if (touchState == DRAGGING) {
					// Moves the list with the finger, then rebases lastY for the next move.
					adjustDragYOffset(y - lastY);
					lastY = y;
				}
			}
			else if (touchEvent == MotionEvent.ACTION_UP) {
				if (touchState == TOUCHING) {
					// A tap with no drag selects the row under the finger, if any.
					if ((itemTouched = getItemUnderTouch(x, y)) != -1)
						setValue(itemTouched);
				}
				else if (touchState == DRAGGING)
					flickY = RSLUtilities.convertRanges(y-lastY, -MAX_FLICK_Y, MAX_FLICK_Y, -MAX_DELTA_Y, MAX_DELTA_Y);
				
				touchState = NONE;
			}
         }

		return eventConsumed;
	}


	// RSLTouchRect.OnTouchEventListener implementation
	
	@Override
	public void onTouchEvent(RSLTouchRect inTouchRect,
			RSLTouchRect.TouchAction inType, MotionEvent inMotionEvent) {
	
		// Done acts on release over it, not on press.
		if (inType == RSLTouchRect.TouchAction.UP && inTouchRect == doneTouchRect) {
			click();
		}
	}

	public void click() {
		// Lite restriction is checked before experience, and with a tutorial running both checks
		// are skipped.
		if (RSLMainApp.app.isLiteVersion() && !isAvailableInLiteVersion(getValue()) && GameEngine.tutorial == null) {
			RSLMainApp.app.showLiteDialog();
			setValue(0); // reset to the vehicle available in the lite version
		}
		else if (GameEngine.tutorial == null && !hasEnoughExperience(getValue())) {
			// Locked vehicle: sound, screen shake and an explanatory alert, and the HUD stays
			// open.
			SoundManager.playSound(14, 100);
			GameEngine.shake(5);
			OKAlert.show("Vehicle Locked...", "You have not unlocked this vehicle. Experience can be gained by damaging or killing other players (Computer or Online), trees and paratroopers. Note: Experiencing earned during ONLINE play will contribute to your total experience, which OFFLINE play will not be applied to your ONLINE total.");
		}
		else {
			// Confirms the choice: opens the arsenal for this owner and vehicle, closes this HUD
			// animated and partly closes the info HUD.
			HUDController.arsenalHUD.open(owner, getValue());
			HUDController.vehicleHUD.close(true);
			HUDController.infoHUD.partialClose(true);
		}
		
	}
}
