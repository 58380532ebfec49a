/*
 * Base for a label that rises toward a game object and then fades out. The constructor stores the
 * owner, the team colour and a rise offset equal to the sprite height, or to the label height for
 * a Battle. Each tick shrinks the offset by a third, and life counts down from getDuration only
 * after the offset reaches 0. draw moves the canvas so the box sits centred over the owner, sets
 * alpha from the remaining life, and calls onDraw, which subclasses override.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.MathUtil;

public class FloatingText
{
   protected GameObject owner;
   private int life;
   protected int color;
   protected int offsetX;
   protected int riseOffset;
   protected int anchorY;
   protected int textWidth;
   protected int textHeight;
   
   protected boolean fresh;
   
   FloatingText(GameObject owner, int team)
   {
      this.owner = owner;
      this.color = FacebookResources.teamColors[team];
      
      offsetX = 0;
      riseOffset = owner.getSpriteHeight();
      anchorY = owner.getSpriteHeight() + 5;
      
      if (owner instanceof Battle)
      {
         offsetX = ((Battle)owner).getLabelOffsetX();
         riseOffset = ((Battle)owner).getLabelHeight();
         anchorY = ((Battle)owner).getLabelHeight()+5;
      }
      
      // getDuration is a virtual call made from the constructor, so an override runs before the
      // subclass's own fields are set and must not read them.
      life = getDuration();
      fresh = true;
   }

   public int getDuration()
   {
      return 9999;
   }
   
   public boolean tick()
   {
      // Integer rounding brings the rise to 0; for example 30 becomes 20, 13, 8, 5, 3, 2, 1, 0.
      riseOffset = riseOffset * 2 / 3;
      
      if (riseOffset == 0)
      {
         life--;
         // Returns false once life drops below 0, that is, after getDuration() + 1 decrements.
         if (life < 0)
            return false;
      }
      
      if (fresh)
      {
         fresh = false;
      }
      
      return true;
   }
   
   public void draw(Canvas canvas, Paint paint)
   {
      canvas.save();
      canvas.translate(owner.x - textWidth / 2 + offsetX, owner.y - anchorY - textHeight + riseOffset);
      // Remaining life is mapped through MathUtil.scale from 0..getDuration() to 0..255. Alpha is
      // reset to 255 afterwards so later drawing is unaffected.
      paint.setAlpha(MathUtil.scale(life, 0, getDuration(), 0, 255));
      onDraw(canvas, paint);
      paint.setAlpha(255);
      canvas.restore();
   }
   
   public void onDraw(Canvas canvas, Paint paint)
   {
      
   }
}
