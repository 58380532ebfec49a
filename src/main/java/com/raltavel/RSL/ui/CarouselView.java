/*
 * Lays out a list of items along one scroll axis and scrolls them by drag, fling and snapping, so
 * that a chosen item can sit in the middle of the view. The scroll position is kept in two points:
 * offset is the resting position, and velocity is the part of a move not yet shown. The drawn
 * position is their sum, and update() shrinks velocity on each call to animate the move. Touch
 * events go first to a TouchArea that calls back onTouch, then to the items' own touch areas. Item
 * bounds are kept in content coordinates set by insertItem and relayoutFrom, and drawing, hit
 * tests and visibility add the drawn offset to them.
 */
package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.DeviceUtil;
import com.raltavel.RSL.Drawing;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.TouchArea;
import com.raltavel.util.InputSmoother;
import com.raltavel.util.ListSorter;

import java.util.ArrayList;
import java.util.Comparator;

public class CarouselView extends RSLUIObject implements TouchArea.Listener
{
	/**
	 * Created in setBounds and replaced on every call; onTouchEvent uses it, so bounds must be set
	 * before the first touch arrives.
	 */
	TouchArea gestureDetector;

	public CarouselView()
	{

	}

	/**
	 * Default colours for the scrollbar thumb and track; setThumbStyle and setTrackStyle replace
	 * them with copies of the given styles.
	 */
	BarStyle thumbStyle = new BarStyle(Color.rgb(150, 150, 150), 255, Color.rgb(25, 25, 25), 255, 1, 3, 0);
	BarStyle trackStyle = new BarStyle(Color.rgb(200, 200, 200), 255, Color.rgb(50, 50, 50), 255, 1, 3, 0);

	/**
	 * Resting scroll position; scrollBy keeps it between getMinOffset() and getMaxOffset() along
	 * the scroll axis.
	 */
	Point offset = new Point(0, 0);
	/**
	 * Distance from the resting offset to the position currently drawn; getOffsetX/Y add it to
	 * offset, and update() shrinks it toward zero to produce the glide.
	 */
	Point velocity = new Point(0, 0);
	Point anchor = new Point(0, 0);

	public int getItemCrossSize()
	{
		// Space across the scroll axis, less the edge inset, shared by the columns after taking
		// out the gaps between them. Example: height 100, edgeInset 10, 2 columns and itemGap 6
		// give 90/2 - 6/2 = 42.
		return orientation == ORIENTATION_HORIZONTAL ? (getHeight() - getEdgeInset()) / columns - itemGap * (columns - 1) / columns :
				(getWidth() - getEdgeInset()) / columns - itemGap * (columns - 1) / columns;
	}

	public int getFocusedIndex()
	{
		return focusedIndex;
	}

	public void snapToStartX()
	{
		// The target goes into velocity.x, then offset takes both velocity components and velocity
		// becomes old offset minus new, so getOffsetX() still returns the old position and
		// update() glides it. Example: offset.x 0, target 200 gives offset.x 200 and velocity.x
		// -200; after one update velocity.x is -177 and 23 is drawn.
		velocity.x = getMaxOffset();
		Point lastOffset = new Point(offset);
		offset.x = velocity.x;
		offset.y = velocity.y;
		velocity.set(-(offset.x - lastOffset.x), -(offset.y - lastOffset.y));
	}

	public void setFocusedIndex(int focusedIndex)
	{
		this.focusedIndex = focusedIndex;
	}

	public void snapToStartY()
	{
		// Same glide as snapToStartX, along y toward the start.
		velocity.y = getMaxOffset();
		Point lastOffset = new Point(offset);
		offset.x = velocity.x;
		offset.y = velocity.y;
		velocity.set(-(offset.x - lastOffset.x), -(offset.y - lastOffset.y));
	}

	public void snapToEndX()
	{
		// Same glide as snapToStartX, toward the end offset.
		velocity.x = getMinOffset();
		Point lastOffset = new Point(offset);
		offset.x = velocity.x;
		offset.y = velocity.y;
		velocity.set(-(offset.x - lastOffset.x), -(offset.y - lastOffset.y));
	}

