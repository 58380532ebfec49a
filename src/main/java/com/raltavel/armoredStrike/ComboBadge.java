/*
 * Draws a floating badge with a purchasable's icon above a multiplier label such as x3. Its size
 * is fixed by static fields taken from the gun icon size plus 6 pixels of padding on each side, so
 * every badge is centred the same way by FloatingText. On its first tick it calls
 * IconIdTable.play(9, 0) once, because the base tick clears fresh afterwards.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.DebugDraw;
import com.raltavel.RSL.Drawing;

public class ComboBadge extends FloatingText
{
   /**
    * Height of the icon strip: the icon height plus 6 above and 6 below; the multiplier band lies
    * beneath it.
    */
   private static int labelHeight = GunType.iconHeight + 6 + 6;
   public static int badgeWidth = GunType.iconWidth + 6 + 6;
   /**
    * Read once when the class is initialised, so Balance.comboFont must already be set up by then.
    */
   public static int badgeHeight = labelHeight + Balance.comboFont.getHeight();
   public Purchasable owner2;
   private String multiplierText;
   
   ComboBadge(GameObject owner, int team, Purchasable owner2, int multiplier)
   {
      super(owner, team);
      textWidth = badgeWidth;
      textHeight = badgeHeight;
      this.owner2 = owner2;
      this.multiplierText = "x" + multiplier;
   }

   @Override
   public int getDuration()
   {
      return 10;
   }

   @Override
   public boolean tick()
   {
      // fresh is true only on the first call, since super.tick sets it to false.
      if (fresh)
      {
         IconIdTable.play(9, 0);
      }
      return super.tick();
   }

   @Override
   public void onDraw(Canvas canvas, Paint paint)
   {
      int oldAlpha = paint.getAlpha();
      // Saved as an int, so a fractional stroke width comes back truncated when restored.
      int oldStrokeWidth = (int) paint.getStrokeWidth();
      
      paint.setStrokeWidth(1);
      paint.setAntiAlias(false);
      paint.setColor(this.color);
      paint.setAlpha(oldAlpha);
      
      // Layers are painted in order: team-colour fill over the whole badge, white fill over the
      // icon strip, a black outline around the text band, then a black outline around the whole
      // badge, each outline ending one pixel short of the width and height.
      DebugDraw.fillRect(canvas, paint, 0, 0,
            this.textWidth, this.textHeight);
      
      paint.setColor(Color.WHITE);
      paint.setAlpha(oldAlpha);
      
      DebugDraw.fillRect(canvas, paint, 0, 0,
            this.textWidth, labelHeight);

      paint.setColor(Color.BLACK);
      paint.setAlpha(oldAlpha);
      
      DebugDraw.drawRect(canvas, paint, 0, labelHeight, this.textWidth-1,
            this.textHeight-1);

      paint.setColor(Color.BLACK);
      paint.setAlpha(oldAlpha);
      
      DebugDraw.drawRect(canvas, paint, 0, 0, this.textWidth-1,
            this.textHeight-1);
      
      paint.setAntiAlias(true);
      paint.setStrokeWidth(oldStrokeWidth);
      paint.setAlpha(oldAlpha);
      
      // The icon is stretched over the strip, and the multiplier text is drawn into the band from
      // labelHeight down to textHeight.
      Drawing.drawImage(canvas, owner2.icon, 0, 0,
            textWidth, labelHeight, 0, 0, 0, paint);

      Balance.comboFont.applyTo(paint);
      Drawing.drawText(canvas, multiplierText, Color.WHITE, Color.BLACK, 0,
            labelHeight, textWidth, textHeight, 0, 0, 0, paint);
   }
}
