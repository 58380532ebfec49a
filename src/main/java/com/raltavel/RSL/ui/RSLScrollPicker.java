/*
 * Shows a row or column of items scrolled along one axis. The drawn position is a settled drag
 * offset plus a flick offset that update() shrinks toward zero on each call. Touch events enter
 * through handleTouch, which feeds the picker-wide touch rect; its listener, this object, turns
 * moves into clamped drag changes and a release into either a click or a flick. With centerFocus
 * on, the drag limits and the selection are measured as offsets that centre an item. alignBounds
 * must run before handleTouch, and onShow before any touch, because they create the touch rect and
 * the delta averages.
 */
package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLGlobals;
import com.raltavel.RSL.RSLTouchRect;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.QuickSort;
import com.raltavel.rslCore.RSLRunningAverage;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * The selection is an index into scrollPickerItemArray, and the order of that list is also the
 * order in which items are laid out.
 */
public class RSLScrollPicker extends RSLUIObject implements RSLTouchRect.OnTouchEventListener {
    public static final int HORIZONTAL_SCROLL = 0;
    public static final int VERTICAL_SCROLL = 1;
    public static final int NONE = 0;
    public static final int TOUCHING = 1;
    public static final int DRAGGING = 2;
    protected ArrayList<RSLScrollPickerItem> scrollPickerItemArray = new ArrayList();
    /**
     * Position of the last pointer event used for move deltas. It only advances while dragging, so
     * the drag threshold is measured from the DOWN point.
     */
    Point lastPoint;
    int START_DRAG_THRESHOLD;
    /**
     * Only DRAGGING changes behaviour: handleTouch keeps taking events outside the bounds, and a
     * release becomes a flick instead of a click.
     */
    int touchState;
    public int value;
    public int scrollAxis;
    RSLRunningAverage averageX;
    RSLRunningAverage averageY;
    public static final int MAX_DELTA_DIP = 10;
    public static final int MAX_FLICK_DIP = 150;
    /**
     * Pixel forms of the DIP limits, filled in by onShow. They are static, so every picker shares
     * the values from the last onShow call.
     */
    public static float MAX_DELTA = 0.0F;
    public static float MAX_FLICK = 0.0F;
    /**
     * Number of items stacked across the scroll axis. It is used as a divisor, so it must not be
     * zero.
     */
    private int elementsPerAxis;
    private int scrollBarWidth;
    private int scrollBarEndPadding;
    private int scrollBarBackgroundEndPadding;
    private int scrollBarDrawOffset;
    private int internalPadding;
    private boolean centerFocus;
    private boolean wantsScrollBar;
    /**
     * -1 means no cap; otherwise addItemAt drops the first item once this many items are held.
     */
    private int maxElements;
    RSLTouchRect scrollPickerTouchRect;
    RSLUIBackgroundStyle scrollBarStyle;
    RSLUIBackgroundStyle scrollBarBackgroundStyle;
    /**
     * Settled scroll position, kept by adjustDragOffset between getMinDragOffset and
     * getMaxDragOffset.
     */
    Point dragOffset;
    /**
     * Transient offset added to dragOffset for drawing and hit tests. After a jump it is set to
     * minus the jump, so the view starts where it was and eases to the new position as update()
     * decays this toward zero.
     */
    Point flickOffset;
    Point controlOffset;

    public RSLScrollPicker() {
        this.scrollBarStyle = new RSLUIBackgroundStyle(Color.rgb(150, 150, 150), 255, Color.rgb(25, 25, 25), 255, 1, 3, 0);
        this.scrollBarBackgroundStyle = new RSLUIBackgroundStyle(Color.rgb(200, 200, 200), 255, Color.rgb(50, 50, 50), 255, 1, 3, 0);
        this.dragOffset = new Point(0, 0);
        this.flickOffset = new Point(0, 0);
        this.controlOffset = new Point(0, 0);
        this.value = 0;
        this.scrollAxis = HORIZONTAL_SCROLL;
        this.elementsPerAxis = 1;
        this.scrollBarWidth = 10;
        this.scrollBarEndPadding = 1;
        this.scrollBarBackgroundEndPadding = 0;
        this.scrollBarDrawOffset = 0;
        this.internalPadding = 0;
        this.centerFocus = true;
        this.wantsScrollBar = true;
        this.maxElements = -1;
        this.lastPoint = new Point(0, 0);
        this.START_DRAG_THRESHOLD = 10;
        this.touchState = TOUCHING;
    }

