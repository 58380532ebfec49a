/*
 * Tests the wire format from both ends over a loopback socket. A body built by play() is sent by
 * RSLOutputMessage with its 8-byte header, and the other end either checks the bytes or echoes
 * them. The echoed bytes come back through FrameReader.handleRead on the socket's receiving
 * thread, and RSLMessageFactory picks the input message that reads each one. The test thread waits
 * on FrameReader's queue and latches. The factory registry and RSLDebug are static, so setUp
 * registers the types again for each test and tearDown puts back a stderr printer.
 */
package com.raltavel.rslMatchUp;

import static org.junit.Assert.*;

import com.raltavel.RSL.networking.RSLClientSocket;
import com.raltavel.RSL.networking.RSLInputMessage;
import com.raltavel.RSL.networking.RSLMessageFactory;
import com.raltavel.RSL.networking.RSLOutputMessage;
import com.raltavel.RSL.networking.RSLReadHandler;
import com.raltavel.rslCore.RSLByteArrayInputStream;
import com.raltavel.rslCore.RSLDebug;
import com.raltavel.rslCore.RSLInputBuffer;
import com.raltavel.rslCore.RSLLogger;
import com.raltavel.rslCore.RSLPrinter;
import com.raltavel.rslMatchUp.messages.RSLTestMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The wire layer: an RSLOutputMessage goes out as int type, int total length (8 header bytes
 * included), body; frames coming back are cut the way RSLMatchUpConnection.handleRead cuts them
 * and read by the input message RSLMessageFactory makes for their type. Plain JUnit, over a local
 * socket.
 */
public class WireFramingTest {

	/** Test-only message type; the record of one game play (the body layout of message 301). */
	static final int PLAY = 9301;

	/**
	 * Reads the fields in exactly the order play() writes them. The byte array comes after its int
	 * length.
	 */
	public static class PlayMessage implements RSLInputMessage {
		long matchId;
		String sender;
		int eventType;
		byte[] data;

		@Override
		public boolean readMessage(DataInputStream in) throws IOException {
			matchId = in.readLong();
			sender = in.readUTF();
			eventType = in.readInt();
			data = new byte[in.readInt()];
			in.readFully(data);
			return true;
		}
	}

	/**
	 * Builds only the body. The type and total-length header are added when the message is sent.
	 */
	static RSLOutputMessage play(long matchId, String sender, int eventType, byte[] data) throws IOException {
		RSLOutputMessage message = new RSLOutputMessage(PLAY);
		DataOutputStream out = message.getDataOutputStream();
		out.writeLong(matchId);
		out.writeUTF(sender);
		out.writeInt(eventType);
		out.writeInt(data.length);
		out.write(data);
		return message;
	}

	/**
	 * Cuts frames as RSLMatchUpConnection.handleRead does: one step per call, the type step first
	 * asks the stream for more bytes, 99 is a bare heartbeat, an unregistered type ends the
	 * connection.
	 */
	static class FrameReader implements RSLReadHandler.ClientSocketHandler {
		/**
		 * Bytes pile up in buffer across calls. consume moves a step's bytes into bytes, and data
		 * decodes them.
		 */
		final RSLInputBuffer buffer = new RSLInputBuffer();
		final RSLByteArrayInputStream bytes = new RSLByteArrayInputStream();
		final DataInputStream data = new DataInputStream(bytes);
		/**
		 * -1 in type or length means that field of the current frame has not been read yet.
		 */
		int type = -1;
		int length = -1;
		int heartbeats = 0;
		/**
		 * handleRead adds on the receiving thread while the test thread polls, hence a blocking
		 * queue and latches.
		 */
		final LinkedBlockingQueue<RSLInputMessage> messages = new LinkedBlockingQueue<RSLInputMessage>();
		final CountDownLatch refused = new CountDownLatch(1);
		final CountDownLatch serverClosed = new CountDownLatch(1);
		/**
		 * volatile so the test thread sees the count the receiving thread writes.
		 */
		volatile int serverCloses = 0;

		public void handleConnect() {
		}

		public void handleConnectionRefused() {
			refused.countDown();
		}

		public void handleServerClose() {
			serverCloses++;
			serverClosed.countDown();
		}

