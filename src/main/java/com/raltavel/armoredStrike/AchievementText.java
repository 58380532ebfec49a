/*
 * Shows a two-line floating banner over a Battle: a title in the team colour above a white
 * subtitle, both outlined in black. One constructor builds the subtitle from a level name taken
 * from a string array. The other takes the subtitle from a MissionResult's nameText and keeps that
 * result. Both size the box to the wider of the two lines and to the sum of both font heights,
 * which FloatingText.draw uses to centre and lift it.
 */
package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raltavel.RSL.Drawing;
import com.raltavel.RSL.ResourceUtils;

public class AchievementText extends FloatingText
{
   private String titleText = "Achievement!";
   private String subtitleText;
   
   public MissionResult achievement;
   
   /**
    * level indexes R.array.achievement_levels directly, so it must lie within that array's bounds.
    */
   AchievementText(Battle owner, int team, int level)
   {
      super(owner, team);
      titleText = ResourceUtils.getString(R.string.achievement_title);
      subtitleText = ResourceUtils.getFormattedString(R.string.achievement_unlocked, ResourceUtils.getStringArray(R.array.achievement_levels)[level]);
      textWidth = Math.max(Balance.achievementTitleFont.measureWidth((CharSequence) titleText),
         Balance.achievementTextFont.measureWidth((CharSequence) subtitleText));
      textHeight = Balance.achievementTitleFont.getHeight()
         + Balance.achievementTextFont.getHeight();
   }

   /**
    * Keeps the field's default title, because only the level constructor replaces it with the
    * string resource.
    */
   AchievementText(Battle owner, int team, MissionResult mr)
   {
      super(owner, team);
      achievement = mr;
      subtitleText = achievement.nameText;
      textWidth = Math.max(Balance.achievementTitleFont.measureWidth((CharSequence) titleText),
         Balance.achievementTextFont.measureWidth((CharSequence) subtitleText));
      textHeight = Balance.achievementTitleFont.getHeight()
         + Balance.achievementTextFont.getHeight();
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

      Balance.achievementTitleFont.applyTo(paint);
      // Title and subtitle are drawn into the same full box; they differ only in font, fill colour
      // and the argument 4 versus 8 passed to drawText.
      Drawing.drawText(canvas, titleText, this.color, Color.BLACK, 0, 0, this.textWidth,
         this.textHeight, 4, 0, 0, paint);

      Balance.achievementTextFont.applyTo(paint);
      Drawing.drawText(canvas, subtitleText, Color.WHITE, Color.BLACK, 0, 0, this.textWidth,
         this.textHeight, 8, 0, 0, paint);

   }
}