    /**
     * Splits the cross-axis extent, less the scroll bar width, among elementsPerAxis items, then
     * takes off each item's share of the padding between them. For example, a horizontal picker
     * with height 110, bar 10, two per axis and padding 4 gives 100/2 - 4*1/2 = 48.
     */
    public int calculateNonSpecifiedDimension() {
        return this.scrollAxis == HORIZONTAL_SCROLL ? (this.getContentHeight() - this.getScrollBarWidth()) / this.elementsPerAxis - this.internalPadding * (this.elementsPerAxis - 1) / this.elementsPerAxis : (this.getContentWidth() - this.getScrollBarWidth()) / this.elementsPerAxis - this.internalPadding * (this.elementsPerAxis - 1) / this.elementsPerAxis;
    }

    /**
     * These four checks compare the settled drag offset with its limits and ignore flickOffset, so
     * they report the target position even while an ease is still running.
     */
    public boolean canScrollDown() {
        return this.dragOffset.y != this.getMinDragOffset();
    }

    public boolean canScrollLeft() {
        return this.dragOffset.x != this.getMaxDragOffset();
    }

    public boolean canScrollRight() {
        return this.dragOffset.x != this.getMinDragOffset();
    }

    public boolean canScrollUp() {
        return this.dragOffset.y != this.getMaxDragOffset();
    }

    /**
     * Removes index 0 once per held item, so each removeItemAt call realigns and reclamps a list
     * that shrinks by one on each pass.
     */
    public void clear() {
        for(int i = this.size() - 1; i >= 0; --i) {
            this.removeItemAt(0);
        }

    }

    /**
     * An index of -1, as returned by getItemUnderTouch for a miss, does nothing. With centerFocus
     * the click only scrolls, and the selection then follows the centred item in update().
     */
    public void click(int index, boolean forceTakeFocus) {
        if (index != -1) {
            if (this.centerFocus) {
                if (this.scrollAxis == HORIZONTAL_SCROLL) {
                    this.flickOffset.x = this.getDragOffsetForItem(index);
                } else {
                    this.flickOffset.y = this.getDragOffsetForItem(index);
                }

                // Moves dragOffset straight to the target and leaves flickOffset as minus the
                // move. For example, going from -40 to -200 leaves a flick of 160, so the combined
                // offset is still -40 and then eases toward -200.
                Point dragOffsetBefore = new Point(this.dragOffset);
                this.dragOffset.x = this.flickOffset.x;
                this.dragOffset.y = this.flickOffset.y;
                this.flickOffset.set(-(this.dragOffset.x - dragOffsetBefore.x), -(this.dragOffset.y - dragOffsetBefore.y));
            } else if (forceTakeFocus) {
                this.setValueForceTakeFocus(index);
            } else {
                this.setValue(index);
            }
        }

    }

    /**
     * Zero items give a content length of 0, so this returns false and dragging is disabled.
     */
    public boolean contentExceedsBounds() {
        return this.scrollAxis == HORIZONTAL_SCROLL ? this.getContentWidth() < this.getContentLength() : this.getContentHeight() < this.getContentLength();
    }

    public void draw(Canvas canvas, Paint p) {
        super.draw(canvas, p);
        if (this.wantsScrollBar) {
            this.drawScrollBar(canvas, p);
        }

    }

    public void drawContent(Canvas canvas, Rect bounds, Paint p) {
        canvas.save();
        canvas.clipRect(this.getContentBounds());
        // Item rectangles are content-local, so this shift places them at the content origin plus
        // the combined drag and flick offset.
        canvas.translate(this.getContentBounds().left + this.getCombinedDragOffsetX(), this.getContentBounds().top + this.getCombinedDragOffsetY());
        if (!this.scrollPickerItemArray.isEmpty()) {
            for(int i = 0; i < this.size(); ++i) {
                // Items outside the view are skipped. The selected and touched flags are passed so
                // each item can draw its own state.
                if (this.isItemPartiallyVisible(i)) {
                    RSLScrollPickerItem item = this.scrollPickerItemArray.get(i);
                    item.draw(canvas, item.touchRect.getTouchRect(), this.getValue() == i, item.touchRect.isTouched(), p);
                }
            }
        }

        canvas.restore();
    }

