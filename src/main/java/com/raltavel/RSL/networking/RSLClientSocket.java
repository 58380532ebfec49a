package com.raltavel.RSL.networking;

import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLThread;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A TCP connection to a server. connectTo opens it (or tells the handler it was refused);
 * startSendingReceiving starts the reader thread, which hands incoming bytes to the handler, and
 * the sender thread, which writes the frames given to send() in order. send() only queues, so it
 * may be called from any thread, the UI thread included.
 *
 * When the server ends the connection or a read or write fails, the socket is closed and the
 * handler's handleServerClose is called once. close() from this side calls no handler.
 */
public class RSLClientSocket {

	private final Socket socket;
	private final OutputStream out;
	private final RSLReadHandler.ClientSocketHandler handler;
	private final RSLReadHandler reader;
	private final LinkedBlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<byte[]>();
	private final RSLThread sender;
	private volatile boolean closed = false;

	private RSLClientSocket(Socket socket, RSLReadHandler.ClientSocketHandler handler) throws IOException {
		this.socket = socket;
		this.out = socket.getOutputStream();
		this.handler = handler;
		this.reader = new RSLReadHandler(this, socket.getInputStream(), handler);
		this.sender = new RSLThread() {
			@Override
			public void run() {
				try {
					while (!closed) {
						byte[] data = sendQueue.take();
						out.write(data);
						out.flush();
					}
				} catch (InterruptedException e) {
					// close() interrupts the wait
				} catch (IOException e) {
					connectionLost(e);
				}
			}
		};
		sender.setName("RSLClientSocket sender");
	}

	/**
	 * Opens a connection to host:port. readTimeoutMs is how long one read waits for data before it
	 * returns empty. Returns null, after calling handler.handleConnectionRefused(), when the
	 * connection cannot be made.
	 */
	public static RSLClientSocket connectTo(String host, int port, boolean tcpNoDelay, int readTimeoutMs, RSLReadHandler.ClientSocketHandler handler) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port));
			socket.setTcpNoDelay(tcpNoDelay);
			socket.setSoTimeout(readTimeoutMs);
			return new RSLClientSocket(socket, handler);
		} catch (IOException e) {
			RSLDebug.println("Connection to " + host + ":" + port + " refused: " + e);
			try {
				socket.close();
			} catch (IOException e1) {
			}
			handler.handleConnectionRefused();
			return null;
		}
	}

	public void startSendingReceiving() {
		sender.start();
		reader.start();
	}

	/**
	 * Queues one whole frame (or the raw heartbeat) for the sender thread.
	 */
	public void send(byte[] data) throws IOException {
		if (closed) {
			throw new IOException("Socket closed");
		}
		sendQueue.add(data);
	}

	public boolean isClosed() {
		return closed;
	}

	public void close() {
		synchronized (this) {
			if (closed) {
				return;
			}
			closed = true;
		}
		sender.interrupt();
		try {
			socket.close();
		} catch (IOException e) {
			RSLDebug.printStackTrace(e);
		}
	}

	/**
	 * Called by the reader or sender thread when the connection fails. Only the first failure of a
	 * socket still open reaches the handler.
	 */
	void connectionLost(IOException e) {
		synchronized (this) {
			if (closed) {
				return;
			}
		}
		RSLDebug.println("Connection to the server lost: " + e.getMessage());
		close();
		handler.handleServerClose();
	}
}
