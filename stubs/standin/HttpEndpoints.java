/*
 * STAND-IN for the game's HTTP endpoints, which are not rebuilt here: the high-score database
 * (HighScoresPost), the bug-report inbox (RSLBugReportPost) and the match-up server lookup
 * (RSLLookUpServerPost). One HTTP server on a port of this machine, kept in memory while it runs:
 *   /scores  a submission (requestType 1) is stored per nickname, the last one by the client's count
 *            of updates counts; a request (requestType 0) is answered with every leaderboard ranked
 *            from the stored submissions and the asking nickname's own values, in the layout that
 *            OnlineStatsWindow.dataReceived reads;
 *   /report  each bug report is kept and printed;
 *   /lookup  a lookup (type 0) is answered with the match-up server this stand-in was started with,
 *            "host+port"; a report that the client can't reach a server (type 2) is printed.
 * Each post is the client's form fields, then for a submission a CR LF and CumulativeStats.writeToServer.
 *
 * Start: java -cp target/classes standin.HttpEndpoints [port [matchUpHost matchUpPort]]
 *        (18080, 127.0.0.1 and 19090 by default)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpEndpoints {

	/** The leaderboards in the client's order (LeaderboardPickerItem.EXPERIENCE to PARATROOPERS). */
	static final int LEADERBOARDS = 14;

	/** The last submission of each nickname. */
	public static final Map<String, Submission> scores = new ConcurrentHashMap<String, Submission>();
	/** The bug reports, in the order they came. */
	public static final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();
	/** The lookups and the reports of an unreachable server, in the order they came. */
	public static final List<Map<String, String>> lookups = new CopyOnWriteArrayList<Map<String, String>>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		serve(port, args.length > 2 ? args[1] : "127.0.0.1", args.length > 2 ? Integer.parseInt(args[2]) : 19090);
		System.out.println("HTTP stand-in listening on http://127.0.0.1:" + port + "/ (scores, report, lookup)");
	}

	public static HttpServer serve(int port, String matchUpHost, int matchUpPort) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/scores", ex -> answer(ex, (form, data, out) -> {
			if ("1".equals(form.get("requestType"))) {
				Submission s = new Submission(form, new DataInputStream(new ByteArrayInputStream(data)));
				// Posts run on their own threads: a late one with an older count of updates is dropped.
				scores.merge(s.nickname, s, (old, now) -> now.checksum >= old.checksum ? now : old);
				System.out.println("scores of " + s.nickname + ": " + java.util.Arrays.toString(s.values));
				return;
			}
			int wanted = Integer.parseInt(form.getOrDefault("numRankings", "25"));
			out.writeInt(LEADERBOARDS);
			for (int b = 0; b < LEADERBOARDS; b++) {
				final int board = b;
				List<Submission> ranked = new ArrayList<Submission>(scores.values());
				ranked.sort((x, y) -> x.values[board] != y.values[board] ? Integer.compare(y.values[board], x.values[board]) : x.nickname.compareTo(y.nickname));
				ranked = ranked.subList(0, Math.min(wanted, ranked.size()));
				out.writeInt(b);
				out.writeInt(ranked.size());
				for (int k = 0; k < ranked.size(); k++) {
					out.writeUTF("" + (k + 1));
					out.writeUTF(ranked.get(k).nickname);
					out.writeInt(ranked.get(k).values[0]);
					out.writeInt(ranked.get(k).values[b]);
				}
			}
			Submission own = scores.get(form.getOrDefault("nickname", ""));
			out.writeBoolean(own != null);
			for (int b = 0; own != null && b < LEADERBOARDS; b++) {
				out.writeInt(own.values[b]);
			}
		}));
		server.createContext("/report", ex -> answer(ex, (form, data, out) -> {
			reports.add(form);
			System.out.println("bug report " + reports.size() + " (broadcast " + form.get("broadcast") + "): " + form.get("subject") + "\n" + form.get("message"));
			out.writeInt(reports.size());
		}));
		server.createContext("/lookup", ex -> answer(ex, (form, data, out) -> {
			lookups.add(form);
			if ("2".equals(form.get("type"))) {
				System.out.println(form.get("title") + " can't reach the match-up server " + form.get("address") + ":" + form.get("port"));
				return;
			}
			System.out.println(form.get("title") + " looks up the match-up server: " + matchUpHost + "+" + matchUpPort);
			out.writeUTF(matchUpHost + "+" + matchUpPort);
			out.writeUTF(form.get("title") + " " + form.get("titleVersion"));
		}));
		server.start();
		return server;
	}

	interface Endpoint {
		void answer(Map<String, String> form, byte[] data, DataOutputStream out) throws IOException;
	}

	/** Splits the post into its form fields and the bytes after the first CR LF, and answers 200 with what the endpoint wrote. */
	static void answer(HttpExchange ex, Endpoint endpoint) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		int end = 0;
		while (end < body.length && !(body[end] == '\r' && end + 1 < body.length && body[end + 1] == '\n')) {
			end++;
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String field : new String(body, 0, end, StandardCharsets.ISO_8859_1).split("&")) {
			String[] kv = field.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], StandardCharsets.ISO_8859_1), URLDecoder.decode(kv[1], StandardCharsets.ISO_8859_1));
			}
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try {
			endpoint.answer(form, java.util.Arrays.copyOfRange(body, Math.min(body.length, end + 2), body.length), new DataOutputStream(reply));
			ex.sendResponseHeaders(200, reply.size() == 0 ? -1 : reply.size());
			ex.getResponseBody().write(reply.toByteArray());
		} catch (IOException | RuntimeException e) {
			System.out.println("bad post to " + ex.getRequestURI() + ": " + e);
			ex.sendResponseHeaders(400, -1);
		}
		ex.close();
	}

	/** One submission: the leaderboard values, in the client's order, from the experience and the stats sent. */
	public static class Submission {
		public final String nickname;
		public final int[] values = new int[LEADERBOARDS];
		/** The client's count of its updates (MatchUpUserStats.checksum). */
		public final int checksum;

		Submission(Map<String, String> form, DataInputStream stats) throws IOException {
			nickname = form.get("nickname");
			if (nickname == null || nickname.isEmpty()) {
				throw new IOException("no nickname");
			}
			values[0] = Integer.parseInt(form.get("experience"));
			stats.readInt(); // version
			checksum = stats.readInt();
			// shots, hits, damage dealt and received, kills, double and triple kills, trees, suicides,
			// self-inflicted damage, terrain, paratroopers picked up, rounds won, distance moved (the
			// money spent, paratroopers killed and burning-tree kills after them have no leaderboard)
			int[] t = new int[14];
			for (int k = 0; k < t.length; k++) {
				t[k] = stats.readInt();
			}
			int[] board = {t[4], t[2], t[3], t[0] == 0 ? 0 : (int) (t[1] * 1000L / t[0]), t[5], t[6], t[12], t[10], t[9], t[8], t[7], t[13], t[11]};
			System.arraycopy(board, 0, values, 1, board.length);
		}
	}
}