    public void drawScrollBar(Canvas canvas, Paint p) {
        // Saved here and restored at the end, so later drawing with the shared Paint starts from
        // the stroke width it had on entry.
        float oldStrokeWidth = p.getStrokeWidth();
        int scrollLength;
        int visibleLength;
        int scrollBarStart;
        int scrollBarLength;
        if (this.scrollAxis == HORIZONTAL_SCROLL) {
            // Here scrollLength and visibleLength hold the start and end coordinates of the track,
            // and scrollBarStart holds the track span between them.
            scrollLength = this.getContentBounds().left + this.scrollBarBackgroundEndPadding;
            visibleLength = this.getContentBounds().right - this.scrollBarBackgroundEndPadding;
            this.scrollBarBackgroundStyle.draw(canvas, scrollLength, this.getContentBounds().bottom - this.scrollBarWidth + this.scrollBarDrawOffset, visibleLength, this.getContentBounds().bottom + this.scrollBarDrawOffset, p);
            if (this.contentExceedsBounds()) {
                scrollBarStart = visibleLength - scrollLength;
                // The thumb length is the visible share of the scrollable length. For example,
                // width 300, span 300 and scrollable length 600 give a thumb of 150.
                scrollBarLength = this.getContentWidth() * scrollBarStart / this.getScrollableLength();
                // The combined offset goes into convertRanges with the min and max drag offsets as
                // the input range and span minus thumb down to 0 as the output range. The max
                // offset, at the start of the content, matches the output end given as 0.
                int scrollBarPosition = RSLUtilities.convertRanges(this.getCombinedDragOffsetX(), this.getMinDragOffset(), this.getMaxDragOffset(), scrollBarStart - scrollBarLength, 0);
                // The thumb is inset by the end padding, and by the track border on its inner
                // edges, so it sits inside the track background.
                this.scrollBarStyle.draw(canvas, scrollLength + scrollBarPosition + this.scrollBarEndPadding, this.getContentBounds().bottom - this.scrollBarWidth + (this.scrollBarBackgroundStyle.hasTopPerimeter() ? this.scrollBarBackgroundStyle.getBorderThickness() : 0) + this.scrollBarDrawOffset, scrollBarLength + scrollLength + scrollBarPosition - this.scrollBarEndPadding, this.getContentBounds().bottom - this.scrollBarBackgroundStyle.getBorderThickness() + this.scrollBarDrawOffset, p);
            }
        } else {
            scrollLength = this.getContentBounds().top + this.scrollBarBackgroundEndPadding;
            visibleLength = this.getContentBounds().bottom - this.scrollBarBackgroundEndPadding;
            this.scrollBarBackgroundStyle.draw(canvas, this.getContentBounds().right - this.scrollBarWidth + this.scrollBarDrawOffset, scrollLength, this.getContentBounds().right + this.scrollBarDrawOffset, visibleLength, p);
            if (this.contentExceedsBounds()) {
                scrollBarStart = visibleLength - scrollLength;
                scrollBarLength = this.getContentHeight() * scrollBarStart / this.getScrollableLength();
                int scrollBarPosition = RSLUtilities.convertRanges(this.getCombinedDragOffsetY(), this.getMinDragOffset(), this.getMaxDragOffset(), scrollBarStart - scrollBarLength, 0);
                this.scrollBarStyle.draw(canvas, this.getContentBounds().right - this.scrollBarWidth + (this.scrollBarBackgroundStyle.hasLeftPerimeter() ? this.scrollBarBackgroundStyle.getBorderThickness() : 0) + this.scrollBarDrawOffset, scrollLength + scrollBarPosition + this.scrollBarEndPadding, this.getContentBounds().right - this.scrollBarBackgroundStyle.getBorderThickness() + this.scrollBarDrawOffset, scrollLength + scrollBarLength + scrollBarPosition - this.scrollBarEndPadding, p);
            }
        }

        p.setStrokeWidth(oldStrokeWidth);
    }

    public boolean getCenterFocus() {
        return this.centerFocus;
    }

    public int getCombinedDragOffsetX() {
        return this.dragOffset.x + this.flickOffset.x;
    }

    public int getCombinedDragOffsetY() {
        return this.dragOffset.y + this.flickOffset.y;
    }

    public int getContentLength() {
        // Measured from the first item's leading edge to the last item's trailing edge in list
        // order. An empty list gives 0.
        return this.isEmpty() ? 0 : (this.scrollAxis == HORIZONTAL_SCROLL ? this.scrollPickerItemArray.get(this.size() - 1).touchRect.getTouchRect().right - this.scrollPickerItemArray.get(0).touchRect.getTouchRect().left : this.scrollPickerItemArray.get(this.size() - 1).touchRect.getTouchRect().bottom - this.scrollPickerItemArray.get(0).touchRect.getTouchRect().top);
    }

    public int getDragOffsetForItem(int index) {
        // Gives the offset that puts the item's centre at the centre of the view. For example,
        // view width 300 and an item at left 200 with width 100 give 150 - 200 - 50 = -100, so the
        // item then spans 100 to 200.
        return this.scrollAxis == HORIZONTAL_SCROLL ? this.getContentWidth() / 2 - this.scrollPickerItemArray.get(index).touchRect.getTouchRect().left - this.scrollPickerItemArray.get(index).touchRect.getTouchRect().width() / 2 : this.getContentHeight() / 2 - this.scrollPickerItemArray.get(index).touchRect.getTouchRect().top - this.scrollPickerItemArray.get(index).touchRect.getTouchRect().height() / 2;
    }

