package com.raltavel.armoredStrike;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.raltavel.RSL.ClipManager;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.TransparencyMask;
import com.raltavel.rslCore.NetRand;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLPool;
import com.raltavel.rslMatchUp.RSLMatchUp;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The battle: the static state of the running game (players, terrain, objects, wind, rounds) and
 * the per-frame update and draw that GameWindow drives through ArmoredStrike.gameEngine.
 *
 * A round starts with every player's vehicle choice (and shop), which uses up that player's
 * first turn; once every vehicle is deployed the turns go round: the current player aims, moves
 * and fires, the shot flies, explodes and settles, and the next living player gets the turn with
 * new wind. The round ends when at most one player is left.
 */
public class GameEngine {

	/**
	 * gameState values.
	 */
	public static final int STATE_AIMING = 0;
	public static final int STATE_MOVING = 1;
	public static final int STATE_WAITING_FOR_NETWORK = 2;
	public static final int STATE_FIRING = 3;
	public static final int STATE_TURN_OVER = 6;
	public static final int STATE_ROUND_START = 12;
	public static final int STATE_ROUND_OVER = 14;
	public static final int STATE_SABOTAGE = 17;
	public static final int STATE_TUTORIAL = 20;

	/**
	 * Terrain.windSetting runs from 0 (no wind) to MAX_WIND_SETTING (the strongest).
	 */
	public static final int MAX_WIND_SETTING = 5;
	/**
	 * One paratrooper in this many turns, while none is on the map.
	 */
	public static final int PARATROOPER_CHANCE = 4;
	/**
	 * Explosion type of a sabotaged vehicle.
	 */
	public static final int SABOTAGE_EXPLOSION_TYPE = 2;
	/**
	 * Updates between the end of a shot and the next turn, so its result can be seen.
	 */
	public static final int TURN_END_DELAY = 20;

	public static Player currentPlayer;
	public static Terrain currentTerrain;
	public static int gameState;

	public static ArrayList<Player> playerVector = new ArrayList<Player>();
	public static ArrayList<GameObject> objectVector = new ArrayList<GameObject>();
	public static ArrayList<Obstacle> obstacleVector = new ArrayList<Obstacle>();
	public static ArrayList<Paratrooper> paratrooperVector = new ArrayList<Paratrooper>();
	public static ArrayList<Cloud> cloudVector = new ArrayList<Cloud>();
	public static ArrayList<Explosion> explosionVector = new ArrayList<Explosion>();
	public static Vector<PickupMessage> pickupPowerUpVector = new Vector<PickupMessage>();
	public static Vector<PickupMessage> pickupMoneyVector = new Vector<PickupMessage>();
	public static Vector<PickupMessage> pickupPromotionAndAchievementVector = new Vector<PickupMessage>();
	/**
	 * Slices of terrain falling into the gaps a shot left below them (Terrain.settleColumns).
	 */
	public static RSLPool<TerrainChunk> terrainChunks = new RSLPool<TerrainChunk>(new TerrainChunk(), 25);
	public static boolean terrainFalling;

	/**
	 * The paratrooper the camera follows while it comes down; null otherwise.
	 */
	public static Paratrooper currentParatrooper;

	public static RSLMatchUp matchUp;

	public static int currentWindSpeed;
	public static int currentRound;
	/**
	 * -1 until the rules (or the online match) set it.
	 */
	public static int totalRounds = -1;

	public static boolean allVehiclesDeployed;
	/**
	 * Set while a network game is behind: GameWindow runs update() twice a frame. Cleared at the
	 * start of each turn.
	 */
	public static boolean doubleUpdate;
	/**
	 * Set when ZoomHUD.zoomFactor changed; the next update rescales the camera.
	 */
	public static boolean adjustScale;

	public static Tutorial tutorial;
	public static Radio radio;

	/**
	 * The sky of the current terrain type, drawn to fill the screen behind the world.
	 */
	public static Bitmap backgroundBmp;
	private static final Rect backgroundRect = new Rect();

