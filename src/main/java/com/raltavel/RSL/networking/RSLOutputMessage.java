package com.raltavel.RSL.networking;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message to the server. The body is written through getDataOutputStream(); send() frames it the
 * way the server frames its own messages: int type, int total length (the 8 header bytes included),
 * then the body. A message may be kept and sent later; sending does not clear it.
 */
public class RSLOutputMessage {

	public static final int HEADER_SIZE = 8;

	private final int type;
	private final ByteArrayOutputStream body = new ByteArrayOutputStream();
	private final DataOutputStream dataOutputStream = new DataOutputStream(body);

	public RSLOutputMessage(int type) {
		this.type = type;
	}

	public DataOutputStream getDataOutputStream() {
		return dataOutputStream;
	}

	public void send(RSLClientSocket socket) throws IOException {
		dataOutputStream.flush();
		ByteArrayOutputStream frame = new ByteArrayOutputStream(HEADER_SIZE + body.size());
		DataOutputStream out = new DataOutputStream(frame);
		out.writeInt(type);
		out.writeInt(HEADER_SIZE + body.size());
		body.writeTo(out);
		out.flush();
		socket.send(frame.toByteArray());
	}
}
