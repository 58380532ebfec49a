package com.raltavel.armoredStrike;

import com.raltavel.RSL.RSLPlayerStats;
import com.raltavel.rslCore.RSLDebug;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One player's statistics for the current match (Player.newGame makes a fresh one). A human
 * player's events also go into the saved Settings.cumulativeStats, except in the tutorial.
 *
 * getFormattedStats gives one value per line, in the order of R.array.STATS_STRING_ARRAY:
 * shots, hits, accuracy, damage dealt, damage taken, kills, distance moved, trees destroyed,
 * paratroopers picked up, money spent. The awards are indexed as R.array.AWARDS_STRING_ARRAY:
 * accuracy, damage dealt, kills, distance moved, trees, paratroopers, money spent, shots.
 */
public class PlayerStats extends RSLPlayerStats {

	public static final int AWARD_ACCURACY = 0;
	public static final int AWARD_DAMAGE = 1;
	public static final int AWARD_KILLS = 2;
	public static final int AWARD_DISTANCE = 3;
	public static final int AWARD_TREES = 4;
	public static final int AWARD_PARATROOPERS = 5;
	public static final int AWARD_MONEY_SPENT = 6;
	public static final int AWARD_SHOTS = 7;
	public static final int NUM_AWARDS = 8;

	private final Player owner;

	public int turns;
	public int turnsWithoutFiring;
	public int shots;
	/**
	 * Shots that damaged at least one other player.
	 */
	public int hits;
	public int damageDealt;
	public int damageTaken;
	public int selfInflictedDamage;
	public int kills;
	public int suicides;
	public int distanceMoved;
	public int treesKilled;
	public int paratroopersPickedUp;
	public int paratroopersKilled;
	public int moneySpent;
	public int terrainRemoved;
	public int lastVehicleType = -1;
	/**
	 * Gun of the last shot, -1 before the first.
	 */
	public int lastGunType = -1;
	/**
	 * Shots in a row that hit another player.
	 */
	public int hitStreak;
	public int roundsWon;
	/**
	 * Rounds in a row won.
	 */
	public int winStreak;
	/**
	 * A hit or kill made while this player's aim was scrambled by fog of war.
	 */
	public boolean fogOfWarHit;
	public boolean fogOfWarKill;
	/**
	 * A player killed by one shot from full hit points.
	 */
	public boolean singleShotKill;
	/**
	 * A player killed who had taken more damage from the others than from this player.
	 */
	public boolean stoleKill;
	/**
	 * Damage dealt to each player, by position.
	 */
	public int[] damageByPlayer = new int[MAX_PLAYERS];
	public int[] killsByGun = new int[GunType.NUM_GUN_TYPES];

	public static final int MAX_PLAYERS = 4;

	private boolean lastShotHit;
	private boolean shotUnderWay;
	private int killsThisShot;
	private int[] damageThisShot = new int[MAX_PLAYERS];

	public PlayerStats(Player inOwner) {
		owner = inOwner;
	}

	private boolean keepsCumulativeStats() {
		return owner.isHuman() && GameEngine.tutorial == null && Settings.cumulativeStats != null;
	}

	private static void addAt(int[] inArray, int inIndex, int inAmount) {
		if (inArray != null && inIndex >= 0 && inIndex < inArray.length) {
			inArray[inIndex] += inAmount;
		}
	}

	public void startTurn() {
		turns++;
	}

	public void endTurn(boolean inFiredThisTurn) {
		if (!inFiredThisTurn) {
			turnsWithoutFiring++;
		} else if (shotUnderWay && !lastShotHit) {
			hitStreak = 0;
		}
		shotUnderWay = false;
	}

	public void fire(Gun inGun, int inAngle, int inPower) {
		shots++;
		lastShotHit = false;
		shotUnderWay = true;
		killsThisShot = 0;
		lastGunType = inGun.type;
		for (int i = 0; i < damageThisShot.length; i++) {
			damageThisShot[i] = 0;
		}

		if (keepsCumulativeStats()) {
			addAt(Settings.cumulativeStats.shotsByWeapon, inGun.type, 1);
			Settings.cumulativeStats.numShotsTotal++;
		}
	}