	public void snapToEndY()
	{
		// Same glide as snapToStartX, along y toward the end.
		velocity.y = getMinOffset();
		Point lastOffset = new Point(offset);
		offset.x = velocity.x;
		offset.y = velocity.y;
		velocity.set(-(offset.x - lastOffset.x), -(offset.y - lastOffset.y));
	}

	public boolean isAwayFromStartX()
	{
		// Compares only the resting offset, so this is already false while a glide toward the
		// start is still on screen.
		return offset.x != getMaxOffset();
	}

	public boolean isAwayFromStartY()
	{
		return offset.y != getMaxOffset();
	}

	public boolean isAwayFromEndX()
	{
		return offset.x != getMinOffset();
	}

	public boolean isAwayFromEndY()
	{
		return offset.y != getMinOffset();
	}

	public void selectItem(int index, boolean animated)
	{
		// -1, the no-hit result of indexAt and nearestIndex, is ignored.
		if (index != -1)
		{
			// With snapping, the offset glides until the item is centred; currentIndex is not set
			// here but follows in update() through nearestIndex while velocity is non-zero.
			if (snapEnabled)
			{
				if (orientation == ORIENTATION_HORIZONTAL)
				{
					velocity.x = getItemOffset(index);
				} else
				{
					velocity.y = getItemOffset(index);
				}

				Point lastOffset = new Point(offset);
				offset.x = velocity.x;
				offset.y = velocity.y;
				velocity.set(-(offset.x - lastOffset.x), -(offset.y - lastOffset.y));
			} else
			{
				// Without snapping only the selection changes; setCurrentIndex notifies the item
				// even when it is already current, while scrollToIndex then does nothing.
				if (animated)
				{
					setCurrentIndex(index);
				} else
				{
					scrollToIndex(index);
				}
			}
		}
	}

	public void setCurrentIndex(int currentIndex)
	{
		// The old item is told it lost selection only if the index changes and still lies inside
		// the list, which can fail after removals. The new index must be in range, because getItem
		// reads the list directly.
		if (getCurrentIndex() != currentIndex)
		{
			if (getCurrentIndex() < getItemCount())
			{
				getItem(getCurrentIndex()).onDeselected();
			}
		}

		this.currentIndex = currentIndex;

		getItem(getCurrentIndex()).onSelected();
	}

	public void setAnchor(Point anchor)
	{
		this.anchor = anchor;
	}

	public CarouselItem getItem(int index)
	{
		return items.get(index);
	}

	Point lastTouch = new Point(0, 0);
	InputSmoother xFling;
	InputSmoother yFling;
	/**
	 * Static, so every init() sets them for all carousels; onTouch maps smoothed deltas in plus or
	 * minus flingRange onto fling distances in plus or minus maxFlingPixels.
	 */
	public static float maxFlingPixels;
	public static float flingRange;

	public final static int DEFAULT_RANGE = 150;
	public final static int DEFAULT_SLOP = 10;

	/**
	 * Pixels along the scroll axis, measured from the DOWN point, that a move must exceed before
	 * it starts scrolling.
	 */
	int dragSlop = DEFAULT_SLOP;
	/**
	 * STATE_DRAGGING is only the start value; onTouch sets STATE_FLINGING once the slop is passed
	 * and STATE_IDLE on UP or CANCEL.
	 */
	int dragState = STATE_DRAGGING;
	public final static int STATE_IDLE = 0;
	public final static int STATE_DRAGGING = 1;
	public final static int STATE_FLINGING = 2;

	@Override
	public void init()
	{
		// Converts dp to device pixels; this must run before touch handling, because onTouch reads
		// these ranges and the smoothers.
		flingRange = DeviceUtil.dpToPx(10);
		maxFlingPixels = DeviceUtil.dpToPx(DEFAULT_RANGE);

		// The smoothers collect per-move deltas in onTouch and are read and reset on release.
		xFling = new InputSmoother(4);
		yFling = new InputSmoother(4);

		yFling = new InputSmoother(4);
	}

