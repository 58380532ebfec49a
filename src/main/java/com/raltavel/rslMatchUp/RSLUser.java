/*
 * A player record exchanged with the match-up service, compared, hashed and ordered by rslName
 * alone. The friend and muted flags come from the settings lists when a user is built from a name
 * or a stream, and they are never serialized. On the wire a user is its name, account name, joiner
 * id and user type, then a length-prefixed block of extended data. The id comes from RSLUserId's
 * shared cache, so users with the same name and joiner id share one id object and its event queue.
 */
package com.raltavel.rslMatchUp;

import com.raltavel.RSL.RSLUtilities;
import com.raltavel.rslCore.RSLSerializable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class RSLUser implements Comparable<RSLUser>, RSLSerializable
	{
	public RSLUserId userId;
	public String rslName, accountName;
	/** transient field **/
	public boolean isFriend, isMuted;
	/**
	 * Holds one of the three constants that follow.
	 */
	public int userType;
	public static final int ACTIVE_USER = 0;
	public static final int JOINER = 1;
	public static final int SPECTATOR = 2;
	public RSLExtendedUserData extendedUserData;
	
	public RSLUser()
		{
		rslName = "";
		accountName = "";
		}
	
	public RSLUser(DataInputStream stream)
			throws IOException
		{
		readObject(stream);
		// The settings must be initialised before a user is read, because these flags look up its
		// friend and muted lists.
		isFriend = RSLMatchUpMainApp.rslMatchUpSettings.isFriend(rslName);
		isMuted = RSLMatchUpMainApp.rslMatchUpSettings.isMuted(rslName);
		}
	
	@SuppressWarnings("unchecked")
	public RSLUser(String rslName)
		{
		this(rslName, "");
		}
	
	@SuppressWarnings("unchecked")
	public RSLUser(String rslName, String accountName)
		{
		this.rslName = rslName;
		this.accountName = accountName;
		isFriend = RSLMatchUpMainApp.rslMatchUpSettings.isFriend(this.rslName);
		isMuted = RSLMatchUpMainApp.rslMatchUpSettings.isMuted(this.rslName);
		}
	
	@Override
	public int compareTo(RSLUser oUser)
		{
		return RSLUtilities.compare(rslName, oUser.rslName);
		}
	
	public int getJoinerId()
		{
		// A user with no id reports joiner 0, which is also the value writeObject sends for it.
		return userId == null ? 0 : userId.joinerId;
		}
	
	@Override
	public void readObject(DataInputStream stream)
			throws IOException
		{
		rslName = stream.readUTF();
		accountName = stream.readUTF();
		userId = RSLUserId.get(rslName, stream.readInt());
		userType = stream.readInt();
		// A new extended data object is created even when the block is empty, so extendedUserData
		// is never null after a read.
		extendedUserData = RSLMatchUp.get().newExtendedUserData();
		extendedUserData.setRSLUser(this);
		// extended data is length-prefixed
		int dataSize = stream.readInt();
		// A size of zero or less reads nothing further and leaves the new extended data at its
		// initial state.
		if (dataSize > 0)
			{
			byte[] data = readBytes(stream, dataSize);
			ByteArrayInputStream iStream = new ByteArrayInputStream(data);
			DataInputStream extendedUserDataStream = new DataInputStream(
						iStream);
			extendedUserData.readObject(extendedUserDataStream);
			}
		}
	
	/**
	 * Reads exactly size bytes, in chunks of at most 8192, so a large length prefix is not
	 * allocated up front. The loop is needed because read can return fewer bytes than asked. For
	 * example, a size of 10000 takes up to 8192 bytes and then the remaining 1808. If the stream
	 * ends first, an EOFException is thrown.
	 */
	private static byte[] readBytes(DataInputStream stream, int size)
			throws IOException
		{
		byte[] chunk = new byte[Math.min(size, 8192)];
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
		int remaining = size;
		while (remaining > 0)
			{
			int n = stream.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0)
				throw new EOFException();
			buffer.write(chunk, 0, n);
			remaining -= n;
			}
		return buffer.toByteArray();
		}
	
	public void setJoinerId(int joinerId)
		{
		// The cache lookup is skipped when the current id already has this joiner id.
		if (userId == null || userId.joinerId != joinerId)
			userId = RSLUserId.get(rslName, joinerId);
		}
	
	@Override
	public String toString()
		{
		StringBuilder sb = new StringBuilder("RSLUser ");
		sb.append(rslName);
		return sb.toString();
		}
	
	@Override
	public void writeObject(DataOutputStream stream)
			throws IOException
		{
		stream.writeUTF(rslName);
		stream.writeUTF(accountName);
		stream.writeInt(userId == null ? 0 : userId.joinerId);
		stream.writeInt(userType);
		// The extended data is written to a buffer first so its length can go before it. Without
		// extended data a length of 0 is written, which readObject treats as no data.
		if(extendedUserData != null)
			{
			ByteArrayOutputStream titlesByteStream = new ByteArrayOutputStream();
			DataOutputStream extendedUserDataStream =
					new DataOutputStream(titlesByteStream);
			extendedUserData.writeObject(extendedUserDataStream);
			byte[] data = titlesByteStream.toByteArray();
			stream.writeInt(data.length);
			stream.write(data, 0, data.length);
			}
		else
			stream.writeInt(0);
		}
	
	@Override
	public boolean equals(Object o)
		{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		// This agrees with compareTo and hashCode, which all use rslName only, so two users with
		// the same name but different joiner ids count as equal.
		return compareTo((RSLUser) o) == 0;
		}
	
	@Override
	public int hashCode()
		{
		return rslName != null ? rslName.hashCode() : 0;
		}
	}
