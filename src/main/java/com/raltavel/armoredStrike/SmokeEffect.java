package com.raltavel.armoredStrike;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.IntegerTrig;
import com.raltavel.rslCore.RSLPool;
import com.raltavel.rslCore.RSLPoolObject;

/**
 * A ObjectEffect for smoke.
 * 
 */
public class SmokeEffect extends ObjectEffect<Smoke> {

   private static RSLPool<SmokeEffect> smokeEffectPool = null;
   
   // lazily creates the shared pool, then hands out a pooled effect
   public static SmokeEffect getSmokeEffect() {
      if (smokeEffectPool == null) {
         // The prototype instance only serves the pool as a factory through alloc(); the pool
         // starts with 25 effects and activateOrGrow() adds more once they are all active.
         smokeEffectPool = new RSLPool<SmokeEffect>(new SmokeEffect(), 25);
      }
      return smokeEffectPool.activateOrGrow();
   }
   
   public static void clear() {
      if (smokeEffectPool != null) {
         for (int i=0; i<smokeEffectPool.size(); i++) {
            // Each effect is reset before the pool is emptied, so no smoke from an earlier round
            // stays attached to a pooled instance.
            smokeEffectPool.get(i).reset();
         }
         smokeEffectPool.clear();
      }
      // Nulling the pool makes the next getSmokeEffect() build a fresh one.
      smokeEffectPool = null;
   }
   
   private SmokeEffect() {
      super(Smoke.class);
   }
   
   @Override
   public void draw(Canvas inCanvas, Paint inPaint) {
      // smoke is drawn filled
      inPaint.setStyle(Paint.Style.FILL);
      super.draw(inCanvas, inPaint);
   }
   
   
   /**
    * The number of smoke steps along one trail; SMOKE_PER_SEGMENT + 1 smoke
    * objects are placed per call.
    */
   private static final int SMOKE_PER_SEGMENT = 3;
   
   /**
    * This generates a trail of smoke on the provided object path.
    * 
    * @param xPos
    *           the x position of the tank
    * @param yPos
    *           the y position of the tank
    * @param inAngle
    *           the angle of the blast
    * @param inPower
    *           the power of the blast
    * @param inRadius
    *           the radius of the tank
    */
   public void generateTrails(int xPos, int yPos, int inAngle, int inPower, int inRadius) {
      int startXPos;
      int endXPos;
      int startYPos;
      int endYPos;
      int smokeXPos;
      int smokeYPos;

      start();

      // now do the calculation:
      inAngle += 180; // reverse angle for emissions
      // The angle was turned by 180, so the trail runs behind the tank, opposite the blast. The
      // trig values are divided by 1000. Example: xPos 100, radius 10, cos(180) = -1000 gives
      // startXPos 100 - 10 = 90.
      startXPos = xPos + ((IntegerTrig.cos(inAngle) * inRadius) / 1000);
      // Power is divided by 1000 before scaling, so any power below 1000 gives a zero-length
      // trail. Example: power 50000 and cos -1000 give endXPos 90 - 50 = 40.
      endXPos = startXPos + ((inPower / 1000) * IntegerTrig.cos(inAngle)) / 1000;
      startYPos = yPos + ((IntegerTrig.sin(inAngle) * inRadius) / 1000);
      endYPos = startYPos + ((inPower / 1000) * IntegerTrig.sin(inAngle)) / 1000;

      // The bound is inclusive: i = 0 lands on the start point, i = SMOKE_PER_SEGMENT on the end
      // point, and four puffs are placed.
      for (int i = 0; i <= SMOKE_PER_SEGMENT; i++) {
         // Calculate the smoke position along the line:
         smokeXPos = RSLUtilities.convertRanges(i, 0, SMOKE_PER_SEGMENT, startXPos, endXPos);
         smokeYPos = RSLUtilities.convertRanges(i, 0, SMOKE_PER_SEGMENT, startYPos, endYPos);

         Smoke smoke = effectPool.activateOrGrow();
         smoke.reset(smokeXPos, smokeYPos, Smoke.GROWING_SMOKE);
         // Each puff drifts with the wind speed current when it is spawned.
         smoke.setXSpeedLarge(GameEngine.currentWindSpeed);
      }
   }
   
   @Override
   public RSLPoolObject alloc() {
      return new SmokeEffect();
   }

   @Override
   public void recycle() {
      smokeEffectPool.freeObject(this);
   }
   
}
