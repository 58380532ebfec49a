/*
 * Base for packets tied to one MatchUpUser, adding an owner reference beside the Labeled read and
 * write contract that subclasses implement.
 */
package com.raltavel.rslMatchUp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.raltavel.util.Labeled;

/**
 * Base class for packets that are bound to a particular user.
 */
public abstract class UserBoundPacket implements Labeled {
	/**
	 * Stays null until setOwner is called; getOwner returns it unchanged.
	 */
	protected MatchUpUser owner;
	public void setOwner( MatchUpUser u ) {
		this.owner = u;
	}
	
	@Override
	public abstract void readFrom( DataInputStream in ) throws IOException;
	@Override
	public abstract void writeTo( DataOutputStream out ) throws IOException;
	
	public MatchUpUser getOwner() {
		return owner;
	}
}
