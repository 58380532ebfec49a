/*
 * Abstract aircraft for an air strike scene. The constructor places it spawnOffset pixels from the
 * target on the map-centre side, 120 above the terrain top, flying toward and past the target.
 * Each update moves it through GameObject.update and arms firing once it is within detectRange.
 * After that it asks the scene for a bullet every shotDelay + 1 ticks until maxNumShots have been
 * fired. setDropPattern sizes detectRange from the fall time and the drop spread; until it runs,
 * the default of 250 applies. The plane stays alive while shots remain, while it is visible or
 * while it has downward speed, and ends once it passes the far terrain edge.
 */
package com.raltavel.armoredStrike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.ClipManager;

/**
 * Flies in from spawnOffset beyond its anchor and drops maxNumShots pieces, shotDelay ticks
 * apart, once within detectRange of the anchor.
 */
public abstract class Plane extends GameObject
{
   protected AirStrike scene;
   protected Bitmap[] frames;
   protected Bitmap[] overlayFrames;
   public int frameCenterX;
   public int frameCenterY;
   public int targetXPos;
   public int targetYPos;
   public int maxNumShots;
   public int shotDelay;
   public int detectRange = 250;

   protected int spawnOffset = 500;
   protected boolean facingLeft;

   public boolean firing = false;

   public int cooldown = 0;

   public int numFired = 0;

   boolean showHint = true;

   public Plane(AirStrike scene, int targetXPos, int targetYPos,
      Bitmap[] frames, Bitmap[] overlayFrames)
   {
      super(0, 0);
      hitPoints = 100;

      this.targetXPos = targetXPos;
      this.targetYPos = targetYPos;

      this.scene = scene;
      this.ySpeedLarge = 0;
      droppable = false;

      this.frames = frames;
      this.overlayFrames = overlayFrames;
      // Half of the first frame's size; draw centres the bitmap on xPos and yPos with it, and
      // update uses frameCenterX to test the sprite's rear edge against the terrain bounds.
      frameCenterX = this.frames[0].getWidth() / 2;
      frameCenterY = this.frames[0].getHeight() / 2;

      // Example: with terrain 1000 wide and target 300, the plane starts at 800 and flies left; a
      // target of 700 starts it at 200 flying right.
      if (targetXPos < Terrain.TERRAIN_BOUNDS.width() / 2)
      {
         xPos = this.targetXPos + spawnOffset;
         xSpeedLarge = -ScreenConst.B52_DEFAULT_X_SPEED;
         facingLeft = true;
      }
      else
      {
         xPos = this.targetXPos - spawnOffset;
         xSpeedLarge = ScreenConst.B52_DEFAULT_X_SPEED;
         facingLeft = false;
      }
      
      setPos(xPos, Terrain.TERRAIN_BOUNDS.top - 120);
      
      if(!GameEngine.currentPlayer.fakingShot)
         SoundManager.playSound(getFlyBySound(), 0);
   }

   public int getFlyBySound()
   {
      return SoundManager.B52_FLYBY;
   }

   @Override
   public boolean update()
   {
      boolean result = false;

      // Runs only while the rear edge of the sprite is at or inside the terrain; once it clears
      // the far side, the method returns false without moving the plane.
      if (facingLeft ? (xPos + frameCenterX - 1 >= Terrain.TERRAIN_BOUNDS.left)
         : (xPos - frameCenterX + 1 <= Terrain.TERRAIN_BOUNDS.right))
      {
         super.update();

         if (!firing)
         {
            if (!GameEngine.currentPlayer.fakingShot)
            {
               if (showHint)
               {
                  // Moves the ClipManager clip to the plane's position, shifted by CLIP_Y_OFFSET,
                  // until firing starts; faked shots leave the clip alone.
                  ClipManager.setClip(xPos, yPos + ScreenConst.CLIP_Y_OFFSET);
               }
            }

            if (isInDropRange())
               firing = true;
         }

         if (firing)
         {
            if (numFired < maxNumShots)
            {
               // Post-decrement makes the first drop happen on the first firing tick. With an
               // interval of 3, drops land on ticks 0, 4, 8.
               if (cooldown-- <= 0)
               {
                  numFired++;
                  
                  Bullet pMine = scene.fire(xPos, yPos, xSpeedLarge, ySpeedLarge);
                  // Only the first bullet of the run becomes the firing gun's currentClipHolder; a
                  // null from scene.fire still counts toward numFired.
                  if (pMine != null && (numFired == 1))
                     scene.firingGun.currentClipHolder = pMine;

                  cooldown = shotDelay;
               }
            }
         }

         if (numFired < maxNumShots
            || ClipManager.isVisible(xPos, yPos, getWidth(),
               getHeight()) || ySpeedLarge > 0)
            result = true;
      }

      return result;
   }

   public boolean isInDropRange()
   {
      // Horizontal distance only; the y difference is ignored.
      return Math.abs(xPos - targetXPos) <= detectRange;
   }

   @Override
   public void draw(Canvas canvas, Paint paint)
   {
      canvas.save();
      int x = this.xPos;
      if (facingLeft == true)
      {
         // Mirrors the x axis for left-facing planes, so the draw x must be negated: xPos 300
         // becomes -300, which places the flipped sprite centred on 300 again; restore then
         // removes the scale for later drawing.
         canvas.scale(-1, 1);
         x = -this.xPos;
      }
      canvas.drawBitmap(frames[0], x - frameCenterX, yPos - frameCenterY, paint);

      if (overlayFrames != null)
      {
         // The overlay is drawn with the owning player's shiftedPaint instead of the paint
         // argument, so scene.firingGun must be set.
         canvas.drawBitmap(overlayFrames[0], x - frameCenterX, yPos
            - frameCenterY, scene.firingGun.owner.shiftedPaint);
      }
      canvas.restore();
   }

   /**
    * Uses the current y and velocities, so the position and velocity must be set before calling.
    * The range adds half the drop spread to the horizontal fall distance. With xSpeedLarge 8000, 4 drops
    * and an interval of 10, the spread term is 160.
    */
   public void setDropPattern(int maxNumShots, int shotDelay)
   {
      this.maxNumShots = maxNumShots;
      this.shotDelay = shotDelay;

      // Compute drop trigger range
      int flightTime = computeFallTime(targetYPos, yPos, ySpeedLarge, GameEngine.currentTerrain.terrainTypeObj.gravity);
      int flightDistanceX = Math.abs(xSpeedLarge * this.maxNumShots / 2
         * this.shotDelay / 1000);
      // Example: a fall time of 20 at xSpeedLarge 8000 adds 160, and with a spread term of 160 the
      // range is 320.
      detectRange = flightDistanceX + Math.abs(flightTime * xSpeedLarge / 1000);
   }

   public static int computeFallTime(int endY, int startY, int startVelY,
      int accelY)
   {
      // Velocity and acceleration arrive scaled by 1000 and are scaled back down here.
      float b = startVelY / 1000f;
      float a = accelY / 1000f;
      // Solves the fall equation for time. With startY 0, endY 400, no initial speed and accelY
      // 500, a is 0.5, the root is 20, and t = 20 / 0.5 = 40. A negative value under the root
      // yields NaN, which Math.round turns into 0.
      double t = Math.sqrt(b * b / 1000f - (startY - endY) * (2f * a));

      t += -b;
      t /= a;
      return (int) Math.round(t);
   }

}