		public void handleRead(DataInputStream in) throws IOException {
			if (type == -1) {
				// Only this step reads the stream before checking the buffer. The other steps use
				// bytes already buffered first and read only when short.
				buffer.addData(in, 4);
				if (buffer.available() >= 4) {
					buffer.consume(bytes, 4);
					type = data.readInt();
					// A heartbeat has no length or body, so the reader goes straight back to
					// waiting for a type.
					if (type == 99) {
						heartbeats++;
						type = -1;
					} else if (!RSLMessageFactory.isValidMessageType(type)) {
						throw new IOException("invalid message " + type);
					}
				}
			} else if (length == -1) {
				if (buffer.available() >= 4) {
					buffer.consume(bytes, 4);
					// The wire length includes the 8 header bytes. For play(42, "alice", 0,
					// {1,2,3}), the body is 8 + 7 + 4 + 4 + 3 = 26 bytes, sent as 34, so 26 is
					// kept. Math.abs drops any sign first.
					length = Math.abs(data.readInt()) - 8;
				} else {
					buffer.addData(in, 4);
				}
			} else if (buffer.available() >= length) {
				// The type step already refused unregistered types, so createMessage has a class
				// to build here.
				RSLInputMessage message = RSLMessageFactory.createMessage(type);
				buffer.consume(bytes, length);
				message.readMessage(data);
				messages.add(message);
				// Clears both fields so the next call starts a new frame with its type.
				type = -1;
				length = -1;
			} else {
				// The body is not all in yet, so ask the stream for up to length more bytes.
				buffer.addData(in, length);
			}
		}
	}

