package com.raltavel.RSL.networking;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A message read from the server. RSLMessageFactory makes a new instance for each incoming frame of
 * a registered type, and readMessage gets a stream over exactly that frame's body.
 */
public interface RSLInputMessage {

	/**
	 * Returns false when the message was read but not used (for example, it is for another match).
	 */
	public boolean readMessage(DataInputStream in) throws IOException;
}
