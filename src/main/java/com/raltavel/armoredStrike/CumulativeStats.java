/*
 * Keeps a player's lifetime game counters and moves them through byte streams in two layouts.
 * writeObject and readObject share one order: version, checksum, achievement bytes, the seven
 * per-type arrays, then the scalar totals. writeToServer writes the version and checksum, then the
 * totals before the arrays, and leaves out the achievement bytes. readFromServer parses with
 * readObject, so it expects the writeObject order. Arrays come from init, from the PersistentStats
 * copy, or from readObject, which pads short arrays to the current type counts.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.RSLSerializable;
import com.raltavel.rslCore.RSLSerializationUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Holds per-weapon, per-vehicle and per-pickup arrays, an achievement bit field and scalar totals,
 * all written and read in a fixed field order.
 */
public class CumulativeStats implements RSLSerializable{

	/**
	 * Both write methods emit this value, not versionFromServer, so re-saving data read at an
	 * older version stamps it with the current number.
	 */
	public static int CUMULATIVE_STATS_VERSION = 3;//written at the start of the serialized data

	//---------------------

	/**
	indexed by GunTypes, how many times each gun was fired
	*/
	public int[] shotsByWeapon;
	/**
	indexed by GunTypes, how many times each gun hit anything
	*/
	public int[] hitsByWeapon;
	/**
	indexed by GunTypes, how kills each gun got
	*/
	public int[] killsByWeapon;

	/**
	indexed by GunTypes, how much damage each gun did (damage will probably differ betweeen hits, so this is more accurate than multiplying
	hits by the gun's damage)
	*/
	public int[] damageByWeapon;

	/**
	indexed by GunTypes, how many times each item was bought
	*/
	public int[] purchasesByWeapon;


	/**
	indexed by VehicleTypes, how many times each vehicle was used
	*/
	public int[] vehicleUses;

	/**
	indexed by GunTypes, how many times each powerup was picked up
	*/

	public int[] pickupItems;

	/**
	bit field.  Each achievements bit is set when achievement is unlocked
	*/
	byte[] achievementBitField;

	//-----------------

	public int numShotsTotal;
	public int numHitsTotal;
	public int damageDealtTotal;
	public int damageReceivedTotal;
	public int killsTotal;
	public int doubleKillsTotal;
	public int tripleKillsTotal;

	public int treesKilledTotal;
	public int suicidesTotal;
	public int selfInflictedDamageTotal;

	public int terrainRemovedTotal;

	public int paratroopersPickedUpTotal;

	public int roundsWonTotal;

	public int distanceMovedTotal;
	public int moneySpentTotal;
	public int paratroopersKilledTotal;
	public int killsByBurningTreeTotal;


	//-------------------------

	public int lastWrittenChecksum = -1;
	/**
	 * The version number read by readObject; a value of 1 or less means the stream ends before
	 * killsByBurningTreeTotal.
	 */
	public int versionFromServer;


	//-------------------------

	public CumulativeStats(){}

	/**
	 * Copies every array and total from a PersistentStats except paratroopersKilledTotal and
	 * killsByBurningTreeTotal, which keep their default of zero, and versionFromServer.
	 */
	public CumulativeStats(PersistentStats inToClone){
		// Arrays go through RSLUtilities.copyOf so that this object gets its own arrays, separate
		// from the source's.
		shotsByWeapon = RSLUtilities.copyOf(inToClone.shotsByWeapon);
		hitsByWeapon = RSLUtilities.copyOf(inToClone.hitsByWeapon);
		killsByWeapon = RSLUtilities.copyOf(inToClone.killsByWeapon);
		damageByWeapon = RSLUtilities.copyOf(inToClone.damageByWeapon);
		purchasesByWeapon = RSLUtilities.copyOf(inToClone.purchasesByWeapon);
		vehicleUses = RSLUtilities.copyOf(inToClone.vehicleUses);
		pickupItems = RSLUtilities.copyOf(inToClone.pickupItems);
		achievementBitField = RSLUtilities.copyOf(inToClone.achievementBitField);


		numShotsTotal = inToClone.numShotsTotal;
		numHitsTotal = inToClone.numHitsTotal;
		damageDealtTotal = inToClone.damageDealtTotal;
		damageReceivedTotal = inToClone.damageReceivedTotal;
		killsTotal = inToClone.killsTotal;
		
		doubleKillsTotal = inToClone.doubleKillsTotal;
		tripleKillsTotal = inToClone.tripleKillsTotal;
		treesKilledTotal = inToClone.treesKilledTotal;

		suicidesTotal = inToClone.suicidesTotal;
		selfInflictedDamageTotal = inToClone.selfInflictedDamageTotal;

		terrainRemovedTotal = inToClone.terrainRemovedTotal;

		paratroopersPickedUpTotal = inToClone.paratroopersPickedUpTotal;
		roundsWonTotal = inToClone.roundsWonTotal;
		distanceMovedTotal = inToClone.distanceMovedTotal;
		moneySpentTotal = inToClone.moneySpentTotal;

		// The checksum comes from the source, so the copy does not start from the -1 set by the
		// field initializer.
		lastWrittenChecksum = inToClone.lastWrittenChecksum;
	}

