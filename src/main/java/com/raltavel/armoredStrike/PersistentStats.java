/*
 * Holds a player's lifetime statistics (per-weapon, per-vehicle and per-pickup counters, fifteen
 * running totals and an achievement bit field) and saves and restores them. It has two persistence
 * paths: the RSLSerializable pair writeObject/readObject over Data streams, which write fields in
 * a fixed order, and Java serialization through the private Object-stream hooks. Call init or
 * clearAllStats before counting, since the arrays start null. Every load path passes the
 * achievement field through AchievementManager.growBitFieldIfNeeded, so data saved before new
 * achievements were added still has room for them.
 */
package com.raltavel.armoredStrike;

import com.raltavel.rslCore.RSLSerializable;
import com.raltavel.rslCore.RSLSerializationUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PersistentStats implements RSLSerializable, Serializable
{
	/**
	 * Counters indexed by type index: the five per-weapon arrays by GunType.gunTypes position,
	 * vehicleUses by VehicleType.vehicleTypes position, and pickupItems by position in
	 * GunType.radioPowerUps.
	 */
	public int       []shotsByWeapon,
										hitsByWeapon,
										killsByWeapon,
										damageByWeapon,
										purchasesByWeapon,
										vehicleUses,
										pickupItems;

	// Keep more general stats as well
	int numShotsTotal,
		  numHitsTotal,
		  damageDealtTotal,
		  damageReceivedTotal,
		  killsTotal,
		  doubleKillsTotal,
		  tripleKillsTotal,
		  treesKilledTotal,
		  suicidesTotal,
		  selfInflictedDamageTotal,
		  terrainRemovedTotal,
		  paratroopersPickedUpTotal,
		  roundsWonTotal,
		  distanceMovedTotal,
		  moneySpentTotal;

	/**
	 * Achievement flags, kept large enough for the current achievement set by
	 * AchievementManager.growBitFieldIfNeeded after every allocation or load.
	 */
	byte []achievementBitField;

  // Checksum stored with the most recent save or load operation
  public int lastWrittenChecksum = -1;

	/**
	 * Allocates zeroed arrays sized to the current weapon, vehicle and power-up counts, replacing
	 * any existing data; the running totals and checksum are left unchanged here.
	 */
	public void init()
	{
		shotsByWeapon            = new int[GunType.gunTypes.length];
		hitsByWeapon             = new int[GunType.gunTypes.length];
		killsByWeapon            = new int[GunType.gunTypes.length];
		damageByWeapon            = new int[GunType.gunTypes.length];
		purchasesByWeapon        = new int[GunType.gunTypes.length];
		vehicleUses              = new int[VehicleType.vehicleTypes.length];
		pickupItems              = new int[GunType.radioPowerUps.size()];
		achievementBitField      = null;

		// A null field is passed so the manager returns a new field of the size it needs.
		achievementBitField = AchievementManager.growBitFieldIfNeeded( achievementBitField );
	}

	/**
	 * Writes the checksum, then the byte field, then the seven int arrays, then fifteen ints.
	 * readObject consumes exactly this order, so adding, removing or reordering a field must be
	 * done in both methods or every later value loads into the wrong field.
	 */
	public void writeObject(DataOutputStream inBuf) throws IOException
	{
    // The checksum is stored first so it is the first value restored on load.
    inBuf.writeInt( lastWrittenChecksum );
		RSLSerializationUtils.writeByteArray( inBuf, achievementBitField );
		RSLSerializationUtils.writeIntArray( inBuf, shotsByWeapon );
		RSLSerializationUtils.writeIntArray( inBuf, hitsByWeapon );
		RSLSerializationUtils.writeIntArray( inBuf, killsByWeapon );
		RSLSerializationUtils.writeIntArray( inBuf, damageByWeapon );
		RSLSerializationUtils.writeIntArray( inBuf, purchasesByWeapon );
		RSLSerializationUtils.writeIntArray( inBuf, vehicleUses );
		RSLSerializationUtils.writeIntArray( inBuf, pickupItems );
		inBuf.writeInt( numShotsTotal );
		inBuf.writeInt( numHitsTotal );
		inBuf.writeInt( damageDealtTotal );
		inBuf.writeInt( damageReceivedTotal );
		inBuf.writeInt( killsTotal );
		inBuf.writeInt( doubleKillsTotal );
		inBuf.writeInt( tripleKillsTotal );
		inBuf.writeInt( treesKilledTotal );
		inBuf.writeInt( suicidesTotal );
		inBuf.writeInt( selfInflictedDamageTotal );
		inBuf.writeInt( terrainRemovedTotal );
		inBuf.writeInt( paratroopersPickedUpTotal );
		inBuf.writeInt( roundsWonTotal );
		inBuf.writeInt( distanceMovedTotal );
		inBuf.writeInt( moneySpentTotal );
	}

	/**
	 * Mirrors writeObject field for field and replaces every stored value, including
	 * lastWrittenChecksum.
	 */
	public void readObject(DataInputStream inBuf) throws IOException
	{
		lastWrittenChecksum = inBuf.readInt();
		achievementBitField      =                        RSLSerializationUtils.readByteArray( inBuf );
		
		// Grow the bit field in case the stored data holds fewer achievements than now exist
		achievementBitField = AchievementManager.growBitFieldIfNeeded( achievementBitField );
		// Each array takes the length it was saved with; unlike the bit field, these arrays are
		// not resized here to the current type counts.
		shotsByWeapon            =                                       RSLSerializationUtils.readIntArray( inBuf );
		hitsByWeapon             =                                       RSLSerializationUtils.readIntArray( inBuf );
		killsByWeapon            =                                       RSLSerializationUtils.readIntArray( inBuf );
		damageByWeapon            =                                       RSLSerializationUtils.readIntArray( inBuf );
		purchasesByWeapon        =                                       RSLSerializationUtils.readIntArray( inBuf );
		vehicleUses              =                                       RSLSerializationUtils.readIntArray( inBuf );
		pickupItems              =                                       RSLSerializationUtils.readIntArray( inBuf );
		numShotsTotal            = inBuf.readInt();
		numHitsTotal             = inBuf.readInt();
		damageDealtTotal       = inBuf.readInt();
		damageReceivedTotal       = inBuf.readInt();
		killsTotal               = inBuf.readInt();
		doubleKillsTotal         = inBuf.readInt();
		tripleKillsTotal         = inBuf.readInt();
		treesKilledTotal         = inBuf.readInt();
		suicidesTotal            = inBuf.readInt();
		selfInflictedDamageTotal = inBuf.readInt();
		terrainRemovedTotal      = inBuf.readInt();
		paratroopersPickedUpTotal = inBuf.readInt();
		roundsWonTotal           = inBuf.readInt();
		distanceMovedTotal       = inBuf.readInt();
		moneySpentTotal          = inBuf.readInt();
	}

	/**
	 * Resets everything: init reallocates zeroed arrays and a fresh bit field, so earned
	 * achievements are cleared too, then each total is zeroed.
	 */
	public void clearAllStats()
	{
		init();

		numShotsTotal            = 0;
	  numHitsTotal             = 0;
	  damageDealtTotal       = 0;
	  damageReceivedTotal       = 0;
	  killsTotal               = 0;
	  doubleKillsTotal         = 0;
	  tripleKillsTotal         = 0;
	  treesKilledTotal         = 0;
	  suicidesTotal            = 0;
	  selfInflictedDamageTotal = 0;
	  terrainRemovedTotal      = 0;
	  paratroopersPickedUpTotal = 0;
	  roundsWonTotal           = 0;
	  distanceMovedTotal       = 0;
	  moneySpentTotal          = 0;
	  
	  // Back to the same -1 a new object starts with, so nothing is recorded as having been saved
	  // or loaded.
	  lastWrittenChecksum = -1;
	}

	/**
	 * Builds a debug dump that lists only entries with a positive count, each labelled by its
	 * array index; the header has no trailing newline.
	 */
	public String toString()
	{
		String s = "--User Stats--";

		for ( int i = 0; i < shotsByWeapon.length; i++ )
			if ( shotsByWeapon[i] > 0 )
				s += "Shots for " + i + " is " + shotsByWeapon[i] + " times\n";

		// Hit rate reuses the shots loop, so hitsByWeapon must be at least as long as
		// shotsByWeapon; for example, 3 hits on 4 shots gives 3 / 4.0 * 100 = 75.0%. The double
		// cast keeps integer division from rounding every rate below 100% down to 0.
		for ( int i = 0; i < shotsByWeapon.length; i++ )
			if ( shotsByWeapon[i] > 0 )
				s += "Hit Percent for " + i + " is " + ( hitsByWeapon[i] / (double)shotsByWeapon[i] ) * 100 + "%\n";

		for ( int i = 0; i < killsByWeapon.length; i++ )
			if ( killsByWeapon[i] > 0 )
				s += "Kills for " + i + " is " + killsByWeapon[i] + "\n";

		for ( int i = 0; i < damageByWeapon.length; i++ )
			if ( damageByWeapon[i] > 0 )
				s += "Damage for " + i + " is " + damageByWeapon[i] + "\n";

		for ( int i = 0; i < purchasesByWeapon.length; i++ )
			if ( purchasesByWeapon[i] > 0 )
				s += "Purchases for " + i + " is " + purchasesByWeapon[i] + "\n";

		for ( int i = 0; i < vehicleUses.length; i++ )
			if ( vehicleUses[i] > 0 )
				s += "Vehicle uses for " + i + " is " + vehicleUses[i] + "\n";

		for ( int i = 0; i < pickupItems.length; i++ )
			if ( pickupItems[i] > 0 )
				s += "PickedUp Items for " + i + " is " + pickupItems[i] + "\n";

		return s;
	}
	/**
	 * Java serialization hook that ObjectOutputStream finds by this private signature; it writes
	 * all non-transient fields by default.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		// Default reading restores the field exactly as saved, so it is grown here just as in the
		// Data-stream path.
		achievementBitField = AchievementManager.growBitFieldIfNeeded( achievementBitField );
	}
}
