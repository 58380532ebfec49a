package com.raltavel.armoredStrike;

import android.graphics.Bitmap;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLExceptionHandler;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.RSLEndRoundSnapShot;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;

/**
 * Loads a battle away from the draw thread, for LoadingWindow: builds the terrain of the chosen
 * type, places the players in their start zones and the obstacles on the terrain, and creates
 * the HUDs. A new game first starts every player's match stats; a new round of a network game
 * first waits for the server's end-of-round snapshot, whose seed the round is built from; a game
 * joined in progress fills in the terrain and objects read from the match's game state.
 *
 * Everything random is drawn from NetRand, so every device of a network game builds the same
 * battle.
 */
public class LoadingThread extends Thread {

	/**
	 * Frames in an obstacle's strip: standing 0..2, burning 3..5, stump 6 (ScreenConst's
	 * TREE_*_ANIMATION_FRAMES).
	 */
	private static final int OBSTACLE_FRAMES = 7;

	private static final Object snapShotLock = new Object();
	private static int lastSnapShotRound = -1;

	/**
	 * Set to stop loading; Terrain checks it while it builds.
	 */
	public volatile boolean cancelled = false;
	private volatile boolean done = false;
	private volatile boolean failed = false;

	private final GameLoaderType gameLoaderType;
	private final Terrain terrainToFill;

	public LoadingThread(GameLoaderType inGameLoaderType, Terrain inTerrainToFill) {
		super("LoadingThread");
		gameLoaderType = inGameLoaderType;
		terrainToFill = inTerrainToFill;
	}

	/**
	 * The server's snapshot for inRound arrived (ArmoredStrikeMatch.onSnapshotReceived).
	 */
	public static void gotSnapShot(int inRound) {
		synchronized (snapShotLock) {
			lastSnapShotRound = Math.max(lastSnapShotRound, inRound);
			snapShotLock.notifyAll();
		}
	}

	public boolean isDone() {
		return done;
	}

	public boolean hasFailed() {
		return failed;
	}

	/**
	 * A new game or round begins with its vehicle choice; a game joined in progress goes on where
	 * it is.
	 */
	public boolean startsRound() {
		return gameLoaderType != GameLoaderType.joiningInProgress;
	}

	@Override
	public void run() {
		RSLDebug.println("LoadingThread " + gameLoaderType);
		try {
			switch (gameLoaderType) {
				case newGame:
					loadNewGame();
					break;
				case newRound:
					loadNewRound();
					break;
				case joiningInProgress:
					loadJoinedGame();
					break;
			}
		} catch (Exception e) {
			RSLDebug.printStackTrace(e);
			RSLExceptionHandler.warning("Loading failed: " + e);
			failed = true;
		}
		done = true;
	}

	private void loadNewGame() {
		synchronized (RSLMainApp.lock) {
			GameEngine.currentRound = 0;
			GameEngine.gameState = GameEngine.STATE_ROUND_START;
			// Offline the rules window sets the rounds; a network game keeps what the match set.
			if (GameEngine.totalRounds <= 0 && !RSLMatchUp.get().isNetworkGame()) {
				GameEngine.totalRounds = Math.max(1, Settings.rounds);
			}
			for (int i = 0; i < GameEngine.playerVector.size(); i++) {
				GameEngine.playerVector.get(i).newGame();
			}
		}
		loadRound();
	}

	private void loadNewRound() {
		synchronized (RSLMainApp.lock) {
			GameEngine.currentRound++;
			GameEngine.gameState = GameEngine.STATE_ROUND_START;
		}

		final RSLMatchUp matchUp = RSLMatchUp.get();
		if (matchUp.isNetworkGame()) {
			// The round just played ends with the server's snapshot; its seed starts the next.
			final int endedRound = GameEngine.currentRound - 1;
			final RSLMatch match = matchUp.getCurrentMatch();
			synchronized (snapShotLock) {
				while (!cancelled && match != null && !match.hasSnapShot(endedRound) && lastSnapShotRound < endedRound) {
					try {
						snapShotLock.wait(100);
					} catch (InterruptedException e) {
						cancelled = true;
					}
				}
			}
			if (cancelled) {
				return;
			}
			final RSLEndRoundSnapShot snapShot = match == null ? null : match.processSnapShot(endedRound);
			if (snapShot != null) {
				match.setNewRandSeed(snapShot.seed);
			}
		}

		loadRound();
	}