	public void setThumbStyle(BarStyle thumbStyle)
	{
		this.thumbStyle = new BarStyle(thumbStyle);
	}

	public void setTrackStyle(BarStyle trackStyle)
	{
		this.trackStyle = new BarStyle(trackStyle);
	}

	public boolean containsPoint(int x, int y)
	{
		return getBounds().contains(x, y);
	}

	@Override
	public boolean update()
	{
		// Integer decay by 8/9 truncates toward zero, so any velocity reaches 0: 9 becomes 8, and
		// 1 or -1 becomes 0.
		if (velocity.x != 0 || velocity.y != 0)
		{
			velocity.x = velocity.x * 8 / 9;
			velocity.y = velocity.y * 8 / 9;

			// While a glide runs with snapping on, the current index follows the item nearest the
			// drawn position.
			if (snapEnabled)
			{
				if (orientation == ORIENTATION_HORIZONTAL)
				{
					scrollToIndex(nearestIndex(getOffsetX()));
				} else
				{
					scrollToIndex(nearestIndex(getOffsetY()));
				}
			}
		}

		// Only visible items get their focus flag updated; an item that has scrolled out keeps the
		// flag it had.
		for (int i = 0; i < getItemCount(); i++)
		{
			if (isItemVisible(i))
			{
				items.get(i).setFocused(getCurrentIndex() == i);
			}
		}

		return true;
	}

	@Override
	public void drawContent(Canvas canvas, Rect contentRect, Paint paint)
	{
		// Clips to the view and shifts the origin, so that item bounds in content coordinates land
		// at the view corner plus the drawn offset; restore undoes both.
		canvas.save();

		canvas.clipRect(getBounds());
		canvas.translate(getBounds().left + getOffsetX(), getBounds().top + getOffsetY());

		if (!items.isEmpty())
		{
			for (int i = 0; i < getItemCount(); i++)
			{
				// Items outside the viewport are skipped, and the current index is drawn as
				// selected.
				if (isItemVisible(i))
				{
					CarouselItem item = items.get(i);
					item.drawItemRect(canvas, item.layout.getBounds(), getCurrentIndex() == i, item.layout.isPressed(), paint);
				}
			}
		}

		canvas.restore();
	}

	public static final int ORIENTATION_HORIZONTAL = 0;
	public static final int ORIENTATION_VERTICAL = 1;

	/**
	 * Kept in index order; insertItem and relayoutFrom set each item's index field and layout
	 * bounds.
	 */
	protected ArrayList<CarouselItem> items = new ArrayList<CarouselItem>();
	public int currentIndex = 0;

	public int orientation = ORIENTATION_HORIZONTAL;
	private int columns = 1;
	/**
	 * Thickness of the scrollbar strip at the trailing edge; it is also taken out of the cross
	 * size.
	 */
	private int edgeInset = 10;
	/**
	 * trackInset pulls the thumb in from the track along the bar, trackMargin shortens the track
	 * at both ends, and scrollPadding shifts the whole bar outward.
	 */
	private int trackInset = 1;
	private int trackMargin = 0;
	private int scrollPadding = 0;
	private int itemGap = 0;

	private boolean snapEnabled = true;

	private boolean showTrack = true;

	/**
	 * -1 turns the cap off; otherwise insertItem drops the first item once the count reaches this
	 * value.
	 */
	private int focusedIndex = -1;

	@Override
	public void drawOverlay(Canvas canvas, Paint paint)
	{
		super.drawOverlay(canvas, paint);

		if (showTrack)
		{
			drawScrollbar(canvas, paint);
		}
	}

