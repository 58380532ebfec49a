/*
 * Lets the player pick a vehicle from a vertically scrolling column of icon buttons, shows an info
 * panel for the highlighted vehicle and confirms the choice through a select button. enter stores
 * the battle, highlights its current vehicle and loads every vehicle; onExit unloads them again.
 * onTouch runs a press, drag and release state machine: a tap selects the row under the finger, a
 * drag scrolls the list, and a release after a drag leaves a velocity that updateScroll decays.
 * selectVehicle scrolls the chosen row into view and rebuilds the labels that draw lays out.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.DrawUtil;
import com.raltavel.RSL.LayoutUtil;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.OKAlert;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.StringTable;
import com.raltavel.RSL.TouchButton;
import com.raltavel.RSL.UnlockState;
import com.raltavel.RSL.ui.TextBlock;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUpUser;

class VehicleSelectMenu extends MenuScreen implements TouchButton.Listener {
    private static final int ITEM_PADDING = 3;
    public static final int MAX_SCROLL_STEP = 40;
    public static final int MAX_SCROLL_OFFSET = 40;
    public static final int STATE_DRAGGING = 2;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PRESSED = 1;
    private static final String title = StringTable.getString(R.string.select_button);
    public static TouchButton[] buttons;
    public static Rect infoRect;
    public static Rect listClipRect;
    public static Rect previewRect;
    public static TouchButton selectButton;
    public static TouchButton[] vehicleButtons;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Set by enter; updateColors and confirmSelection read it, so they need enter to have run
     * first.
     */
    public Battle battle;
    /**
     * Non-null only when updateLabels chose the unlock-requirements view; draw uses that to pick
     * its layout.
     */
    int[] detailLines;
    int dragStartY;
    /**
     * Pixels of vertical movement a press must exceed before it turns into a drag.
     */
    int dragThreshold = 10;
    /**
     * The same Point is handed to every list button, and draw, vehicleAt and the visibility checks
     * all add its y to row positions.
     */
    Point scrollOffset = new Point(0, 0);
    int scrollVelocity;
    private int selectedIndex;
    private String selectedName;
    private Paint textPaint = new Paint();
    private int titleX;
    private TextBlock titleLabel = new TextBlock();
    private int titleY;
    private TextBlock unlockLabel = new TextBlock();
    private TextBlock experienceLabel = new TextBlock();
    private TextBlock descriptionLabel = new TextBlock();
    private TextBlock liteLabel = new TextBlock();
    /**
     * 0 is idle, 1 pressed and 2 dragging, matching the STATE_ constants.
     */
    int state = 1;

    public VehicleSelectMenu() {
        super(0);
        this.vehicleButtons = new TouchButton[LevelTable.vehicles.length];
        int buttonWidth = Balance.iconRect.width() + Balance.iconPadding * 2;
        int buttonHeight = Balance.iconRect.height() + Balance.iconPadding * 2;
        // The list window sits one arrow height below the top and is three buttons tall, plus two
        // gaps and one extra pixel.
        listClipRect = MathUtil.createRect(Balance.margin, Balance.arrowRects[0].height(), buttonWidth, buttonHeight * 3 + 1 + Balance.gap * 2);
        previewRect = LayoutUtil.alignRect(listClipRect, 150, Balance.headerFont.getLineHeight(), 138, Balance.gap, 0);
        infoRect = LayoutUtil.alignRect(listClipRect, 150, (listClipRect.height() - Balance.gap) - previewRect.height(), 134, Balance.gap, 0);
        int width = previewRect.right + (Balance.margin * 2);
        // The total height is the list plus one arrow height above it and one below; bounds is
        // then centred vertically on the screen.
        int height = listClipRect.height() + Balance.arrowRects[0].height();
        height += Balance.arrowRects[0].height();
        this.bounds = MathUtil.createRect(0, ((RSLMainApp.SCREEN_HEIGHT - height) / 2) + 0, width, height);
        Rect listScreenRect = MathUtil.createRect(this.bounds.left + listClipRect.left, this.bounds.top + listClipRect.top, listClipRect.width(), listClipRect.height());
        for (int i = 0; i < this.vehicleButtons.length; i++) {
            // Rows stack in list coordinates with a gap between them: with buttons 50 high and a
            // gap of 5, row 2 starts at y 110.
            Rect buttonRect = MathUtil.createRect(0, (Balance.gap + buttonHeight) * i, buttonWidth, buttonHeight);
            this.vehicleButtons[i] = new TouchButton(buttonRect, listScreenRect, this.scrollOffset);
        }
        this.selectButton = new TouchButton(previewRect, this.bounds, 0, 0);
        this.buttons = new TouchButton[]{this.selectButton};
        // Only the select button gets this listener; list rows are resolved by vehicleAt in
        // onTouch instead.
        for (int i2 = 0; i2 < buttons.length; i2++) {
            buttons[i2].setListener(this);
        }
    }

    @Override
    public void layout() {
        // Recentres the menu vertically, keeping its left edge, width and height: a 300-high menu
        // on a 480-high screen gets top 90.
        int i = 0 + ((RSLMainApp.SCREEN_HEIGHT - this.bounds.height()) / 2);
        this.bounds.set(this.bounds.left, i, this.bounds.left + this.bounds.width(), this.bounds.height() + i);
    }

    @Override
    public void updateScroll() {
        scrollBy(this.scrollVelocity);
        // Integer decay by 8/9 per call: 40, 35, 31, 27 and so on, reaching 0 because 1 * 8 / 9
        // truncates to 0. Negative values decay to 0 the same way.
        this.scrollVelocity = (this.scrollVelocity * 8) / 9;
        super.updateScroll();
    }

    @Override
    public void updateColors() {
        // Needs battle to have been set by enter.
        this.accentColor = FacebookResources.teamColors[this.battle.team];
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The caller's stroke width is saved here and restored before the text and icons are
        // drawn.
        int strokeWidth = (int) paint.getStrokeWidth();
        paint.setStrokeWidth(1.0f);
        paint.setAntiAlias(false);
        for (int i = 0; i < buttons.length; i++) {
            drawButton(canvas, paint, buttons[i].getBounds(), buttons[i].getState());
        }
        paint.setColor(-16777216);
        paint.setAlpha(100);
        // Dims the select button while the highlighted vehicle is locked.
        if (!isUnlocked(getSelectedIndex())) {
            DrawUtil.fillRect(canvas, paint, buttons[0].getBounds());
        }
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setColor(this.fillColor);
        DrawUtil.fillRoundRect(canvas, paint, infoRect, 3, 3);
        paint.setStrokeWidth(1.0f);
        paint.setColor(this.borderColor);
        DrawUtil.strokeRoundRect(canvas, paint, infoRect, 3, 3, 1);
        paint.setStrokeWidth(strokeWidth);
        DrawUtil.drawOutlinedText(canvas, this.selectedName, this.titleX, this.titleY, -16777216, this.textPaint);
        int contentHeight = this.titleLabel.getHeight() + Balance.gap;
        // Mirrors the three branches below (lite notice, unlock requirements or description), so
        // the block can be centred vertically in infoRect before anything is drawn.
        contentHeight = (BattleState.activeMatch == null && RSLMainApp.app.isLiteVersion() && !isDefaultVehicle(getSelectedIndex())) ? contentHeight + this.liteLabel.getHeight() : (BattleState.activeMatch == null && this.detailLines != null) ? ((contentHeight + this.unlockLabel.getHeight()) + Balance.gap) + ((this.detailLines.length * DetailList.getLineHeight()) + Balance.gap) + this.experienceLabel.getHeight() : contentHeight + this.descriptionLabel.getHeight();
        // Example: an infoRect 200 high with top 100 and 120 pixels of content starts drawing at
        // 140.
        int height = infoRect.top + ((infoRect.height() - contentHeight) / 2);
        this.titleLabel.draw(canvas, infoRect.left + ((infoRect.width() - this.titleLabel.getWidth()) / 2), height);
        height += this.titleLabel.getHeight() + Balance.gap;
        if (BattleState.activeMatch == null && RSLMainApp.app.isLiteVersion() && !isDefaultVehicle(getSelectedIndex())) {
            paint.setColor(-16777216);
            paint.setAlpha(200);
            DrawUtil.fillArea(canvas, paint, infoRect.left + ((infoRect.width() - this.liteLabel.getWidth()) / 2), height, ((infoRect.width() - this.liteLabel.getWidth()) / 2) + (infoRect.left + this.liteLabel.getWidth()), height + this.liteLabel.getHeight());
            paint.setAlpha(255);
            this.liteLabel.draw(canvas, infoRect.left + ((infoRect.width() - this.liteLabel.getWidth()) / 2), height);
            int liteBottom = this.liteLabel.getHeight() + Balance.gap + height;
        } else if (BattleState.activeMatch != null || this.detailLines == null) {
            this.descriptionLabel.draw(canvas, infoRect.left + ((infoRect.width() - this.descriptionLabel.getWidth()) / 2), height);
            int descriptionBottom = this.descriptionLabel.getHeight() + Balance.gap + height;
        } else {
            this.unlockLabel.draw(canvas, infoRect.left + ((infoRect.width() - this.unlockLabel.getWidth()) / 2), height);
            int listTop = height + (this.unlockLabel.getHeight() + Balance.gap);
            DetailList.draw(canvas, paint, infoRect.left + ((infoRect.width() - DetailList.getWidth()) / 2), listTop, this.detailLines, getMatchId(), 0);
            listTop += (this.detailLines.length * DetailList.getLineHeight()) + Balance.gap;
            this.experienceLabel.draw(canvas, infoRect.left + ((infoRect.width() - this.experienceLabel.getWidth()) / 2), listTop);
            int experienceBottom = listTop + (this.experienceLabel.getHeight() + Balance.gap);
        }
        canvas.save();
        canvas.clipRect(listClipRect);
        // After this translation, row bounds are in list coordinates shifted by the scroll offset,
        // and the clip hides whatever falls outside the window.
        canvas.translate(listClipRect.left, listClipRect.top + this.scrollOffset.y);
        for (int i2 = 0; i2 < this.vehicleButtons.length; i2++) {
            // Rows with neither edge inside the window are skipped; rows cut off at one edge are
            // still drawn.
            if (isRowVisible(i2)) {
                Rect rowRect = this.vehicleButtons[i2].getBounds();
                paint.setStrokeWidth(1.0f);
                drawButton(canvas, paint, rowRect, this.vehicleButtons[i2].getState());
                if (this.selectedIndex == i2) {
                    paint.setColor(-1);
                    paint.setAlpha(100);
                    DrawUtil.fillRect(canvas, paint, rowRect);
                    paint.setAlpha(255);
                }
                paint.setStrokeWidth(strokeWidth);
                LayoutUtil.drawImage(canvas, LevelTable.vehicles[i2].icon, rowRect, 1, Balance.iconAlignment, 0, paint);
            }
        }
        canvas.restore();
        // Scroll arrows when the first or last row is cut off
        if (!isFullyVisible(0)) {
            LayoutUtil.drawImageRegion(canvas, FacebookResources.FRIENDLY_TEXTURE, Balance.arrowRects[Battle.ARROW_UP], listClipRect, 260, 0, 3, paint);
        }
        if (!isFullyVisible(this.vehicleButtons.length - 1)) {
            LayoutUtil.drawImageRegion(canvas, FacebookResources.FRIENDLY_TEXTURE, Balance.arrowRects[Battle.ARROW_DOWN], listClipRect, 520, 0, 0, paint);
        }
    }

    public int vehicleAt(int x, int y) {
        int found = -1;
        // Screen y of the list window's top, including the menu's offsetY. Taps above or below the
        // window return -1, even where a scrolled row extends there.
        int clipTop = (this.bounds.top + listClipRect.top) + offsetY;
        if (y < clipTop || y >= clipTop + listClipRect.height()) {
            return found;
        }
        for (int i4 = 0; i4 < this.vehicleButtons.length; i4++) {
            Rect rowRect = this.vehicleButtons[i4].getBounds();
            // The comparisons are strict on all four sides, so a tap exactly on a row's edge or in
            // a gap matches nothing. If rows overlapped, the later row would win.
            if (x > (this.bounds.left + listClipRect.left) + offsetX + rowRect.left && x < (this.bounds.left + listClipRect.left) + offsetX + rowRect.right && y > (this.bounds.top + listClipRect.top) + offsetY + this.scrollOffset.y + rowRect.top && y < ((this.bounds.top + listClipRect.top) + offsetY + this.scrollOffset.y) + rowRect.bottom) {
                found = i4;
            }
        }
        return found;
    }

    public void scrollBy(int dy) {
        // Keeps scrollOffset.y between 0 and minus (content height minus window height plus one).
        // Example: five 50-high rows with gap 5 end at 270; with a 161-high window the limit is
        // -110, where the last row's bottom sits at 160, just inside the window.
        this.scrollOffset.y = MathUtil.clamp(-(((this.vehicleButtons[this.vehicleButtons.length - 1].getBottom() - this.vehicleButtons[0].getTop()) - listClipRect.height()) + 1), this.scrollOffset.y + dy, 0);
    }

    public boolean isFullyVisible(int index) {
        Rect rowRect = this.vehicleButtons[index].getBounds();
        // Both edges, shifted by the scroll, must lie inside the window. This decides whether the
        // scroll arrows appear and whether selectVehicle scrolls.
        return rowRect.top + this.scrollOffset.y >= 0 && rowRect.bottom + this.scrollOffset.y < listClipRect.height();
    }

    public boolean isRowVisible(int index) {
        Rect rowRect = this.vehicleButtons[index].getBounds();
        // True when either edge lies inside the window, so partly cut rows still count as visible.
        return (rowRect.top + this.scrollOffset.y >= 0 && rowRect.top + this.scrollOffset.y < listClipRect.height()) || (rowRect.bottom + this.scrollOffset.y >= 0 && rowRect.bottom + this.scrollOffset.y < listClipRect.height());
    }

    public boolean isDefaultVehicle(int index) {
        return index == DEFAULT_INDEX;
    }

    public boolean isUnlocked(int index) {
        boolean unlocked = true;
        // Vehicle 0 is always unlocked.
        if (index == 0) {
            return unlocked;
        }
        MatchUpUser user = MatchUpManager.getInstance().localUser;
        // Inside a match with a local user and profile, that profile's experience is compared;
        // otherwise Debug.experience is used. UnlockState.allUnlocked overrides both.
        if (MatchUpManager.getInstance().isInMatch() && user != null) {
            DetailList profile = (DetailList) user.profile;
            if (profile != null) {
                if (!(UnlockState.allUnlocked() || profile.getExperience() >= LevelTable.vehicles[index].requiredExperience)) {
                    unlocked = false;
                }
                return unlocked;
            }
        }
        unlocked = UnlockState.allUnlocked() || Debug.experience >= LevelTable.vehicles[index].requiredExperience;
        return unlocked;
    }

    public int experienceNeeded(int index) {
        MatchUpUser localUser = MatchUpManager.getInstance().localUser;
        if (MatchUpManager.getInstance().isInMatch() && localUser != null) {
            DetailList detailList = (DetailList) localUser.profile;
            if (detailList != null) {
                // Uses the same experience source as isUnlocked; the result is zero or negative
                // once the requirement is met.
                return LevelTable.vehicles[index].requiredExperience - detailList.getExperience();
            }
        }
        return LevelTable.vehicles[index].requiredExperience - Debug.experience;
    }

    public int getMatchId() {
        MatchUpUser localUser = MatchUpManager.getInstance().localUser;
        return localUser != null ? localUser.rank : -1;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void selectVehicle(int index) {
        this.selectedIndex = index;
        // Scrolls by whichever of the two corrections is smaller. Example: a row whose top is 20
        // above the window gives topOffset -20 and a much larger bottomOffset, so scrollOffset.y
        // grows by 20 and the row's top lands on the window's top. This changes scrollOffset
        // directly, without scrollBy's clamp.
        if (!isFullyVisible(index)) {
            int topOffset = this.vehicleButtons[this.selectedIndex].getTop() + this.scrollOffset.y;
            int bottomOffset = (this.vehicleButtons[this.selectedIndex].getBottom() - listClipRect.height()) + 1 + this.scrollOffset.y;
            if (Math.abs(topOffset) < Math.abs(bottomOffset)) {
                this.scrollOffset.y -= topOffset;
            } else {
                this.scrollOffset.y -= bottomOffset;
            }
        }
        this.textPaint.setColor(-1);
        // The header text is always the fixed select label, centred in previewRect with the button
        // font.
        this.selectedName = title;
        Balance.buttonFont.apply(this.textPaint);
        this.titleX = LayoutUtil.centerTextX(this.selectedName, previewRect.left, previewRect.right, 0, 0, this.textPaint);
        this.titleY = LayoutUtil.centerTextY(this.selectedName, previewRect.top, previewRect.bottom, 0, 0, this.textPaint);
        updateLabels();
    }

    public void updateLabels() {
        // Labels wrap 20 pixels narrower than the info panel.
        int width = infoRect.width() - 20;
        this.titleLabel.setText(width, StringTable.format(R.string.vehicle_title, StringTable.localize(LevelTable.vehicles[getSelectedIndex()].name)));
        // Outside a match, a lite build allows only vehicle 0, so any other vehicle gets just the
        // lite notice.
        if (BattleState.activeMatch == null && RSLMainApp.app.isLiteVersion() && !isDefaultVehicle(getSelectedIndex())) {
            this.liteLabel.setText(width, StringTable.getString(R.string.lite_only));
            this.detailLines = null;
        } else if (BattleState.activeMatch == null && (!isUnlocked(getSelectedIndex()) || (RSLMainApp.app.isLiteVersion() && !isDefaultVehicle(getSelectedIndex())))) {
            this.unlockLabel.setText(width, StringTable.getString(R.string.unlock_requirements));
            this.detailLines = DetailList.buildLines(LevelTable.vehicles[getSelectedIndex()].stats, getMatchId());
            this.experienceLabel.setText(width, StringTable.format(R.string.experience_needed, "" + experienceNeeded(getSelectedIndex())));
        } else {
            this.descriptionLabel.setText(width, LevelTable.vehicles[getSelectedIndex()].description);
            this.detailLines = null;
        }
    }

    public void enter(Battle battle) {
        this.battle = battle;
        IconIdTable.play(11, 0);
        // The battle's current vehicle is highlighted before the vehicles are loaded; onExit
        // unloads the same list.
        selectVehicle(this.battle.vehicleIndex);
        for (int i = 0; i < LevelTable.vehicles.length; i++) {
            LevelTable.vehicles[i].load();
        }
        super.show();
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
    }

    @Override
    public void onExit() {
        for (int i = 0; i < LevelTable.vehicles.length; i++) {
            LevelTable.vehicles[i].unload();
        }
        super.onExit();
    }

    public void moveSelection(int delta) {
        selectVehicle(MathUtil.clamp(0, getSelectedIndex() + delta, this.vehicleButtons.length - 1));
    }

    public boolean onTouch(MotionEvent motionEvent) {
        boolean handled = false;
        int x = Math.round(motionEvent.getX());
        int y = Math.round(motionEvent.getY());
        int action = motionEvent.getAction();
        // Touches outside the menu are still taken while a drag is under way, so a drag that
        // leaves the bounds keeps scrolling.
        if (isActive() && (contains(x, y) || this.state == 2)) {
            if (BattleState.popup.isShowing()) {
                BattleState.popup.dismiss();
            }
            int i;
            // Each loop stops at the first button that reports it consumed the event.
            for (i = 0; i < buttons.length && !buttons[i].onTouch(motionEvent); i++) {
            }
            i = 0;
            while (i < this.vehicleButtons.length && !this.vehicleButtons[i].onTouch(motionEvent)) {
                i++;
            }
            // The action codes are MotionEvent's ACTION_DOWN (0), ACTION_MOVE (2) and ACTION_UP
            // (1). A down resets any leftover fling.
            if (action == 0) {
                this.state = 1;
                this.scrollVelocity = 0;
                this.dragStartY = y;
            } else if (action == 2) {
                if (this.state == 1 && Math.abs(y - this.dragStartY) > this.dragThreshold) {
                    this.state = 2;
                }
                if (this.state == 2) {
                    // dragStartY moves to the current y after each step, so each move scrolls only
                    // by the distance since the previous event.
                    scrollBy(y - this.dragStartY);
                    this.dragStartY = y;
                }
            } else if (action == 1) {
                if (this.state == 1) {
                    // A release without a drag selects the row under the finger; releases in gaps
                    // or outside the list change nothing.
                    if (vehicleAt(x, y) != -1) {
                        selectVehicle(vehicleAt(x, y));
                    }
                } else if (this.state == 2) {
                    // The fling speed comes from the movement since the last move event, passed
                    // through MathUtil.mapRange with the plus and minus 40 bounds.
                    this.scrollVelocity = MathUtil.mapRange(y - this.dragStartY, -40, 40, -40, 40);
                }
                this.state = 0;
            }
            // Every touch that reaches this block is reported as handled, whether or not a button
            // took it.
            handled = true;
        }
        return handled;
    }

    @Override
    public void onButtonEvent(TouchButton button, TouchButton.Event event, MotionEvent motionEvent) {
        if (event == TouchButton.Event.UP && button == this.selectButton) {
            confirmSelection();
        }
    }

    public void confirmSelection() {
        // Three outcomes. In a lite build outside a match, a non-default vehicle shows the lite
        // dialog and the selection falls back to 0. Inside an active match, or for an unlocked
        // vehicle, the index goes to Navigator.vehicleChooser and the screens switch. Otherwise
        // the locked alert is shown.
        if (RSLMainApp.app.isLiteVersion() && !isDefaultVehicle(getSelectedIndex()) && BattleState.activeMatch == null) {
            RSLMainApp.app.showLiteDialog();
            selectVehicle(0);
        } else if (BattleState.activeMatch != null || isUnlocked(getSelectedIndex())) {
            com.raltavel.armoredStrike.Navigator.vehicleChooser.choose(this.battle, getSelectedIndex());
            com.raltavel.armoredStrike.Navigator.nextScreen.setVisible(true);
            com.raltavel.armoredStrike.Navigator.currentScreen.close(true);
        } else {
            IconIdTable.play(14, 100);
            BattleState.setState(5);
            OKAlert.show("Vehicle Locked...", "You have not unlocked this vehicle. Experience can be gained by damaging or killing other players (Computer or Online), trees and paratroopers. Note: Experiencing earned during ONLINE play will contribute to your total experience, which OFFLINE play will not be applied to your ONLINE total.");
        }
    }
}
