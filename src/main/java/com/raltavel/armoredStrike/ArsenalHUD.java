/*
 * A horizontally scrolling panel of preset weapon loadouts from which the current player picks
 * one. init() must fill the static loadout table before the constructor runs, because the
 * constructor sizes one touch rectangle per loadout row and lays out the title, the scrolling
 * content strip and the blurb around them. Dragging moves a shared dragOffset that the rectangles,
 * drawing and hit tests all read, and releasing after a drag leaves a flick velocity that update()
 * decays each frame. A tap selects the loadout under the finger, grants its items and closes the
 * panel.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLDebug;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLPen;
import com.raltavel.RSL.RSLTouchRect;
import com.raltavel.RSL.RSLUtilities;

public class ArsenalHUD extends HUD {

     private static final String TITLE_STRING = EasyRsrc.getString(R.string.ARSENAL_HUD_TITLE);
     private static final String BLURB_STRING = EasyRsrc.getString(R.string.ARSENAL_HUD_BLURB);
     public static final String[] ARSENAL_NAME_ARRAY = EasyRsrc.getStringArray(R.array.ARSENAL_NAME_ARRAY);


    public static Rect TITLE_BOUNDS,BLURB_BOUNDS,contentClip;
    /**
     * Loadout indices 0 to 6, matching the seven rows built in init; NONE has the same value 0 as
     * STANDARD.
     */
    public static final int NONE = 0;
    public static final int STANDARD = 0;
    public static final int RANGER = 1;
    public static final int PYRO = 2;
    public static final int SPLITS = 3;
    public static final int ARMOR = 4;
    public static final int MAYHEM = 5;
    public static final int POSTAL = 6;
    /**
     * One row per loadout, listing the power-up types and counts it grants; a row's index also
     * picks its name in ARSENAL_NAME_ARRAY and its touch rectangle.
     */
    public static ArsenalItem[][] ARSENAL_ARRAY;
    /**
     * Selected loadout index, -1 until open() or a tap sets it.
     */
    private int value = -1;
    private Paint arsenalTitlePaint = new Paint();
    private Paint arsenalBlurbPaint = new Paint();

    /**
     * Static, so each new HUD replaces the rectangles; all of them share dragOffset, so scrolling
     * moves them together.
     */
    public static RSLTouchRect[] itemTouchRects;
    /**
     * Horizontal scroll of the content strip, from 0 (first loadout at the left edge) down to the
     * negative limit set in adjustDragXOffset.
     */
    public static Point dragOffset = new Point();


     private int titleStringX, titleStringY;
     private int blurbStringX, blurbStringY;

    public ArsenalHUD() {
        super(0);

        // ARSENAL_ARRAY is still null here unless init() has already run.
        itemTouchRects = new RSLTouchRect[ARSENAL_ARRAY.length];

        // Each loadout cell holds a 2-by-2 grid of power-up icons under its name, plus button
        // padding on both sides.
        final int itemWidth = getItemWidth()+2*ScreenConst.HUD_BUTTON_PADDING, itemHeight = getItemHeight()+2*ScreenConst.HUD_BUTTON_PADDING;
        final int itemsVisible = 3;


        // The title starts one scroll-icon width from the left, leaving room for the left arrow,
        // and spans three cells with two gaps plus one pixel. That pixel lets the third cell pass
        // isItemVisible: with cell width 50 and gap 4, its right edge is 158, under the width 159.
        TITLE_BOUNDS= RSLUtilities.newXYWH(
                ScreenConst.SCROLL_ICONS_CLIP_ARRAY[0].width(),
                ScreenConst.HUD_EXTERNAL_VERTICAL_PADDING,
                itemWidth*itemsVisible+2*ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING+1,
                ScreenConst.ARSENAL_HUD_TITLE_FONT.getHeight());

        // The content strip sits below the title, as wide as it and one pixel taller than a cell;
        // the blurb then sits below the strip.
        contentClip = RSLBounds.getAlignmentRect(TITLE_BOUNDS,TITLE_BOUNDS.width(),itemHeight+1,520,0,ScreenConst.HUD_INTERNAL_VERTICAL_PADDING);
        BLURB_BOUNDS= RSLBounds.getAlignmentRect(contentClip,TITLE_BOUNDS.width(),ScreenConst.ARSENAL_HUD_BLURB_FONT.getHeight(),520,0,ScreenConst.HUD_INTERNAL_VERTICAL_PADDING);

        // The right margin repeats the scroll-icon width, and the panel is then centred vertically
        // against the left screen edge.
        final int hudHeight = BLURB_BOUNDS.bottom+ScreenConst.HUD_EXTERNAL_VERTICAL_PADDING;
        final int hudWidth = TITLE_BOUNDS.right+ScreenConst.SCROLL_ICONS_CLIP_ARRAY[0].width();

        HUD_BOUNDS = RSLUtilities.newXYWH(0,(RSLMainApp.SCREEN_HEIGHT-hudHeight)/2+0,hudWidth, hudHeight);

        // Screen-space origin of the strip; cell i is laid out relative to it at i times (cell
        // width + gap), e.g. 108 for i = 2 with the numbers above.
        Rect touchRectParent = RSLUtilities.newXYWH(HUD_BOUNDS.left+contentClip.left,HUD_BOUNDS.top+contentClip.top,contentClip.width(),contentClip.height());

        for (int i = 0; i < itemTouchRects.length; i++) {       //create a touch rect for each potential weapon type choosable

            Rect rect = 
                    RSLUtilities.newXYWH((itemWidth+ScreenConst.HUD_INTERNAL_HORIZONTAL_PADDING)*i,0,itemWidth, itemHeight);
            itemTouchRects[i] =  new RSLTouchRect(rect, touchRectParent, dragOffset);
        }

         // Text positions are computed once here so drawContent only has to draw.
         arsenalTitlePaint.setColor(Color.WHITE);
         ScreenConst.ARSENAL_HUD_TITLE_FONT.applyFont(arsenalTitlePaint);
         titleStringX = RSLBounds.getLeftAlignedString(TITLE_STRING,TITLE_BOUNDS.left,TITLE_BOUNDS.right,0,0,arsenalTitlePaint);
         titleStringY = RSLBounds.getTopAlignedString(TITLE_STRING,TITLE_BOUNDS.top,TITLE_BOUNDS.bottom,0,0,arsenalTitlePaint);

        arsenalBlurbPaint.setColor(Color.WHITE);
         ScreenConst.ARSENAL_HUD_BLURB_FONT.applyFont(arsenalBlurbPaint);
        blurbStringX =  RSLBounds.getLeftAlignedString(BLURB_STRING,BLURB_BOUNDS.left,BLURB_BOUNDS.right,0,0,arsenalBlurbPaint);
        blurbStringY =  RSLBounds.getTopAlignedString(BLURB_STRING,BLURB_BOUNDS.top,BLURB_BOUNDS.bottom,0,0,arsenalBlurbPaint);

    }

    /**
     * One power-up type and how many of it a loadout grants.
     */
    public static class ArsenalItem {
        ItemType type;
        int count;
        boolean available;

        public ArsenalItem(ItemType inType, int inCount , boolean inAvailInLite) {
            type = inType;
            count = inCount;

            available = true;
        }
    }

    /**
     * Rows hold two to four entries, which fill the 2-by-2 icon grid of their cell.
     */
    public static void init() {

        ARSENAL_ARRAY = new ArsenalItem[][]{
                {new ArsenalItem(Gun.gunTypes[1], 3,true), new ArsenalItem(Gun.gunTypes[2], 2,true),new ArsenalItem(Gun.gunTypes[7], 1,true)},
                {new ArsenalItem(Gun.powerUpTypes[1], 1,true), new ArsenalItem(Gun.gunTypes[1], 2,true),new ArsenalItem(Gun.gunTypes[7],3,true)},
                {new ArsenalItem(Gun.gunTypes[8],1,false), new ArsenalItem(Gun.gunTypes[9],3,false)},
                {new ArsenalItem(Gun.gunTypes[3], 1,false), new ArsenalItem(Gun.gunTypes[4], 1,false),new ArsenalItem(Gun.gunTypes[5], 1,false),new ArsenalItem(Gun.gunTypes[6], 1,false)}  ,
                {new ArsenalItem(Gun.powerUpTypes[2], 1,true),       new ArsenalItem(Gun.gunTypes[3], 2,true),  new ArsenalItem(Gun.gunTypes[2], 1,true)},
                {new ArsenalItem(Gun.gunTypes[1], 3, false), new ArsenalItem(Gun.gunTypes[10], 1,false)},
                {new ArsenalItem(Gun.gunTypes[3],2, false), new ArsenalItem(Gun.gunTypes[4], 1, false),new ArsenalItem(Gun.gunTypes[9], 1,false)}         ,
                };
    }


    /**
     * Only the vertical position follows SCREEN_HEIGHT; the left edge and size are kept.
     */
    public void align() {
        HUD_BOUNDS = RSLUtilities.newXYWH(HUD_BOUNDS.left, (RSLMainApp.SCREEN_HEIGHT-HUD_BOUNDS.height())/2+0, HUD_BOUNDS.width(), HUD_BOUNDS.height());
    }


    public void update() {

        // Scrolls by the remaining flick velocity, then cuts it to eight ninths with integer
        // division, so it reaches zero: 40 becomes 35, then 31, and 2 becomes 1, then 0; negative
        // values truncate toward zero the same way.
        adjustDragXOffset(flickX);

        flickX *= 8;
        flickX /= 9;

        super.update();
    }

    public void drawContent(Canvas inCanvas, Paint inPaint) {

        RSLPen.drawText(inCanvas, TITLE_STRING, titleStringX, titleStringY, Color.BLACK, arsenalTitlePaint);

        RSLPen.drawText(inCanvas, BLURB_STRING, blurbStringX, blurbStringY, Color.BLACK, arsenalBlurbPaint);

        // Clipping to the strip and translating by its left edge plus dragOffset lets the cells
        // draw in strip-relative coordinates and scroll as one.
        inCanvas.save();
        inCanvas.clipRect(contentClip);
        inCanvas.translate(contentClip.left + dragOffset.x, contentClip.top);


        // The stroke width is saved so each border can be drawn at width 1 and the original width
        // restored for text and icons.
        int origStrokeWidth = (int) inPaint.getStrokeWidth();

         ScreenConst.OBTAINED_POWERUP_FONT.applyFont(inPaint);
        int fontHeight = ScreenConst.OBTAINED_POWERUP_FONT.getHeight();
        for (int i = 0; i < itemTouchRects.length; i++) {
            // Cells wholly outside the strip are skipped.
            if(isItemPartiallyVisible(i)){
                Rect touchRect = itemTouchRects[i].getTouchRect();

               inPaint.setStrokeWidth(1);
                inPaint.setAntiAlias(false);
                drawButtonBorder(inCanvas, inPaint, touchRect, itemTouchRects[i].isTouched());

                // The selected loadout gets a translucent white wash at alpha 100, then alpha goes
                // back to opaque for the drawing that follows.
                if(value == i){
                    inPaint.setColor(Color.WHITE);
                    inPaint.setAlpha(100);
                    RSLPen.fillRect(inCanvas,inPaint,touchRect);
                    inPaint.setAlpha(255);
                }

                inPaint.setStrokeWidth(origStrokeWidth);
                inPaint.setAntiAlias(true);

                int left = touchRect.left+ScreenConst.HUD_BUTTON_PADDING;
                int top = touchRect.top + ScreenConst.HUD_BUTTON_PADDING;
                int right = touchRect.right - ScreenConst.HUD_BUTTON_PADDING;
                int bottom = touchRect.bottom - ScreenConst.HUD_BUTTON_PADDING;

                RSLBounds.drawString(inCanvas, ARSENAL_NAME_ARRAY[i], Color.WHITE, Color.BLACK, left, top, right, bottom, 4, 0, Color.WHITE, inPaint);

                // Icons start below the loadout name.
                top += fontHeight;

                int x,y;

                // Entries 0 and 1 share the upper row and entries 2 and 3 the lower one. An entry
                // alone in its row (the only entry, or the third of three) takes a different
                // horizontal alignment from one with a partner, and entries past the fourth take
                // the fourth position.
                for (int j = 0; j < ARSENAL_ARRAY[i].length; j++) {
                    if(j==0){
                        if(ARSENAL_ARRAY[i].length == 1){
                            x=RSLBounds.getLeftAligned(left,right,ObtainedPowerUp.getWidth(),0,0);

                        }else {
                            x=RSLBounds.getLeftAligned(left,right,ObtainedPowerUp.getWidth(),1,0);
                        }
                        y=RSLBounds.getTopAligned(top,bottom,ObtainedPowerUp.getHeight(),4,0);

                    }  else if(j==1){
                        x=RSLBounds.getLeftAligned(left,right,ObtainedPowerUp.getWidth(),2,-1);
                        y=RSLBounds.getTopAligned(top,bottom,ObtainedPowerUp.getHeight(),4,0);

                    }else if(j==2){
                        if(ARSENAL_ARRAY[i].length == 3){
                            x=RSLBounds.getLeftAligned(left,right,ObtainedPowerUp.getWidth(),0,0);

                        }else {
                            x=RSLBounds.getLeftAligned(left,right,ObtainedPowerUp.getWidth(),1,0);
                        }

                        y=RSLBounds.getTopAligned(top,bottom,ObtainedPowerUp.getHeight(),8,-1);

                    }else {
                        x=RSLBounds.getLeftAligned(left,right,ObtainedPowerUp.getWidth(),2,-1);
                        y=RSLBounds.getTopAligned(top,bottom,ObtainedPowerUp.getHeight(),8,-1);


                    }

                    ObtainedPowerUp.draw(inCanvas,inPaint,x,y, GameEngine.currentPlayer.getColor(),ARSENAL_ARRAY[i][j].type,ARSENAL_ARRAY[i][j].count);
                }

            }
        }

        for (int i = 0; i < itemTouchRects.length; i++) {
            if(isItemPartiallyVisible(i)){



            }         }


        // The arrows are drawn in screen space after the clip is lifted, one on each side whose
        // end loadout is not fully in view.
        inCanvas.restore();

        if(!isItemVisible(0)){
        RSLBounds.drawBitmap(inCanvas, Globals.scroll_icon, ScreenConst.SCROLL_ICONS_CLIP_ARRAY[Player.SCROLL_ICON_LEFT],0,0,contentClip.left,HUD_BOUNDS.height(), 0, 3,0,inPaint);
        }
        if(!isItemVisible(itemTouchRects.length-1)){
            RSLBounds.drawBitmap(inCanvas, Globals.scroll_icon, ScreenConst.SCROLL_ICONS_CLIP_ARRAY[Player.SCROLL_ICON_RIGHT],contentClip.right,0,HUD_BOUNDS.width(),HUD_BOUNDS.height(), 0, -3,0,inPaint);
        }

    }


    /**
     * First rejects points outside the strip, then tests each cell with strict bounds after adding
     * dragOffset, so points on a cell edge miss and the last matching cell wins. Returns -1 when
     * no cell matches.
     */
    public int getItemUnderTouch(int x, int y) {
        int itemTouched = -1;
        if(!contentClip.contains(x-HUD_BOUNDS.left-xOffset, y-HUD_BOUNDS.top-yOffset))
            return itemTouched;

        for (int i = 0; i < itemTouchRects.length; i++) {

            Rect touchRect = itemTouchRects[i].getTouchRect();

            if(x>HUD_BOUNDS.left+contentClip.left+xOffset +dragOffset.x+touchRect.left
            && x<HUD_BOUNDS.left+contentClip.left+xOffset+dragOffset.x+touchRect.right
            && y>HUD_BOUNDS.top+contentClip.top+yOffset+touchRect.top
            && y<HUD_BOUNDS.top+contentClip.top+yOffset+touchRect.bottom){
                itemTouched = i;
            }
        }
        return itemTouched;
    }


    /**
     * Keeps the first cell from moving right of the strip's left edge and stops the last cell once
     * it is fully visible. With seven cells of width 50 and gap 4, the last right edge is 374 and
     * the strip 159 wide, so the limit is -(374 - 0 - 159 + 1) = -216, which puts that edge at
     * 158.
     */
    public void adjustDragXOffset(int inDelta) {

        dragOffset.x  = RSLUtilities.constrain(
                -(
                        itemTouchRects[itemTouchRects.length-1].getRight()- itemTouchRects[0].getLeft()-contentClip.width()+1
                ),
                dragOffset.x+inDelta,
                0);

    }

    /**
     * Fully visible means the left edge is at or past 0 and the right edge is strictly inside the
     * strip width.
     */
    public boolean isItemVisible(int index) {
        Rect touchRect = itemTouchRects[index].getTouchRect();

        return touchRect.left+ dragOffset.x >= 0 && touchRect.right + dragOffset.x < contentClip.width();
    }

    /**
     * Partly visible means either edge lies within the strip.
     */
    public boolean isItemPartiallyVisible(int index) {
        Rect touchRect = itemTouchRects[index].getTouchRect();

        return (touchRect.left+ dragOffset.x >= 0 && touchRect.left + dragOffset.x < contentClip.width())
        || (touchRect.right+ dragOffset.x >= 0 && touchRect.right + dragOffset.x < contentClip.width());
    }

    public int getItemWidth() {
        return ObtainedPowerUp.getWidth()*2;
    }
    public int getItemHeight() {
        return ObtainedPowerUp.getHeight()*2+ScreenConst.OBTAINED_POWERUP_FONT.getHeight();
    }

    /**
     * Pixels of horizontal movement from the touch-down point before a touch becomes a drag.
     */
    int START_DRAG_THRESHOLD = 10;
    public static final int TOUCHING = 1;
    public static final int DRAGGING = 2;
    /**
     * TOUCHING from a down until the drag threshold, DRAGGING after it, and 0 once the finger
     * lifts.
     */
    int touchState = TOUCHING;

    /**
     * Pixels added to dragOffset on each update after a flick.
     */
    int flickX;

    /**
     * While still TOUCHING this stays at the down position, so the threshold is measured from
     * there.
     */
    int lastX;


