/*
 * Turns a player's queued ActionEvents into game actions, one at a time, from the per-frame update
 * call. When nothing is running, update pops the next event. In a network game with an empty
 * queue, it first asks the match to pull incoming network events into the player's queue.
 * Disconnect events remove the player, seed events reseed the match and compare checksums, idle
 * events reseed and idle the player, and play or end-of-turn events are dispatched by action code.
 * Move and fire actions stay in currentAction across frames until done. The other public methods
 * let callers peek at or consume disconnect and idle events ahead of normal processing.
 */
package com.raltavel.armoredStrike;

import com.raltavel.RSL.OKAlert;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslMatchUp.GamePlayEvent;
import com.raltavel.rslMatchUp.RSLMatch;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ActionEngine {
    /**
     * Action codes carried in ActionEvent.action. Each code also indexes ACTION_NAMES, so the two
     * must stay in step.
     */
    public static final int ACTION_MOVE = 0;
	public static final int ACTION_ANGLE = 1;
	public static final int ACTION_POWER = 2;
	public static final int ACTION_FIRE = 3;
	public static final int ACTION_SELECT_LOADOUT = 4;
	public static final int ACTION_SELECT_POWERUP = 5;
	public static final int ACTION_AUTO_RESOLVE = 6;
	public static final int ACTION_PURCHASES = 7;
	public static final int ACTION_CHOOSE_VEHICLE = 8;
	public static final int ACTION_ACHIEVEMENT = 9;
	public static final int ACTION_MILESTONE = 10;
	public static final String[] ACTION_NAMES = {"Move","Angle","Power","Fire","Select Loadout","Select Powerup","auto resolve","Purchases","ChooseVehicle","Achievement","Milestone"};


	/**
	 * The event being carried out. It is kept across update calls until its action finishes and is
	 * reset to null, and update pops a new event only while it is null.
	 */
	public ActionEvent currentAction = null;
	public Player game;
	private static int sequenceNumber = 0;
	public ActionEngine(Player g)
	{
		game = g;
	}

	/**
	 * Wraps the three values into a new event and appends it to the player's queue for a later
	 * update to pop.
	 */
	public void addToSchedule(int type, int action, int value)
	{
		ActionEvent event = new ActionEvent(type,action,value);
		RSLDebug.println("Adding ActionEvent " + event);
		game.addActionEvent(event);
	}

	public void update()
	{
		if(currentAction == null)
		{
			// In a network game, an empty queue is first refilled from the match's pending network
			// events.
			if(GameEngine.matchUp.isNetworkGame() && (game.numActionEvents() == 0) )
			{
				((ArmoredStrikeMatch) GameEngine.matchUp.getCurrentMatch()).processGameEvents(game);
			}

			if(game.numActionEvents() <= 0)
				return;

			ActionEvent event = game.popActionEvent();

			// disconnect
			if(event.type == 1)
			{
				// The disconnected player is removed from the net game, and nothing else runs for
				// this event.
				onEventComplete(event);
				currentAction = null;
				return;
			}

			// seed and checksum verification
			if(event.type == 3 && GameEngine.matchUp.isNetworkGame())
			{
				RSLMatch match = GameEngine.matchUp.getCurrentMatch();
				// The match is reseeded before the checksum check, so later random draws follow
				// the seed sent with the event.
				match.setNewRandSeed(event.seed);
				long myChecksum = GameEngine.getCheckSum();
				// The local game-state checksum must equal the one in the event. On a mismatch, a
				// bug report is requested and sent, the player goes to the lobby, the connection
				// is closed and an alert is shown.
				if(myChecksum != event.checksum)
				{
					RSLDebug.println("my checksum " + myChecksum + " != " + event.checksum);
					GameEngine.matchUp.sendRequestBugReport(match.matchId, true);
					GameEngine.matchUp.sendBugReport(true, "");
					RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
					GameEngine.matchUp.close();
					OKAlert.show("Connection Lost...","The connection was lost to the server, please go to the 'Game Lobby' to reconnect.");
				}
				currentAction = null;
				return;
			}

			// idle
			if(event.type == 4)
			{
				GameEngine.matchUp.getCurrentMatch().setNewRandSeed(event.seed);
				// For idle events the checksum field carries the idle argument, cast to int.
				game.goIdle((int) event.checksum);
				currentAction = null;
				return;
			}

			// play or end of turn
			if(event.type == 0 ||
					event.type == 6)
			{
				currentAction = event;
				if(currentAction.getAction() == ACTION_MOVE)
				{
					// The move value is a signed distance: its size splits into whole moveSpeed
					// steps plus a remainder, and its sign gives the direction. A value of -25
					// with moveSpeed 10 gives moveCounter 2, subMoveCounter 5 and direction -1.
					game.movementEngine.moveCounter = Math.abs(currentAction.getValue()) / game.vehicle.vehicleType.moveSpeed;
					game.movementEngine.subMoveCounter = Math.abs(currentAction.getValue())	% game.vehicle.vehicleType.moveSpeed;
					RSLDebug.println("Move info " + game.movementEngine.moveCounter + " " + game.movementEngine.subMoveCounter + " " + game.vehicle.vehicleType.moveSpeed);
					int direction = currentAction.getValue() < 0 ? -1 : 1;
					game.movementEngine.startMoving(direction);
				}
				else if(currentAction.getAction() == ACTION_ANGLE)
				{
					// Angle, and power below, are applied at once and end the action in the same
					// update.
					game.setAngle(currentAction.getValue());
					currentAction = null;
					return;
				}
				else if(currentAction.getAction() == ACTION_POWER)
				{
					game.setPower(currentAction.getValue());
					currentAction = null;
					return;
				}
				else if(currentAction.getAction() == ACTION_PURCHASES)
				{
					RSLDebug.println("Got purchases");
					// Purchases apply only when the event's value equals the current round, so
					// events from an earlier round are dropped.
					if(currentAction.getValue() == GameEngine.currentRound)
					{
						byte[] buffer = currentAction.payload;

						// Payload layout: pairs of int gun type and int count, ending with -1,
						// then the money as an int, then an int vehicle entry or -1 for none. Gun
						// types outside 0..NUM_GUN_TYPES-1 are logged and skipped.
						ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
						DataInputStream istream = new DataInputStream(inputStream);
						try {
							while(true)
							{
								int i = istream.readInt();
								if(i == -1)
									break;
								int count = istream.readInt();
								if(i >= 0 && i < GunType.NUM_GUN_TYPES)
									game.addGun(i, count);
								else
									RSLDebug.println("Ignoring purchase with unknown gun type " + i);
							}
							game.setMoney(istream.readInt());
							int int1 = istream.readInt();
							if(int1 != -1) {
								// The vehicle choice is queued as its own play event, so it is
								// applied on a later update.
								addToSchedule(0,ACTION_CHOOSE_VEHICLE,int1);								
							}
						} catch (IOException e) {
							RSLDebug.printStackTrace(e);
							// A payload that ends early throws an IOException (EOFException),
							// which closes the match connection.
							GameEngine.matchUp.close();
						}
					}
					else
					{
						RSLDebug.println("Ignoring purchases for an old match " +  currentAction.getValue() + " vs " + GameEngine.currentRound);
					}

					currentAction = null;
					return;
				}
				else if(currentAction.getAction() == ACTION_CHOOSE_VEHICLE)
				{
					int entryIndex = currentAction.getValue();
					// Out-of-range entries are logged and skipped. A player who already has a
					// vehicle keeps it.
					if(entryIndex < 0 || entryIndex >= VehicleType.vehicleTypes.length) {
						RSLDebug.println("Ignoring vehicle choice with unknown entry " + entryIndex);
					} else if(game.vehicle == null) {
						game.chooseVehicle(VehicleType.vehicleTypes[entryIndex]);							
					}
					currentAction = null;
					return;
				}
				else if(currentAction.getAction() == ACTION_ACHIEVEMENT)
				{
					// The value is an index into the achievement manager. The resulting pickup
					// goes into the shared pickup vector.
					GameEngine.pickupPromotionAndAchievementVector.add(
							new PickupAchievement(game, game.color, ArmoredStrike.achievementManager.getAchievementAt(currentAction.getValue())));
					currentAction = null;
					return;
				}
				else if(currentAction.getAction() == ACTION_MILESTONE)
				{
					GameEngine.pickupPromotionAndAchievementVector.add(new PickupAchievement(game, game.color, currentAction.getValue()));
					
					if(game.getMatchUpUserStats() != null)
					{
						MatchUpUserStats list = game.getMatchUpUserStats();
						// The value is OR-ed into the milestone bit field as flags: a value of 4
						// sets bit 2.
						list.milestoneBitField |= currentAction.getValue();
					}
						
					currentAction = null;
					return;
				}
			}
		}

		// Runs the current action. Move and fire can keep it alive for later updates, while
		// powerup and auto resolve finish in this call.
		switch (currentAction.getAction()) {
		case ACTION_MOVE:
			// Once movement has stopped, the move ends unless the vehicle is still dropping. In
			// that case the action waits for a later update.
			if(game.movementEngine.moving == 0)
			{
				if(game.dropping())
				{

				}
				else
				{
					currentAction = null;
				}
			}
			else
			{
				// While moving, each update spends one whole step. When both counters reach 0 or
				// below, movement is stopped, and the action ends on a later update once moving
				// reads 0.
				if(game.movementEngine.moveCounter <= 0 && game.movementEngine.subMoveCounter <= 0)
				{
					RSLDebug.println("StopMoving in ActionEngine.MOVE");
					game.movementEngine.stopMoving();
				}
				else
				{
					// Once moveCounter is below 0 it is no longer lowered here, and only
					// subMoveCounter decides when movement stops.
					if (game.movementEngine.moveCounter >= 0) {
						game.movementEngine.moveCounter--;						
					}else{
						RSLDebug.println("Sub-move counter taking over");
					}
				}
			}
			break;
		case ACTION_FIRE:
				// Firing waits, keeping the action, until the vehicle is neither dropping nor
				// moving.
				if (game.dropping() || game.isMoving())
				{
					//wait until ready to fire
					break;
				}

				int index = currentAction.getValue();
				// If the gun cannot be selected in a network game, it is added with count 0 and
				// selected again, so the sender's chosen weapon still fires. Otherwise fire uses
				// whatever gun is selected.
				if(!game.selectGun(index))
				{
					if((GameEngine.matchUp.isNetworkGame()))
					{
						game.addGun(index, 0);
						game.selectGun(index);
					}
				}
				game.fire();

				currentAction = null;
			break;

		case ACTION_SELECT_POWERUP:
			// Adds one unit of the powerup whose id is the value.
			game.addPowerUp(currentAction.getValue(), 1);
			currentAction = null;
			break;

		// Fires the chosen gun, then at once kills each bullet it created and explodes it at the
		// firing engine's last hit point, raised by half the player's height, skipping the flight.
		case ACTION_AUTO_RESOLVE:
			game.selectGun(currentAction.getValue());
			game.fire();
			for (int i = 0; i < game.selectedGun.currentBullets.size(); i++)
			{
				Bullet p = game.selectedGun.currentBullets.get(i);
				p.killBullet();
				p.setPos(game.firingEngine.lastHitX,game.firingEngine.lastHitY - game.getHeight()/2);
				p.explode(game.firingEngine.lastHitX,game.firingEngine.lastHitY - game.getHeight()/2);
			}
			currentAction = null;

			break;
		}
	}

	/**
	 * The event itself is not inspected; completing a disconnect just removes the player from the
	 * network game.
	 */
	private void onEventComplete(ActionEvent action)
	{
		game.removedFromNetGame();
	}

	/**
	 * Consumes a disconnect at the head of the local queue, or, in a network game with an empty
	 * queue, at the head of the player's network event stream. Returns true when one was handled.
	 * For a network disconnect, the first long of its data is read into the seed field. A read
	 * failure sends the player to the lobby and closes the connection, but still returns true.
	 */
	public boolean tryProcessPending()
	{
		if(game.numActionEvents() > 0)
		{
			ActionEvent action = game.peekActionEvent();
			if(action.type == 1)
			{	
				action = game.popActionEvent();
				onEventComplete(action);
				return true;
			}
		}
		else if(GameEngine.matchUp.isNetworkGame())
		{
			GamePlayEvent event = game.rslUserId.peekEvent();
			if(event != null)
			{
				if(event.type == 1)
				{
					try {
						game.rslUserId.nextEvent();
						ActionEvent action = new ActionEvent(event.type,event.getInputStream().readLong(),0L);
						onEventComplete(action);
					} catch (IOException e) {
						RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
						GameEngine.matchUp.close();
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A local idle event is only peeked. A network idle is taken from the stream, rebuilt with its
	 * long seed and int argument, and queued, so a later pop in update or processIdleEventIfNext
	 * finds it.
	 */
	public boolean isNextActionEventIdle()
	{
		int size = game.numActionEvents();
		if(size > 0)
		{
			ActionEvent action = game.peekActionEvent();
			if(action.type == 4)
			{
				RSLDebug.println("isNextActionEventIdle() is true");
				return true;
			}
		}
		else if(size == 0 && GameEngine.matchUp.isNetworkGame())
		{
			GamePlayEvent event = game.rslUserId.peekEvent();
			if(event != null)
			{
				if(event.type == 4)
				{
					try {
						game.rslUserId.nextEvent();
						// The seed long is read before the int argument, matching the order the
						// event data was written.
						ActionEvent ae = new ActionEvent(event.type,event.getInputStream().readLong(),event.getInputStream().readInt());
						game.addActionEvent(ae);
						RSLDebug.println("isNextActionEventIdle() is true via GamePlayEvent");
						return true;
					} catch (IOException e) {
						RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
						GameEngine.matchUp.close();
					}
				}
			}
		}
		return false;
	}

	/**
	 * Consumes an idle event at the queue head, or at the stream head when the queue is empty in a
	 * network game. It reseeds the match, then gives a player without a vehicle their last vehicle
	 * type, or else forces the turn to end. Unlike update's idle branch, it does not call goIdle.
	 */
	public boolean processIdleEventIfNext()
	{
		if(game.numActionEvents() > 0)
		{
			ActionEvent action = game.peekActionEvent();
			if(action.type == 4)
			{
				action = game.popActionEvent();
				GameEngine.matchUp.getCurrentMatch().setNewRandSeed(action.seed);
				if(game.vehicle == null)
					game.chooseVehicle(VehicleType.vehicleTypes[game.lastVehicleType]);
				else
					game.forceEndTurn();
				return true;
			}
		}
		else if(GameEngine.matchUp.isNetworkGame())
		{
			GamePlayEvent event = game.rslUserId.peekEvent();
			if(event != null)
			{
				if(event.type == 4)
				{
					try {
						game.rslUserId.nextEvent();
						(GameEngine.matchUp.getCurrentMatch()).setNewRandSeed(event.getInputStream().readLong());
						if(game.vehicle == null)
							game.chooseVehicle(VehicleType.vehicleTypes[game.lastVehicleType]);
						else
							game.forceEndTurn();
					} catch (IOException e) {
						RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow);
						GameEngine.matchUp.close();
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Scans the whole queue, not just its head, for a play or end-of-turn event carrying the fire
	 * action.
	 */
	public boolean hasFireQueued()
	{
		boolean answer = false;
		for (int i = 0; i < game.numActionEvents(); i++) {
			ActionEvent event = game.actionEvents.get(i);
			if (event.type == 6 || event.type == 0) {
				if(event.getAction() == ACTION_FIRE)
				{
					RSLDebug.println("humanHasFireActionQueued " + event.type);
					answer = true;
					break;	
				}
			}
		}
		return answer;
	}
	
	@Override
	public String toString()
	{
		return "";
	}
}
