/*
 * Draws and handles a two-button overlay: a weapon button that shows the selected gun's icon, and
 * a fire button. The constructor places the weapon button at the padding corner, aligns the fire
 * button from it, and sizes HUD_BOUNDS from (0,0) to enclose both. handleTouch passes each touch
 * to the button rects until one consumes it, and onClick routes clicks. The weapon button swaps
 * this HUD and the info HUD for the weapon HUD. The fire button calls click, which schedules the
 * shot, closes both HUDs and, in network games, opens chat.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLBounds;
import com.raltavel.RSL.RSLFont;
import com.raltavel.RSL.RSLTouchRect;
import com.raltavel.RSL.RSLUtilities;

class FiringHUD extends HUD implements RSLTouchRect.OnClickListener, RSLTouchRect.OnDownListener, RSLTouchRect.OnTouchEventListener
{

    //weapon button
    public static Rect WEAPON_BOUNDS;

    //fire button

    public static Rect FIRE_BOUNDS;

    private static final String FIRE_STRING = EasyRsrc.getString(R.string.FIRE_STRING);

    private int touching;

    private static final int TOUCHING_NONE = -1;

    private static final int TOUCHING_FIRE = 0;

    private static final int TOUCHING_WEAPON = 1;

    //weapon
    private RSLTouchRect weaponTouchRect;

    private RSLTouchRect fireTouchRect;

    private RSLTouchRect[] touchRects;

    public FiringHUD()
    {
        super(4);
        touching = TOUCHING_NONE;

        // The icon size plus padding on each side.
        WEAPON_BOUNDS = RSLUtilities.newXYWH(ScreenConst.HUD_EXTERNAL_HORIZONTAL_PADDING, ScreenConst.HUD_EXTERNAL_VERTICAL_PADDING, GunType.WEAPON_ICON_WIDTH
                + (ScreenConst.HUD_BUTTON_PADDING * 2), GunType.WEAPON_ICON_HEIGHT + (ScreenConst.HUD_BUTTON_PADDING * 2));
        // Padding of 4 gives a width of the text width plus 8 and a height of the font height plus
        // 24, because the multiplication binds before the shift.
        FIRE_BOUNDS = RSLBounds.getAlignmentRect(WEAPON_BOUNDS,
                ScreenConst.INFO_METER_FIRE_FONT.getWidth(FIRE_STRING) + (ScreenConst.HUD_BUTTON_PADDING << 1),
                ScreenConst.INFO_METER_FIRE_FONT.getHeight() + (ScreenConst.HUD_BUTTON_PADDING * 3 << 1), 520,
                0,
                ScreenConst.HUD_EXTERNAL_VERTICAL_PADDING);

        //Reset bounds so starting offsets are at (0,0)
        int _width = WEAPON_BOUNDS.right + ScreenConst.HUD_EXTERNAL_HORIZONTAL_PADDING;
        int _height = FIRE_BOUNDS.bottom + ScreenConst.HUD_EXTERNAL_VERTICAL_PADDING;
        HUD_BOUNDS = RSLUtilities.newXYWH(0, 0, _width, _height);

        touchRects = new RSLTouchRect[] { (weaponTouchRect = new RSLTouchRect(WEAPON_BOUNDS, HUD_BOUNDS)),
                (fireTouchRect = new RSLTouchRect(FIRE_BOUNDS, HUD_BOUNDS)) };

        weaponTouchRect.setOnClickListener(this);
        fireTouchRect.setOnClickListener(this);
    }

    @Override
    public void align()
    {

    }

    @Override
    public void update()
    {
        super.update();
    }

    @Override
    public void drawContent(Canvas inCanvas, Paint inPaint)
    {
        // The stroke width is set to 1 for the borders and then restored, so later drawing with
        // this Paint is unaffected.
        int prevStrokeWidth = (int) inPaint.getStrokeWidth();
        inPaint.setStrokeWidth(1);
        drawButtonBorder(inCanvas, inPaint, WEAPON_BOUNDS, weaponTouchRect.isTouched());
        drawButtonBorder(inCanvas, inPaint, FIRE_BOUNDS, fireTouchRect.isTouched());
        inPaint.setStrokeWidth(prevStrokeWidth);

        // Shows the icon of whichever gun the current player has selected, so it follows changes
        // made in the weapon HUD.
        RSLBounds.drawBitmap(inCanvas, GunType.gunTypes[GameEngine.currentPlayer.selectedGun.type].icon, WEAPON_BOUNDS, 0, inPaint);
        inPaint.setAntiAlias(true);
        RSLFont font = ScreenConst.INFO_METER_FIRE_FONT;
        int yOffset = font.getDescent() / 2 - 1;
        font.applyFont(inPaint);
        RSLBounds.drawString(inCanvas, FIRE_STRING, -1, (Preferences.betterPerformance ? 0xFFFF00FF : 0xFF000000), FIRE_BOUNDS,
                0, 0, yOffset, inPaint);
    }

    public boolean handleTouch(MotionEvent event)
    {
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());

        // A closed HUD neither forwards touches nor claims them.
        if (this.isOpen())
        {
            if (GameEngine.currentPlayer != null)
            {
                // Buttons get events only while there is a current player; the first one that
                // consumes the event ends the loop.
                for (int i = 0; i < touchRects.length; i++)
                {
                    if (touchRects[i].onTouchEvent(event))
                    {
                        break;
                    }
                }
            }

            // Returning true claims any touch inside the HUD, even one that misses both buttons.
            if (isTouchingHUD(x, y))
            {
                return true;
            }
        }
        return false;
    }

    public void onClick(RSLTouchRect inTouchRect)
    {
        if (inTouchRect == weaponTouchRect)
        {
            HUDController.weaponHUD.open();
            HUDController.firingHUD.close(true);
            HUDController.infoHUD.close(true);
        }
        else if (inTouchRect == fireTouchRect)
        {
            // Fire is ignored while the weapon HUD is open.
            if (HUDController.weaponHUD.isClosed())
            {
                click();
            }
        }
    }

    public void onDown(RSLTouchRect inTouchRect)
    {
    }

    public void onTouchEvent(RSLTouchRect inTouchRect, RSLTouchRect.TouchAction inType, MotionEvent inMotionEvent)
    {
    }

    public void click()
    {
        GameEngine.currentPlayer.scheduleFire();
        HUDController.firingHUD.close(true);
        HUDController.infoHUD.close(true);
        if (ArmoredStrike.rslMatchUp.isNetworkGame())
        {
            HUDController.chatHUD.open();
        }
    }
}
