/*
 * Checks RSLBounds placement arithmetic and RSLUIObject frame and content bounds, all against AREA
 * (x 100 to 300, y 200 to 260). Flag values are sums of the documented bits; for example, 521 =
 * 512 + 8 + 1 (outside bottom, bottom, left). The static helpers take the start and end of a span,
 * the box size, the flags and an offset. RSLUIObject places its frame through alignBounds, keeps
 * the content inset by padding and border, and re-places itself when its unset size follows the
 * content.
 */
package com.raltavel.RSL.ui;

import static org.junit.Assert.*;

import android.graphics.Rect;

import com.raltavel.RSL.RSLBounds;

import org.junit.Test;

/**
 * RSLBounds places a box by alignment flags (1 left, 2 right, 4 top, 8 bottom, 64/128/256/512
 * outside left/right/top/bottom, offsets added afterwards); RSLUIObject keeps a frame placed that
 * way and a content area inside its padding and border.
 */
public class BoundsAndLayoutTest {

	private static final Rect AREA = new Rect(100, 200, 300, 260); // 200 x 60

	@Test
	public void insideFlagsPlaceTheBoxAgainstAnEdgeOrCentreIt() {
		// Left gives start 100, right gives end minus width 300 - 50 = 250, and centre gives 100 +
		// (200 - 50) / 2 = 175.
		assertEquals(100, RSLBounds.getLeftAligned(100, 300, 50, RSLBounds.LEFT, 0));
		assertEquals(250, RSLBounds.getLeftAligned(100, 300, 50, RSLBounds.RIGHT, 0));
		assertEquals(175, RSLBounds.getLeftAligned(100, 300, 50, RSLBounds.CENTER, 0));
		// Top gives 200, bottom gives 260 - 20 = 240, and centre gives 200 + (60 - 20) / 2 = 220.
		assertEquals(200, RSLBounds.getTopAligned(200, 260, 20, RSLBounds.TOP, 0));
		assertEquals(240, RSLBounds.getTopAligned(200, 260, 20, RSLBounds.BOTTOM, 0));
		assertEquals(220, RSLBounds.getTopAligned(200, 260, 20, RSLBounds.CENTER, 0));
		// 5 = left and top; 10 = right and bottom
		assertEquals(new Rect(100, 200, 150, 220), RSLBounds.getAlignmentRect(AREA, 50, 20, 5, 0, 0));
		// 10 = 2 + 8 puts the box at x 250 and y 240, against the right and bottom edges.
		assertEquals(new Rect(250, 240, 300, 260), RSLBounds.getAlignmentRect(AREA, 50, 20, 10, 0, 0));
	}

	@Test
	public void offsetsAreAddedAsGiven() {
		// a right-aligned box moved 5 left, a bottom-aligned box moved 2 up
		assertEquals(245, RSLBounds.getLeftAligned(100, 300, 50, RSLBounds.RIGHT, -5));
		// 260 - 20 = 240, then the -2 offset gives 238.
		assertEquals(238, RSLBounds.getTopAligned(200, 260, 20, RSLBounds.BOTTOM, -2));
		// The overload taking four edges: flag 5 puts the box at 100, 200, then offsets 10 and 7
		// give 110, 207.
		assertEquals(new Rect(110, 207, 160, 227), RSLBounds.getAlignmentRect(100, 200, 300, 260, 50, 20, 5, 10, 7));
	}

	@Test
	public void outsideFlagsPutTheBoxBesideTheArea() {
		// 521 = below, flush left; 522 = below, flush right
		assertEquals(new Rect(100, 260, 150, 280), RSLBounds.getAlignmentRect(AREA, 50, 20, 521, 0, 0));
		// 521 = 512 + 8 + 1, so the top is the area's bottom (260); 522 swaps 1 for 2, so the
		// right is 300.
		assertEquals(new Rect(250, 260, 300, 280), RSLBounds.getAlignmentRect(AREA, 50, 20, 522, 0, 0));
		// 261 = above, flush left; 262 = above, flush right
		assertEquals(new Rect(100, 180, 150, 200), RSLBounds.getAlignmentRect(AREA, 50, 20, 261, 0, 0));
		// 261 = 256 + 4 + 1, so the bottom is the area's top (200) and the top is 180.
		assertEquals(new Rect(250, 180, 300, 200), RSLBounds.getAlignmentRect(AREA, 50, 20, 262, 0, 0));
		// 134 = to the right, top edges level; 69 = to the left, top edges level
		assertEquals(new Rect(300, 200, 350, 220), RSLBounds.getAlignmentRect(AREA, 50, 20, 134, 0, 0));
		// 134 = 128 + 4 + 2, so the left is the area's right (300); 69 = 64 + 4 + 1, so the right
		// is 100 and the left is 50.
		assertEquals(new Rect(50, 200, 100, 220), RSLBounds.getAlignmentRect(AREA, 50, 20, 69, 0, 0));
		// 520 = below, centred across; 260 = above, centred across
		assertEquals(new Rect(175, 260, 225, 280), RSLBounds.getAlignmentRect(AREA, 50, 20, 520, 0, 0));
		// With no side bit the box is centred across at 175; 260 above gives top 180, and the -5
		// offset gives 175.
		assertEquals(new Rect(175, 175, 225, 195), RSLBounds.getAlignmentRect(AREA, 50, 20, 260, 0, -5));
	}

