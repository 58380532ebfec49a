package com.raltavel.armoredStrike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.Camera;

/**
 * Flies in from spawnOffset beyond its anchor and drops dropsPerPass pieces, dropInterval ticks
 * apart, once within detectRange of the anchor.
 */
public abstract class Bomber extends GameObject
{
   protected NetSyncedSprite scene;
   protected Bitmap[] frames;
   protected Bitmap[] overlayFrames;
   public int frameCenterX;
   public int frameCenterY;
   public int anchorX;
   public int targetY2;
   public int dropsPerPass;
   public int dropInterval;
   public int detectRange = 250;

   protected int spawnOffset = 500;
   protected boolean facingLeft;

   public boolean triggered = false;

   public int cooldown = 0;

   public int dropsDone = 0;

   boolean showHint = true;

   public Bomber(NetSyncedSprite scene, int anchorX, int targetY2,
      Bitmap[] frames, Bitmap[] overlayFrames)
   {
      super(0, 0);
      hitPoints = 100;

      this.anchorX = anchorX;
      this.targetY2 = targetY2;

      this.scene = scene;
      this.velY = 0;
      gravityEnabled = false;

      this.frames = frames;
      this.overlayFrames = overlayFrames;
      // frames must be non-empty; the draw center comes from the first frame.
      frameCenterX = this.frames[0].getWidth() / 2;
      frameCenterY = this.frames[0].getHeight() / 2;

      // A bomber anchored in the left half spawns to the right of its anchor and flies left, and
      // the reverse on the right half.
      if (anchorX < Terrain.bounds.width() / 2)
      {
         x = this.anchorX + spawnOffset;
         velX = -8000;
         facingLeft = true;
      }
      else
      {
         x = this.anchorX - spawnOffset;
         velX = 8000;
         facingLeft = false;
      }
      
      setPosition(x, Terrain.bounds.top - 120);
      
      if(!BattleState.game.hintsDisabled)
         IconIdTable.play(getHitRadius(), 0);
   }

   public int getHitRadius()
   {
      return 15;
   }

   @Override
   public boolean update()
   {
      boolean result = false;

      // Runs only until the sprite has fully crossed the terrain edge it is flying toward. After
      // that, update returns false.
      if (facingLeft ? (x + frameCenterX - 1 >= Terrain.bounds.left)
         : (x - frameCenterX + 1 <= Terrain.bounds.right))
      {
         super.update();

         if (!triggered)
         {
            if (!BattleState.game.hintsDisabled)
            {
               if (showHint)
               {
                  Camera.centerOn(x, y + 34);
                  Camera.refresh();
               }
            }

            if (isInDropRange())
               triggered = true;
         }

         if (triggered)
         {
            if (dropsDone < dropsPerPass)
            {
               // Post-decrement makes the first drop happen on the first triggered tick. With an
               // interval of 3, drops land on ticks 0, 4, 8.
               if (cooldown-- <= 0)
               {
                  dropsDone++;
                  
                  Projectile pMine = scene.createPiece(x, y, velX, velY);
                  // Only the first piece of a pass is handed to the tracker.
                  if (pMine != null && (dropsDone == 1))
                     scene.tracker.projectile = pMine;

                  cooldown = dropInterval;
               }
            }
         }

         if (dropsDone < dropsPerPass
            || Camera.isVisible(x, y, getSpriteWidth(),
               getSpriteHeight()) || velY > 0)
            result = true;
      }

      return result;
   }

   public boolean isInDropRange()
   {
      return Math.abs(x - anchorX) <= detectRange;
   }

   @Override
   public void draw(Canvas canvas, Paint paint)
   {
      canvas.save();
      int x = this.x;
      if (facingLeft == true)
      {
         // The mirror flips the x axis, so x is negated to keep the same screen position.
         canvas.scale(-1, 1);
         x = -this.x;
      }
      canvas.drawBitmap(frames[0], x - frameCenterX, y - frameCenterY, paint);

      if (overlayFrames != null)
      {
         canvas.drawBitmap(overlayFrames[0], x - frameCenterX, y
            - frameCenterY, BattleState.game.overlayPaint);
      }
      canvas.restore();
   }

   /**
    * Uses the current y and velocities, so the position and velocity must be set before calling.
    * The range adds half the drop spread to the horizontal fall distance. With velX 8000, 4 drops
    * and an interval of 10, the spread term is 160.
    */
   public void setDropPattern(int dropsPerPass, int dropInterval)
   {
      this.dropsPerPass = dropsPerPass;
      this.dropInterval = dropInterval;

      // Compute drop trigger range
      int flightTime = computeFallTime(targetY2, y, velY, BattleState.map.gravity.x);
      int flightDistanceX = Math.abs(velX * this.dropsPerPass / 2
         * this.dropInterval / 1000);
      detectRange = flightDistanceX + Math.abs(flightTime * velX / 1000);
   }

   /**
    * Solves the constant-acceleration fall for time. From rest, with accelY 2000 and a 100 pixel
    * drop, the result is 20 / 2 = 10. accelY must be nonzero; a negative root term yields NaN,
    * which rounds to 0.
    */
   public static int computeFallTime(int endY, int startY, int startVelY,
      int accelY)
   {
      float b = startVelY / 1000f;
      float a = accelY / 1000f;
      double t = Math.sqrt(b * b / 1000f - (startY - endY) * (2f * a));

      t += -b;
      t /= a;
      return (int) Math.round(t);
   }

}
