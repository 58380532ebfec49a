/*
 * Abstract base for extra per-user data that reads and writes itself through data streams and
 * keeps a reference to the RSLUser it belongs to, set through setRSLUser.
 */
package com.raltavel.rslMatchUp;

import com.raltavel.rslCore.RSLSerializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class RSLExtendedUserData implements RSLSerializable {

	protected RSLUser owningUser;
	
	public RSLUser getRSLUser() { return owningUser; }
	public abstract void readObject(DataInputStream in ) throws IOException;
	public void setRSLUser(RSLUser u) { this.owningUser = u; }
	public abstract void writeObject(DataOutputStream out) throws IOException;
	
}