	/**
	 * Allocates zeroed arrays at the current type counts and leaves the scalar totals as they are;
	 * clearAllStats calls this first and then zeroes the totals.
	 */
	public void init(){
		// cumulative stats
		shotsByWeapon = new int[GunType.NUM_GUN_TYPES];
		hitsByWeapon = new int[GunType.NUM_GUN_TYPES];
		killsByWeapon = new int[GunType.NUM_GUN_TYPES];
		damageByWeapon = new int[GunType.NUM_GUN_TYPES];
		purchasesByWeapon = new int[GunType.NUM_GUN_TYPES];
		vehicleUses = new int[VehicleType.NUM_VEHICLE_TYPES];
		// Sized by the number of radio power-ups rather than the number of gun types, and
		// readObject pads this array to the same count.
		pickupItems = new int[GunType.NUM_RADIO_POWER_UPS];
		// Clearing the field first means the grow call gets no previous bits to keep, so every
		// achievement starts out unset.
		achievementBitField = null;
		achievementBitField = AchievementManager.growBitFieldIfNeeded(achievementBitField);
	}

	/**
	 * The order of writes here must match readObject exactly, because the reader keeps no field
	 * tags and relies on position alone.
	 */
	public void writeObject(DataOutputStream inBuf) throws IOException{
		
		inBuf.writeInt(CUMULATIVE_STATS_VERSION);
		inBuf.writeInt(lastWrittenChecksum);

		// Only this layout carries the achievement bytes; writeToServer leaves them out.
		RSLSerializationUtils.writeByteArray(inBuf, achievementBitField);

		RSLSerializationUtils.writeIntArray(inBuf, shotsByWeapon);
		RSLSerializationUtils.writeIntArray(inBuf, hitsByWeapon);
		RSLSerializationUtils.writeIntArray(inBuf, killsByWeapon);
		RSLSerializationUtils.writeIntArray(inBuf, damageByWeapon);
		RSLSerializationUtils.writeIntArray(inBuf, purchasesByWeapon);
		RSLSerializationUtils.writeIntArray(inBuf, vehicleUses);
		RSLSerializationUtils.writeIntArray(inBuf, pickupItems);

		// The totals follow the arrays in this layout, but writeToServer puts the same totals
		// before the arrays.
		inBuf.writeInt(numShotsTotal);
		inBuf.writeInt(numHitsTotal);
		inBuf.writeInt(damageDealtTotal);
		inBuf.writeInt(damageReceivedTotal);
		inBuf.writeInt(killsTotal);
		
		inBuf.writeInt(doubleKillsTotal);
		inBuf.writeInt(tripleKillsTotal);
		inBuf.writeInt(treesKilledTotal);

		inBuf.writeInt(suicidesTotal);
		inBuf.writeInt(selfInflictedDamageTotal);

		inBuf.writeInt(terrainRemovedTotal);

		inBuf.writeInt(paratroopersPickedUpTotal);
		inBuf.writeInt(roundsWonTotal);
		inBuf.writeInt(distanceMovedTotal);
		inBuf.writeInt(moneySpentTotal);
		// killsByBurningTreeTotal is written last, so version-1 readers, which stop after
		// paratroopersKilledTotal, still line up.
		inBuf.writeInt(paratroopersKilledTotal);
		inBuf.writeInt(killsByBurningTreeTotal);
	}

