/*
 * Interns user ids by name and joiner id and gives each one a FIFO queue of GamePlayEvents. get
 * returns the cached instance for a pair, creating it on first use, so everything holding that
 * pair shares one queue. writeAllEvents serializes every non-empty queue with a non-negative
 * joiner id, and readAllEvents rebuilds the queues through get, both under RSLMainApp.lock. The
 * list ends with an empty name. nextEvent removes an id from the cache once its queue drains and
 * its user is no longer in the current match.
 */
package com.raltavel.rslMatchUp;

import com.raltavel.RSL.RSLMainApp;
import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.RSLDebug;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RSLUserId implements Comparable<RSLUserId> 
	{
	public String name;
	public int joinerId;
	/**
	 * The queue is created lazily by addEvent; null means no event has been added yet.
	 */
	private ArrayList<GamePlayEvent> events;
	/**
	 * A two-level cache from name to joiner id to the single instance. Its insertion order fixes
	 * the order in which writeAllEvents writes ids.
	 */
	private static LinkedHashMap<String, LinkedHashMap<Integer, RSLUserId>> rslUserIdMap =
			new LinkedHashMap<String, LinkedHashMap<Integer, RSLUserId>>();
	
	public RSLUserId()
		{
		}
	
	private RSLUserId(String name, int joinerId)
		{
		this.name = name;
		this.joinerId = joinerId;
		}
	
	public static void clear()
		{
		rslUserIdMap.clear();
		}
	
	/**
	 * The first request for a pair creates and caches the id, and later calls with the same pair
	 * return that instance while it stays cached. This method is not synchronized itself.
	 */
	public static RSLUserId get(String name, int joinerId)
		{
		LinkedHashMap<Integer, RSLUserId> userIdMap = rslUserIdMap.get(name);
		RSLUserId target;
		if (userIdMap != null)
			{
			target = userIdMap.get(joinerId);
			if (target == null)
				{
				target = new RSLUserId(name, joinerId);
				userIdMap.put(joinerId, target);
				}
			}
		else
			{
			target = new RSLUserId(name, joinerId);
			userIdMap = new LinkedHashMap<Integer, RSLUserId>();
			userIdMap.put(joinerId, target);
			rslUserIdMap.put(name, userIdMap);
			}
		return target;
		}
	
	public static void crawlEventTree()
		{
		RSLDebug.println("crawlEventTree ");
		for (LinkedHashMap<Integer, RSLUserId> userIdMap : rslUserIdMap.values())
			{
			for (RSLUserId userId : userIdMap.values())
				{
				int numEvents = (userId.events == null ? 0 : userId.events.size());
				RSLDebug.println(userId + " " + numEvents);
				}
			}
		}
	
	public synchronized void addEvent(GamePlayEvent event)
		{
		if (events == null)
			{
			RSLDebug.println("Adding event queue for " + toString());
			events = new ArrayList<GamePlayEvent>();
			}
		events.add(event);
		}
	
	/**
	 * Returns null when there is no queue or the queue is empty, and does not remove the event.
	 */
	public GamePlayEvent peekEvent()
		{
		GamePlayEvent result = null;
		if (events != null && events.size() > 0)
			result = events.get(0);
		return result;
		}
	
	/**
	 * Removes the oldest event. If that empties the queue and the current match has no user with
	 * this name, the id is removed from the cache, and so is the name's map if it is then empty; a
	 * later get with the same pair creates a new instance. This step needs RSLMatchUp to have a
	 * current match.
	 */
	public synchronized GamePlayEvent nextEvent()
		{
		GamePlayEvent result = null;
		if (events != null && events.size() > 0)
			{
			result = events.remove(0);
			// drop the queue once it is empty and the user has left the match
			if (events.size() == 0
				&& RSLMatchUp.get().getCurrentMatch().getUser(name) == null)
				{
				LinkedHashMap<Integer, RSLUserId> userIdMap =
						rslUserIdMap.get(name);
				if (userIdMap != null)
					{
					RSLDebug.println("Removing queue for "
						+ name + ":" + joinerId);
					userIdMap.remove(joinerId);
					if (userIdMap.isEmpty())
						{
						RSLDebug.println("Removing map for "
							+ name);
						rslUserIdMap.remove(name);
						}
					}
				}
			}
		return result;
		}
	
	public int numEvents()
		{
		return events == null ? 0 : events.size();
		}
	
	/**
	 * Reads a count and then that many events, appending them after any events already queued.
	 */
	public synchronized void readEvents(DataInputStream stream)
			throws IOException
		{
		int numEvents = stream.readInt();
		for (int i = 0; i < numEvents; i++)
			{
			GamePlayEvent gamePlayEvent = new GamePlayEvent(stream);
			addEvent(gamePlayEvent);
			RSLDebug.println("Read Event " + gamePlayEvent);
			}
		}
	
	/**
	 * Reads blocks of name, joiner id and events until it meets the empty name that writeAllEvents
	 * writes last. Each block fills the cached id for its pair, creating the id if needed.
	 */
	public static void readAllEvents(DataInputStream stream)
			throws IOException
		{
		synchronized (RSLMainApp.lock)
			{
			// an empty name terminates the list
			while (true)
				{
				String name = stream.readUTF();
				if (name == null || name.length() == 0)
					break;
				int joinerId = stream.readInt();
				RSLUserId userId = RSLUserId.get(name, joinerId);
				userId.readEvents(stream);
				RSLDebug.println("Read " + userId + " "
					+ (userId.events == null ? 0 : userId.events.size()));
				}
			}
		}
	
	public synchronized void writeEvents(DataOutputStream stream)
			throws IOException
		{
		if (events != null)
			{
			int numEvents = events.size();
			RSLDebug.println("Writing " + numEvents + " events for "
				+ toString());
			stream.writeInt(numEvents);
			for (int i = 0; i < numEvents; i++)
				{
				GamePlayEvent event = events.get(i);
				event.writeToStream(stream);
				RSLDebug.println("Write Event " + event);
				}
			}
		else
			{
			RSLDebug.println("No events for " + toString());
			stream.writeInt(0);
			}
		}
	
	/**
	 * Only the pair is written; readAllEvents reads it back through get, which maps it to the
	 * shared cached instance.
	 */
	public void writeObject(DataOutputStream stream)
			throws IOException
		{
		stream.writeUTF(name);
		stream.writeInt(joinerId);
		}
	
	/**
	 * Matches only when both the name and the joiner id agree, whereas RSLUser equality checks the
	 * name alone.
	 */
	public boolean equalsRSLUser(RSLUser oUser)
		{
		return oUser != null
			&& oUser.rslName.equals(name)
			&& oUser.getJoinerId() == joinerId;
		}
	
	@Override
	public String toString()
		{
		return "" + name + ":" + joinerId;
		}
	
	/**
	 * Writes only ids whose joiner id is non-negative and that have at least one event, each as
	 * name, joiner id, count and events, and ends the list with an empty string. The loop holds
	 * RSLMainApp.lock, as readAllEvents does.
	 */
	public static void writeAllEvents(DataOutputStream stream)
			throws IOException
		{
		synchronized (RSLMainApp.lock)
			{
			for (LinkedHashMap<Integer, RSLUserId> userIdMap : rslUserIdMap.values())
				{
				for (RSLUserId userId : userIdMap.values())
					if (userId.joinerId >= 0 && userId.numEvents() > 0)
						{
						RSLDebug.println(userId + " "
							+ (userId.events == null ? 0 : userId.events.size()));
						userId.writeObject(stream);
						userId.writeEvents(stream);
						}
				}
			stream.writeUTF("");
			}
		}
	
	/**
	 * Uses only joinerId, which any two equal ids share, so the hash agrees with equals.
	 */
	@Override
	public int hashCode()
		{ return joinerId; }
	
	/**
	 * Orders by name first and uses the joiner id only to break ties between equal names.
	 */
	@Override
	public int compareTo(RSLUserId o)
		{
		int result = RSLUtilities.compare(name, o.name);
		if (result == 0)
			result = RSLUtilities.compare(joinerId, o.joinerId);
		return result;
		}
	
	@Override
	public boolean equals(Object other)
		{
		boolean result;
		if (this == other)
			result = true;
		else
		if (!(other instanceof RSLUserId))
			result = false;
		else
			{
			RSLUserId that = (RSLUserId) other;
			result = joinerId == that.joinerId
				&& (name != null ? name.equals(that.name) : that.name == null);
			}
		return result;
		}
	}