	/**
	 * Per ObstacleType.type, the obstacle's animation frames and collision masks.
	 */
	public static Bitmap[][] obstacleBmp;
	public static Bitmap[][] obstacleMask;
	public static TransparencyMask flashMask;

	/**
	 * Counts down the pause after a turn has ended.
	 */
	private static int turnEndCounter;
	private static boolean shotFired;

	public GameEngine() {
		allocateLists();
	}

	// *** GAME LIFE CYCLE ***

	/**
	 * Ends the running game: no players, no terrain, no objects. The lists stay allocated.
	 */
	public static void endGame() {
		RSLDebug.println("GameEngine.endGame");
		synchronized (RSLMainApp.lock) {
			for (int i = 0; i < playerVector.size(); i++) {
				playerVector.get(i).onDestroy();
			}
			allocateLists();
			currentPlayer = null;
			currentTerrain = null;
			currentParatrooper = null;
			gameState = STATE_AIMING;
			currentRound = 0;
			currentWindSpeed = 0;
			allVehiclesDeployed = false;
			doubleUpdate = false;
			terrainFalling = false;
			flashMask = null;
			tutorial = null;
			turnEndCounter = 0;
			shotFired = false;
			SmokeEffect.clear();
			HUDController.closeAll(false);
		}
	}

	/**
	 * Fresh, empty lists for a game.
	 */
	public static void allocateLists() {
		playerVector = new ArrayList<Player>();
		objectVector = new ArrayList<GameObject>();
		obstacleVector = new ArrayList<Obstacle>();
		paratrooperVector = new ArrayList<Paratrooper>();
		cloudVector = new ArrayList<Cloud>();
		explosionVector = new ArrayList<Explosion>();
		pickupPowerUpVector = new Vector<PickupMessage>();
		pickupMoneyVector = new Vector<PickupMessage>();
		pickupPromotionAndAchievementVector = new Vector<PickupMessage>();
		terrainChunks.clear();
		matchUp = RSLMatchUp.get();
		// The radio lays itself out for the screen and the splash's bitmaps, so it is made when a
		// round starts.
		radio = null;
	}

	/**
	 * Called by LoadingThread once the terrain is built and the players placed: the vehicle choice
	 * and shop of a new round, beginning with the first player.
	 */
	public static void startNewRound() {
		RSLDebug.println("GameEngine.startNewRound " + currentRound + " of " + totalRounds);
		if (matchUp == null) {
			matchUp = RSLMatchUp.get();
		}
		allVehiclesDeployed = false;
		terrainFalling = false;
		currentParatrooper = null;
		turnEndCounter = 0;
		shotFired = false;
		TerrainChunk.resetFlags();

		prepareView();

		// Wind is drawn before the first turn, so the vehicle phase shows it too.
		changeWind();

		currentPlayer = null;
		nextTurn();
	}

	/**
	 * A game joined in progress (LoadingThread) goes on from the state read from the match.
	 */
	public static void resumeJoinedGame() {
		RSLDebug.println("GameEngine.resumeJoinedGame " + currentRound);
		terrainFalling = false;
		turnEndCounter = 0;
		shotFired = false;
		TerrainChunk.resetFlags();
		prepareView();
		if (HUDController.infoHUD != null) {
			HUDController.infoHUD.onChangeWind();
		}
		if (currentPlayer != null) {
			ClipManager.setClip(currentPlayer.xPos, currentPlayer.yPos + currentPlayer.getClipYOffset());
		}
	}

	/**
	 * Camera bounds and zoom for the terrain, the gravity shown, and the clouds.
	 */
	private static void prepareView() {
		radio = new Radio();
		ClipManager.init();
		ClipManager.reset();
		// The camera may go up one terrain height above the terrain, where shells and planes fly.
		ClipManager.setMapBounds(Terrain.TERRAIN_BOUNDS.left, Terrain.TERRAIN_BOUNDS.top - Terrain.TERRAIN_BOUNDS.height(),
				Terrain.TERRAIN_BOUNDS.right, Terrain.TERRAIN_BOUNDS.bottom);
		HUDController.zoomHUD.calculateMinZoom(Terrain.TERRAIN_BOUNDS.width());
		HUDController.infoHUD.setGravityAsString();
		adjustScale = true;

		createClouds();
	}