	/**
	 * Reads the writeObject layout, keeping the stored version in versionFromServer for the check
	 * at the end.
	 */
	public void readObject(DataInputStream inBuf) throws IOException{
		versionFromServer = inBuf.readInt();
		lastWrittenChecksum = inBuf.readInt();

		achievementBitField = RSLSerializationUtils.readByteArray(inBuf);
		// The stored bytes pass through the grow step so that the field has room for the current
		// set of achievements.
		achievementBitField = AchievementManager.growBitFieldIfNeeded(achievementBitField);

		// Each array read from the stream is padded to the current type count, so data saved when
		// there were fewer gun types still gives arrays of full length.
		shotsByWeapon = RSLUtilities.growIntArrayIfNeeded(RSLSerializationUtils.readIntArray(inBuf),GunType.NUM_GUN_TYPES);
		hitsByWeapon = RSLUtilities.growIntArrayIfNeeded(RSLSerializationUtils.readIntArray(inBuf),GunType.NUM_GUN_TYPES);
		killsByWeapon = RSLUtilities.growIntArrayIfNeeded(RSLSerializationUtils.readIntArray(inBuf),GunType.NUM_GUN_TYPES);
		damageByWeapon = RSLUtilities.growIntArrayIfNeeded(RSLSerializationUtils.readIntArray(inBuf),GunType.NUM_GUN_TYPES);
		purchasesByWeapon = RSLUtilities.growIntArrayIfNeeded(RSLSerializationUtils.readIntArray(inBuf),GunType.NUM_GUN_TYPES);
		vehicleUses = RSLUtilities.growIntArrayIfNeeded(RSLSerializationUtils.readIntArray(inBuf),VehicleType.NUM_VEHICLE_TYPES);
		pickupItems = RSLUtilities.growIntArrayIfNeeded(RSLSerializationUtils.readIntArray(inBuf),GunType.NUM_RADIO_POWER_UPS);

		numShotsTotal = inBuf.readInt();
		numHitsTotal = inBuf.readInt();
		damageDealtTotal = inBuf.readInt();
		damageReceivedTotal = inBuf.readInt();
		killsTotal = inBuf.readInt();
		
		doubleKillsTotal = inBuf.readInt();
		tripleKillsTotal = inBuf.readInt();
		treesKilledTotal = inBuf.readInt();

		suicidesTotal = inBuf.readInt();
		selfInflictedDamageTotal = inBuf.readInt();

		terrainRemovedTotal = inBuf.readInt();

		paratroopersPickedUpTotal = inBuf.readInt();
		roundsWonTotal = inBuf.readInt();
		distanceMovedTotal = inBuf.readInt();
		moneySpentTotal = inBuf.readInt();
		paratroopersKilledTotal = inBuf.readInt();

		// With version 1 data the stream ends after paratroopersKilledTotal, so this field keeps
		// whatever value the object already held.
		if(versionFromServer > 1){// only present in data of version 2 and later
			killsByBurningTreeTotal = inBuf.readInt();
		}

	}


	/**
	 * Same version and checksum header as writeObject, then the seventeen totals, then the seven
	 * arrays, and no achievement bytes.
	 */
	public void writeToServer(DataOutputStream inBuf) throws IOException{
		inBuf.writeInt(CUMULATIVE_STATS_VERSION);
		inBuf.writeInt(lastWrittenChecksum);

		inBuf.writeInt(numShotsTotal);
		inBuf.writeInt(numHitsTotal);
		inBuf.writeInt(damageDealtTotal);

		inBuf.writeInt(damageReceivedTotal);
		inBuf.writeInt(killsTotal);
		inBuf.writeInt(doubleKillsTotal);

		inBuf.writeInt(tripleKillsTotal);
		inBuf.writeInt(treesKilledTotal);
		inBuf.writeInt(suicidesTotal);

		inBuf.writeInt(selfInflictedDamageTotal);
		inBuf.writeInt(terrainRemovedTotal);
		inBuf.writeInt(paratroopersPickedUpTotal);

		inBuf.writeInt(roundsWonTotal);
		inBuf.writeInt(distanceMovedTotal);
		inBuf.writeInt(moneySpentTotal);
		inBuf.writeInt(paratroopersKilledTotal);
		inBuf.writeInt(killsByBurningTreeTotal);

		RSLSerializationUtils.writeIntArray(inBuf, shotsByWeapon);
		RSLSerializationUtils.writeIntArray(inBuf, hitsByWeapon);
		RSLSerializationUtils.writeIntArray(inBuf, killsByWeapon);
		RSLSerializationUtils.writeIntArray(inBuf, damageByWeapon);
		RSLSerializationUtils.writeIntArray(inBuf, purchasesByWeapon);
		RSLSerializationUtils.writeIntArray(inBuf, vehicleUses);
		RSLSerializationUtils.writeIntArray(inBuf, pickupItems);

	}

	/**
	 * Parses with readObject, so the incoming data must be in the writeObject order, starting with
	 * the achievement bytes after the checksum.
	 */
	public void readFromServer(DataInputStream inBuf) throws IOException{
		
		readObject(inBuf);
	}

