package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLUtilities;

/**
 * A slider for a value from min to max: a track with the title written over it and a thumb at the
 * value, and the value written at the right with valueFormat ("^0" is the value, as for
 * EasyRsrc.withFormat). A touch that goes down on the track, and its drag, set the value from the
 * finger's x; past either end of the track the value stays at min or max.
 */
public class RSLSlider extends RSLUIObject {
	private static final int THUMB_HALF_WIDTH = 10;
	private static final int TRACK_HALF_HEIGHT = 3;
	private static final int LABEL_GAP = 5;

	private RSLUIBackgroundStyle trackStyle = new RSLUIBackgroundStyle(Color.rgb(200, 200, 200), 255, Color.rgb(50, 50, 50), 255, 1, 3, 0);
	private RSLUIBackgroundStyle thumbStyle = new RSLUIBackgroundStyle(Color.WHITE, 100, Color.BLACK, 100, 1, 3, 0);
	private RSLFont font = new RSLFont(Typeface.SANS_SERIF, Typeface.BOLD, 18);
	private int min;
	private int max;
	private int value;
	private String title;
	private String valueFormat;
	private boolean dragging;

	public RSLSlider(int min, int max, String title, String valueFormat) {
		this.min = min;
		this.max = max;
		this.title = title;
		this.valueFormat = valueFormat;
		this.value = min;
	}

	public void setValue(int value) {
		this.value = RSLUtilities.constrain(value, min, max);
	}

	public int getValue() {
		return value;
	}

	private String formatValue(int value) {
		return EasyRsrc.withFormat(valueFormat, new String[] { "" + value });
	}

	/**
	 * The content less the value label at the right, which is as wide as the wider of the
	 * formatted limits, so the track keeps its length as the value changes.
	 */
	private Rect getTrackBounds() {
		Rect content = getContentBounds();
		int labelWidth = Math.max(font.getWidth(formatValue(min)), font.getWidth(formatValue(max)));
		return new Rect(content.left, content.top, content.right - labelWidth - LABEL_GAP, content.bottom);
	}

	/**
	 * The thumb stays inside the track: min at its left end plus THUMB_HALF_WIDTH, max at its
	 * right end less that.
	 */
	private int getThumbX(Rect track) {
		return RSLUtilities.convertRanges(value, min, max, track.left + THUMB_HALF_WIDTH, track.right - THUMB_HALF_WIDTH);
	}

	@Override
	public void drawContent(Canvas canvas, Rect contentBounds, Paint paint) {
		float strokeWidth = paint.getStrokeWidth();
		Rect track = getTrackBounds();
		int thumbX = getThumbX(track);
		trackStyle.draw(canvas, track.left, track.centerY() - TRACK_HALF_HEIGHT, track.right, track.centerY() + TRACK_HALF_HEIGHT, paint);
		font.applyFont(paint);
		RSLBounds.drawString(canvas, title, Color.WHITE, Color.BLACK, track, RSLBounds.LEFT, LABEL_GAP, 0, paint);
		RSLBounds.drawString(canvas, formatValue(value), Color.WHITE, Color.BLACK,
				new Rect(track.right + LABEL_GAP, contentBounds.top, contentBounds.right, contentBounds.bottom), RSLBounds.RIGHT, paint);
		thumbStyle.draw(canvas, thumbX - THUMB_HALF_WIDTH, contentBounds.top, thumbX + THUMB_HALF_WIDTH, contentBounds.bottom, paint);
		paint.setStrokeWidth(strokeWidth);
	}

	@Override
	public boolean handleTouch(MotionEvent event) {
		int x = Math.round(event.getX());
		Rect track = getTrackBounds();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragging = track.contains(x, Math.round(event.getY()));
				break;
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				return false;
		}
		if (!dragging) {
			return false;
		}
		// Once down on the track, the drag keeps the slider when the finger leaves it.
		setValue(RSLUtilities.convertRanges(x, track.left + THUMB_HALF_WIDTH, track.right - THUMB_HALF_WIDTH, min, max));
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dragging = false;
		}
		return true;
	}
}