	/**
	 * Builds the terrain and puts the players and obstacles on it.
	 */
	private void loadRound() {
		synchronized (RSLMainApp.lock) {
			clearWorld();
		}

		int terrainType = Terrain.terrainSetting;
		if (terrainType < 0 || terrainType >= TerrainType.terrainTypes.length) {
			RSLDebug.println("NetRand call terrain type");
			terrainType = NetRand.getNetRand(0, TerrainType.terrainTypes.length - 1);
		}

		final Terrain terrain = new Terrain(terrainType, this);
		if (cancelled) {
			return;
		}

		loadArt(terrain.terrainTypeObj);
		if (cancelled) {
			return;
		}

		synchronized (RSLMainApp.lock) {
			GameEngine.currentTerrain = terrain;

			placePlayers();
			placeObstacles(terrain.terrainTypeObj);

			HUDController.createHUDS();
		}
	}

	private void loadJoinedGame() {
		final ArmoredStrikeMatch match = (ArmoredStrikeMatch) RSLMatchUp.get().getCurrentMatch();

		synchronized (RSLMainApp.lock) {
			terrainFallingReset();
		}

		terrainToFill.loadFromHeights(this);
		if (cancelled) {
			return;
		}

		loadArt(terrainToFill.terrainTypeObj);

		synchronized (RSLMainApp.lock) {
			GameEngine.currentTerrain = terrainToFill;
			GameEngine.currentRound = match.syncingRound;
			GameEngine.gameState = match.gameState;

			// The players are in playerVector already; every object read goes into the world.
			for (int i = 0; i < match.objectVector.size(); i++) {
				final GameObject o = match.objectVector.get(i);
				if (o instanceof Obstacle) {
					GameEngine.addObstacle((Obstacle) o);
				} else if (o instanceof Paratrooper) {
					GameEngine.addParatrooper((Paratrooper) o);
				} else {
					GameEngine.addObject(o);
				}
			}
			for (int i = 0; i < GameEngine.playerVector.size(); i++) {
				GameEngine.playerVector.get(i).onFinishJoiningGame();
			}

			final int currentPlayerIndex = match.currentPlayerIndex;
			GameEngine.currentPlayer = currentPlayerIndex >= 0 && currentPlayerIndex < GameEngine.playerVector.size()
					? GameEngine.playerVector.get(currentPlayerIndex) : null;

			boolean allDeployed = true;
			for (int i = 0; i < GameEngine.playerVector.size(); i++) {
				final Player p = GameEngine.playerVector.get(i);
				allDeployed &= p.isDead() || p.isDeployed();
			}
			GameEngine.allVehiclesDeployed = allDeployed;

			HUDController.createHUDS();
			GameEngine.resumeJoinedGame();
		}
	}

	private static void terrainFallingReset() {
		GameEngine.terrainFalling = false;
		GameEngine.terrainChunks.clear();
	}

	/**
	 * The previous round's world goes; the players stay.
	 */
	private static void clearWorld() {
		GameEngine.currentTerrain = null;
		GameEngine.currentPlayer = null;
		GameEngine.currentParatrooper = null;
		GameEngine.flashMask = null;
		GameEngine.objectVector.clear();
		GameEngine.obstacleVector.clear();
		GameEngine.paratrooperVector.clear();
		GameEngine.cloudVector.clear();
		GameEngine.explosionVector.clear();
		GameEngine.pickupPowerUpVector.clear();
		GameEngine.pickupMoneyVector.clear();
		GameEngine.pickupPromotionAndAchievementVector.clear();
		terrainFallingReset();
		SmokeEffect.clear();
	}

