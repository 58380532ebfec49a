/*
 * Adapts the networked match to the tank game: it checks and formats the lobby rules, shares one
 * random seed so that host and clients build the game from the same value, and creates a player
 * for each user. During play it turns each queued network event into a per-player action event,
 * and it writes or reads the game state for peers joining or resyncing. Most state sits in static
 * GameEngine and Terrain fields, which these methods read and overwrite while holding
 * RSLMainApp.lock. readGameState must read exactly what writeGameState wrote, in the same order.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.EasyRsrc;
import com.raltavel.RSL.RSLExceptionHandler;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.QuickSort;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLSerializationUtils;
import com.raltavel.rslMatchUp.GamePlayEvent;
import com.raltavel.rslMatchUp.RSLEndRoundSnapShot;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUp;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.rslMatchUp.RSLUser;
import com.raltavel.rslMatchUp.RSLUserId;
import com.raltavel.rslMatchUp.WaitingDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

public class ArmoredStrikeMatch extends RSLMatch
{
	/**
	 * Type tags written before each object by writeGameState and switched on by readGameState, so
	 * both sides must agree on the values.
	 */
	private final static byte TREE_TYPE = 0;
	private final static byte PARATROOPER_TYPE = 1;
	private final static byte PLAYER_TYPE = 2;

	/**
	 * Indexed by windSetting; readMatchListData rejects settings outside this array.
	 */
	public static String[] WIND_STRING_ARRAY = EasyRsrc.getStringArray(R.array.WIND_STRING_ARRAY);

	/**
	 * Set by readGameState from the written current player position, which is -1 when there is
	 * none.
	 */
	int currentPlayerIndex;
	/**
	 * Round read from the saved state; readGameState also passes it to readSnapShots.
	 */
	int syncingRound;
	@SuppressWarnings("unused")
	int currentWindSpeed;

	int gameState;
	@SuppressWarnings("unused")
	int lastTurnIdStarted;
	/**
	 * Rebuilt on each readGameState; Player entries are also added to GameEngine.playerVector.
	 */
	ArrayList<GameObject> objectVector;

	/**
	 * Chosen from the host clock in createStartGameData and read from the start event on clients;
	 * startGame passes it to setNewRandSeed.
	 */
	long startingSeed;

	/**
	 * Lobby rule read by readMatchListData; startGame copies this and the next two fields into the
	 * Terrain statics.
	 */
	int terrainType;

	int windSetting;


	boolean useDamage;

	@Override
	public String readMatchListData(DataInputStream input) throws IOException
	{
		// Read order is byte, byte, boolean, so whoever writes the list data must use the same
		// layout.
		terrainType = input.readByte();
		windSetting = input.readByte();
		useDamage = input.readBoolean();

		String[] terrainNameArray = TerrainType.getTerrainNameArray();
		// Out-of-range bytes become an IOException instead of an array index error; for example,
		// with four terrain names a terrainType of 4 is rejected.
		if (terrainType < 0 || terrainType >= terrainNameArray.length
				|| windSetting < 0 || windSetting >= WIND_STRING_ARRAY.length)
		{
			throw new IOException("Invalid match list data: terrain " + terrainType + ", wind " + windSetting);
		}

		return EasyRsrc.getString(R.string.lobby_window_rules_string, terrainNameArray[terrainType],
				WIND_STRING_ARRAY[windSetting], useDamage ? "Yes" : "No", fullVersionOnly ? "Yes" : "No");
	}

	@Override
	public byte[] createStartGameData()
	{

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

		try
		{
			// The seed is also kept in the field, so startGame on the host uses the same value it
			// sends.
			startingSeed = System.currentTimeMillis();

			dataOutputStream.writeLong(startingSeed);
		} catch (IOException e)
		{
			RSLDebug.printStackTrace(e);
			// A write failure yields null instead of partial start data.
			return null;
		}

		return byteArrayOutputStream.toByteArray();

	}

	@Override
	public void onHostStartGame()
	{
		// The same path runs on clients in onClientStartGame: players are rebuilt first, then the
		// loading window builds a new game.
		startGame();

		ArmoredStrike.mLoadingWindow.setGameLoaderType(GameLoaderType.newGame);
		ArmoredStrike.switchToWindow(ArmoredStrike.mLoadingWindow);
	}

	@Override
	public void onClientStartGame(GamePlayEvent event)
	{
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(event.data);
		DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
		try
		{

			// The first long of the event data is the seed written by createStartGameData.
			startingSeed = dataInputStream.readLong();

		} catch (IOException e1)
		{
			RSLDebug.printStackTrace(e1);
		}

		startGame();

		ArmoredStrike.mLoadingWindow.setGameLoaderType(GameLoaderType.newGame);
		ArmoredStrike.switchToWindow(ArmoredStrike.mLoadingWindow);
	}

	/**
	 * Takes at most one event from the player's queue per call, and the payload layout depends on
	 * the event type: 3 is two longs, 0 and 6 are two ints plus the rest of the stream, 4 is a
	 * long and an int, and 1 is one long. Other types are logged and dropped.
	 */
	public void processGameEvents(Player player)
	{
		try
		{
			GamePlayEvent gameEvent = player.rslUserId.nextEvent();
			if (gameEvent != null)
			{
				RSLDebug.println("Dequeued play from " + player.name);

				DataInputStream input;

				input = gameEvent.getInputStream();


				// The event is built and queued under the same lock that the state serialization
				// methods hold.
				synchronized (RSLMainApp.lock)
				{
					ActionEvent actionEvent = null;

					if (gameEvent.type == 3)
					{
						actionEvent = new ActionEvent(gameEvent.type, input.readLong(), input.readLong());
					} else if (gameEvent.type == 0 || gameEvent.type == 6)
					{
						// Type 6 is queued as type 0, so players handle both the same way.
						actionEvent = new ActionEvent(0, input.readInt(), input.readInt(), input);
					} else if (gameEvent.type == 4)
					{
						actionEvent = new ActionEvent(gameEvent.type, input.readLong(), input.readInt());

					} else if (gameEvent.type == 1)
					{
						actionEvent = new ActionEvent(gameEvent.type, input.readLong(), 0L);
					} else
					{
						RSLDebug.println("Not creating an actionEvent for type " + gameEvent.type + " from user " + player.rslUserId);
					}

					if (actionEvent != null)
					{
						player.addActionEvent(actionEvent);
					}
				}

			}
		} catch (IOException e)
		{
			RSLExceptionHandler.warning(e);

			RSLDebug.printStackTrace(e);
			// Any read failure closes the whole match-up connection, not just this player.
			RSLMatchUp.get().close();
		}

	}

	@Override
	public void onUserAdded(RSLUser user)
	{

	}

	@Override
	public void onUserRemoved(RSLUser user)
	{
		// Leaving users are handled only during play; the player is flagged rather than removed
		// from playerVector.
		if (isPlaying())
		{
			synchronized (RSLMainApp.lock)
			{
				Player playerWithUser = findPlayerFromRSLUser(user.userId);
				if (playerWithUser != null)
				{
					playerWithUser.removedFromNetGame();
					if (numUsers() == 1)
					{
						RSLUtilities.addToastMessage("All players have left the game...", true);
					} else
					{
						RSLUtilities.addToastMessage(user.rslName + " has left the game...", true);
					}
				} else
				{
					RSLDebug.println("No associated player for " + user.rslName);
				}
			}
		}
	}

	/**
	 * Linear search that skips players without an rslUserId; it returns the first match, or null
	 * under the lock if none matches.
	 */
	public Player findPlayerFromRSLUser(RSLUserId inUserId)
	{
		synchronized (RSLMainApp.lock)
		{
			for (Player p : GameEngine.playerVector)
			{
				if (p.rslUserId != null)
				{
					if (p.rslUserId.equals(inUserId))
					{
						return p;
					}
				}
			}
		}

		return null;
	}



	@Override
	public void onUnpauseWaitingForJoiners()
	{
		if (GameEngine.currentPlayer != null)
		{
			GameEngine.currentPlayer.onUnpauseWaitingForJoiners();
		}
	}

	/**
	 * Layout: terrain type, terrain setting, damage flag, height array, CP1, wind speed, wind
	 * setting, current player position, round, game state, turnId, CP2, object count, then a tag
	 * and body for each object, then snapshots.
	 */
	@Override
	public void writeGameState(DataOutputStream dataBuffer) throws IOException
	{
		synchronized (RSLMainApp.lock)
		{

			dataBuffer.writeByte(GameEngine.currentTerrain.terrainType);

			dataBuffer.writeByte(Terrain.terrainSetting);
			dataBuffer.writeBoolean(Terrain.useTerrainDamage);

			GameEngine.currentTerrain.writeTerrainHeightArray(dataBuffer);

			// readGameState checks the same checkpoint at the same point, so a layout mismatch is
			// caught early.
			RSLSerializationUtils.checkpoint(dataBuffer, "CP1");

			dataBuffer.writeInt(GameEngine.currentWindSpeed);
			dataBuffer.writeByte(Terrain.windSetting);


			// Stored as a byte, and -1 means no current player; it survives because readByte is
			// signed.
			dataBuffer.writeByte(GameEngine.currentPlayer == null ? -1 : GameEngine.currentPlayer.position);


			dataBuffer.writeInt(GameEngine.currentRound);
			dataBuffer.writeInt(GameEngine.gameState);
			dataBuffer.writeInt(turnId);

			RSLDebug.println("Writing current player " + GameEngine.currentPlayer);

			for (int i = 0; i < GameEngine.playerVector.size(); i++)
			{
				RSLDebug.println("write " + GameEngine.playerVector.get(i));
			}

			RSLSerializationUtils.checkpoint(dataBuffer, "CP2");

			dataBuffer.writeInt(GameEngine.objectVector.size());

			for (GameObject o : GameEngine.objectVector)
			{
				if (o instanceof Obstacle)
				{
					Obstacle obstacle = (Obstacle) o;
					dataBuffer.writeByte(TREE_TYPE);
					obstacle.writeObject(dataBuffer);
				} else if (o instanceof Paratrooper)
				{
					Paratrooper p = (Paratrooper) o;
					dataBuffer.writeByte(PARATROOPER_TYPE);
					p.writeObject(dataBuffer);
				} else if (o instanceof Player)
				{
					Player p = (Player) o;
					dataBuffer.writeByte(PLAYER_TYPE);
					p.writeObject(dataBuffer);
				} else
				{
					// An unknown GameObject subclass aborts the write instead of emitting a body
					// the reader cannot parse.
					throw new IOException("Don't have a type for " + o);
				}
			}

			writeSnapShots(dataBuffer);

			RSLDebug.println("end writeGameState");

		}
	}

	/**
	 * Fields are read into locals and into this object, the engine is then cleared, objects and
	 * players are rebuilt, snapshots are read, and finally a new Terrain is handed to the loading
	 * window rather than installed directly.
	 */
	@Override
	public void readGameState(DataInputStream dataInputBuffer) throws IOException
	{
		synchronized (RSLMainApp.lock)
		{
			RSLDebug.println("readGameState");




			// This local shadows the terrainType field, so the lobby setting stays untouched.
			int terrainType = dataInputBuffer.readByte();
			Terrain.terrainSetting = dataInputBuffer.readByte();
			boolean useTerrainDamage = dataInputBuffer.readBoolean();

			short[] terrainHeightArray = Terrain.readTerrainHeightArray(dataInputBuffer);

			RSLSerializationUtils.checkpoint(dataInputBuffer, "CP1");

			this.currentWindSpeed = GameEngine.currentWindSpeed = dataInputBuffer.readInt();
			Terrain.windSetting = dataInputBuffer.readByte();
			int currentPlayerIndex = this.currentPlayerIndex = dataInputBuffer.readByte();

			int currentRound = syncingRound = dataInputBuffer.readInt();
			gameState = dataInputBuffer.readInt();
			turnId = dataInputBuffer.readInt();

			objectVector = new ArrayList<GameObject>();

			// Must come before the object loop, because players are appended to the freshly
			// allocated playerVector.
			GameEngine.endGame();
			GameEngine.allocateLists();

			RSLSerializationUtils.checkpoint(dataInputBuffer, "CP2");

			int numObjects = dataInputBuffer.readInt();
			for (int objectIndex = 0; objectIndex < numObjects; objectIndex++)
			{
				byte type = dataInputBuffer.readByte();
				switch (type)
				{
					case TREE_TYPE:

						Obstacle t = new Obstacle();

						t.readObject(dataInputBuffer);
						objectVector.add(t);
						break;
					case PARATROOPER_TYPE:
						Paratrooper trooper = new Paratrooper();
						trooper.readObject(dataInputBuffer);
						objectVector.add(trooper);
						break;
					case PLAYER_TYPE:
						Player player = new Player();
						player.readObject(dataInputBuffer);
						objectVector.add(player);
						GameEngine.playerVector.add(player);
						break;
				}
			}

			readSnapShots(currentRound, dataInputBuffer);

			// Sorting by position lets currentPlayerIndex, which is a position, index
			// playerVector; for example, players read with positions 2, 0, 1 end up in the order
			// 0, 1, 2, so index 1 is the player at position 1.
			QuickSort.sort(GameEngine.playerVector, new Comparator()
			{
				@Override
				public int compare(Object a, Object b)
				{


					return RSLUtilities.compare(((Player) a).position, ((Player) b).position);
				}
			});


			RSLDebug.println("Read " + objectVector.size() + " objects");
			// the writer stores -1 when there is no current player
			RSLDebug.println("reading current player "
					+ (currentPlayerIndex >= 0 && currentPlayerIndex < GameEngine.playerVector.size()
							? GameEngine.playerVector.get(currentPlayerIndex) : null));
			for (int i = 0; i < GameEngine.playerVector.size(); i++)
			{
				Player p = GameEngine.playerVector.get(i);
				RSLDebug.println("read " + p);

				// A player whose user is no longer in the users map gets a type 1 action event,
				// the same type a network type 1 event produces.
				if (p.rslUser != null && !users.containsKey(p.rslUser.rslName))
				{
					RSLDebug.println("Removing player not in user list " + p.name);
					p.addActionEvent(new ActionEvent(1, 0, 0));
				}
			}

			Terrain terrain = new Terrain(terrainType, useTerrainDamage, terrainHeightArray);

			ArmoredStrike.mLoadingWindow.setTerrainToFill(terrain);

		}
	}

	@Override
	protected void onJoinGameAsSpectator()
	{
		WaitingDialog.hide();

		ArmoredStrike.switchToWindow(ArmoredStrike.mLoadingWindow);
	}

	/**
	 * Resets the engine, seeds the random generator, copies the lobby rules into Terrain, and adds
	 * one Player per user with positions 0, 1, 2 and so on in userCollection order.
	 */
	private void startGame()
	{
		synchronized (RSLMainApp.lock)
		{
			GameEngine.endGame();

			setNewRandSeed(startingSeed);

			Terrain.terrainSetting = terrainType;
			Terrain.windSetting = windSetting;
			Terrain.useTerrainDamage = useDamage;

			GameEngine.totalRounds = -1;


			int position = 0;
			for (RSLUser user : userCollection)
			{
				// 1 for the local user, 2 for remote users
				int type;
				if (user.compareTo(RSLMatchUp.get().getRSLUser()) == 0)
				{
					type = 1;
				} else
				{
					type = 2;
				}

				GameEngine.playerVector.add(new Player(position, type, 0, user.rslName, null, position, user));
				RSLExceptionHandler.warning("Added player " + user.rslName);
				position++;
			}



		}
	}

	@Override
	protected boolean canResumeGame()
	{
		// Resuming waits until the current player has finished processing queued events.
		return GameEngine.currentPlayer == null || !GameEngine.currentPlayer.isProcessingEvents();
	}

	@Override
	public boolean shouldSendGameState()
	{
		// While in game, the state is always offered; otherwise the stricter canSendGameState
		// check decides.
		return RSLMatchUpMainApp.matchUpApp.isInGame() || canSendGameState();
	}

	@Override
	protected boolean canSendGameState()
	{


		// Sending needs one of the listed game states or undeployed vehicles, plus terrain, a
		// window other than the loading window, and a current player that is idle: not processing
		// events, not moving, and not finished with its turn.
		return (GameEngine.gameState == 0 || GameEngine.gameState == 12
				|| GameEngine.gameState == 14 || GameEngine.gameState == 2 || !GameEngine.allVehiclesDeployed)
				&& GameEngine.currentTerrain != null && ArmoredStrike.currentWindow != ArmoredStrike.mLoadingWindow && GameEngine.currentPlayer != null
				&& !GameEngine.currentPlayer.isProcessingEvents() && !GameEngine.currentPlayer.isMoving() && !GameEngine.currentPlayer.isTurnOver();
	}

	@Override
	protected boolean canPause()
	{
		// Pausing is blocked only while the current player is moving.
		return GameEngine.currentPlayer == null || !GameEngine.currentPlayer.isMoving();
	}

	@Override
	protected void onSnapshotReceived(RSLEndRoundSnapShot endRoundSnapShot)
	{

		// Only the round id is passed on, to the loading thread.
		LoadingThread.gotSnapShot(endRoundSnapShot.roundId);
	}

	@Override
	public void onDesync()
	{
		// Desync notifications are ignored here.
		;
	}

	@Override
	public boolean shouldStartTimer(int inTurnId)
	{
		RSLDebug.println("shouldStartTimer " + lastTurnIdIdledOn + " " + inTurnId + " " + turnId);
		boolean shouldStartTimer;
		// The turn must be newer than the last idled turn and not older than turnId; for example,
		// lastTurnIdIdledOn 4, inTurnId 5 and turnId 5 pass this check.
		if (lastTurnIdIdledOn < inTurnId && inTurnId >= turnId)
		{
			if (GameEngine.currentPlayer != null && GameEngine.currentPlayer.isNetwork())
			{
				// A remote current player makes the engine update at double rate.
				GameEngine.doubleUpdate = true;
			}
			if (RSLMatchUpMainApp.matchUpApp.isInGame()
					&& (HUDController.arsenalHUD == null || HUDController.arsenalHUD.isClosed())
					&& (HUDController.vehicleHUD == null || HUDController.vehicleHUD.isClosed()))
			{
				RSLDebug.println("we are in app");
				// Since && binds tighter than ||, a null current player starts the timer;
				// otherwise the player must have no vehicle or be deployed, and one of the later
				// state conditions must also hold.
				shouldStartTimer = (GameEngine.currentPlayer == null
						|| ((GameEngine.currentPlayer.vehicle == null) || GameEngine.currentPlayer.isDeployed())
						&& ((GameEngine.gameState == 12 && ArmoredStrike.currentWindow != ArmoredStrike.mLoadingWindow)
						|| ((!GameEngine.currentPlayer.isProcessingEvents() && GameEngine.gameState != 3) || hasSnapShot(GameEngine.currentRound))));
			} else
			{
				// Outside the app or with a HUD open, the timer starts unless this is the current
				// turn in game state 3; in the example above, game state 3 gives false.
				shouldStartTimer = inTurnId != turnId || GameEngine.gameState != 3;
			}
		} else
		{
			shouldStartTimer = false;
		}


		return shouldStartTimer;
	}

	@Override
	public boolean checkShouldIdle()
	{
		boolean shouldIdle;
		// Idles when behind the requested turn and not yet idled on this one, or when at the
		// requested turn outside game state 3 and not yet idled on it; the skip-turn timer is
		// started for the requested turn.
		if ((turnId < turnIdRequestedToIdle && lastTurnIdIdledOn < turnId)
				|| (turnId == turnIdRequestedToIdle && GameEngine.gameState != 3 && lastTurnIdIdledOn != turnId))
		{
			RSLDebug.println("Starting skip turn timer bc you're leaving the app");
			RSLMatchUp.get().startSkipTurnTimer(turnIdRequestedToIdle);
			shouldIdle = true;
		} else
		{
			shouldIdle = false;
		}
		return shouldIdle;
	}

	@Override
	public int getCurrentRound()
	{
		return GameEngine.currentRound;
	}

	@Override
	public void onStartTurn(RSLUser user, int turn)
	{
		super.onStartTurn(user, turn);

		lastTurnIdStarted = turn;

		// When a started turn is more than one ahead of turnId, for example turnId 3 and turn 5,
		// updates run at double rate if the current player is remote, the local user is
		// spectating, or a snapshot exists for the current round.
		if (turnId + 1 < turn)
		{
			if ((GameEngine.currentPlayer != null && GameEngine.currentPlayer.isNetwork())
					|| (spectators != null && spectators.contains(RSLMatchUp.get().localUser))
					|| hasSnapShot(GameEngine.currentRound))
			{
				RSLDebug.println("Doubling update rate");
				GameEngine.doubleUpdate = true;
			}
		}

	}

}
