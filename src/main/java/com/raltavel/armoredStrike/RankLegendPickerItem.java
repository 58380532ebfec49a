/*
 * Draws one entry of a scrollable rank legend: a "Rank N" title above the badge that
 * MatchUpUserStats draws for that rank. init computes the title and badge position and must run
 * before drawContent, which uses both. drawBackground paints a translucent rounded panel with a
 * black outline.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLGlobals;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.ui.RSLScrollPickerItem;
import com.raltavel.RSL.ui.RSLText;
import com.raltavel.rslMatchUp.RSLMatchUpConst;

public class RankLegendPickerItem extends RSLScrollPickerItem {
    public final static RSLFont TITLE_FONT = new RSLFont(Typeface.SANS_SERIF, Typeface.BOLD, 12);
    public final static int PICKER_ITEM_WIDTH      = RSLGlobals.scaleForScreen(MatchUpUserStats.getBarWidth()  + 20);//20= padding
    /**
     * The three bar heights match the count of 3 that init passes to getDots and drawContent
     * passes to drawBadge.
     */
    public final static int PICKER_ITEM_HEIGHT     = RSLGlobals.scaleForScreen(TITLE_FONT.getHeight() + (MatchUpUserStats.getBarHeight() * 3) + 8);//8 = top+bottom padding


    //instance variables/////////////////////////////////////////////////////////////////////
    int rank;
    RSLText titleText;
    /**
     * Starts empty and is filled by init for this item's rank.
     */
    int[] dots   = new int[0];
    Point badgePosPoint;

    //constructor////////////////////////////////////////////////////////////////////////////
    public RankLegendPickerItem(final int inRank) {
        this.rank   = inRank;
    }

    //methods////////////////////////////////////////////////////////////////////////////////
    public void init(final int inWidth, final int inHeight){
        super.init(inWidth,inHeight);
        int yPos   = 4;

        titleText = new RSLText("Rank "+rank,0,yPos,inWidth,inHeight,4,TITLE_FONT);
        // The title takes the top row, and the badge is laid out below it, starting from this y.
        yPos += TITLE_FONT.getHeight();
        {
            dots = MatchUpUserStats.getDots(rank, 3);
            // The badge is left-aligned horizontally and top-aligned vertically in the range from
            // yPos to inHeight-2. Its height is one bar height per dot entry.
            badgePosPoint = new Point(RSLBounds.getLeftAligned(0, inWidth, MatchUpUserStats.getBadgeWidth(), 0,0),
                                      RSLBounds.getTopAligned(yPos,inHeight-2,dots.length* MatchUpUserStats.getBarHeight(),0,0));

        }


    }
    public void drawBackground(final Canvas inCanvas, final int inWidth, final int inHeight, final boolean selected, final boolean touched, final Paint inPaint){
        {
            inPaint.setColor(RSLMatchUpConst.DEFAULT_PICKER_BACKGROUND_COLOR);
            // The fill is drawn at alpha 150, so content behind the picker shows through the
            // panel.
            inPaint.setAlpha(150);
            RSLPen.fillRoundRect(inCanvas, inPaint, 0, 0, inWidth, inHeight, 4, 4);

        }
        {

            inPaint.setColor(0xFF000000);
            inPaint.setAlpha(255);
            inPaint.setStrokeWidth(2);
            RSLPen.drawRoundRect(inCanvas, inPaint, 0,0,inWidth,inHeight,4,4,1);
        }
    }
    public void drawContent(final Canvas inCanvas, final int inWidth, final int inHeight, final boolean selected, final boolean touched, final Paint inPaint){


        titleText.draw(inCanvas,0xFFFFFFFF);
        {
            // The badge is drawn at the point computed in init, with the same count of 3 that was
            // used to get the dots.
            MatchUpUserStats.drawBadge(inCanvas,inPaint,badgePosPoint.x, badgePosPoint.y, dots, 3,0);
        }




    }
}
