/*
 * Full-screen overlay that shows three integer values as formatted text lines over an optional
 * fill colour and bitmap. setValues supplies the numbers. onPause loads the bitmap and text styles
 * and computes where the three lines go, and onDraw paints them from those positions. onResume
 * recycles the bitmap, and the back key returns to the screen passed to setPreviousWindow.
 */
package com.raltavel.rslMatchUp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.KeyEvent;

import com.raltavel.RSL.AppConstants;
import com.raltavel.RSL.BaseScreen;
import com.raltavel.RSL.DebugDraw;
import com.raltavel.RSL.Drawing;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceUtils;
import com.raltavel.RSL.TextStyle;

public class MatchUpStatsOverlay extends BaseScreen {

    private TextPaint labelPaint = new TextPaint();
    private TextPaint valuePaint = new TextPaint();
    private Bitmap background;
    private int value1;
    private int value2;
    private int value3;
    private Point labelPos1 = new Point();
    private Point labelPos2 = new Point();
    private Point labelPos3 = new Point();
    private int backgroundColor;
    private int backgroundResId;
    private BaseScreen previousWindow;

    /**
     * backgroundColor is drawn only when its alpha is non-zero, and a negative backgroundResId
     * means no bitmap is loaded.
     */
    public MatchUpStatsOverlay(int backgroundColor, int backgroundResId) {
        this.backgroundColor = backgroundColor;
        this.backgroundResId = backgroundResId;
    }

    public void setValues(int value1, int value2, int value3) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    /**
     * Each label resource is formatted with its value; for example, value1 = 7 fills VALUE1_LABEL
     * with "7". The positions come from the last onPause.
     */
    public void drawValues(Canvas canvas) {
        DebugDraw.drawText(canvas, ResourceUtils.getFormattedString(AppConstants.MarketIds.VALUE1_LABEL, "" + value1),
                labelPos1.x, labelPos1.y, Color.BLACK, labelPaint);
        DebugDraw.drawText(canvas, ResourceUtils.getFormattedString(AppConstants.MarketIds.VALUE2_LABEL, "" + value2),
                labelPos2.x, labelPos2.y, Color.BLACK, labelPaint);
        DebugDraw.drawText(canvas, ResourceUtils.getFormattedString(AppConstants.MarketIds.VALUE3_LABEL, "" + value3),
                labelPos3.x, labelPos3.y, Color.BLACK, labelPaint);
    }

    @Override
    public void onDraw(Canvas canvas, final Paint scratchPaint) {
        // A colour with zero alpha, equal to MatchUpStyles.NO_ALPHA, would paint nothing, so the
        // fill is skipped.
        if (Color.alpha(backgroundColor) != MatchUpStyles.NO_ALPHA) {
            canvas.drawColor(backgroundColor);
        }

        if (background != null) {
            Drawing.drawBitmap(canvas, background, 0, 0, RSLMainApp.SCREEN_WIDTH,
                    RSLMainApp.SCREEN_HEIGHT, 8, 0, 0, scratchPaint);
        }

        drawValues(canvas);

        if (!MatchUpManager.getInstance().isAuthenticated()) {
        }
    }

    public void setPreviousWindow(BaseScreen previousWindow) {
        this.previousWindow = previousWindow;
    }

    @Override
    public boolean onKeyUp2(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            // Back returns to previousWindow, so setPreviousWindow must be called before this key
            // can arrive; other keys go to BaseScreen.
            case KeyEvent.KEYCODE_BACK:
                RSLMainApp.switchToWindow(previousWindow);
                break;
            default:
                result = super.onKeyUp2(keyCode, event);
        }
        return result;
    }

    /**
     * The bitmap, paints and positions are prepared here and the bitmap is released in onResume,
     * so onDraw shows a background only between these two calls.
     */
    @Override
    public void onPause() {
        MatchUpManager.getInstance().onAccountResolved(true);
        if (backgroundResId >= 0) {
            background = ResourceUtils.loadBitmap(backgroundResId);
        }

        TextStyle labelStyle = new TextStyle(Typeface.SANS_SERIF,
                129, 18);
        labelStyle.applyTo(labelPaint);
        labelPaint.setColor(MatchUpStyles.TEXT_COLOR);

        TextStyle valueStyle = new TextStyle(Typeface.SANS_SERIF,
                129, 24);
        valueStyle.applyTo(valuePaint);
        valuePaint.setColor(MatchUpStyles.TEXT_COLOR);

        // Height of one label line from the style's ascent and descent; for example, an ascent of
        // -14 and a descent of 4 give 18.
        int padding = -labelStyle.getAscent() + labelStyle.getDescent();

        // The third line is placed first, aligned against the whole screen, and the other two
        // stack upward from it, all sharing its x.
        labelPos3.x = Drawing.alignTextX(ResourceUtils.getString(AppConstants.MarketIds.VALUE1_LABEL),
                0, RSLMainApp.SCREEN_WIDTH, 1, 2, labelPaint);
        labelPos3.y = Drawing.alignTextY(ResourceUtils.getString(AppConstants.MarketIds.VALUE1_LABEL),
                0, RSLMainApp.SCREEN_HEIGHT, 8, -2, labelPaint);

        labelPos2.x = labelPos3.x;
        // Each higher line sits one line height plus 2 px above the one below. With padding 18 and
        // labelPos3.y = 500, the other lines land at 480 and 460.
        labelPos2.y = labelPos3.y - padding - 2;

        labelPos1.x = labelPos2.x;
        labelPos1.y = labelPos2.y - padding - 2;
    }

    @Override
    public void onResume() {
        // Recycling frees the bitmap's pixels, and clearing the field keeps onDraw from drawing a
        // recycled bitmap.
        if (background != null) {
            background.recycle();
            background = null;
            background = null;
        }
    }

    @Override
    public boolean canGoBack() {
        return true;
    }
}