public int getValue(){
    return this.value;
}
    /**
     * inValue must be a valid loadout index. A loadout not fully in view is scrolled by the
     * smaller of two shifts: the one aligning its left edge with the strip's left edge, or the one
     * bringing its right edge inside. With the numbers above, cell 5 spans 270 to 320, so the
     * shifts are 270 and 320 - 159 + 1 = 162, and dragOffset becomes -162.
     */
    public void setValue(int inValue){
        this.value = inValue;

        if(!isItemVisible(inValue)){

             final int left = itemTouchRects[value].getLeft()+dragOffset.x, right  = itemTouchRects[value].getRight()-contentClip.width()+1+dragOffset.x;

            if(Math.abs(left)<Math.abs(right)){
                dragOffset.x -= left;
            }else {
                dragOffset.x -=right;
            }
        }
    }
     /**
      * Opening selects loadout 0 and scrolls it into view.
      */
     public void open() {
        SoundManager.playSound(11,0);
        setValue(0);
        super.open();
    }
    public void close(boolean animate) {
        if(animate)SoundManager.playSound(12,0);
        super.close(animate);
    }


    /**
     * The new index is clamped to the loadout range before it is selected and scrolled to.
     */
    public void adjustValue(int inDelta) {
        RSLDebug.println("delta : "+inDelta);
        setValue(RSLUtilities.constrain(0,value+inDelta,itemTouchRects.length-1));
    }

    /**
     * Input and output bounds for turning the last drag step into a flick velocity.
     */
    public static final int MAX_DELTA_X = 40, MAX_FLICK_X = 40;

    public boolean handleTouch(MotionEvent inEvent) {
        // True when the event is handled here, false otherwise.
        boolean result = true;
        final int x = Math.round(inEvent.getX());
        final int y = Math.round(inEvent.getY());
        final int touchEvent = inEvent.getAction();

        // Once a drag has started, moves are still handled outside the panel. Each rectangle gets
        // the event until one reports it handled.
        if (isOpen()&&(isTouchingHUD(x,y) || touchState == DRAGGING)){

            for (int i = 0; i < itemTouchRects.length; i++) {
                if(itemTouchRects[i].onTouchEvent(inEvent)){
                break;
                }
            }

            if (touchEvent == MotionEvent.ACTION_DOWN) {
                touchState = TOUCHING;
                flickX = 0;
                lastX = x;
            }  else if (touchEvent == MotionEvent.ACTION_MOVE) {
                if(touchState == TOUCHING && Math.abs(x-lastX) > START_DRAG_THRESHOLD){
                    touchState = DRAGGING;
               }
                if(touchState == DRAGGING) {
                    adjustDragXOffset(x - lastX);
                    lastX = x;
                }

            } else if (touchEvent == MotionEvent.ACTION_UP) {
                // A tap that never crossed the drag threshold picks the loadout under it; setting
                // value directly leaves the scroll unchanged.
                if (touchState == TOUCHING) {
                    if(getItemUnderTouch(x, y)!=-1){
                        value = getItemUnderTouch(x,y);
                        click();
                    }
                } else if (touchState == DRAGGING) {

                    // The last move step, mapped from the ±40 input range onto the ±40 flick
                    // range, becomes the velocity that update() keeps applying.
                    flickX = RSLUtilities.convertRanges(x - lastX,-MAX_DELTA_X,MAX_DELTA_X,-MAX_FLICK_X,MAX_FLICK_X);

                }
                // With this idle state, later moves cannot start a drag until the next down.
                touchState = 0;

            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Grants the selected loadout. The info and firing panels, and the zoom panel when wanted,
     * open only for a player of type 1, and then the shared arsenal panel closes with its sound.
     */
    public void click() {
        addArsenalToCurrentPlayer(value);

        if (GameEngine.currentPlayer.type == 1) {
            GameEngine.infoHUD.open();  //open this up for human players
            GameEngine.firingHUD.open();
            if(ArmoredStrike.wantsZoomHUD) GameEngine.zoomHUD.open();
        }

        GameEngine.arsenalHUD.close(true);
    }

    /**
     * inArsenal must index ARSENAL_ARRAY; every entry in that row adds its type and count to the
     * current player.
     */
    public static void addArsenalToCurrentPlayer(int inArsenal) {
        GameEngine.currentPlayer.hasChosenArsenal = true;
        for (int j = 0; j < ARSENAL_ARRAY[inArsenal].length; j++) {
            GameEngine.currentPlayer.addPowerUp(ARSENAL_ARRAY[inArsenal][j].type, ARSENAL_ARRAY[inArsenal][j].count);
        }
    }

}
