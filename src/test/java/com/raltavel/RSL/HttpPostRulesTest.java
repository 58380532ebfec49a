/*
 * Runs RSLHttpPost against an in-process HttpServer on a loopback port. The server handler stores
 * each request body as text in bodies. It replies with a writeUTF string "ok N", where N counts
 * all requests, and uses the status held in the volatile field. TestPost puts the decoded reply,
 * or the error id, into its own results queue, and the tests wait on both queues for up to 10
 * seconds. form splits the body into decoded fields, and md5Hex recomputes the expected checksum,
 * so the test can compare it with the value that was sent.
 */
package com.raltavel.RSL;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * RSLHttpPost against a local HTTP server: the form fields, the timestamp and its checksum
 * (md5 hex of "timestamp=<ts>&<hashKey>"), the reply handed to readResponse, errors, and a resend.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpPostRulesTest {

	private HttpServer server;
	/**
	 * Bounded to 10 entries; add throws IllegalStateException if the queue is full.
	 */
	private final BlockingQueue<String> bodies = new ArrayBlockingQueue<String>(10);
	/**
	 * volatile because the test thread sets it and the server's handler thread reads it.
	 */
	private volatile int status = 200;
	/**
	 * Shared by every request in a test, so a resend on the same post gets "ok 2".
	 */
	private final AtomicInteger requests = new AtomicInteger();
	private String url;

	/**
	 * Routes replies and errors into one queue, so a test can poll either a String or an Integer.
	 */
	static class TestPost extends RSLHttpPost {
		final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(10);

		TestPost(String url) {
			super(url);
		}

		TestPost(String url, String key) {
			super(url, key);
		}

		@Override
		public void readResponse(DataInputStream dis) throws IOException {
			// readUTF matches the server's writeUTF: a two-byte length followed by modified UTF-8.
			results.add(dis.readUTF());
		}

		@Override
		public void onError(int id, String msg) {
			// The id is boxed to an Integer, so a 501 status is later compared as the Integer 501.
			results.add(id);
		}
	}

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is read back from getAddress when url is
		// built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/post", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Copies the request until read returns -1; the loop test n > 0 also ends it on a
			// zero-length read.
			for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
			bodies.add(body.toString("UTF-8"));
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			new DataOutputStream(reply).writeUTF("ok " + requests.incrementAndGet());
			// The content length must be known before the body is written, so the reply is first
			// built in memory.
			exchange.sendResponseHeaders(status, reply.size());
			OutputStream out = exchange.getResponseBody();
			out.write(reply.toByteArray());
			out.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/post";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Parses an application/x-www-form-urlencoded body. An encoded & inside a value, as in "Bob &
	 * Co", does not split the pair.
	 */
	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			// The limit of 2 splits only at the first '=', so '=' characters later in a value stay
			// in it.
			String[] kv = pair.split("=", 2);
			fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		return fields;
	}

	private static String md5Hex(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		// %02x on a signed byte gives two lowercase hex digits (for example, -1 gives "ff"), so
		// the result is always 32 characters.
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
		return sb.toString();
	}

	@Test
	public void postCarriesFieldsTimestampAndChecksum() throws Exception {
		// Static, so it is the default key for posts built without their own key.
		RSLHttpPost.setHashKey("secret");
		TestPost post = new TestPost(url);
		post.add("nickname", "Bob & Co");
		post.add("score", "42");
		long before = System.currentTimeMillis();
		post.send();

		Map<String, String> fields = form(bodies.poll(10, TimeUnit.SECONDS));
		assertEquals("Bob & Co", fields.get("nickname"));
		assertEquals("42", fields.get("score"));
		long ts = Long.parseLong(fields.get("timestamp"));
		assertTrue(ts >= before && ts <= System.currentTimeMillis());
		// For example, ts 1000 would need checksum md5Hex("timestamp=1000&secret").
		assertEquals(md5Hex("timestamp=" + ts + "&secret"), fields.get("checksum"));
		assertEquals("ok 1", post.results.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void ownKeySignsAndAResendIsPostedAgain() throws Exception {
		// The two-argument constructor signs with its own key, "other", whatever the static key
		// is.
		TestPost post = new TestPost(url, "other");
		post.add("a", "b");
		post.send();
		Map<String, String> first = form(bodies.poll(10, TimeUnit.SECONDS));
		assertEquals(md5Hex("timestamp=" + first.get("timestamp") + "&other"), first.get("checksum"));
		assertEquals("ok 1", post.results.poll(10, TimeUnit.SECONDS));

		// Sending the same object again posts again; the shared counter makes the reply "ok 2".
		post.send();
		assertNotNull(bodies.poll(10, TimeUnit.SECONDS));
		assertEquals("ok 2", post.results.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void serverErrorGoesToOnError() throws Exception {
		// Set before send so the handler answers this request with 501.
		status = 501;
		TestPost post = new TestPost(url, "k");
		post.send();
		assertEquals(501, post.results.poll(10, TimeUnit.SECONDS));
	}

	/**
	 * With a null static key, building a post through the one-argument constructor throws
	 * NullPointerException.
	 */
	@Test(expected = NullPointerException.class)
	public void noKeyNoPost() {
		RSLHttpPost.setHashKey(null);
		new TestPost(url);
	}
}