	public void drawScrollbar(Canvas canvas, Paint paint)
	{
		// Saved and put back at the end, so that style drawing does not leave its stroke width on
		// the paint.
		float prevStrokeWidth = paint.getStrokeWidth();

		if (orientation == ORIENTATION_HORIZONTAL)
		{
			int left = getBounds().left + trackMargin;
			int right = getBounds().right - trackMargin;


			trackStyle.draw(canvas, left, getBounds().bottom - edgeInset + scrollPadding, right, getBounds().bottom + scrollPadding, paint);

			if (isScrollable())
			{
				// Thumb length is the track length times the visible share of the scroll range.
				// Example: track 380, width 400 and range 1000 give 152.
				int thumbWidth = (right - left) * getWidth() / getScrollRange();
				// The offset range is mapped onto the thumb travel in reverse, because the start
				// is the largest offset: the max offset puts the thumb at 0, and the min offset
				// puts it at track length minus thumb length.
				int startX = MathUtil.mapValue(getOffsetX(), getMinOffset(), getMaxOffset(), (right - left) - thumbWidth, 0);

				// Placed inside the track, inset by trackInset at both ends, below the track's top
				// border when it has one, and above the bottom edge by the border width.
				thumbStyle.draw(canvas, left + startX + trackInset,
						getBounds().bottom - edgeInset + (trackStyle.hasTopBorder() ? trackStyle.getBorderWidth() : 0) +
								scrollPadding, startX + (left + thumbWidth) - trackInset,
						getBounds().bottom - trackStyle.getBorderWidth() + scrollPadding, paint);
			}
		} else
		{
			int top = getBounds().top + trackMargin;
			int bottom = getBounds().bottom - trackMargin;


			trackStyle.draw(canvas, getBounds().right - edgeInset + scrollPadding, top, getBounds().right + scrollPadding, bottom, paint);

			if (isScrollable())
			{
				int thumbHeight = (bottom - top) * getHeight() / getScrollRange();
				// Same reversed mapping, along the vertical track.
				int startY = MathUtil.mapValue(getOffsetY(), getMinOffset(), getMaxOffset(), (bottom - top) - thumbHeight, 0);

				thumbStyle.draw(canvas, getBounds().right - edgeInset +
						(trackStyle.hasLeftBorder() ? trackStyle.getBorderWidth() : 0) + scrollPadding, top + startY + trackInset,
						getBounds().right - trackStyle.getBorderWidth() + scrollPadding, startY + (top + thumbHeight) - trackInset, paint);
			}
		}

		paint.setStrokeWidth(prevStrokeWidth);
	}

	public void onItemAttached(CarouselItem carouselItem, int index)
	{

	}

	public int getOffsetX()
	{
		// Drawn position: the resting offset plus the part of the glide not yet shown.
		return offset.x + velocity.x;
	}

	public int getOffsetY()
	{
		return offset.y + velocity.y;
	}

	public int getScrollRange()
	{
		// With snapping, room is added at each end so the first and last items can be centred,
		// each adding half the view minus half the item. Example: width 400 and a first item 100
		// wide add 150. Because it reads the first and last items, the list must not be empty.
		return snapEnabled ? (orientation == ORIENTATION_HORIZONTAL ?
						getContentLength() + (getWidth() / 2 - items.get(0).layout.getBounds().width() / 2) +
								(getWidth() / 2 - items.get(getItemCount() - 1).layout.getBounds().width() / 2)
						:
						getContentLength() + (getHeight() / 2 - items.get(0).layout.getBounds().height() / 2) +
								(getHeight() / 2 - items.get(getItemCount() - 1).layout.getBounds().height() / 2)
		) :
				getContentLength();
	}

	public void clearItems()
	{
		// Always removes index 0, once per item, so each removal runs the relayout and offset
		// checks of removeItem.
		for (int i = getItemCount() - 1; i >= 0; i--)
		{
			removeItem(0);
		}
	}

	public int getMinOffset()
	{
		// Offsets fall as the content moves toward its end, so the minimum centres the last item
		// or, without snapping, lines the content end up with the view edge. Example: content 1000
		// and width 400 give -600.
		return snapEnabled ? getItemOffset(getItemCount() - 1) :
				(orientation == ORIENTATION_HORIZONTAL ? -(getContentLength() - getWidth()) : -(getContentLength() - getHeight()));
	}

