/*
 * Holds a player's lifetime statistics: per-gun counters for shots, hits, kills, damage and
 * purchases, per-vehicle and per-item counters, scalar totals, and a byte buffer passed through
 * AchievementManager.ensureBitmask. reset and allocateArrays size the arrays from GunType and
 * LevelTable. writeState and readState stream every field in one fixed order, while Java
 * serialization uses the default field handling and then re-applies ensureBitmask on read.
 * toString lists only nonzero counters.
 */
package com.raltavel.armoredStrike;

import com.raltavel.util.Labeled;
import com.raltavel.util.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Class to store player stats.
 */
public class PlayerStats implements Labeled, Serializable
{
   /**
    * Indexed by gun type. Its length is GunType.gunTypes.length after allocateArrays, but after
    * readState it is whatever length was stored.
    */
   public int[] shots;
   public int[] hits;
   public int[] kills;
   public int[] damage;
   public int[] purchases;
   public int[] vehicleUses;
   /**
    * Indexed by position in GunType.allItems.
    */
   public int[] pickups;

   int missionsPlayed;
   int deaths;
   int coinsEarned;
   int secondsPlayed;
   int bombsDropped;
   int ejections;

   int wins;
   int losses;
   int crashes;
   int landings;
   int bonusesEarned;
   int perfectRounds;
   int retries;

   int streak;
   int maxStreak;

   /**
    * Replaced by the result of AchievementManager.ensureBitmask in allocateArrays, readState and
    * readObject.
    */
   byte[] saveBuffer;

   /**
    * -1 until set; reset puts it back to -1.
    */
   public int slotIndex = -1;

   public void allocateArrays()
   {
      shots = new int[GunType.gunTypes.length];
      hits = new int[GunType.gunTypes.length];
      kills = new int[GunType.gunTypes.length];
      damage = new int[GunType.gunTypes.length];
      purchases = new int[GunType.gunTypes.length];
      vehicleUses = new int[LevelTable.vehicleTypes.length];
      pickups = new int[GunType.allItems.size()];

      // Passing null makes ensureBitmask start without the previous buffer.
      saveBuffer = null;
      saveBuffer = AchievementManager.ensureBitmask(saveBuffer);
   }

   /**
    * The write order is the stream format and must match readState field for field. readInts and
    * readBytes take only the stream, so the array lengths come from the stream.
    */
   @Override
   public void writeState(DataOutputStream dos) throws IOException
   {
      dos.writeInt(slotIndex);
      StreamUtil.writeBytes(dos, saveBuffer);
      StreamUtil.writeInts(dos, shots);
      StreamUtil.writeInts(dos, hits);
      StreamUtil.writeInts(dos, kills);
      StreamUtil.writeInts(dos, damage);
      StreamUtil.writeInts(dos, purchases);
      StreamUtil.writeInts(dos, vehicleUses);
      StreamUtil.writeInts(dos, pickups);

      dos.writeInt(missionsPlayed);
      dos.writeInt(deaths);
      dos.writeInt(coinsEarned);
      dos.writeInt(secondsPlayed);
      dos.writeInt(bombsDropped);
      dos.writeInt(ejections);

      dos.writeInt(wins);
      dos.writeInt(losses);
      dos.writeInt(crashes);
      dos.writeInt(landings);
      dos.writeInt(bonusesEarned);
      dos.writeInt(perfectRounds);
      dos.writeInt(retries);

      dos.writeInt(streak);
      dos.writeInt(maxStreak);
   }

   @Override
   public void readState(DataInputStream dis) throws IOException
   {
      this.slotIndex = dis.readInt();
      this.saveBuffer = StreamUtil.readBytes(dis);
      // Passed through ensureBitmask right after reading, as allocateArrays does.
      this.saveBuffer = AchievementManager.ensureBitmask(saveBuffer);
      this.shots = StreamUtil.readInts(dis);
      this.hits = StreamUtil.readInts(dis);
      this.kills = StreamUtil.readInts(dis);
      this.damage = StreamUtil.readInts(dis);
      this.purchases = StreamUtil.readInts(dis);
      this.vehicleUses = StreamUtil.readInts(dis);
      this.pickups = StreamUtil.readInts(dis);

      this.missionsPlayed = dis.readInt();
      this.deaths = dis.readInt();
      this.coinsEarned = dis.readInt();
      this.secondsPlayed = dis.readInt();
      this.bombsDropped = dis.readInt();
      this.ejections = dis.readInt();

      this.wins = dis.readInt();
      this.losses = dis.readInt();
      this.crashes = dis.readInt();
      this.landings = dis.readInt();
      this.bonusesEarned = dis.readInt();
      this.perfectRounds = dis.readInt();
      this.retries = dis.readInt();

      this.streak = dis.readInt();
      this.maxStreak = dis.readInt();
   }

   /**
    * Rebuilds every array at its current size from GunType and LevelTable, so any length read
    * earlier is dropped.
    */
   public void reset()
   {
      allocateArrays();

      missionsPlayed = 0;
      deaths = 0;
      coinsEarned = 0;
      secondsPlayed = 0;
      bombsDropped = 0;
      ejections = 0;

      wins = 0;
      losses = 0;
      crashes = 0;
      landings = 0;
      bonusesEarned = 0;
      perfectRounds = 0;
      retries = 0;

      streak = 0;
      maxStreak = 0;

      slotIndex = -1;
   }

   @Override
   public String toString()
   {
      // The header has no newline, so the first entry follows it on the same line.
      String out = "--User Stats--" ;

      for (int i = 0; i < shots.length; i++)
      {
         if (shots[i] > 0)
            out += "Shots for " + i + " is " + shots[i] + " times\n";
      }

      // Percent is computed only for guns with shots, so it never divides by zero; 3 hits in 4
      // shots prints 75.0%. hits must be at least as long as shots.
      for (int i = 0; i < shots.length; i++)
      {
         if (shots[i] > 0)
            out += "Hit Percent for " + i + " is " + ((double) hits[i] / shots[i] * 100) + "%\n";
      }

      for (int i = 0; i < kills.length; i++)
      {
         if (kills[i] > 0)
            out += "Kills for " + i + " is " + kills[i] + "\n";
      }

      for (int i = 0; i < damage.length; i++)
      {
         if (damage[i] > 0)
            out += "Damage for " + i + " is " + damage[i] + "\n";
      }

      for (int i = 0; i < purchases.length; i++)
      {
         if (purchases[i] > 0)
            out += "Purchases for " + i + " is " + purchases[i] + "\n";
      }
      
      for (int i = 0; i < vehicleUses.length; i++)
      {
         if (vehicleUses[i] > 0)
            out += "Vehicle uses for " + i + " is " + vehicleUses[i] + "\n";
      }
      
      for (int i = 0; i < pickups.length; i++)
      {
         if (pickups[i] > 0)
            out += "PickedUp Items for " + i + " is " + pickups[i] + "\n";
      }
      
      return out;
   }

   /**
    * Default serialization writes every non-transient instance field, including the arrays and
    * saveBuffer.
    */
   private void writeObject(ObjectOutputStream out) throws IOException
   {
      out.defaultWriteObject();
   }

   @SuppressWarnings("unused")
   private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException
   {
      in.defaultReadObject();

      // Brings the buffer through ensureBitmask after default reading, as readState does.
      this.saveBuffer = AchievementManager.ensureBitmask(saveBuffer);
   }
}