    public int getElementsPerAxis() {
        return this.elementsPerAxis;
    }

    public int getInternalPadding() {
        return this.internalPadding;
    }

    public RSLScrollPickerItem getItem(int index) {
        return this.scrollPickerItemArray.get(index);
    }

    /**
     * Returns the item whose centring offset is closest to the given offset, whichever axis it
     * comes from. On a tie the lower index is kept, because the test is strict. An empty list
     * gives -1.
     */
    public int getItemForDragOffset(int dragOffsetX) {
        int lastDistance = 99999;
        int lastIndex = -1;

        for(int i = 0; i < this.size(); ++i) {
            int distance = Math.abs(dragOffsetX - this.getDragOffsetForItem(i));
            if (distance < lastDistance) {
                lastDistance = distance;
                lastIndex = i;
            }
        }

        return lastIndex;
    }

    public int getItemUnderTouch(int x, int y) {
        int index = -1;

        for(int i = 0; i < this.size(); ++i) {
            Rect touchRect = this.scrollPickerItemArray.get(i).touchRect.getTouchRect();
            // Takes screen coordinates and converts each item rectangle to screen space. Points on
            // an edge do not count. If rectangles overlap, the last matching index wins.
            if (x > this.getContentBounds().left + this.getCombinedDragOffsetX() + touchRect.left && x < this.getContentBounds().left + this.getCombinedDragOffsetX() + touchRect.right && y > this.getContentBounds().top + this.getCombinedDragOffsetY() + touchRect.top && y < this.getContentBounds().top + this.getCombinedDragOffsetY() + touchRect.bottom) {
                index = i;
            }
        }

        return index;
    }

    public int getMaxDragOffset() {
        // With centerFocus, the limits let the first and last items reach the centre. Otherwise
        // they run from 0 down to minus the overflow; for example, length 500 in a view 300 wide
        // gives -200.
        return this.centerFocus ? this.getDragOffsetForItem(0) : 0;
    }

    public int getMaxElements() {
        return this.maxElements;
    }

    public int getMinDragOffset() {
        return this.centerFocus ? this.getDragOffsetForItem(this.size() - 1) : (this.scrollAxis == HORIZONTAL_SCROLL ? -(this.getContentLength() - this.getContentWidth()) : -(this.getContentLength() - this.getContentHeight()));
    }

    public int getScrollAxis() {
        return this.scrollAxis;
    }

    public int getScrollBarWidth() {
        return this.scrollBarWidth;
    }

    public int getScrollableLength() {
        // With centerFocus, each end gets half the view minus half its end item, which is the
        // extra travel needed to centre the first and last items. The scroll bar uses this to size
        // its thumb.
        if (this.centerFocus) {
            return this.scrollAxis == HORIZONTAL_SCROLL ? this.getContentLength() + (this.getContentWidth() / 2 - this.scrollPickerItemArray.get(0).touchRect.getTouchRect().width() / 2) + (this.getContentWidth() / 2 - this.scrollPickerItemArray.get(this.size() - 1).touchRect.getTouchRect().width() / 2) : this.getContentLength() + (this.getContentHeight() / 2 - this.scrollPickerItemArray.get(0).touchRect.getTouchRect().height() / 2) + (this.getContentHeight() / 2 - this.scrollPickerItemArray.get(this.size() - 1).touchRect.getTouchRect().height() / 2);
        } else {
            return this.getContentLength();
        }
    }

    public RSLScrollPickerItem getSelectedItem() {
        // Throws if value is not a valid index, for example after the list has been emptied.
        return this.scrollPickerItemArray.get(this.value);
    }

    public int getValue() {
        return this.value;
    }

    public boolean getWantsScrollBar() {
        return this.wantsScrollBar;
    }

    public boolean handleTouch(MotionEvent event) {
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        int action = event.getAction();
        // The picker-wide rect sees every event first, so a drag keeps being tracked even after
        // the pointer leaves the content bounds.
        this.scrollPickerTouchRect.onTouchEvent(event);
        if (!this.isTouchingPicker(x, y) && this.touchState != DRAGGING) {
            return false;
        } else {
            // Offers the event to each item rect in turn and stops at the first one that reports
            // true.
            for(int i = 0; i < this.size() && !this.scrollPickerItemArray.get(i).touchRect.onTouchEvent(event); ++i) {
            }

            return true;
        }
    }

    public boolean isEmpty() {
        return this.size() == 0;
    }

