/*
 * Floats a dollar amount such as $25 toward its owner in the team colour with a black outline,
 * sized to the text in Balance.moneyFont. It lives 50 ticks after its rise ends and otherwise
 * keeps the base behaviour.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.Drawing;

public class MoneyText extends FloatingText
{
   private String text;
   
   MoneyText(GameObject owner, int team, int amount)
   {
      super(owner, team);
      // No sign handling is added, so a negative amount reads as $-5.
      text = "$" + amount;
      textWidth = Balance.moneyFont.measureWidth((CharSequence) text);
      textHeight = Balance.moneyFont.getHeight();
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

      Balance.moneyFont.applyTo(paint);
      Drawing.drawText(canvas, text, this.color, Color.BLACK, 0, 0, this.textWidth,
         this.textHeight, 0, 0, 0, paint);
   }
}
