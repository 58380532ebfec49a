package com.raltavel.armoredStrike;

import com.raltavel.RSL.OKAlert;
import com.raltavel.rslMatchUp.GamePlayEvent;
import com.raltavel.rslMatchUp.MatchUpManager;
import com.raltavel.rslMatchUp.MultiplayerMatch;
import com.raltavel.rslMatchUp.RSLMatchUpMainApp;
import com.raltavel.util.Log2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ActionEngine {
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


	public ActionEvent pendingEvent = null;
	public Battle game;
	private static int sequenceNumber = 0;
	public ActionEngine(Battle g)
	{
		game = g;
	}

	public void enqueueEvent(int type, int action, int value)
	{
		ActionEvent event = new ActionEvent(type,action,value);
		Log2.log("Adding ActionEvent " + event);
		game.queueEvent(event);
	}

	public void processNextEvent()
	{
		if(pendingEvent == null)
		{
			if(BattleState.session.isOnline() && (game.getEventCount() == 0) )
			{
				((GameStateSync) BattleState.session.getMatch()).handleIncomingPlay(game);
			}

			if(game.getEventCount() <= 0)
				return;

			ActionEvent event = game.pollEvent();

			// disconnect
			if(event.type == 1)
			{
				onEventComplete(event);
				pendingEvent = null;
				return;
			}

			// seed and checksum verification
			if(event.type == 3 && BattleState.session.isOnline())
			{
				MultiplayerMatch match = BattleState.session.getMatch();
				match.setRandomSeed(event.seed);
				long myChecksum = BattleState.computeChecksum();
				if(myChecksum != event.checksum)
				{
					Log2.log("my checksum " + myChecksum + " != " + event.checksum);
					MatchUpManager.getInstance().setMatchReady(match.matchId, true);
					MatchUpManager.getInstance().sendBugReport(true, "");
					RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.initDrawing());
					MatchUpManager.getInstance().disconnect();
					OKAlert.show("Connection Lost...","The connection was lost to the server, please go to the 'Game Lobby' to reconnect.");
				}
				pendingEvent = null;
				return;
			}

			// idle
			if(event.type == 4)
			{
				BattleState.session.getMatch().setRandomSeed(event.seed);
				game.setActivePlayer((int) event.checksum);
				pendingEvent = null;
				return;
			}

			// play or end of turn
			if(event.type == 0 ||
					event.type == 6)
			{
				pendingEvent = event;
				if(pendingEvent.getAction() == ACTION_MOVE)
				{
					game.mover.moveSteps = Math.abs(pendingEvent.getValue()) / game.vehicle.stats.moveStep;
					game.mover.subSteps = Math.abs(pendingEvent.getValue())	% game.vehicle.stats.moveStep;
					Log2.log("Move info " + game.mover.moveSteps + " " + game.mover.subSteps + " " + game.vehicle.stats.moveStep);
					int direction = pendingEvent.getValue() < 0 ? -1 : 1;
					game.mover.startMoving(direction);
				}
				else if(pendingEvent.getAction() == ACTION_ANGLE)
				{
					game.setAngle(pendingEvent.getValue());
					pendingEvent = null;
					return;
				}
				else if(pendingEvent.getAction() == ACTION_POWER)
				{
					game.setPower(pendingEvent.getValue());
					pendingEvent = null;
					return;
				}
				else if(pendingEvent.getAction() == ACTION_PURCHASES)
				{
					Log2.log("Got purchases");
					if(pendingEvent.getValue() == BattleState.matchId)
					{
						byte[] buffer = pendingEvent.payload;

						ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
						DataInputStream istream = new DataInputStream(inputStream);
						try {
							while(true)
							{
								int i = istream.readInt();
								if(i == -1)
									break;
								int count = istream.readInt();
								if(i >= 0 && i < GunType.gunTypes.length)
									game.addWeapon(GunType.gunTypes[i], count);
								else
									Log2.log("Ignoring purchase with unknown gun type " + i);
							}
							game.setCredits(istream.readInt());
							int int1 = istream.readInt();
							if(int1 != -1) {
								enqueueEvent(0,ACTION_CHOOSE_VEHICLE,int1);								
							}
						} catch (IOException e) {
							Log2.logException(e);
							MatchUpManager.getInstance().disconnect();
						}
						game.purchasesReceived = true;
					}
					else
					{
						Log2.log("Ignoring purchases for an old match " +  pendingEvent.getValue() + " vs " + BattleState.matchId);
					}

					pendingEvent = null;
					return;
				}
				else if(pendingEvent.getAction() == ACTION_CHOOSE_VEHICLE)
				{
					int entryIndex = pendingEvent.getValue();
					if(entryIndex < 0 || entryIndex >= LevelTable.entries.length) {
						Log2.log("Ignoring vehicle choice with unknown entry " + entryIndex);
					} else if(game.vehicle == null) {
						game.createVehicle(LevelTable.entries[entryIndex]);							
					}
					pendingEvent = null;
					return;
				}
				else if(pendingEvent.getAction() == ACTION_ACHIEVEMENT)
				{
					BattleState.overlays.add(
							new AchievementText(game, game.localPlayer, ArmoredStrike.achievementManager.getAchievementAt(pendingEvent.getValue())));
					pendingEvent = null;
					return;
				}
				else if(pendingEvent.getAction() == ACTION_MILESTONE)
				{
					BattleState.overlays.add(new AchievementText(game, game.localPlayer, pendingEvent.getValue()));
					
					if(game.detailPanel != null)
					{
						DetailList list = (DetailList) game.detailPanel.content;
						list.milestoneFlags |= pendingEvent.getValue();
					}
						
					pendingEvent = null;
					return;
				}
			}
		}

		BattleState.session.update();
		switch (pendingEvent.getAction()) {
		case ACTION_MOVE:
			if(game.mover.direction == 0)
			{
				if(game.isBusy())
				{

				}
				else
				{
					game.setMoving(false);
					pendingEvent = null;
				}
			}
			else
			{
				if(game.mover.moveSteps <= 0 && game.mover.subSteps <= 0)
				{
					Log2.log("StopMoving in ActionEngine.MOVE");
					game.mover.stopMoving();
				}
				else
				{
					if (game.mover.moveSteps >= 0) {
						game.mover.moveSteps--;						
					}else{
						Log2.log("Sub-move counter taking over");
					}
				}
			}
			break;
		case ACTION_FIRE:
				if (game.isBusy() || game.isFiring())
				{
					//wait until ready to fire
					break;
				}

				int index = pendingEvent.getValue();
				if(!game.selectWeapon(index))
				{
					if((MatchUpManager.getInstance().isInMatch()))
					{
						game.grantWeapon(index, 0);
						game.selectWeapon(index);
					}
				}
				game.fire();

				pendingEvent = null;
			break;

		case ACTION_SELECT_POWERUP:
			game.usePowerup(pendingEvent.getValue(), 1);
			pendingEvent = null;
			break;

		case ACTION_AUTO_RESOLVE:
			game.selectWeapon(pendingEvent.getValue());
			game.fire();
			for (int i = 0; i < game.projectileGroup.projectiles.size(); i++)
			{
				Projectile p = (Projectile)game.projectileGroup.projectiles.elementAt(i);
				p.detonate();
				p.setPosition(game.impactPoint.x,game.impactPoint.y - game.activeTank.getHeight()/2);
				p.explodeAt(game.impactPoint.x,game.impactPoint.y - game.activeTank.getHeight()/2);
			}
			pendingEvent = null;

			break;
		}
	}

	private void onEventComplete(ActionEvent action)
	{
		game.onDisconnect();
	}

	public boolean tryProcessPending()
	{
		if(game.getEventCount() > 0)
		{
			ActionEvent action = game.eventQueue.get(0);
			if(action.type == 1)
			{	
				action = game.pollEvent();
				onEventComplete(action);
				return true;
			}
		}
		else if(BattleState.session.isOnline())
		{
			GamePlayEvent event = game.eventChannel.peek();
			if(event != null)
			{
				if(event.type == 1)
				{
					try {
						game.eventChannel.poll();
						ActionEvent action = new ActionEvent(event.type,event.getStream().readLong(),0L);
						onEventComplete(action);
					} catch (IOException e) {
						RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.initDrawing());
						MatchUpManager.getInstance().disconnect();
					}
					return true;
				}
			}
		}
		return false;
	}

	public boolean isNextActionEventIdle2()
	{
		int size = game.getEventCount();
		if(size > 0)
		{
			ActionEvent action = game.eventQueue.get(0);
			if(action.type == 4)
			{
				Log2.log("isNextActionEventIdle() is true");
				return true;
			}
		}
		else if(size == 0 && BattleState.session.isOnline())
		{
			GamePlayEvent event = game.eventChannel.peek();
			if(event != null)
			{
				if(event.type == 4)
				{
					try {
						game.eventChannel.poll();
						ActionEvent ae = new ActionEvent(event.type,event.getStream().readLong(),event.getStream().readInt());
						game.queueEvent(ae);
						Log2.log("isNextActionEventIdle() is true via GamePlayEvent");
						return true;
					} catch (IOException e) {
						RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.initDrawing());
						MatchUpManager.getInstance().disconnect();
					}
				}
			}
		}
		return false;
	}

	public boolean tryProcessIdle()
	{
		if(game.getEventCount() > 0)
		{
			ActionEvent action = game.eventQueue.get(0);
			if(action.type == 4)
			{
				action = game.pollEvent();
				BattleState.session.getMatch().setRandomSeed(action.seed);
				if(game.vehicle == null)
					game.createVehicle(LevelTable.entries[game.vehicleIndex]);
				else
					game.startNextTurn();
				return true;
			}
		}
		else if(BattleState.session.isOnline())
		{
			GamePlayEvent event = game.eventChannel.peek();
			if(event != null)
			{
				if(event.type == 4)
				{
					try {
						game.eventChannel.poll();
						(BattleState.session.getMatch()).setRandomSeed(event.getStream().readLong());
						if(game.vehicle == null)
							game.createVehicle(LevelTable.entries[game.vehicleIndex]);
						else
							game.startNextTurn();
					} catch (IOException e) {
						RSLMatchUpMainApp.switchToWindow(RSLMatchUpMainApp.mLobbyWindow.initDrawing());
						MatchUpManager.getInstance().disconnect();
					}
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasFireQueued()
	{
		boolean answer = false;
		for (int i = 0; i < game.getEventCount(); i++) {
			ActionEvent event = game.eventQueue.get(i);
			if (event.type == 6 || event.type == 0) {
				if(event.getAction() == ACTION_FIRE)
				{
					Log2.log("humanHasFireActionQueued " + event.type);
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