	private ServerSocket server;
	private RSLClientSocket socket;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port, and the socket listens on loopback only.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		RSLMessageFactory.registerMessage(PLAY, PlayMessage.class);
		RSLMessageFactory.registerMessage(2000, RSLTestMessage.class);
	}

	@After
	public void tearDown() throws IOException {
		if (socket != null) socket.close();
		server.close();
		// One test installs a printer that captures output. Putting a stderr printer back keeps it
		// from leaking into later tests.
		RSLDebug.init(new RSLPrinter() {
			public void print(Object o) { System.err.print(o); }
			public void print(String s) { System.err.print(s); }
			public void println(Object o) { System.err.println(o); }
			public void println(String s) { System.err.println(s); }
		}, null, true, false);
	}

	private RSLClientSocket connect(FrameReader reader) {
		// The 200 is the read timeout in ms. connectTo returns null on refusal, which the assert
		// catches.
		RSLClientSocket s = RSLClientSocket.connectTo("127.0.0.1", server.getLocalPort(), true, 200, reader);
		assertNotNull(s);
		s.startSendingReceiving();
		return s;
	}

	private static byte[] readFully(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		new DataInputStream(in).readFully(b);
		return b;
	}

	@Test
	public void outputMessageIsFramedAsTypeTotalLengthBody() throws Exception {
		socket = connect(new FrameReader());
		Socket peer = server.accept();

		RSLOutputMessage message = play(42L, "alice", 0, new byte[] { 1, 2, 3 });
		message.send(socket);
		socket.send(new byte[] { 0, 0, 0, 99 }); // the client's heartbeat is the bare type
		message.send(socket); // a queued message is sent again unchanged

		ByteArrayOutputStream expectedBody = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(expectedBody);
		out.writeLong(42L);
		out.writeUTF("alice");
		out.writeInt(0);
		out.writeInt(3);
		out.write(new byte[] { 1, 2, 3 });
		byte[] body = expectedBody.toByteArray();

		DataInputStream in = new DataInputStream(peer.getInputStream());
		peer.setSoTimeout(5000);
		// Two identical frames are expected, with the heartbeat's four bytes only between the
		// first and the second.
		for (int i = 0; i < 2; i++) {
			assertEquals(PLAY, in.readInt());
			// 8 header bytes plus the body, 34 for this message.
			assertEquals(8 + body.length, in.readInt());
			assertArrayEquals(body, readFully(in, body.length));
			if (i == 0) assertEquals(99, in.readInt());
		}
		peer.close();
	}

	@Test
	public void framesComeBackReadByTheirInputMessages() throws Exception {
		final StringBuilder log = new StringBuilder();
		RSLDebug.init(new RSLPrinter() {
			public void print(Object o) { log.append(o); }
			public void print(String s) { log.append(s); }
			public void println(Object o) { log.append(o).append('\n'); }
			public void println(String s) { log.append(s).append('\n'); }
		}, new RSLLogger(1024), true, false);

		FrameReader reader = new FrameReader();
		socket = connect(reader);
		final Socket peer = server.accept();
		// The stand-in server echoes every byte.
		Thread echo = new Thread() {
			public void run() {
				try {
					InputStream in = peer.getInputStream();
					OutputStream out = peer.getOutputStream();
					byte[] b = new byte[4096];
					int n;
					while ((n = in.read(b)) > 0) out.write(b, 0, n);
				} catch (IOException e) {
				}
			}
		};
		echo.start();

		// The body is a count, 3, followed by the ints 0, 1 and 2. The log check below expects
		// RSLTestMessage to report reading 3.
		RSLOutputMessage test = new RSLOutputMessage(2000);
		test.getDataOutputStream().writeInt(3);
		for (int i = 0; i < 3; i++) test.getDataOutputStream().writeInt(i);

		// Back to back, so the second frame is usually already buffered when the first is read: the
		// type step's wait for more bytes must not hold it back (the 200 ms read timeout).
		play(7L, "bob", 6, new byte[] { 9, 8 }).send(socket);
		socket.send(new byte[] { 0, 0, 0, 99 });
		test.send(socket);

		// poll gives null after 3 s instead of blocking, so a lost frame fails the assert.
		PlayMessage first = (PlayMessage) reader.messages.poll(3, TimeUnit.SECONDS);
		assertNotNull(first);
		assertEquals(7L, first.matchId);
		assertEquals("bob", first.sender);
		assertEquals(6, first.eventType);
		assertTrue(Arrays.equals(new byte[] { 9, 8 }, first.data));

		RSLInputMessage second = reader.messages.poll(3, TimeUnit.SECONDS);
		assertTrue(second instanceof RSLTestMessage);
		// The heartbeat between the frames was counted once and never queued as a message.
		assertEquals(1, reader.heartbeats);
		assertTrue(log.toString().contains("numIntsRead 3"));
		assertFalse(log.toString().contains("ERROR"));
		peer.close();
	}

	@Test
	public void factoryMakesANewMessageOnlyForRegisteredTypes() {
		// 9999 is never registered, so the factory has no class for it.
		assertFalse(RSLMessageFactory.isValidMessageType(9999));
		assertNull(RSLMessageFactory.createMessage(9999));

		assertTrue(RSLMessageFactory.isValidMessageType(PLAY));
		RSLInputMessage a = RSLMessageFactory.createMessage(PLAY);
		RSLInputMessage b = RSLMessageFactory.createMessage(PLAY);
		assertTrue(a instanceof PlayMessage);
		// Each call builds a fresh instance, so two frames of one type never share fields.
		assertNotSame(a, b);
	}

	@Test
	public void refusalAndServerCloseReachTheHandlerButOwnCloseDoesNot() throws Exception {
		// Binding and then closing leaves a port with no listener, so the connect below is
		// refused.
		ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = gone.getLocalPort();
		gone.close();
		FrameReader refusedReader = new FrameReader();
		assertNull(RSLClientSocket.connectTo("127.0.0.1", port, true, 200, refusedReader));
		// A refused connect returns null and still calls handleConnectionRefused.
		assertEquals(0, refusedReader.refused.getCount());

		FrameReader reader = new FrameReader();
		socket = connect(reader);
		// The peer closes at once. The reader is told and the client socket ends up closed, so
		// sending throws.
		server.accept().close();
		assertTrue(reader.serverClosed.await(3, TimeUnit.SECONDS));
		assertTrue(socket.isClosed());
		try {
			socket.send(new byte[] { 0, 0, 0, 99 });
			fail("send on a closed socket");
		} catch (IOException expected) {
		}

		FrameReader own = new FrameReader();
		RSLClientSocket ownSocket = connect(own);
		Socket peer = server.accept();
		ownSocket.close();
		// Closing from this side must not call handleServerClose. 600 ms is three read timeouts,
		// time for a wrong call to show.
		assertFalse(own.serverClosed.await(600, TimeUnit.MILLISECONDS));
		// The earlier server close was reported exactly once.
		assertEquals(1, reader.serverCloses);
		peer.close();
	}
}