	public int getMaxOffset()
	{
		return snapEnabled ? getItemOffset(0) : 0;
	}

	public int getItemOffset(int index)
	{
		// Offset that puts the item's centre at the view centre. Example: width 400 and an item at
		// left 500, 100 wide, give 200 - 500 - 50 = -350, which draws it from 150 to 250.
		return orientation == ORIENTATION_HORIZONTAL ? ((getWidth() / 2) - items.get(index).layout.getBounds().left) - (items.get(index)
				.layout.getBounds().width() / 2) : ((getHeight() / 2) - items.get(index).layout.getBounds().top) - (items.get(index).layout
				.getBounds().height() / 2);
	}

	public int nearestIndex(int offset)
	{
		// Stays -1 for an empty list; the strict comparison lets a tie keep the lower index, and
		// 99999 caps the distance searched.
		int index = -1;
		int minDist = 99999;
		for (int i = 0; i < getItemCount(); i++)
		{
			int dist = Math.abs(offset - getItemOffset(i));
			if (dist < minDist)
			{
				index = i;
				minDist = dist;
			}
		}

		return index;
	}

	public boolean isItemFullyVisible(int index)
	{
		Rect bnds = items.get(index).layout.getBounds();

		// The right or bottom edge must be strictly inside, so an item ending exactly at the view
		// edge does not count as fully visible.
		return orientation == ORIENTATION_HORIZONTAL ?
				bnds.left + getOffsetX() >= 0 &&
						(bnds.right + getOffsetX() < getWidth())
				:
				bnds.top + getOffsetY() >= 0 &&
						(bnds.bottom + getOffsetY() < getHeight());
	}

	public boolean isItemVisible(int index)
	{
		Rect bnds = items.get(index).layout.getBounds();

		// Visible when its leading edge is inside, its trailing edge is inside, or it covers the
		// whole view.
		return orientation == ORIENTATION_HORIZONTAL ?
				(bnds.left + getOffsetX() >= 0 &&
						(bnds.left + getOffsetX() < getWidth()))
						||
						(bnds.right + getOffsetX() >= 0 &&
								(bnds.right + getOffsetX() < getWidth()))
						||
						(bnds.left + getOffsetX() <= 0 &&
								(bnds.right + getOffsetX() >= getWidth()))
				:
				(bnds.top + getOffsetY() >= 0 &&
						(bnds.top + getOffsetY() < getHeight()))
						||
						(bnds.bottom + getOffsetY() >= 0 &&
								(bnds.bottom + getOffsetY() < getHeight()))
						||
						(bnds.top + getOffsetY() <= 0 &&
								(bnds.bottom + getOffsetY() >= getHeight()));
	}