    public boolean isItemFullyVisible(int index) {
        Rect touchRect = this.scrollPickerItemArray.get(index).touchRect.getTouchRect();
        // Uses content-local coordinates, so 0 and the content width or height are the view edges.
        // The far edge must fall strictly inside.
        return this.scrollAxis == HORIZONTAL_SCROLL ? touchRect.left + this.getCombinedDragOffsetX() >= 0 && touchRect.right + this.getCombinedDragOffsetX() < this.getContentWidth() : touchRect.top + this.getCombinedDragOffsetY() >= 0 && touchRect.bottom + this.getCombinedDragOffsetY() < this.getContentHeight();
    }

    public boolean isItemPartiallyVisible(int index) {
        Rect touchRect = this.scrollPickerItemArray.get(index).touchRect.getTouchRect();
        // An item counts as visible if its leading edge or its trailing edge is inside the view,
        // or if it spans the whole view.
        return this.scrollAxis == HORIZONTAL_SCROLL ? touchRect.left + this.getCombinedDragOffsetX() >= 0 && touchRect.left + this.getCombinedDragOffsetX() < this.getContentWidth() || touchRect.right + this.getCombinedDragOffsetX() >= 0 && touchRect.right + this.getCombinedDragOffsetX() < this.getContentWidth() || touchRect.left + this.getCombinedDragOffsetX() <= 0 && touchRect.right + this.getCombinedDragOffsetX() >= this.getContentWidth() : touchRect.top + this.getCombinedDragOffsetY() >= 0 && touchRect.top + this.getCombinedDragOffsetY() < this.getContentHeight() || touchRect.bottom + this.getCombinedDragOffsetY() >= 0 && touchRect.bottom + this.getCombinedDragOffsetY() < this.getContentHeight() || touchRect.top + this.getCombinedDragOffsetY() <= 0 && touchRect.bottom + this.getCombinedDragOffsetY() >= this.getContentHeight();
    }

    public boolean isTouchingPicker(int x, int y) {
        return this.getContentBounds().contains(x, y);
    }

    public void onShow() {
        // Converts the DIP limits to pixels and creates the delta averages that MOVE and UP read,
        // each built with a size of 4.
        MAX_DELTA = RSLGlobals.scaleForScreen(MAX_DELTA_DIP);
        MAX_FLICK = RSLGlobals.scaleForScreen(MAX_FLICK_DIP);
        this.averageX = new RSLRunningAverage(4);
        this.averageY = new RSLRunningAverage(4);
        this.averageY = new RSLRunningAverage(4);
    }