	/**
	 * Two players get the outer zones, three the outer and the middle one, four all of them; the
	 * zones are shuffled each round. Each player gets its round money, and its vehicle (chosen in
	 * its first turn) drops at its start. The tutorial's script aims to the right, so its learner
	 * (player 0) keeps the left zone and its opponent the right one.
	 */
	private static void placePlayers() {
		Player.createStartZones();

		final int numPlayers = GameEngine.playerVector.size();
		final int[] zones;
		if (numPlayers <= 1) {
			zones = new int[] { 0 };
		} else if (numPlayers == 2) {
			zones = new int[] { 0, 3 };
		} else if (numPlayers == 3) {
			zones = new int[] { 0, 1, 3 };
		} else {
			zones = new int[] { 0, 1, 2, 3 };
		}

		for (int i = zones.length - 1; i > 0 && GameEngine.tutorial == null; i--) {
			RSLDebug.println("NetRand call start zone");
			final int j = NetRand.getNetRand(0, i);
			final int swap = zones[i];
			zones[i] = zones[j];
			zones[j] = swap;
		}

		for (int i = 0; i < numPlayers; i++) {
			final Player p = GameEngine.playerVector.get(i);
			p.newRound();
			p.setStartingPosition(zones[Math.min(i, zones.length - 1)]);
			GameEngine.addObject(p);
		}
	}

	/**
	 * Between the terrain type's least and most obstacles, of its obstacle types, on the surface
	 * and clear of the terrain's edges.
	 */
	private static void placeObstacles(TerrainType inTerrainType) {
		if (inTerrainType.obstacleTypes.length == 0) {
			return;
		}

		RSLDebug.println("NetRand call obstacle count");
		final int numObstacles = NetRand.getNetRand(inTerrainType.minNumTrees, inTerrainType.maxNumTrees);
		for (int i = 0; i < numObstacles; i++) {
			RSLDebug.println("NetRand call obstacle");
			final ObstacleType type = inTerrainType.obstacleTypes[NetRand.getNetRand(0, inTerrainType.obstacleTypes.length - 1)];
			final int margin = type.treeClip.width();
			final int x = NetRand.getNetRand(Terrain.TERRAIN_BOUNDS.left + margin, Terrain.TERRAIN_BOUNDS.right - margin);
			final Obstacle obstacle = new Obstacle(type, x, GameEngine.currentTerrain.getTerrainHeight(x));
			GameEngine.addObstacle(obstacle);
		}
	}

	/**
	 * The sky of the terrain type, and once the obstacle frames: three standing, three burning,
	 * one stump, with one collision mask for all.
	 */
	private static void loadArt(TerrainType inTerrainType) {
		GameEngine.backgroundBmp = EasyRsrc.getBitmap(inTerrainType.terrainBackgroundID);

		if (GameEngine.obstacleBmp == null) {
			final Bitmap[][] frames = new Bitmap[ObstacleType.obstacleType.length][];
			final Bitmap[][] masks = new Bitmap[ObstacleType.obstacleType.length][];
			for (int t = 0; t < ObstacleType.obstacleType.length; t++) {
				final String name = ObstacleType.obstacleType[t].sheetNameBase;
				final Bitmap standing = EasyRsrc.getBitmap(getDrawableId(name));
				final Bitmap burning = EasyRsrc.getBitmap(getDrawableId(name + "_burning"));
				final Bitmap stump = EasyRsrc.getBitmap(getDrawableId(name + "_stump"));
				final Bitmap mask = EasyRsrc.getBitmap(getDrawableId(name + "_mask"));

				frames[t] = new Bitmap[OBSTACLE_FRAMES];
				masks[t] = new Bitmap[OBSTACLE_FRAMES];
				for (int f = 0; f < OBSTACLE_FRAMES; f++) {
					frames[t][f] = f < 3 ? standing : (f < 6 ? burning : stump);
					masks[t][f] = mask;
				}
			}
			GameEngine.obstacleMask = masks;
			GameEngine.obstacleBmp = frames;
		}
	}

	private static int getDrawableId(String inName) {
		try {
			return R.drawable.class.getField(inName).getInt(null);
		} catch (Exception e) {
			throw new IllegalStateException("No drawable " + inName, e);
		}
	}
}