	/**
	 * Rebuilds the arrays with init, then zeroes every total and resets the checksum to -1;
	 * versionFromServer is left unchanged.
	 */
	public void clearAllStats(){

		init();

		numShotsTotal = 0;
		numHitsTotal = 0;
		damageDealtTotal = 0;
		damageReceivedTotal = 0;
		killsTotal = 0;
		
		doubleKillsTotal = 0;
		tripleKillsTotal = 0;
		treesKilledTotal = 0;

		suicidesTotal = 0;
		selfInflictedDamageTotal = 0;

		terrainRemovedTotal = 0;

		paratroopersPickedUpTotal = 0;
		roundsWonTotal = 0;
		distanceMovedTotal = 0;
		moneySpentTotal = 0;

		// -1 is the value the field starts with, so a cleared object matches a newly built one
		// here.
		lastWrittenChecksum = -1;
		paratroopersKilledTotal = 0;
		killsByBurningTreeTotal = 0;

	}


	/**
	 * Lists the non-zero per-weapon stats, the totals and the achievement bytes.
	 */
	public String toString(){
		// Arrays that are null are skipped by the loop guards, and only entries above zero are
		// listed.
		String s = "--User Stats--\n";
		int i;
		for(i = 0; shotsByWeapon != null && i < shotsByWeapon.length; i++){
			if(shotsByWeapon[i] > 0){
				s = s + "Shots for " + i + " is " + shotsByWeapon[i] + " times" + "\n";
			}
		}
		// Loops over the length of shotsByWeapon and reads hitsByWeapon at the same index, so
		// hitsByWeapon must be at least as long as shotsByWeapon.
		for(i = 0; shotsByWeapon != null && hitsByWeapon != null && i < shotsByWeapon.length; i++){
			if(shotsByWeapon[i] > 0){
				// The shots > 0 check above keeps this from dividing by zero; for example, 3 hits
				// from 4 shots print as 75.0%.
				s = s + "Hit Percent for " + i + " is " + ((double)hitsByWeapon[i])/((double)shotsByWeapon[i]) * 100.0 + "%" + "\n";
			}
		}
		for(i = 0; killsByWeapon != null && i < killsByWeapon.length; i++){//kills
			if(killsByWeapon[i] > 0){
				s = s + "Kills for " + i + " is " + killsByWeapon[i] + "\n";
			}
		}
		for(i = 0; damageByWeapon != null && i < damageByWeapon.length; i++){
			if(damageByWeapon[i] > 0){
				s = s + "Damage for " + i + " is " + damageByWeapon[i] + "\n";
			}
		}
		for(i = 0; purchasesByWeapon != null && i < purchasesByWeapon.length; i++){
			if(purchasesByWeapon[i] > 0){
				s = s + "Purchases for " + i + " is " + purchasesByWeapon[i] + "\n";
			}
		}
		for(i = 0; vehicleUses != null && i < vehicleUses.length; i++){
			if(vehicleUses[i] > 0){
				s = s + "Vehicle uses for " + i + " is " + vehicleUses[i] + "\n";
			}
		}
		for(i = 0; pickupItems != null && i < pickupItems.length; i++){
			if(pickupItems[i] > 0){
				s = s + "PickedUp Items for " + i + " is " + pickupItems[i] + "\n";
			}
		}
		s = s + "numShotsTotal " + numShotsTotal + "\n" +
		"numHitsTotal " + numHitsTotal + "\n" +
		"damageDealtTotal " + damageDealtTotal + "\n" +
		"damageReceivedTotal " + damageReceivedTotal + "\n" +
		"killsTotal " + killsTotal + "\n" +
		"doubleKillsTotal " + doubleKillsTotal + "\n" +
		"tripleKillsTotal " + tripleKillsTotal + "\n" +
		"treesKilledTotal " + treesKilledTotal + "\n" +
		"suicidesTotal " + suicidesTotal + "\n" +
		"selfInflictedDamageTotal " + selfInflictedDamageTotal + "\n" +
		"terrainRemovedTotal " + terrainRemovedTotal + "\n" +
		"paratroopersPickedUpTotal " + paratroopersPickedUpTotal + "\n" +
		"roundsWonTotal " + roundsWonTotal + "\n" +
		"distanceMovedTotal " + distanceMovedTotal + "\n" +
		"moneySpentTotal " + moneySpentTotal + "\n" +
		"killsByBurningTreeTotal + " + killsByBurningTreeTotal + "\n" +
		"paratroopersKilled " + paratroopersKilledTotal + "\n" +
		"lastWrittenChecksum  " + lastWrittenChecksum + "\n";

		s = s + "AchievementBitField ";
		for(i = 0; achievementBitField != null && i < achievementBitField.length; i++){
			// Masking with 0xff turns the signed byte into 0 to 255 before the hex conversion, so
			// a byte of -1 prints as "ff" rather than "ffffffff".
			s = s + "byte[" + i + "] = " + Integer.toHexString(0xff & achievementBitField[i]) + "\n";
		}

		return s;
	}
}
