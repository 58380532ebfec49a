/*
 * Links the game to the multiplayer match class it extends. It encodes and decodes the match setup
 * and the full battle state, turns queued network plays into ActionEvents for each Battle, and
 * answers the framework's checks on turns and readiness. A new match is seeded from a timestamp:
 * serializeState writes it, handleMessage reads it back, and both then run setupGame before
 * opening the loading window. writeState and readExtra must match field for field, with
 * checkpoints CP1 and CP2 between sections, and both run under RSLMainApp.lock.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.ErrorLog;
import com.raltavel.RSL.MathUtil;
import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.ResourceUtils;
import com.raltavel.rslMatchUp.GameMessage;
import com.raltavel.rslMatchUp.MatchRound;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MatchUpUser;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.rslMatchUp.UserEntry;
import com.raltavel.rslMatchUp.WaitingDialog;
import com.raltavel.util.Log2;
import com.raltavel.util.SortUtil;
import com.raltavel.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

public class GameStateSync extends com.raltavel.rslMatchUp.MultiplayerMatch
{
	private static final byte MODE_SOLO = 0;
	private static final byte MODE_TEAM = 1;
	private static final byte MODE_RANKED = 2;
	
	/**
	 * Label strings that nameIndex selects from when readState builds its summary.
	 */
	public static String[] labels = ResourceUtils.getStringArray(R.a.k);
	/**
	 * Index into the terrain-type names; setupGame copies it into Terrain.defaultLevel.
	 */
	int gameType2;
	/**
	 * Index into labels; setupGame copies it into Terrain.shakeCount.
	 */
	int nameIndex;
	/**
	 * Copied into Terrain.useSmoothing by setupGame.
	 */
	boolean teamMode;
	long startTime; //used for rand seed
	/**
	 * Holds the last maxSnapshotId passed to notifyTurn.
	 */
	int updateRate;
	/**
	 * Receives the wind value read by readExtra, which is also stored in BattleState.wind.
	 */
	int savedCounter;
	/**
	 * The current battle index read by readExtra; it is -1 when the writer had no current battle.
	 */
	int currentPlayerIndex;
	/**
	 * Receives the int that writeState wrote from BattleState.state.
	 */
	int seedValue;
	/**
	 * Every object rebuilt by readExtra, in stream order.
	 */
	ArrayList<GameObject> objects;
	
	/**
	 * Reads the setup bytes in the order gameType2, nameIndex, teamMode. It throws IOException
	 * when either index falls outside the terrain-type names or labels, and otherwise returns a
	 * formatted summary with Yes or No for team mode and ranked.
	 */
	@Override
	public String readState(DataInputStream in) throws IOException
	{
		gameType2 = in.readByte();
		nameIndex = in.readByte();
		teamMode = in.readBoolean();
		String[] typeNames = TerrainType.getNames();
		if(gameType2 < 0 || gameType2 >= typeNames.length)
			throw new IOException("Invalid game type " + gameType2);
		if(nameIndex < 0 || nameIndex >= labels.length)
			throw new IOException("Invalid name index " + nameIndex);
		String gameType = typeNames[gameType2];
		String shakeMode = labels[nameIndex];
		return ResourceUtils.getFormattedString(
				R.g.gn, gameType, shakeMode, teamMode ? "Yes" : "No", isRanked ? "Yes" : "No");
	}
	
	/**
	 * Sets startTime to the current clock and returns it as an 8-byte payload, or null if the
	 * write fails. startMatch later seeds with the startTime held at that point.
	 */
	@Override
	public byte[] serializeState()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		try
		{
			startTime = System.currentTimeMillis();
			dos.writeLong(startTime);
		}
		catch(IOException e)
		{
			Log2.error(e);
			return null;
		}
		
		return baos.toByteArray();
	}

	@Override
	public void startMatch()
	{
		setupGame();
		
		ArmoredStrike.mLoadingWindow.setStartMode(GameStartMode.newGame);
		ArmoredStrike.switchToWindow(ArmoredStrike.mLoadingWindow);
	}
	
	@Override
	public void handleMessage(GameMessage message)
	{
		DataInputStream din = new DataInputStream(new ByteArrayInputStream(message.data));
		
		try
		{
			// If the payload cannot be read, the error is only logged and setup goes ahead with
			// whatever startTime already held.
			startTime = din.readLong();
		}
		catch(IOException e)
		{
			Log2.error(e);
		}
		
		setupGame();
		ArmoredStrike.mLoadingWindow.setStartMode(GameStartMode.newGame);
		ArmoredStrike.switchToWindow(ArmoredStrike.mLoadingWindow);
	}
	
	/**
	 * Takes at most one queued play per call and decodes it by type: 3 reads two longs, 4 reads a
	 * long and an int, 1 reads a long with 0 as the second value, and 0 or 6 read two ints plus
	 * the rest of the stream, always as type 0. Other types are logged and dropped. Any read
	 * failure disconnects the match.
	 */
	public void handleIncomingPlay(Battle player)
	{
		try
		{
			GameMessage m = player.userEntry.pollPlay();
			if(m != null)
			{
				Log2.debug("Dequeued play from " + player.name);
				ActionEvent event = null;
				DataInputStream in = m.openStream();
				// Decoding and applying the event happen under the same lock that the state reader
				// and writer hold.
				synchronized(RSLMainApp.lock)
				{
					if(m.type == 3)
					{
						event = new ActionEvent(m.type, in.readLong(), in.readLong());
					}
					else if(m.type == 0 || m.type == 6)
					{
						event = new ActionEvent(0, in.readInt(), in.readInt(), in);
					}
					else if(m.type == 4)
					{
						event = new ActionEvent(m.type, in.readLong(), in.readInt());
					}
					else if(m.type == 1)
					{
						event = new ActionEvent(m.type, in.readLong(), 0L);
					}
					else
					{
						Log2.debug("Not creating an actionEvent for type " + m.type + " from user " 
							+ player.userEntry);	
					}
					
					if(event != null)
					{
						player.handleAction(event);
					}
				}
			}
		}
		catch (IOException e)
		{
			ErrorLog.logException(e);
			Log2.error(e);
			MatchUpManager.getInstance().disconnect();
		}
	}

	@Override
	public void onPlayerAdded(MatchUpUser user) {}

	@Override
	public void onPlayerRemoved(MatchUpUser user)
	{
		// Does nothing before the match starts. When only one user remains, the all-left message
		// is shown instead of the leaver's name.
		if(isStarted())
		{
			synchronized(RSLMainApp.lock)
			{
				Battle player = findPlayer(user.entry); 
				if(player != null)
				{
					player.onUserLeft();
					if(getUserCount() == 1)
						MathUtil.showMessage("All players have left the game...", true);
					else
						MathUtil.showMessage(user.name + " has left the game...", true);
				}
				else
					Log2.debug("No associated player for " + user.name);
			}
		}
	}

	/**
	 * Searches BattleState.battles in order, comparing userEntry with equals. Battles without an
	 * entry are skipped, and null is returned when none matches.
	 */
	public Battle findPlayer(UserEntry user)
	{
		synchronized(RSLMainApp.lock)
		{
			Battle matchingPlayer = null;
			for(Battle player : BattleState.battles)
			{
				if(player.userEntry != null && player.userEntry.equals(user))
				{
					matchingPlayer = player; 
					break;
				}
			}
			
			return matchingPlayer;
		}
	}

	@Override
	public void resumeMatch()
	{
		if(BattleState.currentBattle != null)
		{
			BattleState.currentBattle.resume();
		}
	}
	
	@Override
	public boolean canSendGameState()
	{
		return RSLMatchUpMainApp.matchUpApp.isInGame() || 
			isSendingGameState();
	}
	
	@Override
	protected boolean isReadyToStart()
	{
		// Ready when there is no current battle or the current one isn't busy.
		return BattleState.currentBattle == null || !BattleState.currentBattle.isBusy();
	}
	
	@Override
	public void writeState(DataOutputStream out) throws IOException
	{
		synchronized(RSLMainApp.lock)
		{
			// Layout, which readExtra reads back in the same order: terrain level, default level
			// and smoothing flag, heights, CP1, wind, shake count, current battle index (-1 if
			// none), snapshot, state and turn, CP2, then the object count and each object with its
			// type tag, then the snapshots.
			out.writeByte(BattleState.terrain.level);
			out.writeByte(Terrain.defaultLevel);
			out.writeBoolean(Terrain.useSmoothing);
			BattleState.terrain.writeHeights(out);
			StreamUtil.writeCheckpoint(out, "CP1");
			out.writeInt(BattleState.wind);
			out.writeByte(Terrain.shakeCount);
			out.writeByte(BattleState.currentBattle == null ? -1 : BattleState.currentBattle.index);
			out.writeInt(BattleState.currentSnapshot);
			out.writeInt(BattleState.state);
			out.writeInt(turn);
			
			Log2.debug("Writing current player " + BattleState.currentBattle);
			for(int i = 0; i < BattleState.battles.size(); i++) Log2.debug("write " + BattleState.battles.get(i));
			
			StreamUtil.writeCheckpoint(out, "CP2");
			// The count includes every game object, so an object of any other class stops the
			// write with an IOException instead of writing a shorter list.
			out.writeInt(BattleState.gameObjects.size());
			for(GameObject object : BattleState.gameObjects)
			{
				// type tags: 0 = burnable, 1 = paratrooper, 2 = battle
				if(object instanceof Burnable)
				{
					Burnable bullet = (Burnable)object;
					out.writeByte(0);
					bullet.save(out);
				}
				else if(object instanceof Paratrooper)
				{
					Paratrooper trooper = (Paratrooper)object;
					out.writeByte(1);
					trooper.writeState(out);
				}
				else if(object instanceof Battle)
				{
					Battle player = (Battle)object;
					out.writeByte(2);
					player.write(out);
				}
				else
					throw new IOException("Don't have a type for " + object);
			}
			
			writeSnapshots(out);
			
			Log2.debug("end writeGameState");
		}
	}

	@Override
	public void readExtra(DataInputStream in) throws IOException
	{
		synchronized(RSLMainApp.lock)
		{
			Log2.debug("readGameState");
			// The terrain level read here is kept aside to build the new Terrain at the end. The
			// snapshot field goes into sequence and the state field into seedValue.
			byte defaultHeight = in.readByte();
			Terrain.defaultLevel = in.readByte();
			boolean useSmoothing = in.readBoolean();
			short[] heights = Terrain.readHeights(in);
			
			StreamUtil.readCheckpoint(in, "CP1");
			savedCounter = in.readInt();
			BattleState.wind = savedCounter;
			Terrain.shakeCount = in.readByte();
			currentPlayerIndex = in.readByte();
			
			sequence = in.readInt();
			seedValue = in.readInt();
			turn = in.readInt();
			
			objects = new ArrayList<GameObject>();
			// The battle state is cleared only after the header is read and before objects are
			// rebuilt, so the battles list ends up holding only the Battles read below.
			BattleState.reset();
			BattleState.clear();
			
			StreamUtil.readCheckpoint(in, "CP2");
			int objectCount = in.readInt();
			for(int i = 0; i < objectCount; i++)
			{
				byte type = in.readByte();
				switch(type)
				{
					case 0:
					{
						Burnable bullet = new Burnable();
						bullet.load(in);
						objects.add(bullet);
						break;
					}
					case 1:
					{
						Paratrooper chute = new Paratrooper();
						chute.readState(in);
						objects.add(chute);
						break;
					}
					case 2:
					{
						Battle player = new Battle();
						player.read(in);
						objects.add(player);
						BattleState.battles.add(player);
						break;
					}
				}	
			}
			
			readSnapshots(sequence, in);
			
			// Sorting by Battle.index puts each battle's list position in line with its index,
			// which is what currentPlayerIndex was written from; e.g. indexes read as 2, 0, 1 end
			// up as 0, 1, 2.
			SortUtil.sort(BattleState.battles, new Comparator()
			{
				@Override
				public int compare(Object obj1, Object obj2)
				{
					return MathUtil.compareInts(((Battle)obj1).index, ((Battle)obj2).index);
				}
			});
			
			Log2.debug("Read " + objects.size() + " objects");
			Log2.debug("reading current player " + (currentPlayerIndex >= 0
					&& currentPlayerIndex < BattleState.battles.size()
					? BattleState.battles.get(currentPlayerIndex) : null));
			for(int i = 0; i < BattleState.battles.size(); i++) 
			{
				Battle p = BattleState.battles.get(i);
				Log2.debug("read " + p);
				// A battle whose user is missing from the match's user map gets a type 1 action,
				// the same type handleIncomingPlay builds for a type 1 play.
				if(p.matchUser != null)
				{
					if(!users.containsKey(p.matchUser.name))
					{
						Log2.debug("Removing player not in user list " + p.name);
						p.handleAction(new ActionEvent(1, 0, 0));
					}
				}
			}
			// The terrain is built last from the header values and handed to the loading window.
			Terrain terrain = new Terrain(defaultHeight, useSmoothing, heights);
			ArmoredStrike.mLoadingWindow.loadTerrain(terrain);
		}
	}

	@Override
	protected void handleSnapshot(MatchRound mPrevSnapshot)
	{
		LoadingThread.loadRound(mPrevSnapshot.roundNumber);
	}
	
	@Override
	public void onResumed()
	{
	}

	@Override
	protected void resumeGame()
	{
		WaitingDialog.hide();
		ArmoredStrike.switchToWindow(ArmoredStrike.mLoadingWindow);
	}

	/**
	 * Resets the battle state, seeds randomness with startTime, and copies the three setup values
	 * into Terrain statics. It then adds one Battle per player in list order, with ids counting
	 * from 0.
	 */
	private void setupGame()
	{
		int id = 0;
		synchronized(RSLMainApp.lock)
		{
			BattleState.reset();
			setRandomSeed(startTime);
			
			Terrain.defaultLevel = gameType2;
			Terrain.shakeCount = nameIndex;
			Terrain.useSmoothing = teamMode;
			BattleState.lastIndex = -1;

			for(MatchUpUser user : players)
			{
				// the local user gets 1, everyone else 2
				int team = 
					user.compareByName(MatchUpManager.getInstance().getLocalUser()) == 0 ? 1 : 2;
				BattleState.battles.add(new Battle(id, team, 0, user.name, null, id, user));
				ErrorLog.log("Added player " + user.name);
				id++;
			}
		}
	}
	
	@Override
	protected boolean isSendingGameState()
	{
		// The state test passes for states 0, 12, 14 or 2, or for any state when no action is
		// pending. In addition, terrain must exist, the loading window must not be current, and
		// the current battle must exist and be neither busy, eliminated nor out.
		boolean sendGameState = (
			BattleState.state == 0 ||
			BattleState.state == 12 ||
			BattleState.state == 14 ||
			BattleState.state == 2 ||
				!BattleState.actionPending) 
			&& BattleState.terrain != null && ArmoredStrike.currentWindow != ArmoredStrike.mLoadingWindow &&
			BattleState.currentBattle != null && !BattleState.currentBattle.isBusy()
			&& !BattleState.currentBattle.isEliminated() && !BattleState.currentBattle.isOut();
		return sendGameState;
	}

	@Override
	protected boolean isAwaitingAction()
	{
		// True unless a current battle exists and is eliminated.
		return (BattleState.currentBattle == null || !BattleState.currentBattle.isEliminated()); 
	}

	/**
	 * Only snapshots newer than minSnapshotId and at or past turn qualify, and they also switch on
	 * fastUpdate if the current battle needs it. When in the game with both Navigator dialogs
	 * absent or dismissed, the timer starts if there is no current battle, or if its pending
	 * action is absent or done and one of these holds: state 12 outside the loading window, an
	 * idle battle with a state other than 3, or the current snapshot is held. Otherwise it starts
	 * unless snapshotId equals turn while the state is 3.
	 */
	@Override
	public boolean isValidTurnFor(int snapshotId)
	{
		boolean shouldStartTimer = false;
		Log2.debug("shouldStartTimer " + minSnapshotId + " " + 
				snapshotId + " " + turn);
		
		if(minSnapshotId < snapshotId && snapshotId >= turn)
		{
			if(BattleState.currentBattle != null && BattleState.currentBattle.needsFastUpdate())
				BattleState.fastUpdate = true;
			
			if(RSLMatchUpMainApp.matchUpApp.isInGame() &&
					(Navigator.firstDialog == null || Navigator.firstDialog.isDismissed()) && 
					(Navigator.secondDialog == null || Navigator.secondDialog.isDismissed()))
			{
				Log2.debug("we are in app");
				if(BattleState.currentBattle == null ||
					(BattleState.currentBattle.pendingAction == null || BattleState.currentBattle.hasActed()) &&
					(BattleState.state == 12 &&
					ArmoredStrike.currentWindow != ArmoredStrike.mLoadingWindow ||
					!BattleState.currentBattle.isBusy() &&
					BattleState.state != 3 ||
					hasSnapshot(BattleState.currentSnapshot)))
				{
					shouldStartTimer = true;
				}
			}
			else if(snapshotId != turn || BattleState.state != 3)
			{
				shouldStartTimer = true;
			}
		}
		
		return shouldStartTimer;
	}
	
	@Override
	public boolean isGameOver()
	{
		// True, after the skip-turn timer is started at maxSnapshotId, when turn lies strictly
		// between the min and max snapshot ids, or equals max while the state isn't 3 and turn
		// differs from min. E.g. min 2, turn 4, max 6 gives true.
		if(		(turn < maxSnapshotId && minSnapshotId < turn) ||
				(turn == maxSnapshotId && BattleState.state != 3
					&& minSnapshotId != turn))
		{
			Log2.debug("Starting skip turn timer bc you're leaving the app");
			MatchUpManager.getInstance().startSkipTurnTimer(maxSnapshotId);
			return true;
		}
		else
			return false;
	}
	
	@Override
	public int getStatus()
	{
		return BattleState.currentSnapshot;
	}
	
	@Override
	public void notifyTurn(MatchUpUser turnUser, int maxSnapshotId)
	{
		super.notifyTurn(turnUser, maxSnapshotId);
		this.updateRate = maxSnapshotId;
	
		// Sets fastUpdate when at least two turns remain before updateRate and one of these holds:
		// the current battle needs fast updates, the local user is a spectator, or the current
		// snapshot is held. E.g. turn 3 with max 5 qualifies, but turn 4 with max 5 does not.
		if((turn + 1) < updateRate && 
				((BattleState.currentBattle != null && BattleState.currentBattle.needsFastUpdate()) ||
				(spectators != null && spectators.contains(MatchUpManager.getInstance().localUser)) ||
				hasSnapshot(BattleState.currentSnapshot)))
		{
			Log2.debug("Doubling update rate");
			BattleState.fastUpdate = true;
		}
	}
}