	// *** TURNS ***

	/**
	 * The next living player in playerVector order after the current one gets the turn, with new
	 * wind. During the vehicle phase every player takes a turn, so each chooses a vehicle.
	 */
	public static void nextTurn() {
		final Player lastPlayer = currentPlayer;

		if (!allVehiclesDeployed) {
			allVehiclesDeployed = areAllVehiclesDeployed();
		}

		currentPlayer = findNextPlayer(lastPlayer);
		if (currentPlayer == null) {
			return;
		}

		if (matchUp != null && matchUp.isNetworkGame()) {
			// Each client counts the turns; the start-turn and idle messages carry this count.
			matchUp.getCurrentMatch().incrementTurn();
			if (lastPlayer != null && lastPlayer.isHuman()) {
				// The player whose turn ended tells the others whose turn it is now.
				matchUp.sendStartTurn(currentPlayer.rslUser);
			}
		}

		RSLDebug.println("Next turn: " + currentPlayer);
		doubleUpdate = false;
		turnEndCounter = 0;
		shotFired = false;
		TerrainChunk.resetFlags();
		gameState = STATE_AIMING;

		if (lastPlayer != null) {
			changeWind();
			generateParatrooper();
		}

		ClipManager.slideClip(currentPlayer.xPos, currentPlayer.yPos + currentPlayer.getClipYOffset());

		if (currentPlayer.isNetwork()) {
			// A player who left still holds his disconnect: taken now, startTurn removes him.
			currentPlayer.actionEngine.tryProcessPending();
		}
		currentPlayer.startTurn();
	}

