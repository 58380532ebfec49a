package com.raltavel.armoredStrike;

import android.graphics.Rect;

import com.raltavel.RSL.AnimationStrip;
import com.raltavel.RSL.ClipManager;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLSerializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A one-hit-point trooper. It falls from the top of the terrain, plays a landing sequence, then
 * stands under gravity until it is hit.
 */
public class Paratrooper extends GameObject implements RSLSerializable
{
   public static final int VERSION = 1;
   public static final int STATE_FALLING = 0;
   public static final int STATE_LANDING = 1;
   public static final int STATE_LANDED = 2;
   public static final int STATE_DYING = 3;
   public static final int STATE_REMOVED = 4;

   public int groundY;

   boolean deployed = false;
   private static Rect chuteBounds;

   AnimationStrip landedAnim;

   public int state;
   public Paratrooper()
   {
      super(0, 0);
      maxHitPoints = 1;
      hitPoints = 1;
      animation = new AnimationStrip(Globals.paratrooper_falling, ScreenConst.PARATROOPER_FALLING_SEQUENCE, 3, true);
      landedAnim = new AnimationStrip(Globals.paratrooper_transmitting, null, 3, true);
      
      maskAnimation =  new AnimationStrip(Globals.paratrooper_mask, null, 1, false);

      setupCollisionRect(ScreenConst.PARATROOPER_COLL_RECT);

      state = STATE_FALLING;
      hitPoints = 1;
   }

   /**
    * Incoming damage is never scaled here, because damage replaces it with the remaining hit
    * points anyway.
    */
   @Override
   public int getDamageMoney(int damage)
   {
      return 0;
   }

   @Override
   public int getKilledMoney()
   {
      return 20;
   }

   /**
    * Keeps drawing x values until one is at least 20 pixels clear of every battle animation. There is
    * no try limit, so callers need at least one clear x to exist in the terrain range.
    */
   public static int pickSpawnX()
   {
      boolean goodSpawn = false;
      int x = 0;

      while (!goodSpawn)
      {
         RSLDebug.println("NetRand call 34");
         x = NetRand.getNetRand(Terrain.TERRAIN_BOUNDS.left + VehicleStandardTank.PIXEL_WIDTH / 2, Terrain.TERRAIN_BOUNDS.right
            - VehicleStandardTank.PIXEL_WIDTH / 2);
         RSLDebug.println("Trying " + x);

         // Make sure paratrooper is not close to a Player
         goodSpawn = true;
         for (int i = 0; i < GameEngine.playerVector.size(); i++)
         {
            Player v = GameEngine.playerVector.get(i);
            RSLDebug.println(v.name + " collRect is " + v.collisionRect);

            // For example, a battle centered at 300 with width 40 rejects x from 261 to 339. The
            // bounds 260 and 340 still pass because the comparisons are strict.
            if (x > v.getCollisionXPos() - v.getWidth() / 2 - 20)
            {
               if (x < v.getCollisionXPos() + v.getWidth() / 2 + 20)
                  goodSpawn = false;
            }
         }
      }

      return x;
   }

   public void reset(int spawnX)
   {
      super.setPos(spawnX,  Terrain.TERRAIN_BOUNDS.top);
      // Must come after setPosition, since groundY is read at the trooper's new x.
      groundY = GameEngine.currentTerrain.getTerrainHeight(this.xPos) + this.terrainYOffset;
      ySpeedLarge = ScreenConst.PARATROOPER_DEFAULT_Y_SPEED;
      droppable = false;
      // Reapplies the deployed frames and bounds when this trooper is already flagged as deployed.
      if (deployed) deployChute();
   }

