package com.raltavel.armoredStrike;

import android.graphics.Rect;

import com.raltavel.RSL.AnimatedSprite;
import com.raltavel.RSL.Camera;
import com.raltavel.util.Labeled;
import com.raltavel.util.Log2;
import com.raltavel.util.NetRandom;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A one-hit-point trooper. It falls from the top of the terrain, plays a landing sequence, then
 * stands under gravity until it is hit.
 */
public class Paratrooper extends GameObject implements Labeled
{
   public static final int VERSION = 1;
   public static final int STATE_IDLE3 = 0;
   public static final int STATE_DESCENDING = 1;
   public static final int STATE_LANDED = 2;
   public static final int STATE_DYING = 3;
   public static final int STATE_REMOVED = 4;

   public int groundY;

   boolean deployed = false;
   private static Rect chuteBounds;

   AnimatedSprite landedAnim;

   public int state;
   public Paratrooper()
   {
      super(0, 0);
      maxHitPoints = 1;
      hitPoints = 1;
      sprite = new AnimatedSprite(FacebookResources.paratrooperFallFrames, Balance.paratrooperFallSequence, 3, true);
      landedAnim = new AnimatedSprite(FacebookResources.paratrooperStandFrames, null, 3, true);
      
      overlaySprite =  new AnimatedSprite(FacebookResources.parachuteFrames, null, 1, false);

      setSprite(Balance.paratrooperSpriteInfo);

      state = STATE_IDLE3;
      hitPoints = 1;
   }

   /**
    * Incoming damage is never scaled here, because receiveHit replaces it with the remaining hit
    * points anyway.
    */
   @Override
   public int computeDamage(int damage)
   {
      return 0;
   }

   @Override
   public int getDeathDamage()
   {
      return 20;
   }

   /**
    * Keeps drawing x values until one is at least 20 pixels clear of every battle sprite. There is
    * no try limit, so callers need at least one clear x to exist in the terrain range.
    */
   public static int pickSpawnX()
   {
      boolean goodSpawn = false;
      int x = 0;

      while (!goodSpawn)
      {
         Log2.log("NetRand call 34");
         x = NetRandom.nextInt(Terrain.bounds.left + Tank.width / 2, Terrain.bounds.right
            - Tank.width / 2);
         Log2.log("Trying " + x);

         // Make sure paratrooper is not close to a Battle
         goodSpawn = true;
         for (int i = 0; i < BattleState.battles.size(); i++)
         {
            Battle v = BattleState.battles.get(i);
            Log2.log(v.name + " collRect is " + v.collRect);

            // For example, a battle centered at 300 with width 40 rejects x from 261 to 339. The
            // bounds 260 and 340 still pass because the comparisons are strict.
            if (x > v.getCenterX() - v.getSpriteWidth() / 2 - 20)
            {
               if (x < v.getCenterX() + v.getSpriteWidth() / 2 + 20)
                  goodSpawn = false;
            }
         }
      }

      return x;
   }

   public void reset(int spawnX)
   {
      super.setPosition(spawnX,  Terrain.bounds.top);
      // Must come after setPosition, since groundY is read at the trooper's new x.
      groundY = BattleState.map.getGroundY(this.x) + this.heightOffset;
      velY = 5000;
      gravityEnabled = false;
      // Reapplies the deployed frames and bounds when this trooper is already flagged as deployed.
      if (deployed) deployChute();
   }

   @Override
   public boolean update()
   {
      boolean moved = false;

      // In STATE_IDLE3 the trooper falls until it reaches groundY. It then snaps to the terrain
      // and plays the non-looping landing sequence under STATE_DESCENDING.
      if (state == STATE_IDLE3 && this.y >= groundY)
      {
         velY = 0;
         snapToTerrain(false);
         state = STATE_DESCENDING;
         sprite.setSequence(Balance.paratrooperLandSequence);
         sprite.setFrameDelay(3);
         sprite.setLooping(false);
      }

      // When the landing sequence ends, the trooper switches to the standing animation and turns
      // gravity on. Landing inside a burning burnable applies a hit, and any hit kills.
      if (state == STATE_DESCENDING && sprite.isFinished() && !isDead())
      {
         sprite = landedAnim;
         state = STATE_LANDED;
         this.gravityEnabled = true;

         for (Burnable o : BattleState.burnables)
         {
            if (o.isBurning() && intersects(o))
            {
               applyHit(100, o.igniter, false, -1, 2);
               if (isDead())
                  break;
            }
         }
      }

      // A dead trooper never runs super.update(); only applyGravity can move it.
      if (isDead())
      {
         if (isSpriteFinished())
         {
            applyGravity();
            moved = true;
         }
         else
         {
            state = STATE_REMOVED;
            Log2.log("Paratrooper removed");
         }
      }
      else
      {
         moved = super.update();

         if (this == BattleState.focusObject)
         {
            Camera.centerOn(x, y);
            Camera.refresh();
         }
      }

      return moved;
   }

   @Override
   public int receiveHit(int damage, Battle originator, boolean bypassShield, int bonus, int originType)
   {
      int damageTaken = 0;
      if (!isDead())
      {
         // All hits kill a paratrooper
         damageTaken = super.receiveHit(this.hitPoints, originator, bypassShield,
            bonus, originType);
         if (isDead())
         {
            Log2.log("Trooper dying");
            state = STATE_DYING;
            sprite = new AnimatedSprite(FacebookResources.paratrooperDeathFrames, null, 2, false);
            if (deployed)
               ((AnimatedSprite)sprite).setFrames(FacebookResources.deployedDeathFrames);

            // originator must be non-null whenever the hit kills, because the kill is credited to
            // it.
            originator.stats.addKill();
         }
      }
      return damageTaken;
   }

   @Override
   public void writeState(DataOutputStream dos) throws IOException
   {
      // The field order is the stream format and must match readState. state is not written.
      dos.writeInt(this.fixedX);
      dos.writeInt(this.fixedY);
      dos.writeInt(this.hitPoints);
      dos.writeBoolean(this.deployed);
   }

   @Override
   public void readState(DataInputStream dis) throws IOException
   {
      this.fixedX = dis.readInt();
      this.fixedY = dis.readInt();
      this.hitPoints = dis.readInt();
      this.deployed = dis.readBoolean();

      // Fixed coordinates are scaled by 1000, so fixedX 123456 gives x 123.
      this.x = this.fixedX / 1000;
      this.y = this.fixedY / 1000;

      // A restored trooper always comes back standing with gravity on, whatever its state was when
      // it was written.
      this.sprite = landedAnim;
      this.state = STATE_LANDED;
      this.gravityEnabled = true;

      if (this.deployed)
      {
         // At this point sprite is landedAnim, so the fall frames set first are overwritten by the
         // stand frames.
         deployChute();
      }
   }

   private void deployChute()
   {
      deployed = true;
      ((AnimatedSprite)sprite).setFrames(FacebookResources.deployedFallFrames);
      landedAnim.setFrames(FacebookResources.deployedStandFrames);
      ((AnimatedSprite)overlaySprite).setFrames(FacebookResources.deployedChuteFrames);

      // The chute bounds are static and sized once from the first deployed trooper's stand
      // animation. The shape spans halfWidth on each side and extends height pixels above the
      // anchor.
      if (chuteBounds == null)
      {
         chuteBounds = new Rect(-landedAnim.halfWidth, -landedAnim.height,
            landedAnim.halfWidth, 0);
      }
      setBounds(chuteBounds);
   }
}