    public void onTouchEvent(RSLTouchRect touchRect, RSLTouchRect.TouchAction action, MotionEvent event) {
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        switch(action) {
            case DOWN:
                // Clearing the flick stops any ease in progress, and the view jumps to the settled
                // drag offset.
                this.flickOffset.set(0, 0);
                this.lastPoint.set(x, y);
                break;
            case UP:
            case CANCEL:
                double averageDX = this.averageX.average();
                double averageDY = this.averageY.average();
                // A release with almost no movement counts as a tap; otherwise the drag turns into a flick
                if (this.touchState != DRAGGING && Math.abs(averageDX) <= 2.0 && Math.abs(averageDY) <= 2.0) {
                    // The averages are cleared here and again after the branch, so a tap leaves no
                    // deltas behind for the next gesture.
                    this.averageX.reset();
                    this.averageY.reset();
                    if (this.getItemUnderTouch(x, y) != -1) {
                        this.click(this.getItemUnderTouch(x, y), false);
                    }
                } else {
                    // The average move delta per event is converted from the ±MAX_DELTA range into
                    // the ±MAX_FLICK range, giving a flick distance on each axis.
                    this.flickOffset.set((int)Math.round(RSLUtilities.convertRanges(this.averageX.average(), -MAX_DELTA, MAX_DELTA, -MAX_FLICK, MAX_FLICK)), (int)Math.round(RSLUtilities.convertRanges(this.averageY.average(), -MAX_DELTA, MAX_DELTA, -MAX_FLICK, MAX_FLICK)));
                    Point dragOffsetBefore = new Point(this.dragOffset);
                    // adjustDragOffset clamps the result and ignores the cross axis, so the real
                    // move can be shorter than the flick.
                    this.adjustDragOffset(this.flickOffset.x, this.flickOffset.y);
                    // Reverses the clamped move so the view eases into it. For example, with
                    // dragOffset.x -100, a flick of 60 and a maximum of 0, dragOffset becomes -40
                    // and the flick becomes -60.
                    this.flickOffset.set(-(this.dragOffset.x - dragOffsetBefore.x), -(this.dragOffset.y - dragOffsetBefore.y));
                }

                this.averageX.reset();
                this.averageY.reset();
                this.touchState = NONE;
                break;
            case MOVE:
                // Dragging starts only when movement along the scroll axis goes past
                // START_DRAG_THRESHOLD from the DOWN point. After that, every move applies.
                if ((this.scrollAxis == HORIZONTAL_SCROLL && Math.abs(x - this.lastPoint.x) > this.START_DRAG_THRESHOLD || this.scrollAxis == VERTICAL_SCROLL && Math.abs(y - this.lastPoint.y) > this.START_DRAG_THRESHOLD) || this.touchState == DRAGGING) {
                    this.touchState = DRAGGING;
                    // Only the scroll-axis delta moves the content, but both deltas go into the
                    // averages that shape the flick on release.
                    this.adjustDragOffset(this.scrollAxis == HORIZONTAL_SCROLL ? x - this.lastPoint.x : 0, this.scrollAxis == VERTICAL_SCROLL ? y - this.lastPoint.y : 0);
                    this.averageX.add(x - this.lastPoint.x);
                    this.averageY.add(y - this.lastPoint.y);
                    // While dragging, the selection follows the item nearest the centre of the
                    // view.
                    if (this.centerFocus) {
                        if (this.scrollAxis == HORIZONTAL_SCROLL) {
                            this.setValue(this.getItemForDragOffset(this.getCombinedDragOffsetX()));
                        } else {
                            this.setValue(this.getItemForDragOffset(this.getCombinedDragOffsetY()));
                        }
                    }

                    this.lastPoint.set(x, y);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Places each item from index onward right after the one before it along the scroll axis, with
     * padding between them and the cross coordinate at 0. It also rewrites item.index, so it must
     * run after any reorder or removal.
     */
    public void realignItemsFrom(int index) {
        for(int i = index; i < this.size(); ++i) {
            RSLScrollPickerItem prevItem = i == 0 ? null : this.scrollPickerItemArray.get(i - 1);
            RSLScrollPickerItem item = this.scrollPickerItemArray.get(i);
            if (prevItem == null) {
                item.touchRect.getTouchRect().offsetTo(0, 0);
            } else {
                item.touchRect.getTouchRect().offsetTo(this.scrollAxis == HORIZONTAL_SCROLL ? prevItem.touchRect.getTouchRect().right + this.internalPadding : 0, this.scrollAxis == HORIZONTAL_SCROLL ? 0 : prevItem.touchRect.getTouchRect().bottom + this.internalPadding);
            }

            item.index = i;
        }

    }

    public void removeItemAt(int index) {
        // Recorded before removal so the code can tell whether the content has just stopped
        // overflowing.
        boolean shouldScroll = this.contentExceedsBounds();
        this.scrollPickerItemArray.remove(index);
        this.realignItemsFrom(index);
        // Keeps the selection in range. When the list becomes empty, setValue(-1) is rejected and
        // value keeps its old number.
        if (this.getValue() >= this.size()) {
            this.setValue(this.size() - 1);
        }

        // Content that now fits snaps back to the start limit. Content that still overflows is
        // pulled back so no gap opens past the end.
        if (shouldScroll && !this.contentExceedsBounds()) {
            if (this.scrollAxis == HORIZONTAL_SCROLL) {
                this.dragOffset.x = this.getMaxDragOffset();
            } else {
                this.dragOffset.y = this.getMaxDragOffset();
            }
        } else if (this.contentExceedsBounds()) {
            if (this.scrollAxis == HORIZONTAL_SCROLL) {
                if (this.dragOffset.x < this.getMinDragOffset()) {
                    this.dragOffset.x = this.getMinDragOffset();
                }
            } else if (this.scrollAxis == VERTICAL_SCROLL && this.dragOffset.y < this.getMinDragOffset()) {
                this.dragOffset.y = this.getMinDragOffset();
            }
        }

    }

    public void scrollToBottom() {
        // Each scrollTo method sets the target on one axis, then jumps dragOffset there with the
        // same flick reversal as click so the move eases in. The other axis takes whatever
        // flickOffset held on that axis.
        this.flickOffset.y = this.getMinDragOffset();
        Point dragOffsetBefore = new Point(this.dragOffset);
        this.dragOffset.x = this.flickOffset.x;
        this.dragOffset.y = this.flickOffset.y;
        this.flickOffset.set(-(this.dragOffset.x - dragOffsetBefore.x), -(this.dragOffset.y - dragOffsetBefore.y));
    }

    public void scrollToLeft() {
        this.flickOffset.x = this.getMaxDragOffset();
        Point dragOffsetBefore = new Point(this.dragOffset);
        this.dragOffset.x = this.flickOffset.x;
        this.dragOffset.y = this.flickOffset.y;
        this.flickOffset.set(-(this.dragOffset.x - dragOffsetBefore.x), -(this.dragOffset.y - dragOffsetBefore.y));
    }

    public void scrollToRight() {
        this.flickOffset.x = this.getMinDragOffset();
        Point dragOffsetBefore = new Point(this.dragOffset);
        this.dragOffset.x = this.flickOffset.x;
        this.dragOffset.y = this.flickOffset.y;
        this.flickOffset.set(-(this.dragOffset.x - dragOffsetBefore.x), -(this.dragOffset.y - dragOffsetBefore.y));
    }

    public void scrollToTop() {
        this.flickOffset.y = this.getMaxDragOffset();
        Point dragOffsetBefore = new Point(this.dragOffset);
        this.dragOffset.x = this.flickOffset.x;
        this.dragOffset.y = this.flickOffset.y;
        this.flickOffset.set(-(this.dragOffset.x - dragOffsetBefore.x), -(this.dragOffset.y - dragOffsetBefore.y));
    }

    public void setCenterFocus(boolean newCenterFocus) {
        this.centerFocus = newCenterFocus;
    }

    public void setControlOffset(Point newControlOffset) {
        this.controlOffset = newControlOffset;
    }

    public void setElementsPerAxis(int newElementsPerAxis) {
        this.elementsPerAxis = newElementsPerAxis;
    }

    public void setInternalPadding(int newInternalPadding) {
        this.internalPadding = newInternalPadding;
    }

    public void setMaxElements(int newMaxElements) {
        this.maxElements = newMaxElements;
    }

    public void setScrollAxis(int newScrollAxis) {
        this.scrollAxis = newScrollAxis;
    }

    public void setScrollBarBackgroundStyle(RSLUIBackgroundStyle style) {
        this.scrollBarBackgroundStyle = new RSLUIBackgroundStyle(style);
    }

    public void setScrollBarDrawOffset(int offset) {
        this.scrollBarDrawOffset = offset;
    }

    public void setScrollBarStyle(RSLUIBackgroundStyle style) {
        this.scrollBarStyle = new RSLUIBackgroundStyle(style);
    }

    public void setScrollBarWidth(int width) {
        this.scrollBarWidth = width;
    }

    public void setValue(int newValue) {
        // Ignores the current value and any index outside 0 to size-1.
        if (this.getValue() != newValue && newValue >= 0 && newValue < this.size()) {
            this.setValueForceTakeFocus(newValue);
        }

    }

    public void setValueForceTakeFocus(int newValue) {
        // Does not check newValue, so an out-of-range index throws from getItem. Focus is only
        // taken from the old item if its index still exists.
        if (this.getValue() != newValue && this.getValue() < this.size()) {
            this.getItem(this.getValue()).loseFocus();
        }

        this.value = newValue;
        this.getItem(this.getValue()).takeFocus();
    }

    public void setWantsScrollBar(boolean wantsScrollBar) {
        this.wantsScrollBar = wantsScrollBar;
    }

    public int size() {
        return this.scrollPickerItemArray.size();
    }

    public void sort(Comparator c) {
        // Reorders the items with the given comparator, then refreshes their indices and positions
        // so the layout matches the new order.
        QuickSort.sort(this.scrollPickerItemArray, c);

        for(int i = 0; i < this.size(); ++i) {
            this.getItem(i).index = i;
        }

        this.realignItemsFrom(0);
    }

    public boolean update() {
        // Let the flick offset decay toward zero each frame
        if (this.flickOffset.x != 0 || this.flickOffset.y != 0) {
            // Integer division truncates toward zero, so the flick always reaches 0. For example,
            // -60 becomes -53 and then -47, and a flick of 1 becomes 0.
            this.flickOffset.x = 8 * this.flickOffset.x / 9;
            this.flickOffset.y = 8 * this.flickOffset.y / 9;
            if (this.centerFocus) {
                if (this.scrollAxis == HORIZONTAL_SCROLL) {
                    this.setValue(this.getItemForDragOffset(this.getCombinedDragOffsetX()));
                } else {
                    this.setValue(this.getItemForDragOffset(this.getCombinedDragOffsetY()));
                }
            }
        }

        for(int i = 0; i < this.size(); ++i) {
            // Only visible items are updated, and each is told whether it is the selected one.
            if (this.isItemPartiallyVisible(i)) {
                this.scrollPickerItemArray.get(i).update(this.getValue() == i);
            }
        }

        return true;
    }

    public void addItem(RSLScrollPickerItem item, int dimension) {
        this.addItemAt(item, dimension, this.size());
    }

    /**
     * Adds an item at index with the given size along the scroll axis. Its cross size comes from
     * calculateNonSpecifiedDimension.
     */
    public void addItemAt(RSLScrollPickerItem item, int dimension, int index) {
        // When full, drop the first item and keep the scroll position steady
        if (this.getMaxElements() != -1 && this.size() >= this.getMaxElements()) {
            // Read before removal: 1 when dragOffset.y already sits at the minimum limit.
            int scrolledToBottom = !this.canScrollDown() ? 1 : 0;
            boolean shouldScroll = this.contentExceedsBounds();
            int itemSize = this.scrollPickerItemArray.get(0).touchRect.height();
            this.removeItemAt(0);
            if (scrolledToBottom == 0 && (shouldScroll || !this.contentExceedsBounds())) {
                // Shifts by one item's size plus padding so the remaining items stay where they
                // were on screen, capped at the start. The size used is that of the removed first
                // item.
                this.dragOffset.y = Math.min(itemSize + this.dragOffset.y + this.internalPadding, this.getMaxDragOffset());
            } else {
                this.scrollToBottom();
            }

            // The list shrank by one, so an append position past the end moves back onto the new
            // end.
            if (index >= this.size()) {
                --index;
            }
        }

        int y;
        int x;
        RSLTouchRect touchRect;
        // Indices below elementsPerAxis fill the first line, stacked across the scroll axis below
        // or beside the previous item with padding between them.
        if (index / this.elementsPerAxis == 0) {
            if (index == 0) {
                x = 0;
                y = 0;
            } else {
                touchRect = this.scrollPickerItemArray.get(index - 1).touchRect;
                x = this.scrollAxis == HORIZONTAL_SCROLL ? touchRect.getTouchRect().left : touchRect.getTouchRect().right + this.internalPadding;
                y = this.scrollAxis == HORIZONTAL_SCROLL ? touchRect.getTouchRect().bottom + this.internalPadding : touchRect.getTouchRect().top;
            }
        } else {
            // Later items go after the item elementsPerAxis places earlier. For example, with two
            // per axis on a horizontal picker, index 3 goes at item 1's right edge plus padding,
            // level with item 1's top.
            touchRect = this.scrollPickerItemArray.get(index - this.elementsPerAxis).touchRect;
            x = this.scrollAxis == HORIZONTAL_SCROLL ? touchRect.getTouchRect().right + this.internalPadding : touchRect.getTouchRect().left;
            y = this.scrollAxis == HORIZONTAL_SCROLL ? touchRect.getTouchRect().top : touchRect.getTouchRect().bottom + this.internalPadding;
        }

        // The rectangle is placed at the computed x and y within the content bounds. Its width and
        // height are the given dimension and the computed cross size, swapped by axis.
        Rect rect = RSLBounds.getAlignmentRect(0, 0, this.getContentWidth(), this.getContentHeight(), this.scrollAxis == HORIZONTAL_SCROLL ? dimension : this.calculateNonSpecifiedDimension(), this.scrollAxis == HORIZONTAL_SCROLL ? this.calculateNonSpecifiedDimension() : dimension, 5, x, y);
        RSLTouchRect itemTouchRect = new RSLTouchRect(rect, this.getContentBounds());
        item.touchRect = itemTouchRect;
        this.scrollPickerItemArray.add(index, item);
        item.index = index;
        item.init(itemTouchRect.width(), itemTouchRect.height());
        // Shifts the items after the new one so they follow it.
        this.realignItemsFrom(index + 1);
    }

    public void addItemAtIndex(RSLScrollPickerItem item, int index) {
    }

    public void adjustDragOffset(int dragX, int dragY) {
        // Does nothing when the content fits, even with centerFocus on. Otherwise it clamps the
        // new offset between the min and max drag limits.
        if (this.contentExceedsBounds()) {
            if (this.scrollAxis == HORIZONTAL_SCROLL) {
                this.dragOffset.x = RSLUtilities.constrain(this.getMinDragOffset(), this.dragOffset.x + dragX, this.getMaxDragOffset());
            } else {
                this.dragOffset.y = RSLUtilities.constrain(this.getMinDragOffset(), this.dragOffset.y + dragY, this.getMaxDragOffset());
            }
        }

    }

    public void adjustValue(int delta) {
        // Steps the selection by delta and stops at the first or last item instead of wrapping.
        this.setValue(RSLUtilities.constrain(0, this.value + delta, this.size() - 1));
    }

    public void alignBounds(Rect parentBounds, int marginX, int marginY, int touchAlignment) {
        super.alignBounds(parentBounds, marginX, marginY, touchAlignment);
        // Rebuilt for each new set of bounds and registered with this object as its listener.
        // handleTouch relies on it existing.
        this.scrollPickerTouchRect = new RSLTouchRect(this.getContentBounds());
        this.scrollPickerTouchRect.setOnTouchEventListener(this);
    }
}