	@Override
	public void onTouch(TouchArea source, TouchArea.Action action, MotionEvent event)
	{
		int x = Math.round(event.getX());
		int y = Math.round(event.getY());

		switch (action)
		{
			case CANCEL:
			case UP:
			{
				// On release, a fling happens when a drag was under way or either smoothed delta
				// is over 2 pixels; anything else counts as a tap.
				double xFlingAmount = xFling.value();
				double yFlingAmount = yFling.value();

				if (dragState == STATE_FLINGING || Math.abs(xFlingAmount) > 2 || Math.abs(yFlingAmount) > 2)
				{
					// The smoothed deltas become a fling distance, scrollBy applies it within the
					// offset limits, and velocity becomes minus the applied change, so the drawn
					// position starts where the finger let go and then glides.
					velocity.set(
							(int) Math.round(MathUtil.mapRange(xFling.value(), -flingRange, flingRange, -maxFlingPixels, maxFlingPixels)),
							(int) Math.round(MathUtil.mapRange(yFling.value(), -flingRange, flingRange, -maxFlingPixels, maxFlingPixels)));

					Point lastOffset = new Point(offset);
					scrollBy(velocity.x, velocity.y);
					velocity.set(-(offset.x - lastOffset.x), -(offset.y - lastOffset.y));
				} else
				{
					xFling.reset();
					yFling.reset();

					// A tap selects the item under the finger without animation; with snapping,
					// the item then glides to the centre.
					if (indexAt(x, y) != -1)
					{
						selectItem(indexAt(x, y), false);
					}
				}

				// Reset in both branches, so the next gesture starts from fresh deltas.
				xFling.reset();
				yFling.reset();

				dragState = STATE_IDLE;
			}
			break;

			case DOWN:
			{
				// A new touch ends any glide at its target and becomes the base for slop and
				// deltas.
				velocity.set(0, 0);

				lastTouch.set(x, y);
			}
			break;

			case MOVE:
			{
				// lastTouch moves only while flinging, so the slop is measured from the DOWN
				// point; once it is passed, the state stays flinging until release.
				if ((orientation == ORIENTATION_HORIZONTAL && Math.abs(x - lastTouch.x) > dragSlop) ||
						(orientation == ORIENTATION_VERTICAL && Math.abs(y - lastTouch.y) > dragSlop))
				{
					dragState = STATE_FLINGING;
				}

				if (dragState == STATE_FLINGING)
				{
					// Only the orientation's axis scrolls, but both deltas are fed to the
					// smoothers.
					scrollBy(orientation == ORIENTATION_HORIZONTAL ? x - lastTouch.x : 0,
							orientation == ORIENTATION_VERTICAL ? y - lastTouch.y : 0);

					xFling.push(x - lastTouch.x);
					yFling.push(y - lastTouch.y);

					// During the drag, the current index tracks the item nearest the drawn
					// position.
					if (snapEnabled)
					{
						if (orientation == ORIENTATION_HORIZONTAL)
						{
							scrollToIndex(nearestIndex(getOffsetX()));
						} else
						{
							scrollToIndex(nearestIndex(getOffsetY()));
						}
					}

					lastTouch.set(x, y);
				}
			}
			break;

		}
	}

	public void scrollBy(int x, int y)
	{
		// Nothing moves when the content fits; only the orientation's axis changes, kept between
		// getMinOffset() and getMaxOffset().
		if (isScrollable())
		{
			if (orientation == ORIENTATION_HORIZONTAL)
			{
				offset.x = MathUtil.clamp(getMinOffset(), offset.x + x, getMaxOffset());
			} else
			{
				offset.y = MathUtil.clamp(getMinOffset(), offset.y + y, getMaxOffset());
			}
		}
	}

	public boolean isScrollable()
	{
		// Scrollable only when the content is strictly longer than the view along the axis.
		return orientation == ORIENTATION_HORIZONTAL ? getWidth() < getContentLength() : getHeight() < getContentLength();
	}

	public int indexAt(int x, int y)
	{
		int index = -1;

		for (int i = 0; i < getItemCount(); i++)
		{
			Rect bounds = items.get(i).layout.getBounds();

			// Item bounds are moved into the view's coordinates through the bounds origin and the
			// drawn offset; points on an edge miss, and if items overlap the highest matching
			// index wins.
			if (x > getBounds().left + getOffsetX() + bounds.left &&
					x < getBounds().left + getOffsetX() + bounds.right &&
					y > getBounds().top + getOffsetY() + bounds.top &&
					y < getBounds().top + getOffsetY() + bounds.bottom)
			{
				index = i;
			}
		}

		return index;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = false;
		int x = Math.round(event.getX());
		int y = Math.round(event.getY());
		event.getAction();

		gestureDetector.handleTouch(event);

		// Items get the event when it lands inside the view or a drag is under way; the first item
		// whose area handles it ends the loop.
		if (containsPoint(x, y) || dragState == STATE_FLINGING)
		{
			for (int i = 0; i < getItemCount(); i++)
			{
				if (items.get(i).layout.handleTouch(event))
				{
					break;
				}
			}

			handled = true;
		}

		return handled;
	}