	/**
	 * Called on the shooter's stats for each hit its shot did to inVictim.
	 */
	public void hit(Player inVictim, Player inShooter, int inDamage, int inGunType, boolean inFogOfWar) {
		if (inDamage <= 0) {
			return;
		}

		inVictim.playerStats.damageTaken += inDamage;
		if (inVictim.playerStats.keepsCumulativeStats()) {
			Settings.cumulativeStats.damageReceivedTotal += inDamage;
		}

		if (inVictim == owner) {
			selfInflictedDamage += inDamage;
			if (keepsCumulativeStats()) {
				Settings.cumulativeStats.selfInflictedDamageTotal += inDamage;
			}
			return;
		}

		damageDealt += inDamage;
		if (inVictim.position >= 0 && inVictim.position < MAX_PLAYERS) {
			damageByPlayer[inVictim.position] += inDamage;
			damageThisShot[inVictim.position] += inDamage;
		}
		if (inFogOfWar) {
			fogOfWarHit = true;
		}
		final boolean firstHitOfShot = !lastShotHit;
		if (firstHitOfShot) {
			hits++;
			hitStreak++;
			lastShotHit = true;
		}

		if (keepsCumulativeStats()) {
			addAt(Settings.cumulativeStats.damageByWeapon, inGunType, inDamage);
			Settings.cumulativeStats.damageDealtTotal += inDamage;
			if (firstHitOfShot) {
				addAt(Settings.cumulativeStats.hitsByWeapon, inGunType, 1);
				Settings.cumulativeStats.numHitsTotal++;
			}
		}
	}

	/**
	 * Called on the killer's stats. A gun type of -1 is a kill by a burning tree.
	 */
	public void kill(Player inVictim, Player inShooter, int inGunType, int inDamageType, boolean inFogOfWar) {
		RSLDebug.println(owner.name + " killed " + inVictim.name + " with gun " + inGunType);

		if (inVictim == owner) {
			suicides++;
			if (keepsCumulativeStats()) {
				Settings.cumulativeStats.suicidesTotal++;
			}
			return;
		}

		kills++;
		killsThisShot++;
		if (inGunType >= 0 && inGunType < killsByGun.length) {
			killsByGun[inGunType]++;
		}
		if (inFogOfWar) {
			fogOfWarKill = true;
		}
		if (inVictim.position >= 0 && inVictim.position < MAX_PLAYERS) {
			if (damageThisShot[inVictim.position] >= inVictim.maxHitPoints) {
				singleShotKill = true;
			}
			int damageByOthers = 0;
			for (int i = 0; i < GameEngine.numPlayers(); i++) {
				final Player other = GameEngine.getASPlayer(i);
				if (other != owner && other != inVictim && other.playerStats != null) {
					damageByOthers += other.playerStats.damageByPlayer[inVictim.position];
				}
			}
			if (damageByOthers > damageByPlayer[inVictim.position]) {
				stoleKill = true;
			}
		}

		if (keepsCumulativeStats()) {
			addAt(Settings.cumulativeStats.killsByWeapon, inGunType, 1);
			Settings.cumulativeStats.killsTotal++;
			if (inGunType == -1) {
				Settings.cumulativeStats.killsByBurningTreeTotal++;
			}
			if (killsThisShot == 2) {
				Settings.cumulativeStats.doubleKillsTotal++;
			} else if (killsThisShot == 3) {
				Settings.cumulativeStats.tripleKillsTotal++;
			}
		}
	}

	/**
	 * One pixel of movement.
	 */
	public void move() {
		distanceMoved++;
		if (keepsCumulativeStats()) {
			Settings.cumulativeStats.distanceMovedTotal++;
		}
	}

	public void killTree() {
		treesKilled++;
		if (keepsCumulativeStats()) {
			Settings.cumulativeStats.treesKilledTotal++;
		}
	}

	public void paratrooperPickedup() {
		paratroopersPickedUp++;
		if (keepsCumulativeStats()) {
			Settings.cumulativeStats.paratroopersPickedUpTotal++;
		}
	}

	public void killParatrooper() {
		paratroopersKilled++;
		if (keepsCumulativeStats()) {
			Settings.cumulativeStats.paratroopersKilledTotal++;
		}
	}

	/**
	 * Terrain pixels a shot of this player blew away.
	 */
	public void removeTerrain(int inPixels) {
		terrainRemoved += inPixels;
		if (keepsCumulativeStats()) {
			Settings.cumulativeStats.terrainRemovedTotal += inPixels;
		}
	}

	public void chooseVehicle(VehicleType inVehicleType) {
		lastVehicleType = inVehicleType.type;
		if (keepsCumulativeStats()) {
			addAt(Settings.cumulativeStats.vehicleUses, inVehicleType.type, 1);
		}
	}

	public void purchase(int inGunType, int inCount, int inCost) {
		moneySpent += inCost;
		if (keepsCumulativeStats()) {
			addAt(Settings.cumulativeStats.purchasesByWeapon, inGunType, inCount);
			Settings.cumulativeStats.moneySpentTotal += inCost;
		}
	}

	public void wonRound() {
		roundsWon++;
		winStreak++;
		if (keepsCumulativeStats()) {
			Settings.cumulativeStats.roundsWonTotal++;
		}
	}

	public void lostRound() {
		winStreak = 0;
	}