	private static Player findNextPlayer(Player inLastPlayer) {
		final int numPlayers = playerVector.size();
		if (numPlayers == 0) {
			return null;
		}
		if (tutorial != null) {
			// The tutorial's opponent only stands there: every turn is the learner's (player 0).
			return playerVector.get(0);
		}
		final int start = inLastPlayer == null ? -1 : playerVector.indexOf(inLastPlayer);
		for (int i = 1; i <= numPlayers; i++) {
			final Player p = playerVector.get((start + i + numPlayers) % numPlayers);
			// In the vehicle phase a player without a vehicle still gets its turn to choose one.
			if (!p.isDead() || (!allVehiclesDeployed && !p.isDeployed() && p.hitPoints > 0)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * New wind from NetRand, so every device of a network game draws the same: up to
	 * convertHorizontalInv(2800) (InfoHUD's full arrow) for the strongest setting, either way.
	 */
	public static void changeWind() {
		final int maxWind = Globals.convertHorizontalInv(2800)
				* Math.max(0, Math.min(Terrain.windSetting, MAX_WIND_SETTING)) / MAX_WIND_SETTING;
		RSLDebug.println("NetRand call wind");
		currentWindSpeed = maxWind == 0 ? 0 : NetRand.getNetRand(-maxWind, maxWind);
		if (HUDController.infoHUD != null) {
			HUDController.infoHUD.onChangeWind();
		}
	}

	/**
	 * While no paratrooper is on the map, one comes down at the start of one turn in
	 * PARATROOPER_CHANCE once the vehicles are deployed; in the tutorial only when its step asks,
	 * halfway along the drive to the right that its MOVE_TANK step makes with the learner's fuel.
	 */
	public static void generateParatrooper() {
		if (!allVehiclesDeployed || !paratrooperVector.isEmpty()) {
			return;
		}

		final boolean spawn;
		if (tutorial != null) {
			spawn = tutorial.generateParatooper();
		} else {
			RSLDebug.println("NetRand call paratrooper");
			spawn = NetRand.getNetRand(1, PARATROOPER_CHANCE) == 1;
		}

		if (spawn) {
			final Paratrooper p = new Paratrooper();
			p.reset(tutorial != null ? currentPlayer.xPos + currentPlayer.fuel / 2 : Paratrooper.pickSpawnX());
			addParatrooper(p);
			currentParatrooper = p;
		}
	}

	/**
	 * At most one player (or none) is left alive.
	 */
	public static boolean isRoundOver() {
		int alive = 0;
		for (int i = 0; i < playerVector.size(); i++) {
			if (!playerVector.get(i).isDead()) {
				alive++;
			}
		}
		return alive <= 1;
	}

	private static void endTurn() {
		if (currentPlayer != null) {
			currentPlayer.endTurn();
		}

		if (tutorial != null && shotFired) {
			tutorial.firingComplete();
		}

		if (shotFired && tutorial == null) {
			checkHumansForAchievements();
		}

		if (allVehiclesDeployed && isRoundOver()) {
			endRound();
		} else {
			nextTurn();
		}
	}

	/**
	 * The surviving player wins the round; stats are saved and the stats window shows. In a
	 * network game the round's end goes to the server, which answers with the snapshot the next
	 * round starts from (LoadingThread).
	 */
	private static void endRound() {
		RSLDebug.println("GameEngine.endRound " + currentRound);
		gameState = STATE_ROUND_OVER;

		Player winner = null;
		for (int i = 0; i < playerVector.size(); i++) {
			if (!playerVector.get(i).isDead()) {
				winner = playerVector.get(i);
			}
		}
		for (int i = 0; i < playerVector.size(); i++) {
			final Player p = playerVector.get(i);
			if (p == winner) {
				p.playerStats.wonRound();
			} else {
				p.playerStats.lostRound();
			}
		}

		if (tutorial == null) {
			checkHumansForAchievements();
		}

		HUDController.closeAll(false);
		RSLMainApp.settings.saveSettings();

		if (matchUp != null && matchUp.isNetworkGame()) {
			matchUp.sendEndRound(winner != null && winner.rslUser != null ? winner.rslUser.rslName : "",
					currentRound, new byte[0]);
		}

		if (tutorial == null) {
			ArmoredStrike.switchToWindow(ArmoredStrike.mPlayerStatsWindow);
		}
	}

	private static void checkHumansForAchievements() {
		for (int i = 0; i < playerVector.size(); i++) {
			if (playerVector.get(i).isHuman()) {
				AchievementManager.checkForAchievements(playerVector.get(i));
			}
		}
	}

	// *** OBJECTS ***

	public static void addObject(GameObject inObject) {
		objectVector.add(inObject);
	}

	public static void addObstacle(Obstacle inObstacle) {
		obstacleVector.add(inObstacle);
		objectVector.add(inObstacle);
	}

	public static void addParatrooper(Paratrooper inParatrooper) {
		paratrooperVector.add(inParatrooper);
		objectVector.add(inParatrooper);
	}

	private static void createClouds() {
		cloudVector.clear();
		if (currentTerrain != null && currentTerrain.terrainTypeObj.cloudType == Cloud.EARTH_CLOUD) {
			for (int i = 0; i < 3; i++) {
				cloudVector.add(new Cloud(false));
			}
		}
	}

	/**
	 * Drops every object onto the terrain again after it changed under them.
	 */
	public static void updateObjects() {
		for (int i = 0; i < objectVector.size(); i++) {
			final GameObject o = objectVector.get(i);
			if (o.droppable) {
				o.dropObject(true);
			}
		}
	}

	/**
	 * Nothing is exploding, falling or dropping any more.
	 */
	public static boolean isSettled() {
		if (!explosionVector.isEmpty() || terrainFalling || !terrainChunks.isEmpty()) {
			return false;
		}
		for (int i = 0; i < objectVector.size(); i++) {
			final GameObject o = objectVector.get(i);
			// A dead paratrooper only plays out its death; it is not waited for.
			if (o.dropping() && !(o instanceof Paratrooper && o.isDead())) {
				return false;
			}
		}
		return true;
	}

	// *** LOOK-UPS ***

	public static int numPlayers() {
		return playerVector.size();
	}

	public static Player getASPlayer(int inIndex) {
		return playerVector.get(inIndex);
	}

	public static Player getPlayerByName(String inName) {
		if (inName == null) {
			return null;
		}
		for (int i = 0; i < playerVector.size(); i++) {
			if (inName.equals(playerVector.get(i).name)) {
				return playerVector.get(i);
			}
		}
		return null;
	}

	/**
	 * The first human player on this device, or null.
	 */
	public static Player getHumanPlayer() {
		for (int i = 0; i < playerVector.size(); i++) {
			if (playerVector.get(i).isHuman()) {
				return playerVector.get(i);
			}
		}
		return null;
	}

	public static Player[] getPlayersAsArray() {
		return playerVector.toArray(new Player[playerVector.size()]);
	}

	/**
	 * A checksum of the state every device of a network game must agree on: the players' positions,
	 * hit points, money and ammo, the wind and the terrain surface.
	 */
	public static long getCheckSum() {
		long checksum = currentWindSpeed;
		for (int i = 0; i < playerVector.size(); i++) {
			final Player p = playerVector.get(i);
			checksum = checksum * 31 + p.xPos;
			checksum = checksum * 31 + p.yPos;
			checksum = checksum * 31 + p.hitPoints;
			checksum = checksum * 31 + p.money;
			final Object[] guns = p.getGuns();
			for (int g = 0; g < guns.length; g++) {
				checksum = checksum * 31 + ((Gun) guns[g]).type * 100 + ((Gun) guns[g]).ammoCount;
			}
		}
		if (currentTerrain != null) {
			for (int x = Terrain.TERRAIN_BOUNDS.left; x < Terrain.TERRAIN_BOUNDS.right; x += 10) {
				checksum = checksum * 31 + currentTerrain.getTerrainHeight(x);
			}
		}
		return checksum;
	}

	/**
	 * Shakes the camera by inAmount pixels, when the shake preference is on.
	 */
	public static void shake(int inAmount) {
		if (Preferences.shakeScreen && (currentPlayer == null || !currentPlayer.fakingShot)) {
			ClipManager.shakeX(inAmount);
			ClipManager.shakeY(inAmount);
		}
	}

	// *** TOUCH ***

	/**
	 * Routes a touch of the battle screen: the tutorial, the radio, the open HUDs (top one first),
	 * then the current human player's aiming arrow. False when nothing took it, so the caller can
	 * drag the camera.
	 */
	public static boolean handleTouch(MotionEvent inEvent) {
		if (currentTerrain == null) {
			return false;
		}
		if (tutorial != null && tutorial.handleTouch(inEvent)) {
			return true;
		}
		if (radio != null && radio.isOpen()) {
			return radio.handleTouch(inEvent);
		}
		if (HUDController.allHUDS != null) {
			for (int i = HUDController.allHUDS.length - 1; i >= 0; i--) {
				final HUD hud = HUDController.allHUDS[i];
				if (hud == HUDController.zoomHUD && !Preferences.wantsZoomHUD) {
					continue;
				}
				if (hud.isOpen() && hud.handleTouch(inEvent)) {
					return true;
				}
			}
		}
		if (currentPlayer != null && currentPlayer.isHuman() && gameState == STATE_AIMING
				&& allVehiclesDeployed && !currentPlayer.blockingInput) {
			return currentPlayer.handleTouch(inEvent);
		}
		return false;
	}

	// *** FRAME ***

	/**
	 * One frame of the battle.
	 */
	public void update() {
		if (currentTerrain == null || playerVector.isEmpty()) {
			return;
		}

		synchronized (RSLMainApp.lock) {
			if (adjustScale) {
				ClipManager.scale(ZoomHUD.zoomFactor);
				adjustScale = false;
			}
			ClipManager.update();

			if (tutorial != null) {
				tutorial.update();
			}
			HUDController.update();
			if (radio != null && radio.isOpen()) {
				radio.update();
			}

			updateMessages(pickupPowerUpVector);
			updateMessages(pickupMoneyVector);
			updateMessages(pickupPromotionAndAchievementVector);

			for (int i = 0; i < explosionVector.size(); i++) {
				if (!explosionVector.get(i).update()) {
					explosionVector.remove(i--);
				}
			}

			if (flashMask != null && !flashMask.update()) {
				flashMask = null;
			}

			for (int i = 0; i < cloudVector.size(); i++) {
				if (!cloudVector.get(i).update()) {
					// A cloud that drifted off is replaced by one coming in on the upwind edge.
					cloudVector.set(i, new Cloud(true));
				}
			}

			updateObjectsOfFrame();

			if (terrainFalling) {
				terrainChunks.update();
				if (terrainChunks.isEmpty()) {
					terrainFalling = false;
					updateObjects();
				}
			}

			updateTurn();
		}
	}

	private static void updateMessages(Vector<PickupMessage> inMessages) {
		for (int i = 0; i < inMessages.size(); i++) {
			if (!inMessages.get(i).update()) {
				inMessages.remove(i--);
			}
		}
	}

	private static void updateObjectsOfFrame() {
		for (int i = 0; i < objectVector.size(); i++) {
			final GameObject o = objectVector.get(i);
			o.update();

			// A paratrooper is gone once it died and its death has played out.
			if (o instanceof Paratrooper && ((Paratrooper) o).state == Paratrooper.STATE_REMOVED) {
				paratrooperVector.remove(o);
				objectVector.remove(i--);
				if (o == currentParatrooper) {
					currentParatrooper = null;
				}
			}
		}

		// The camera lets go of the paratrooper once it has landed.
		if (currentParatrooper != null && currentParatrooper.state != Paratrooper.STATE_FALLING) {
			currentParatrooper = null;
			if (currentPlayer != null) {
				ClipManager.slideClip(currentPlayer.xPos, currentPlayer.yPos + currentPlayer.getClipYOffset());
			}
		}
	}

	/**
	 * The current player's turn: its behavior (actions, movement, the shot), then, once the turn is
	 * over and everything has settled, the next turn or the end of the round.
	 */
	private static void updateTurn() {
		if (currentPlayer == null || gameState == STATE_ROUND_OVER) {
			return;
		}

		if (!allVehiclesDeployed) {
			allVehiclesDeployed = areAllVehiclesDeployed();
		}

		if (gameState == STATE_SABOTAGE) {
			updateSabotage();
			return;
		}

		final boolean stillPlaying = currentPlayer.processBehavior();
		if (currentPlayer.state == Player.FIRED && gameState != STATE_TURN_OVER) {
			shotFired = true;
		}

		if (stillPlaying && !currentPlayer.isTurnOver()) {
			return;
		}

		// The shot is over (or the turn was forced over): let the terrain fall into the craters,
		// wait for everything to settle, pause a moment, then hand the turn on.
		if (!isSettled() || currentPlayer.isMoving()) {
			return;
		}
		if (shotFired && !TerrainChunk.tryLaunch()) {
			return;
		}
		if (terrainFalling) {
			return;
		}
		if (turnEndCounter++ < TURN_END_DELAY) {
			return;
		}

		gameState = STATE_TURN_OVER;
		endTurn();
	}

	private static boolean areAllVehiclesDeployed() {
		for (int i = 0; i < playerVector.size(); i++) {
			final Player p = playerVector.get(i);
			if (!p.isDead() && !p.isDeployed()) {
				return false;
			}
		}
		RSLDebug.println("All vehicles deployed");
		return true;
	}

	/**
	 * A sabotage pickup blows up under its taker. The turn goes on once the explosion is over.
	 */
	private static void updateSabotage() {
		if (currentPlayer.sabotageExplosion == null) {
			currentPlayer.sabotageExplosion = new Explosion(SABOTAGE_EXPLOSION_TYPE, currentPlayer.xPos, currentPlayer.yPos);
		}
		if (!currentPlayer.processSabotage()) {
			if (currentPlayer.isDead()) {
				currentPlayer.forceEndTurn();
			} else {
				gameState = STATE_AIMING;
			}
		}
	}

	/**
	 * Draws the battle: in world coordinates (zoomed, scrolled and shaken by the camera) the sky,
	 * clouds, terrain, obstacles, paratroopers, players, the shot, explosions and messages; then
	 * on the screen the off-screen arrows, the HUDs, the radio and the tutorial.
	 */
	public void draw(Canvas inCanvas, Paint inPaint) {
		if (currentTerrain == null) {
			inCanvas.drawColor(Color.BLACK);
			return;
		}

		synchronized (RSLMainApp.lock) {
			if (backgroundBmp != null) {
				backgroundRect.set(0, 0, inCanvas.getWidth(), inCanvas.getHeight());
				inCanvas.drawBitmap(backgroundBmp, null, backgroundRect, inPaint);
			} else {
				inCanvas.drawColor(Color.BLACK);
			}

			inCanvas.save();
			if (ZoomHUD.zoomFactor != 1) {
				inCanvas.scale(ZoomHUD.zoomFactor, ZoomHUD.zoomFactor);
			}
			// currentRect already carries the camera's shake.
			ClipManager.offsetPen(inCanvas);

			for (int i = 0; i < cloudVector.size(); i++) {
				cloudVector.get(i).draw(inCanvas, inPaint);
			}

			currentTerrain.drawTo(inCanvas, inPaint);

			if (terrainFalling) {
				for (int i = 0; i < terrainChunks.size(); i++) {
					terrainChunks.get(i).draw(inCanvas);
				}
			}

			for (int i = 0; i < obstacleVector.size(); i++) {
				obstacleVector.get(i).draw(inCanvas, inPaint);
			}
			for (int i = 0; i < paratrooperVector.size(); i++) {
				paratrooperVector.get(i).draw(inCanvas, inPaint);
			}
			for (int i = 0; i < playerVector.size(); i++) {
				final Player p = playerVector.get(i);
				p.draw(inCanvas, inPaint);
				p.drawName(inCanvas);
			}
			if (currentPlayer != null && currentPlayer.sabotageExplosion != null) {
				currentPlayer.sabotageExplosion.draw(inCanvas, inPaint);
			}
			// Only the current player's shot is in the air; the computer's test shots (fakingShot,
			// on its own thread) are not drawn.
			if (currentPlayer != null && !currentPlayer.fakingShot && currentPlayer.selectedGun != null) {
				currentPlayer.selectedGun.draw(inCanvas, inPaint);
			}
			for (int i = 0; i < explosionVector.size(); i++) {
				explosionVector.get(i).draw(inCanvas, inPaint);
			}

			drawMessages(inCanvas, inPaint, pickupMoneyVector);
			drawMessages(inCanvas, inPaint, pickupPowerUpVector);
			drawMessages(inCanvas, inPaint, pickupPromotionAndAchievementVector);

			inCanvas.restore();

			if (flashMask != null) {
				flashMask.draw(inCanvas, inPaint);
			}

			// Arrows at the screen's edge point to the vehicles out of view.
			for (int i = 0; i < playerVector.size(); i++) {
				final Player p = playerVector.get(i);
				if (p.vehicle != null && !p.isDead()) {
					p.drawIndicators(inCanvas);
				}
			}

			HUDController.draw(inCanvas, inPaint);
			if (radio != null && radio.isOpen()) {
				radio.draw(inCanvas, inPaint);
			}
			if (tutorial != null) {
				tutorial.draw(inCanvas, inPaint);
			}
		}
	}

	private static void drawMessages(Canvas inCanvas, Paint inPaint, Vector<PickupMessage> inMessages) {
		for (int i = 0; i < inMessages.size(); i++) {
			inMessages.get(i).draw(inCanvas, inPaint);
		}
	}
}