   @Override
   public boolean update()
   {
      boolean moved = false;

      // In STATE_FALLING the trooper falls until it reaches groundY. It then snaps to the terrain
      // and plays the non-looping landing sequence under STATE_LANDING.
      if (state == STATE_FALLING && this.yPos >= groundY)
      {
         ySpeedLarge = 0;
         dropObject(false);
         state = STATE_LANDING;
         animation.setAnimationSequence(ScreenConst.PARATROOPER_COLLAPSING_SEQUENCE);
         animation.setAnimationDelay(3);
         animation.setLooping(false);
      }

      // When the landing sequence ends, the trooper switches to the standing animation and turns
      // gravity on. Landing inside a burning burnable applies a hit, and any hit kills.
      if (state == STATE_LANDING && animation.onFinalFrame() && !isDead())
      {
         animation = landedAnim;
         state = STATE_LANDED;
         this.droppable = true;

         for (Obstacle o : GameEngine.obstacleVector)
         {
            if (o.isBurning() && objectCollision(o))
            {
               fireDamage(100, o.shooter, false, -1, 2);
               if (isDead())
                  break;
            }
         }
      }

      // A dead trooper never runs super.update(); only animateDropping can move it.
      if (isDead())
      {
         if (animate())
         {
            animateDropping();
            moved = true;
         }
         else
         {
            state = STATE_REMOVED;
            RSLDebug.println("Paratrooper removed");
         }
      }
      else
      {
         moved = super.update();

         if (this == GameEngine.currentParatrooper)
         {
            ClipManager.setClip(xPos, yPos);
         }
      }

      return moved;
   }

   @Override
   public int damage(int damage, Player originator, boolean bypassShield, int bonus, int originType)
   {
      int damageTaken = 0;
      if (!isDead())
      {
         // All hits kill a paratrooper
         damageTaken = super.damage(this.hitPoints, originator, bypassShield,
            bonus, originType);
         if (isDead())
         {
            RSLDebug.println("Trooper dying");
            state = STATE_DYING;
            animation = new AnimationStrip(Globals.paratrooper_dying, null, 2, false);
            if (deployed)
               ((AnimationStrip)animation).setFrames(Globals.paratrooper_dying);

            // originator must be non-null whenever the hit kills, because the kill is credited to
            // it.
            originator.playerStats.killParatrooper();
         }
      }
      return damageTaken;
   }

   @Override
   public void writeObject(DataOutputStream dos) throws IOException
   {
      // The field order is the stream format and must match readObject. state is not written.
      dos.writeInt(this.xPosLarge);
      dos.writeInt(this.yPosLarge);
      dos.writeInt(this.hitPoints);
      dos.writeBoolean(this.deployed);
   }

   @Override
   public void readObject(DataInputStream dis) throws IOException
   {
      this.xPosLarge = dis.readInt();
      this.yPosLarge = dis.readInt();
      this.hitPoints = dis.readInt();
      this.deployed = dis.readBoolean();

      // Fixed coordinates are scaled by 1000, so fixedX 123456 gives x 123.
      this.xPos = this.xPosLarge / 1000;
      this.yPos = this.yPosLarge / 1000;

      // A restored trooper always comes back standing with gravity on, whatever its state was when
      // it was written.
      this.animation = landedAnim;
      this.state = STATE_LANDED;
      this.droppable = true;

      if (this.deployed)
      {
         // At this point animation is landedAnim, so the fall frames set first are overwritten by the
         // stand frames.
         deployChute();
      }
   }

   private void deployChute()
   {
      deployed = true;
      ((AnimationStrip)animation).setFrames(Globals.paratrooper_falling);
      landedAnim.setFrames(Globals.paratrooper_transmitting);
      ((AnimationStrip)maskAnimation).setFrames(Globals.paratrooper_mask);

      // The chute bounds are static and sized once from the first deployed trooper's stand
      // animation. The shape spans halfWidth on each side and extends height pixels above the
      // anchor.
      if (chuteBounds == null)
      {
         chuteBounds = new Rect(-landedAnim.halfWidth, -landedAnim.frameHeight,
            landedAnim.halfWidth, 0);
      }
      setupCollisionRect(chuteBounds);
   }
}
