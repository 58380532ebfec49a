/*
 * Draws one picker card with a title strip above a content area, and while wantsProgressCircle is
 * true it shows a progress circle and a "Requesting..." line in the content area. init must run
 * before update or any drawing, because it builds the bounds and the progress circle from the item
 * size. drawBackground paints the fills and border, and drawContent paints the text on top.
 * Colours, alphas, border and rounding come from public getters that a subclass can override.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLProgressCircle;
import com.raltavel.RSL.ui.RSLScrollPickerItem;
import com.raltavel.rslMatchUp.RSLMatchUpConst;

public class OnlineStatsPickerItem extends RSLScrollPickerItem {
    public static final int VERTICAL_PADDING = 5;
    public static final int HORIZONTAL_PADDING = 3;
    public static final int BORDER_STROKE_WIDTH = 2;

    public static final RSLFont requestingFont = new RSLFont(Typeface.SANS_SERIF, Typeface.BOLD, 16);
    public static final RSLFont titleFont = new RSLFont(Typeface.SANS_SERIF, Typeface.BOLD, 14);
    public static final RSLFont contentFont = new RSLFont(Typeface.SANS_SERIF, Typeface.BOLD, 10);

    /**
     * Starts true, so a new item shows the requesting state until this flag is cleared.
     */
    boolean wantsProgressCircle = true;

    int width;
    int height;

    String title;
    Rect titleBounds;
    Rect contentBounds;

    RSLProgressCircle progressCircle;

    public OnlineStatsPickerItem(String inTitle) {
        title = inTitle;
    }

    public void init(int inWidth, int inHeight) {
        width = inWidth;
        height = inHeight;

        // The title strip sits inside the border and is 1.5 title-font lines tall: width 200 and a
        // font height of 16 give (2, 2, 198, 26).
        titleBounds = new Rect((BORDER_STROKE_WIDTH), (BORDER_STROKE_WIDTH),
            width - (BORDER_STROKE_WIDTH), titleFont.getHeight() * 3 / 2 + (BORDER_STROKE_WIDTH));

        // Content fills the rest, from the title's bottom down to the height minus the border.
        contentBounds = new Rect(titleBounds.left, titleBounds.bottom, (titleBounds.right), height - (BORDER_STROKE_WIDTH));

        // Sized from 30% of the content height, e.g. a height of 100 gives 30.
        progressCircle = new RSLProgressCircle((int)(contentBounds.height() * .3f), contentBounds, 0);
    }

    public void update(boolean inIsSelected) {
        // The circle is only advanced while it is shown.
        if(wantsProgressCircle)
            progressCircle.update();

        super.update(inIsSelected);
    }

    public int getContentBackgroundColor() {
        return RSLMatchUpConst.DEFAULT_PICKER_BACKGROUND_COLOR;
    }

    public int getContentBackgroundAlpha() {
        return 150;
    }

    public int getTitleBackgroundColor() {
        return RSLMatchUpConst.DEFAULT_HEADER_FOOTER_COLOR;
    }

    public int getTitleBackgroundAlpha() {
        return 185;
    }

    public int getTitleTextColor() {
        return Color.WHITE;
    }

    public int getBorderColor() {
        return Color.BLACK;
    }

    public int getBorderAlpha() {
        return 255;
    }

    public int getBorderStroke() {
        return BORDER_STROKE_WIDTH;
    }

    public int getRounding() {
        return 4;
    }

    public void drawBackground(Canvas inCanvas, int inWidth, int inHeight, boolean inIsSelected, boolean inIsTouched, Paint inPaint) {
        inCanvas.save();
        // The rounded fill spans the whole item but is clipped to the content area, so its bottom
        // corners follow the outer rounding while its top meets the title strip squarely.
        inCanvas.clipRect(contentBounds.left, contentBounds.top, contentBounds.right, contentBounds.bottom);

        inPaint.setColor(getContentBackgroundColor());
        inPaint.setAlpha(getContentBackgroundAlpha());
        RSLPen.fillRoundRect(inCanvas, inPaint, 0, 0, inWidth, inHeight, getRounding(), getRounding());
        inCanvas.restore();

        inPaint.setColor(getBorderColor());
        inPaint.setAlpha(getBorderAlpha());
        inPaint.setStrokeWidth(getBorderStroke());
        RSLPen.drawRoundRect(inCanvas, inPaint, 0, 0, inWidth, inHeight, getRounding(), getRounding(), 1);
        inPaint.setStrokeWidth(1);

        // Title rounding should be 2 less than actual rounding
        int titleRounding = getRounding() - (BORDER_STROKE_WIDTH);

        inCanvas.save();
        inCanvas.clipRect(titleBounds.left, titleBounds.top, titleBounds.right, titleBounds.bottom);

        inPaint.setColor(getTitleBackgroundColor());
        inPaint.setAlpha(getTitleBackgroundAlpha());

        // The +titleRounding adds an extra titleRounding to the bottom so you don't see the title which has transparency
        // blurring into the contentBounds below it
        RSLPen.fillRoundRect(inCanvas, inPaint, titleBounds.left, titleBounds.top,
            titleBounds.right, titleBounds.bottom + titleRounding, titleRounding, titleRounding);

        inCanvas.restore();

        // Leaves the Paint fully opaque for whatever draws next.
        inPaint.setAlpha(255);
    }

    public void drawContent(Canvas inCanvas, int inWidth, int inHeight, boolean inIsSelected, boolean inIsTouched, Paint inPaint) {
        titleFont.applyFont(inPaint);
        // The title is drawn inside titleBounds, over the title background that drawBackground
        // painted.
        RSLBounds.drawString(inCanvas, title, getTitleTextColor(), Color.MAGENTA, titleBounds, 0, 0, 0, inPaint);

        if(wantsProgressCircle) {
            progressCircle.draw(inCanvas, inPaint);

            requestingFont.applyFont(inPaint);
            RSLBounds.drawString(inCanvas, "Requesting...", Color.WHITE, Color.MAGENTA, contentBounds, 8, 0, 0, inPaint);
        }
    }

    public void takeFocus() {
    }

    public void loseFocus() {
    }
}
