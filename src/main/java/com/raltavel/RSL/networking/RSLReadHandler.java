package com.raltavel.RSL.networking;

import com.raltavel.rslCore.RSLThread;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

/**
 * The reader thread of an RSLClientSocket. It calls handleRead over and over with the socket's
 * stream until the socket is closed. An IOException out of handleRead (the server ended the
 * connection, the link broke, or the handler gave up on the data) goes to the socket, which closes
 * and calls handleServerClose unless it was already closed from this side.
 *
 * handleRead may ask the stream for more bytes while a whole frame is already buffered. The
 * socket's read timeout bounds that wait: a read that times out returns 0 bytes, so handleRead
 * returns and goes on with what it has.
 */
public class RSLReadHandler extends RSLThread {

	public interface ClientSocketHandler {
		public void handleConnect();
		public void handleConnectionRefused();
		public void handleRead(DataInputStream in) throws IOException;
		public void handleServerClose();
	}

	private final RSLClientSocket socket;
	private final ClientSocketHandler handler;
	private final DataInputStream input;

	RSLReadHandler(RSLClientSocket socket, InputStream in, ClientSocketHandler handler) {
		this.socket = socket;
		this.handler = handler;
		this.input = new DataInputStream(new TimeoutInputStream(in));
		setName("RSLReadHandler");
	}

	@Override
	public void run() {
		try {
			while (!socket.isClosed()) {
				handler.handleRead(input);
			}
		} catch (IOException e) {
			socket.connectionLost(e);
		}
	}

	/**
	 * Turns a read timeout into a read of 0 bytes, and any other read error into the end of the
	 * stream.
	 */
	private static class TimeoutInputStream extends InputStream {

		private final InputStream in;

		TimeoutInputStream(InputStream in) {
			this.in = in;
		}

		@Override
		public int read() throws IOException {
			byte[] b = new byte[1];
			int n;
			while ((n = read(b, 0, 1)) == 0) {
			}
			return n < 0 ? -1 : (b[0] & 0xff);
		}

		@Override
		public int read(byte[] b, int off, int len) {
			try {
				return in.read(b, off, len);
			} catch (SocketTimeoutException e) {
				return 0;
			} catch (IOException e) {
				return -1;
			}
		}

		@Override
		public int available() throws IOException {
			return in.available();
		}
	}
}