	@Override
	public void setBounds(Rect bounds, int xAnchor, int yAnchor, int baseline)
	{
		super.setBounds(bounds, xAnchor, yAnchor, baseline);

		// Each call replaces the detector with one for the new bounds, so this view must be set as
		// its listener again.
		gestureDetector = new TouchArea(getBounds());
		gestureDetector.setListener(this);
	}

	public void appendItem(CarouselItem item, int length)
	{
		insertItem(item, length, getItemCount());
	}

	public void insertItem(CarouselItem item, int length, int index)
	{
		// With a focused index set and at least that many items, the first item is dropped before
		// inserting. The view stays at the end if it was there or just became scrollable.
		// Otherwise offset.y moves by the height of the removed first item plus itemGap, capped at
		// the start.
		if (getFocusedIndex() != -1 && getItemCount() >= getFocusedIndex())
		{
			// Both checks are taken before the removal, which changes their answers.
			boolean stickyEnd = !isAwayFromEndY();
			boolean wasScrollable = isScrollable();

			int prevHeight = items.get(0).layout.getHeight();

			removeItem(0);

			if (stickyEnd || (!wasScrollable && isScrollable()))
			{
				snapToEndY();
			} else
			{
				// Removing the first item pulls the rest back by its height plus the gap; raising
				// offset.y by the same amount keeps the shown items in place.
				offset.y = Math.min(prevHeight + offset.y + itemGap, getMaxOffset());
			}

			// Keep the insert position inside the shortened list.
			if (index >= getItemCount())
			{
				index--;
			}
		}

		int leftX = 0;
		int topY = 0;

		// Items fill columns across the scroll axis, and item index sits in row index/columns.
		// Example: with 2 columns, horizontal, index 3 is in row 1 and goes right of item 1, at
		// its top.
		int row = index / columns;

		// In row 0 each item after the first is placed beside the previous one across the axis,
		// below it when horizontal.
		if (row == 0)
		{
			if (index == 0)
			{
				leftX = 0;
				topY = 0;
			} else
			{
				TouchArea prevLayout = items.get(index - 1).layout;

				leftX = orientation == ORIENTATION_HORIZONTAL ? prevLayout.getBounds().left : prevLayout.getBounds().right + itemGap;
				topY = orientation == ORIENTATION_HORIZONTAL ? prevLayout.getBounds().bottom + itemGap : prevLayout.getBounds().top;
			}
		} else
		{
			TouchArea above = items.get(index - columns).layout;

			leftX = orientation == ORIENTATION_HORIZONTAL ? above.getBounds().right + itemGap : above.getBounds().left;
			topY = orientation == ORIENTATION_HORIZONTAL ? above.getBounds().top : above.getBounds().bottom + itemGap;
		}

		// Length runs along the scroll axis and the shared cross size runs across it.
		Rect newBounds = Drawing.layoutRect(0, 0, getWidth(), getHeight(), orientation == ORIENTATION_HORIZONTAL ? length : getItemCrossSize(),
				orientation == ORIENTATION_HORIZONTAL ? getItemCrossSize() : length, 5, leftX, topY);

		// The item's touch area gets its content bounds and the view bounds; the item is added,
		// numbered and told its size before later items are moved.
		TouchArea newLayout = new TouchArea(newBounds, getBounds());
		item.layout = newLayout;
		items.add(index, item);
		item.index = index;
		item.onResize(newLayout.getWidth(), newLayout.getHeight());

		relayoutFrom(index + 1);
	}

	public void relayoutFrom(int startIndex)
	{
		// Places each item from startIndex just after the previous one along the scroll axis, at
		// cross position 0, keeping its size and renumbering it; items end up in one line whatever
		// the column count.
		for (int i = startIndex; i < getItemCount(); i++)
		{
			CarouselItem prev = i == 0 ? null : items.get(i - 1);
			CarouselItem current = items.get(i);

			if (prev == null)
			{
				current.layout.getBounds().offsetTo(0, 0);
			} else
			{
				current.layout.getBounds().offsetTo(orientation == ORIENTATION_HORIZONTAL ? prev.layout.getBounds().right + itemGap : 0,
						orientation == ORIENTATION_HORIZONTAL ? 0 : prev.layout.getBounds().bottom + itemGap);
			}

			current.index = i;
		}
	}