	/**
	 * Whole percent of shots that hit another player; 0 before the first shot.
	 */
	public int getAccuracy() {
		return shots == 0 ? 0 : hits * 100 / shots;
	}

	@Override
	public String getFormattedStats() {
		return shots + "\n"
				+ hits + "\n"
				+ getAccuracy() + "%\n"
				+ damageDealt + "\n"
				+ damageTaken + "\n"
				+ kills + "\n"
				+ distanceMoved + "\n"
				+ treesKilled + "\n"
				+ paratroopersPickedUp + "\n"
				+ "$" + moneySpent;
	}

	@Override
	public int getStatForAward(int inIndex) {
		switch (inIndex) {
			case AWARD_ACCURACY:
				return getAccuracy();
			case AWARD_DAMAGE:
				return damageDealt;
			case AWARD_KILLS:
				return kills;
			case AWARD_DISTANCE:
				return distanceMoved;
			case AWARD_TREES:
				return treesKilled;
			case AWARD_PARATROOPERS:
				return paratroopersPickedUp;
			case AWARD_MONEY_SPENT:
				return moneySpent;
			case AWARD_SHOTS:
				return shots;
			default:
				return 0;
		}
	}

	/**
	 * PlayerAwardsWindow passes the award index, the best stat so far and whether nobody holds the
	 * award yet. A player qualifies with a stat above 0 that beats the holder's.
	 */
	@Override
	public boolean awardWorthy(int inAwardIndex, int inBestSoFar, boolean inNoHolderYet) {
		final int stat = getStatForAward(inAwardIndex);
		return stat > 0 && (inNoHolderYet || stat > inBestSoFar);
	}

	@Override
	public void writeObject(DataOutputStream inBuf) throws IOException {
		inBuf.writeInt(turns);
		inBuf.writeInt(turnsWithoutFiring);
		inBuf.writeInt(shots);
		inBuf.writeInt(hits);
		inBuf.writeInt(damageDealt);
		inBuf.writeInt(damageTaken);
		inBuf.writeInt(selfInflictedDamage);
		inBuf.writeInt(kills);
		inBuf.writeInt(suicides);
		inBuf.writeInt(distanceMoved);
		inBuf.writeInt(treesKilled);
		inBuf.writeInt(paratroopersPickedUp);
		inBuf.writeInt(paratroopersKilled);
		inBuf.writeInt(moneySpent);
		inBuf.writeInt(terrainRemoved);
		inBuf.writeInt(lastGunType);
		inBuf.writeInt(hitStreak);
		inBuf.writeInt(roundsWon);
		inBuf.writeInt(winStreak);
		inBuf.writeBoolean(fogOfWarHit);
		inBuf.writeBoolean(fogOfWarKill);
		inBuf.writeBoolean(singleShotKill);
		inBuf.writeBoolean(stoleKill);
		for (int i = 0; i < MAX_PLAYERS; i++) {
			inBuf.writeInt(damageByPlayer[i]);
		}
		for (int i = 0; i < killsByGun.length; i++) {
			inBuf.writeInt(killsByGun[i]);
		}
		inBuf.writeInt(lastVehicleType);
	}

	@Override
	public void readObject(DataInputStream inBuf) throws IOException {
		turns = inBuf.readInt();
		turnsWithoutFiring = inBuf.readInt();
		shots = inBuf.readInt();
		hits = inBuf.readInt();
		damageDealt = inBuf.readInt();
		damageTaken = inBuf.readInt();
		selfInflictedDamage = inBuf.readInt();
		kills = inBuf.readInt();
		suicides = inBuf.readInt();
		distanceMoved = inBuf.readInt();
		treesKilled = inBuf.readInt();
		paratroopersPickedUp = inBuf.readInt();
		paratroopersKilled = inBuf.readInt();
		moneySpent = inBuf.readInt();
		terrainRemoved = inBuf.readInt();
		lastGunType = inBuf.readInt();
		hitStreak = inBuf.readInt();
		roundsWon = inBuf.readInt();
		winStreak = inBuf.readInt();
		fogOfWarHit = inBuf.readBoolean();
		fogOfWarKill = inBuf.readBoolean();
		singleShotKill = inBuf.readBoolean();
		stoleKill = inBuf.readBoolean();
		for (int i = 0; i < MAX_PLAYERS; i++) {
			damageByPlayer[i] = inBuf.readInt();
		}
		for (int i = 0; i < killsByGun.length; i++) {
			killsByGun[i] = inBuf.readInt();
		}
		lastVehicleType = inBuf.readInt();
	}

	public String toString() {
		return "PlayerStats " + owner.name + " shots " + shots + " hits " + hits + " damage " + damageDealt + " kills " + kills;
	}
}
