/*
 * Floats a "Promoted!" label in the team colour above a Battle, with the Battle's DetailList drawn
 * in the same box. It lives 50 ticks after its rise ends.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.Drawing;

public class PromotedText extends FloatingText
{
   private String promotionText = "Promoted!";
   
   PromotedText(Battle owner, int team)
   {
      super(owner, team);
      textWidth = Balance.promotedFont.measureWidth((CharSequence) promotionText);
      // The box height adds the detail list's height to the font height, so getDetailList() must
      // return a list when this is built.
      textHeight = Balance.promotedFont.getHeight()+owner.getDetailList().getHeight();
   }

   @Override
   public int getDuration()
   {
      return 50;
   }

   @Override
   public boolean tick()
   {
      return super.tick();
   }

   @Override
   public void onDraw(Canvas canvas, Paint paint)
   {
      int oldAlpha = paint.getAlpha();

      paint.setAntiAlias(true);
      paint.setAlpha(oldAlpha);

      Balance.promotedFont.applyTo(paint);
      Drawing.drawText(canvas, promotionText, this.color, Color.BLACK, 0, 0, this.textWidth,
         this.textHeight, 8, 0, 0, paint);
      
      // Centred horizontally: with a box width of 120 and a list width of 80, the list is drawn at
      // x = 20.
      DetailList list = ((Battle) owner).getDetailList();
      if (list != null)
         list.draw(canvas, paint, (textWidth - DetailList.getWidth()) / 2, 0);
   }
}
