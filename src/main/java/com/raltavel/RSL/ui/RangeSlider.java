/*
 * Shows an integer slider: a track with a title, a value label beside it, and a thumb dragged
 * along the track. setBounds runs layoutParts, which builds the rectangles, the labels and the
 * thumb's TouchArea. setValue then keeps value, thumb position and label text in step, and touches
 * reach it through onTouch. Because these parts exist only after layout, setBounds must come
 * before setValue, drawing or touch handling.
 */
package com.raltavel.RSL.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.raltavel.RSL.Drawing;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.ResourceUtils;
import com.raltavel.RSL.TextStyle;
import com.raltavel.RSL.TouchArea;

public class RangeSlider extends RSLUIObject implements TouchArea.Listener
{
	protected TouchArea thumbArea;

	private int value;
	private int min;
	private int max;
	private BarStyle trackStyle;
	private BarStyle thumbStyle;

	private Rect trackRect;
	private Rect labelRect;
	private Rect spareRect;

	private int thumbX;

	private String title = null;
	private String formattedTitle = null;
	private TextLabel titleLabel = null;
	private TextStyle titleFont = new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 18);
	private String valueFormat = "^0";
	private TextStyle valueFont = new TextStyle(Typeface.SANS_SERIF, Typeface.BOLD, 18);
	private TextLabel valueLabel = null;
	private int titleGravity = 1;
	private int valueGravity = 0;
	private int labelGap = 5;
	public static final int THUMB_HALF_WIDTH = 10;
	public static final int ARROW_SHORT = 10;
	public static final int ARROW_LONG = 35;

	public void layoutParts()
	{
		String minText = ResourceUtils.formatString(valueFormat, new String[]{"" + min});
		String maxText = ResourceUtils.formatString(valueFormat, new String[]{"" + max});

		// The label width is measured from a run of X as long as the longer of the formatted min
		// and max, so it stays fixed as the value changes; texts of 2 and 3 characters reserve the
		// width of XXX.
		int offMax = Math.max(minText.length(), maxText.length());

		String areaText ="";
		for(int i = 0; i<offMax; i++){
			areaText +="X";
		}

		int areaWidth = valueFont.measureText(areaText);
		labelRect = Drawing.layoutRect(getBounds(),
				areaWidth, getBounds()
						.height(), 2, 0, 0);

		// The track is sized to the space between the left edge plus labelGap and the label's left
		// edge.
		trackRect = Drawing.layoutRect(labelRect,
				labelRect.left - (getBounds().left + labelGap),
				labelRect.height(),
				65,
				-labelGap, 0
		);

		// The touch area spans the track's width and the full inner height, so the thumb can be
		// grabbed above or below the track.
		thumbArea = new TouchArea(new Rect(trackRect.left, getInnerBounds().top, trackRect.right, getInnerBounds().bottom));
		thumbArea.setListener(this);

		// The title is shortened to fit the track width.
		formattedTitle = MathUtil.ellipsize(title, titleFont, trackRect.width());
		titleLabel = new TextLabel(formattedTitle, trackRect, titleGravity | 0,
				titleFont);

		valueLabel = new TextLabel(ResourceUtils.formatString(valueFormat,
				new String[]{"" + getValue()}), labelRect, valueGravity | 0,
				valueFont);
	}

	public RangeSlider(int min, int max, String title, String valueFormat)
	{
		this.min = min;
		this.max = max;
		this.title = title;
		this.valueFormat = valueFormat;

		// Track and thumb start as copies of the default style; the thumb then becomes partly
		// transparent white with a black border.
		trackStyle = new BarStyle(getDefaultStyle());
		thumbStyle = new BarStyle(getDefaultStyle());
		thumbStyle.setFillColor(Color.WHITE);
		thumbStyle.setFillAlpha(100);
		thumbStyle.setBorderColor(Color.BLACK);
		thumbStyle.setBorderAlpha(100);

		setPadding(5);
	}

	public void setValue(int value)
	{
		// Clamped into min..max, then mapped to a pixel position on the thumb area; with min 0,
		// max 100 and a 200-pixel area, 150 becomes 100 and the thumb sits at 200.
		this.value = MathUtil.clamp(min, value, max);

		thumbX = MathUtil.mapValue(this.value, min, max, 0, thumbArea.getBounds().width());

		valueLabel.setText(ResourceUtils.formatString(valueFormat,
				new String[]{"" + getValue()}));
	}

	public int getValue()
	{
		return value;
	}

	public void setLabelGap(int labelGap)
	{
		this.labelGap = labelGap;
	}

	public int getLabelGap()
	{
		return labelGap;
	}

	public void setMin(int min)
	{
		// Changing min or max neither re-clamps the value nor re-measures the label; that waits
		// for the next setValue or setBounds.
		this.min = min;
	}

	public int getMin()
	{
		return min;
	}

	public void setMax(int max)
	{
		this.max = max;
	}

	public int getMax()
	{
		return max;
	}

	@Override
	public void drawContent(Canvas canvas, Rect contentRect, Paint paint)
	{
		trackStyle.drawInRect(canvas, trackRect, paint);
		titleLabel.draw(canvas);
		valueLabel.draw(canvas);

		// The thumb is twice THUMB_HALF_WIDTH wide around thumbX and reaches past the touch area's
		// top and bottom by ARROW_SHORT, or by ARROW_LONG while pressed.
		thumbStyle.draw(canvas, thumbArea.getBounds().left + thumbX - THUMB_HALF_WIDTH,
				thumbArea.getBounds().top - (thumbArea.isPressed() ? ARROW_LONG : ARROW_SHORT), thumbArea.getBounds().left + thumbX + THUMB_HALF_WIDTH,
				thumbArea.getBounds().bottom + (thumbArea.isPressed() ? ARROW_LONG : ARROW_SHORT), paint);
	}

	@Override
	public void draw(Canvas canvas, Rect totalBounds, Paint paint)
	{
		super.draw(canvas, totalBounds, paint);
	}

	@Override
	public void setBounds(Rect bounds, int xAnchor, int yAnchor, int baseline)
	{
		super.setBounds(bounds, xAnchor, yAnchor, baseline);

		layoutParts();
	}

	@Override
	public void onTouch(TouchArea source, TouchArea.Action action, MotionEvent event)
	{
		int x = Math.round(event.getX());
		int y = Math.round(event.getY());

		if (source == thumbArea)
		{
			// Every action from the thumb area moves the value: x is made relative to the area,
			// clamped to its width and mapped to a value, and setValue then recomputes thumbX from
			// that value.
			thumbX = x - thumbArea.getBounds().left;
			thumbX = MathUtil.clamp(0, thumbX, thumbArea.getBounds().width());

			setValue(MathUtil.mapValue(thumbX, 0, thumbArea.getBounds().width(), getMin(), getMax()));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only the thumb area receives touches, and its result is returned as handled.
		return thumbArea.handleTouch(event);
	}

	public boolean isTouchActive()
	{
		return isEnabled() && thumbArea.isPressed();
	}

	public void onChanged()
	{
	}
}
