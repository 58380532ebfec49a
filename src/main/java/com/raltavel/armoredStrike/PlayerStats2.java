/*
 * Holds a player's lifetime statistics: seven per-index count arrays, seventeen running totals, an
 * achievement byte mask and a stored checksum value. It reads and writes them through the Labeled
 * stream methods. Every counter has a private scrambled copy made by checksumOf. Each add or
 * increment method updates the counter and its copy together, and readFrom rebuilds all copies
 * after loading, so a counter changed any other way makes hasChanges report true. The per-index
 * copy arrays come only from allocateArrays (also reached through reset) or from readFrom. writeTo
 * and readFrom share one field order, with the format number first.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.MathUtil;
import com.raltavel.util.Labeled;
import com.raltavel.util.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PlayerStats2 implements Labeled {

	/**
	 * Written as the first int of both stream layouts; readFrom stores the value it reads into
	 * format, not here.
	 */
	public static int VERSION = 3;

	/**
	 * Format number read from the stream; values above 1 mean a burning tree kill count follows
	 * the paratrooper kill count.
	 */
	public int format;

	
	/**
	 * Stored as given and written second in each layout; it is -1 until set, reset puts -1 back,
	 * and it is not derived from checksumOf.
	 */
	public int checksum = -1;

	/**
	 * Per-index counters; shots, hits, kills, damage and purchases hold GunType.GUN_TYPE_COUNT
	 * entries after allocateArrays or readFrom.
	 */
	public int[] shots;
	public int[] hits;
	public int[] kills;
	public int[] damage;

	public int[] purchases;

	/**
	 * vehicleUses holds LevelTable.vehicleCount entries and pickups holds
	 * GunType.SUPPORT_INDEX_BASE entries.
	 */
	public int[] vehicleUses;
	public int[] pickups;

	/**
	 * Achievement flags as raw bytes, passed through AchievementManager.ensureBitmask on
	 * allocation and on load; toString prints each byte.
	 */
	public byte[] achievementBits;

	public int shotsTotal;
	public int hitsTotal;
	public int damageDealtTotal;
	public int damageReceivedTotal;
	public int killsTotal;
	public int doubleKillsTotal;
	public int tripleKillsTotal;

	public int treesKilledTotal;
	public int suicidesTotal;
	public int selfDamageTotal;
	public int terrainRemovedTotal;
	public int paratroopersPickedUpTotal;
	public int roundsWonTotal;
	public int distanceMovedTotal;
	public int moneySpentTotal;

	public int paratroopersKilled;
	public int burningTreeKills;

		
	/**
	 * Scrambled copies of each array entry, with the same lengths as the arrays they mirror; each
	 * is null until allocateArrays or readFrom runs, and hasChanges skips a null one.
	 */
	private int[] shotsChecksums;
	private int[] hitsChecksums;
	private int[] killsChecksums;
	private int[] damageChecksums;
	private int[] purchasesChecksums;
	private int[] vehicleUsesChecksums;
	private int[] pickupsChecksums;

	/**
	 * Scrambled copies of the totals; they start at 0, and only the increment and add methods and
	 * readFrom set them.
	 */
	private int shotsTotalChecksum;
	private int hitsTotalChecksum;
	private int damageDealtChecksum;
	private int damageReceivedChecksum;
	private int killsTotalChecksum;
	private int doubleKillsChecksum;
	private int tripleKillsChecksum;

	private int treesKilledChecksum;
	private int suicidesChecksum;
	private int selfDamageChecksum;
	private int terrainRemovedChecksum;
	private int paratroopersPickedUpChecksum;
	private int roundsWonChecksum;
	private int distanceMovedChecksum;
	private int moneySpentChecksum;

	private int paratroopersKilledChecksum;
	private int burningTreeKillsChecksum;

	public PlayerStats2 () {

	}
	
	
	/**
	 * Fills the seven arrays and achievementBits from a PlayerStats through MathUtil.copyInts and
	 * copyBytes, maps its scalar fields onto the totals in the order written, and takes slotIndex
	 * as the checksum value. The per-index copy arrays are not created here, and
	 * paratroopersKilled and burningTreeKills stay 0.
	 */
	public PlayerStats2 (PlayerStats stats) {
		shots = MathUtil.copyInts (stats.shots);
		hits = MathUtil.copyInts (stats.hits);
		kills = MathUtil.copyInts (stats.kills);
		damage = MathUtil.copyInts (stats.damage);
		
		purchases = MathUtil.copyInts (stats.purchases);
		
		vehicleUses = MathUtil.copyInts (stats.vehicleUses);
		pickups = MathUtil.copyInts (stats.pickups);
		
		achievementBits = MathUtil.copyBytes (stats.saveBuffer);
		
		shotsTotal = stats.missionsPlayed;
		hitsTotal = stats.deaths;
		damageDealtTotal = stats.coinsEarned;
		damageReceivedTotal = stats.secondsPlayed;
		killsTotal = stats.bombsDropped;
		doubleKillsTotal = stats.ejections;
		tripleKillsTotal = stats.wins;
		treesKilledTotal = stats.losses;
		suicidesTotal = stats.crashes;
		selfDamageTotal = stats.landings;
		terrainRemovedTotal = stats.bonusesEarned;
		paratroopersPickedUpTotal = stats.perfectRounds;
		roundsWonTotal = stats.retries;
		distanceMovedTotal = stats.streak;
		moneySpentTotal = stats.maxStreak;
		
		checksum = stats.slotIndex;
		
	}

	/**
	 * Creates zeroed counters sized from the current tables, plus copy arrays of matching length;
	 * achievementBits is set to null first so ensureBitmask receives null. Totals are left as they
	 * are.
	 */
	public void allocateArrays () {
		shots = new int[GunType.GUN_TYPE_COUNT];
		hits = new int[GunType.GUN_TYPE_COUNT];
		kills = new int[GunType.GUN_TYPE_COUNT];
		damage = new int[GunType.GUN_TYPE_COUNT];
		purchases = new int[GunType.GUN_TYPE_COUNT];
		vehicleUses = new int[LevelTable.vehicleCount];
		pickups = new int[GunType.SUPPORT_INDEX_BASE];
		shotsChecksums = new int[shots.length];
		hitsChecksums = new int[hits.length];
		killsChecksums = new int[kills.length];
		damageChecksums = new int[damage.length];
		purchasesChecksums = new int[purchases.length];
		vehicleUsesChecksums = new int[vehicleUses.length];
		pickupsChecksums = new int[pickups.length];
		achievementBits = null;
		achievementBits = AchievementManager.ensureBitmask (achievementBits);
	}

	@Override
	public void writeTo (DataOutputStream stream) throws IOException {
		if (hasChanges ()) {
			prepareSave ();
		}
		// Layout: VERSION, checksum, achievement bytes, the seven arrays in declaration order,
		// then the seventeen totals ending with paratroopersKilled and burningTreeKills; readFrom
		// reads the same order.
		stream.writeInt (VERSION);
		stream.writeInt (checksum);
		StreamUtil.writeBytes (stream, achievementBits);
		StreamUtil.writeInts (stream, shots);
		StreamUtil.writeInts (stream, hits);
		StreamUtil.writeInts (stream, kills);
		StreamUtil.writeInts (stream, damage);
		StreamUtil.writeInts (stream, purchases);
		StreamUtil.writeInts (stream, vehicleUses);
		StreamUtil.writeInts (stream, pickups);
		stream.writeInt (shotsTotal);
		stream.writeInt (hitsTotal);
		stream.writeInt (damageDealtTotal);

		stream.writeInt (damageReceivedTotal);
		stream.writeInt (killsTotal);
		stream.writeInt (doubleKillsTotal);
		stream.writeInt (tripleKillsTotal);
		stream.writeInt (treesKilledTotal);
		stream.writeInt (suicidesTotal);
		stream.writeInt (selfDamageTotal);
		stream.writeInt (terrainRemovedTotal);
		stream.writeInt (paratroopersPickedUpTotal);
		stream.writeInt (roundsWonTotal);
		stream.writeInt (distanceMovedTotal);
		stream.writeInt (moneySpentTotal);
		stream.writeInt (paratroopersKilled);
		stream.writeInt (burningTreeKills);

	}
		
	@Override
	public void readFrom (DataInputStream stream) throws IOException {
		// The first int becomes this record's format; it is not compared with VERSION.
		format = stream.readInt ();
		
		checksum = stream.readInt ();
		
		achievementBits = StreamUtil.readBytes (stream);
		
		achievementBits = AchievementManager.ensureBitmask (achievementBits);
		
		// Each array is read and then passed to MathUtil.resize with the current table size; the
		// copy arrays below take their lengths from the results so the indices line up.
		shots = MathUtil.resize (StreamUtil.readInts (stream), GunType.GUN_TYPE_COUNT);
		hits = MathUtil.resize (StreamUtil.readInts (stream), GunType.GUN_TYPE_COUNT);
		kills = MathUtil.resize (StreamUtil.readInts (stream), GunType.GUN_TYPE_COUNT);
		damage = MathUtil.resize (StreamUtil.readInts (stream), GunType.GUN_TYPE_COUNT);
		purchases = MathUtil.resize (StreamUtil.readInts (stream), GunType.GUN_TYPE_COUNT);
		vehicleUses = MathUtil.resize (StreamUtil.readInts (stream), LevelTable.vehicleCount);
		pickups = MathUtil.resize (StreamUtil.readInts (stream), GunType.SUPPORT_INDEX_BASE);

		shotsChecksums = new int[shots.length];
		hitsChecksums = new int[hits.length];
		killsChecksums = new int[kills.length];
		damageChecksums = new int[damage.length];
		purchasesChecksums = new int[purchases.length];
		vehicleUsesChecksums = new int[vehicleUses.length];
		pickupsChecksums = new int[pickups.length];
		// Totals follow in the same order writeTo uses.
		shotsTotal = stream.readInt ();
		hitsTotal = stream.readInt ();

		damageDealtTotal = stream.readInt ();
		damageReceivedTotal = stream.readInt ();
		killsTotal = stream.readInt ();
		doubleKillsTotal = stream.readInt ();
		tripleKillsTotal = stream.readInt ();
		treesKilledTotal = stream.readInt ();
		suicidesTotal = stream.readInt ();
		selfDamageTotal = stream.readInt ();
		terrainRemovedTotal = stream.readInt ();
		paratroopersPickedUpTotal = stream.readInt ();

		roundsWonTotal = stream.readInt ();
		distanceMovedTotal = stream.readInt ();
		moneySpentTotal = stream.readInt ();
		paratroopersKilled = stream.readInt ();

		// older formats have no burning tree kill count
		if (format > 1){
			// For format 1 or lower, burningTreeKills keeps whatever value it had before this
			// call.
			burningTreeKills = stream.readInt ();
		}

		// Rebuilds every scrambled copy from the values just read, so hasChanges returns false
		// straight after a load.
		for (int i = 0; i < shots.length; i++) {
			shotsChecksums[i] = checksumOf (shots[i]);
		}
		for (int i = 0; i < hitsChecksums.length; i++) {
			hitsChecksums[i] = checksumOf (hits[i]);
		}
		for (int i = 0; i < killsChecksums.length; i++) {
			killsChecksums[i] = checksumOf (kills[i]);
		}
		for (int i = 0; i < damageChecksums.length; i++) {
			damageChecksums[i] = checksumOf (damage[i]);
		}
		for (int i = 0; i < purchasesChecksums.length; i++) {
			purchasesChecksums[i] = checksumOf (purchases[i]);
		}
		for (int i = 0; i < vehicleUsesChecksums.length; i++) {
			vehicleUsesChecksums[i] = checksumOf (vehicleUses[i]);
		}
		for (int i = 0; i < pickupsChecksums.length; i++) {
			pickupsChecksums[i] = checksumOf (pickups[i]);
		}
		shotsTotalChecksum = checksumOf (shotsTotal);
		hitsTotalChecksum = checksumOf (hitsTotal);
		damageDealtChecksum = checksumOf (damageDealtTotal);
		damageReceivedChecksum = checksumOf (damageReceivedTotal);
		killsTotalChecksum = checksumOf (killsTotal);
		doubleKillsChecksum = checksumOf (doubleKillsTotal);
		tripleKillsChecksum = checksumOf (tripleKillsTotal);
		treesKilledChecksum = checksumOf (treesKilledTotal);
		suicidesChecksum = checksumOf (suicidesTotal);
		selfDamageChecksum = checksumOf (selfDamageTotal);
		terrainRemovedChecksum = checksumOf (terrainRemovedTotal);
		paratroopersPickedUpChecksum = checksumOf (paratroopersPickedUpTotal);
		roundsWonChecksum = checksumOf (roundsWonTotal);
		distanceMovedChecksum = checksumOf (distanceMovedTotal);
		moneySpentChecksum = checksumOf (moneySpentTotal);
		paratroopersKilledChecksum = checksumOf (paratroopersKilled);
		burningTreeKillsChecksum = checksumOf (burningTreeKills);
	}

	/**
	 * Compact layout: VERSION, checksum, the seventeen totals, then the seven arrays; achievement
	 * bytes are not written.
	 */
	public void writeCompact (DataOutputStream stream) throws IOException {
		if (hasChanges ())
			prepareSave ();
		stream.writeInt (VERSION);
		stream.writeInt (checksum);
		
		stream.writeInt (shotsTotal);
		stream.writeInt (hitsTotal);
		stream.writeInt (damageDealtTotal);

		stream.writeInt (damageReceivedTotal);
		stream.writeInt (killsTotal);
		stream.writeInt (doubleKillsTotal);
		stream.writeInt (tripleKillsTotal);
		stream.writeInt (treesKilledTotal);
		stream.writeInt (suicidesTotal);
		stream.writeInt (selfDamageTotal);
		stream.writeInt (terrainRemovedTotal);
		stream.writeInt (paratroopersPickedUpTotal);

		stream.writeInt (roundsWonTotal);
		stream.writeInt (distanceMovedTotal);
		stream.writeInt (moneySpentTotal);
		stream.writeInt (paratroopersKilled);
		stream.writeInt (burningTreeKills);

		StreamUtil.writeInts (stream, shots);
		StreamUtil.writeInts (stream, hits);
		StreamUtil.writeInts (stream, kills);
		StreamUtil.writeInts (stream, damage);
		StreamUtil.writeInts (stream, purchases);
		StreamUtil.writeInts (stream, vehicleUses);
		StreamUtil.writeInts (stream, pickups);
	}

	public void readCompact (DataInputStream stream) throws IOException {
		readFrom (stream);
	}

	/**
	 * Starts fresh arrays through allocateArrays, zeroes the totals and paratroopersKilled, and
	 * sets checksum back to -1.
	 */
	public void reset () {
		allocateArrays ();
		shotsTotal = 0;
		hitsTotal = 0;
		damageDealtTotal = 0;
		damageReceivedTotal = 0;
		killsTotal = 0;
		doubleKillsTotal = 0;
		tripleKillsTotal = 0;
		treesKilledTotal = 0;
		suicidesTotal = 0;
		selfDamageTotal = 0;
		terrainRemovedTotal = 0;
		paratroopersPickedUpTotal = 0;
		roundsWonTotal = 0;
		distanceMovedTotal = 0;
		moneySpentTotal = 0;
		
		checksum = -1;
		paratroopersKilled = 0;
	}
		
	@Override
	public String toString () {
		String s = "--User Stats--\n";
		for (int i = 0; shots != null && i < shots.length; i++) {
			if (shots[i] > 0)
				s += "Shots for " + i + " is " + shots[i] + " times\n";
		}
		for (int i = 0; shots != null && hits != null && i < shots.length; i++) {
			if (shots[i] > 0)
				s += "Hit Percent for " + i + " is " + ((double)hits[i] / (double)shots[i] * 100) + "%\n";
		}
		for (int i = 0; kills != null && i < kills.length; i++) {
			if (kills[i] > 0)
				s += "Kills for " + i + " is " + kills[i] + "\n";
		}
		for (int i = 0; damage != null && i < damage.length; i++) {
			if (damage[i] > 0)
				s += "Damage for " + i + " is " + damage[i] + "\n";
		}
		for (int i = 0; purchases != null && i < purchases.length; i++) {
			if (purchases[i] > 0)
				s += "Purchases for " + i + " is " + purchases[i] + "\n";
		}
		for (int i = 0; vehicleUses != null && i < vehicleUses.length; i++) {
			if (vehicleUses[i] > 0)
				s += "Vehicle uses for " + i + " is " + vehicleUses[i] + "\n";
		}

		for (int i = 0; pickups != null && i < pickups.length; i++) {
			if (pickups[i] > 0)
				s += "PickedUp Items for " + i + " is " + pickups[i] + "\n";
		}
		s += "numShotsTotal " + shotsTotal + "\n";
		s += "numHitsTotal " + hitsTotal + "\n";
		s += "damageDealtTotal " + damageDealtTotal + "\n";
		s += "damageReceivedTotal " + damageReceivedTotal + "\n";
		s += "killsTotal " + killsTotal + "\n";
		s += "doubleKillsTotal " + doubleKillsTotal + "\n";
		s += "tripleKillsTotal " + tripleKillsTotal + "\n";
		s += "treesKilledTotal " + treesKilledTotal + "\n";
		s += "suicidesTotal " + suicidesTotal + "\n";
		s += "selfInflictedDamageTotal " + selfDamageTotal + "\n";
		s += "terrainRemovedTotal " + terrainRemovedTotal + "\n";
		s += "paratroopersPickedUpTotal " + paratroopersPickedUpTotal + "\n";
		s += "roundsWonTotal " + roundsWonTotal + "\n";
		s += "distanceMovedTotal " + distanceMovedTotal + "\n";
		s += "moneySpentTotal " + moneySpentTotal + "\n";
		s += "killsByBurningTreeTotal + " + burningTreeKills + "\n";
		s += "paratroopersKilled " + paratroopersKilled + "\n";
		s += "lastWrittenChecksum  " + checksum + "\n";
		
		s += "AchievementBitField ";
		// achievementBits must be non-null here; & 0xFF prints each byte as unsigned hex, so -1
		// shows as ff.
		for (int i = 0; i < achievementBits.length; i++) {
			s += "byte[" + i + "] = " + Integer.toHexString (achievementBits[i] & 0xFF) + "\n";
		}
		
		
		return s;
	}

	/**
	 * Returns the field's own array, so writes through it bypass the scrambled copy and show up in
	 * hasChanges.
	 */
	public int[] getShots () {
		return shots;
	}

	/**
	 * The index must be below the array's length, GUN_TYPE_COUNT after allocateArrays or readFrom;
	 * the copy is refreshed right after the increment, so the two agree after this call.
	 */
	public void addShot (int index) {
		shots[index]++;
		shotsChecksums[index] = checksumOf (shots[index]);
	}

	public void addHit (int index) {
		hits[index]++;
		hitsChecksums[index] = checksumOf (hits[index]);
	}

	public void addKill (int index) {
		kills[index]++;
		killsChecksums[index] = checksumOf (kills[index]);
	}

	/**
	 * amt is added as given, so a negative amount lowers the entry; int overflow wraps, and the
	 * copy is taken from the wrapped value.
	 */
	public void addDamage (int index, int amt) {
		damage[index] += amt;
		damageChecksums[index] = checksumOf (damage[index]);
	}

	public void addPurchase (int index, int amt) {
		purchases[index] += amt;
		purchasesChecksums[index] = checksumOf (purchases[index]);
	}

	/**
	 * The index ranges over LevelTable.vehicleCount entries.
	 */
	public void addVehicleUse (int index) {
		vehicleUses[index]++;
		vehicleUsesChecksums[index] = checksumOf (vehicleUses[index]);
	}

	/**
	 * The index ranges over GunType.SUPPORT_INDEX_BASE entries.
	 */
	public void addPickup (int index) {
		pickups[index]++;
		pickupsChecksums[index] = checksumOf (pickups[index]);
	}


	/**
	 * Every scalar counter method below follows this pattern: change the total, then store
	 * checksumOf of the new value in its private copy.
	 */
	public void incrementShotsTotal () {
		shotsTotal++;
		shotsTotalChecksum = checksumOf (shotsTotal);
	}

	public void incrementHitsTotal () {
		hitsTotal++;
		hitsTotalChecksum = checksumOf (hitsTotal);
	}

	public void addDamageDealt (int amount) {
		damageDealtTotal += amount;
		damageDealtChecksum = checksumOf (damageDealtTotal);
	}

	public void addDamageReceived (int amount) {
		damageReceivedTotal += amount;
		damageReceivedChecksum = checksumOf (damageReceivedTotal);
	}

	public void incrementKillsTotal () {
		killsTotal++;
		killsTotalChecksum = checksumOf (killsTotal);
	}

	public void incrementDoubleKills () {
		doubleKillsTotal++;
		doubleKillsChecksum = checksumOf (doubleKillsTotal);
	}

	public void incrementTripleKills () {
		tripleKillsTotal++;
		tripleKillsChecksum = checksumOf (tripleKillsTotal);
	}

	public void incrementTreesKilled () {
		treesKilledTotal++;
		treesKilledChecksum = checksumOf (treesKilledTotal);
	}

	public void incrementSuicides () {
		suicidesTotal++;
		suicidesChecksum = checksumOf (suicidesTotal);
	}

	public void addSelfDamage (int amount) {
		selfDamageTotal += amount;
		selfDamageChecksum = checksumOf (selfDamageTotal);
	}

	public void addTerrainRemoved (int amount) {
		terrainRemovedTotal += amount;
		terrainRemovedChecksum = checksumOf (terrainRemovedTotal);
	}

	public void incrementParatroopersPickedUp () {
		paratroopersPickedUpTotal++;
		paratroopersPickedUpChecksum = checksumOf (paratroopersPickedUpTotal);
	}

	public void incrementRoundsWon () {
		roundsWonTotal++;
		roundsWonChecksum = checksumOf (roundsWonTotal);
	}

	/**
	 * Adds one per call; unlike the other add methods it takes no amount.
	 */
	public void incrementDistanceMoved () {
		distanceMovedTotal++;
		distanceMovedChecksum = checksumOf (distanceMovedTotal);
	}

	public void addMoneySpent (int amount) {
		moneySpentTotal += amount;
		moneySpentChecksum = checksumOf (moneySpentTotal);
	}

	public void incrementParatroopersKilled () {
		paratroopersKilled++;
		paratroopersKilledChecksum = checksumOf (paratroopersKilled);
	}

	public void incrementBurningTreeKills () {
		burningTreeKills++;
		burningTreeKillsChecksum = checksumOf (burningTreeKills);
	}
	
	/**
	 * Returns the stored value as set, not a checksumOf result.
	 */
	public int getChecksum () {
		return checksum;
	}
	
	public void setChecksum (int checksum) {
		this.checksum = checksum;
    }

    public int getFormat () {
        return format;
    }
	
    public void setFormat (int v) {
        format = v;
    }	
	
	public byte[] getAchievementBits () {
		return achievementBits;
	}
	
	/**
	 * Stores the reference as given, without ensureBitmask; a null here makes toString throw when
	 * it reads the length.
	 */
	public void setAchievementBits (byte[] achievementBits) {
		this.achievementBits = achievementBits;
	}
	
	// scrambled copy of a counter, kept alongside it to detect tampering
	public int checksumOf (int value) {
		// Computes ~(K + value) with wrapping int arithmetic, which equals 787817355 - value; the
		// mapping is one to one, so equal copies mean equal values. Example: a value of 5 gives
		// 787817350.
		int res = -787817356;
		res = res + value;
		res = ~res;
		return res;
	}
	
	// true if any counter no longer matches its stored scrambled copy
	public boolean hasChanges () {
		// Array checks run first, each skipped when its copy array is null; the scalar copies are
		// always compared, and the method stops at the first mismatch.
		if (shotsChecksums != null) {
			for (int i = 0; i < shots.length; i++) {
				if (shotsChecksums[i] != checksumOf (shots[i]))
					return true;
			}
		}
		if (hitsChecksums != null) {
			for (int i = 0; i < hitsChecksums.length; i++) {
				if (hitsChecksums[i] != checksumOf (hits[i]))
					return true;
			}
		}
		if (killsChecksums != null) {
			for (int i = 0; i < killsChecksums.length; i++) {
				if (killsChecksums[i] != checksumOf (kills[i]))
					return true;
			}
		}
		if (damageChecksums != null) {
			for (int i = 0; i < damageChecksums.length; i++) {
				if (damageChecksums[i] != checksumOf (damage[i]))
					return true;
			}
		}
		if (purchasesChecksums != null) {
			for (int i = 0; i < purchasesChecksums.length; i++) {
				if (purchasesChecksums[i] != checksumOf (purchases[i]))
					return true;
			}
		}
		if (vehicleUsesChecksums != null) {
			for (int i = 0; i < vehicleUsesChecksums.length; i++) {
				if (vehicleUsesChecksums[i] != checksumOf (vehicleUses[i]))
					return true;
			}
		}
		if (pickupsChecksums != null) {
			for (int i = 0; i < pickupsChecksums.length; i++) {
				if (pickupsChecksums[i] != checksumOf (pickups[i]))
					return true;
			}
		}
		if (shotsTotalChecksum != checksumOf (shotsTotal))
			return true;
		if (hitsTotalChecksum != checksumOf (hitsTotal))
			return true;
		if (damageDealtChecksum != checksumOf (damageDealtTotal))
			return true;
		if (damageReceivedChecksum != checksumOf (damageReceivedTotal))
			return true;
		if (killsTotalChecksum != checksumOf (killsTotal))
			return true;
		if (doubleKillsChecksum != checksumOf (doubleKillsTotal))
			return true;
		if (tripleKillsChecksum != checksumOf (tripleKillsTotal))
			return true;
		if (treesKilledChecksum != checksumOf (treesKilledTotal))
			return true;
		if (suicidesChecksum != checksumOf (suicidesTotal))
			return true;
		if (selfDamageChecksum != checksumOf (selfDamageTotal))
			return true;
		if (terrainRemovedChecksum != checksumOf (terrainRemovedTotal))
			return true;
		if (paratroopersPickedUpChecksum != checksumOf (paratroopersPickedUpTotal))
			return true;
		if (roundsWonChecksum != checksumOf (roundsWonTotal))
			return true;
		if (distanceMovedChecksum != checksumOf (distanceMovedTotal))
			return true;
		if (moneySpentChecksum != checksumOf (moneySpentTotal))
			return true;
		if (paratroopersKilledChecksum != checksumOf (paratroopersKilled))
			return true;
		if (burningTreeKillsChecksum != checksumOf (burningTreeKills))
			return true;
		
		return false;
	}
	
	public void prepareSave () {
	}
	
}