	@Test
	public void frameIsPlacedAndContentIsInsetByPaddingAndBorder() {
		RSLUIObject object = new RSLUIObject();
		// Border thickness 2 (read back by getBorderThickness in the last test), so padding 3 plus
		// border 2 insets each side by 5.
		object.setBackgroundStyle(new RSLUIBackgroundStyle(0, 255, 0, 255, 2, 4, 0));
		object.setExternalPadding(3);
		object.setWidth(80);
		object.setHeight(30);
		// Placed below AREA, flush left: top 260, left 100, size 80 × 30.
		object.alignBounds(AREA, 521, 0, 0);

		assertEquals(new Rect(100, 260, 180, 290), object.getFrameBounds());
		assertEquals(80, object.getFrameWidth());
		assertEquals(30, object.getFrameHeight());
		// 3 padding + 2 border on each side
		assertEquals(new Rect(105, 265, 175, 285), object.getContentBounds());
		// 80 - 2 × 5 = 70 wide and 30 - 2 × 5 = 20 high.
		assertEquals(70, object.getContentWidth());
		assertEquals(20, object.getContentHeight());
	}

	@Test
	public void objectsChainedByFrameBoundsTile() {
		RSLUIObject left = new RSLUIObject();
		left.setWidth(120);
		left.setHeight(40);
		left.alignBounds(AREA, 5, 0, 0);
		RSLUIObject right = new RSLUIObject();
		// 200 - 120 = 80, so the two frames together span AREA exactly.
		right.setWidth(AREA.width() - left.getFrameWidth());
		right.setHeight(left.getFrameHeight());
		// 134 places the box to the right of left's frame with the top edges level, so the left of
		// right is 220.
		right.alignBounds(left.getFrameBounds(), 134, 0, 0);

		assertEquals(left.getFrameBounds().right, right.getFrameBounds().left);
		assertEquals(AREA.right, right.getFrameBounds().right);
		assertEquals(left.getFrameBounds().top, right.getFrameBounds().top);
	}

	@Test
	public void unsetSizeFollowsTheContentAndKeepsItsPlace() {
		RSLUIObject object = new RSLUIObject();
		object.setExternalPadding(5);
		// No width or height is set, so the size is resizable and follows the content.
		object.alignBounds(AREA, RSLBounds.RIGHT | RSLBounds.TOP, 0, 0);
		Rect frame = object.getFrameBounds();
		Rect content = object.getContentBounds();
		assertTrue(object.isWidthResizable());

		// A content of 40 × 10 plus padding 5 on each side gives a 50 × 20 frame, placed again
		// flush right at 300 - 50 = 250.
		object.adjustContentWidth(40);
		object.adjustContentHeight(10);

		assertEquals(50, object.getFrameWidth());
		assertEquals(20, object.getFrameHeight());
		// placed again flush right, in the same Rect instances
		assertEquals(new Rect(250, 200, 300, 220), object.getFrameBounds());
		assertSame(frame, object.getFrameBounds());
		assertSame(content, object.getContentBounds());
		// The content is the frame inset by the padding of 5.
		assertEquals(new Rect(255, 205, 295, 215), content);
	}

	@Test
	public void setSizeIgnoresTheContentSize() {
		RSLUIObject object = new RSLUIObject();
		object.setWidth(90);
		object.setHeight(25);
		// An explicit size ignores these content sizes and stays 90 × 25.
		object.adjustContentWidth(400);
		object.adjustContentHeight(100);

		assertFalse(object.isWidthResizable());
		assertEquals(90, object.getFrameWidth());
		assertEquals(25, object.getFrameHeight());
		// not placed yet: at the origin
		assertEquals(new Rect(0, 0, 90, 25), object.getFrameBounds());
	}

	@Test
	public void showHideAndEnable() {
		RSLUIObject object = new RSLUIObject();
		assertTrue(object.isVisible());
		assertTrue(object.isEnabled());
		object.hide();
		assertFalse(object.isVisible());
		object.show();
		assertTrue(object.isVisible());
		object.setEnabled(false);
		assertFalse(object.isEnabled());
	}

	@Test
	public void backgroundStyleSidesWithoutBorder() {
		RSLUIBackgroundStyle all = new RSLUIBackgroundStyle(0, 255, 0, 255, 2, 4, 0);
		// The last argument 6 turns off the top and right sides; 0 keeps all four.
		RSLUIBackgroundStyle noTopNoRight = new RSLUIBackgroundStyle(0, 255, 0, 255, 2, 4, 6);
		assertTrue(all.hasTopPerimeter());
		assertTrue(all.hasLeftPerimeter());
		assertFalse(noTopNoRight.hasTopPerimeter());
		assertFalse(noTopNoRight.hasRightPerimeter());
		assertTrue(noTopNoRight.hasLeftPerimeter());
		assertTrue(noTopNoRight.hasBottomPerimeter());
		// The copy constructor keeps the thickness, 2.
		assertEquals(2, new RSLUIBackgroundStyle(noTopNoRight).getBorderThickness());
	}
}