	public void removeItem(int index)
	{
		boolean wasScrollable = isScrollable();

		// Later items shift back and are renumbered before the checks below, which rely on the new
		// layout.
		items.remove(index);

		relayoutFrom(index);

		// A selection past the new end moves back to the last item; for an empty list, -1 is out
		// of range and scrollToIndex ignores it.
		if (getCurrentIndex() >= getItemCount())
		{
			scrollToIndex(getItemCount() - 1);
		}

		// If the content now fits, the view returns to the start; otherwise the offset is raised
		// to the new minimum, so no empty space shows past the last item.
		if (wasScrollable && !isScrollable())
		{
			if (orientation == ORIENTATION_HORIZONTAL)
			{
				offset.x = getMaxOffset();
			} else
			{
				offset.y = getMaxOffset();
			}
		} else if (isScrollable())
		{
			if (orientation == ORIENTATION_HORIZONTAL && offset.x < getMinOffset())
			{
				offset.x = getMinOffset();
			} else if (orientation == ORIENTATION_VERTICAL && offset.y < getMinOffset())
			{
				offset.y = getMinOffset();
			}
		}
	}

	public void moveSelection(int delta)
	{
		// Clamped, so moves past either end stop at the first or last item.
		scrollToIndex(MathUtil.clamp(0, currentIndex + delta, getItemCount() - 1));
	}

	public void scrollToIndex(int scrollToIndex)
	{
		// Changes only the selection, never the offset; an index that is equal or out of range is
		// ignored.
		if (getCurrentIndex() != scrollToIndex)
		{
			if (scrollToIndex >= 0 && scrollToIndex < getItemCount())
			{
				setCurrentIndex(scrollToIndex);
			}
		}
	}

	public boolean isSnapEnabled()
	{
		return snapEnabled;
	}

	public void setSnapEnabled(boolean snapEnabled)
	{
		this.snapEnabled = snapEnabled;
	}

	public void setScrollPadding(int scrollPadding)
	{
		this.scrollPadding = scrollPadding;
	}

	public int getItemGap()
	{
		return itemGap;
	}

	public void setItemGap(int itemGap)
	{
		this.itemGap = itemGap;
	}

	public void setShowTrack(boolean showTrack)
	{
		this.showTrack = showTrack;
	}

	public int getOrientation()
	{
		return orientation;
	}

	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	public int getEdgeInset()
	{
		return edgeInset;
	}

	public void setEdgeInset(int scrollBarInset)
	{
		this.edgeInset = scrollBarInset;
	}

	public int getCurrentIndex()
	{
		return currentIndex;
	}

	public boolean isEmpty()
	{
		return getItemCount() == 0;
	}

	public int getItemCount()
	{
		return items.size();
	}

	public int getContentLength()
	{
		// Distance from the first item's leading edge to the last item's trailing edge; 0 when the
		// list is empty.
		return isEmpty() ? 0 : (orientation == ORIENTATION_HORIZONTAL ? (items.get(getItemCount() - 1).layout.getBounds().right -
				items.get(0).layout.getBounds().left) : (items.get(getItemCount() - 1).layout.getBounds().bottom -
				items.get(0).layout.getBounds().top));
	}

	public void sortItems(Comparator comparator)
	{
		// Renumbering and relayout follow, so positions and index fields match the new order.
		ListSorter.sort(items, comparator);

		for (int i = 0; i < getItemCount(); i++)
		{
			items.get(i).index = i;
		}

		relayoutFrom(0);
	}

	public void setColumns(int columns)
	{
		this.columns = columns;
	}

	public int getColumns()
	{
		return columns;
	}

	public CarouselItem getCurrentItem()
	{
		// Reads the list directly, so it throws when the list is empty.
		return items.get(currentIndex);
	}

	public boolean isShowTrack()
	{
		return showTrack;
	}
}
