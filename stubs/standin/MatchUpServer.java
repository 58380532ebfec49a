/*
 * STAND-IN for the match-up server, the game's online server, which is not rebuilt here. A plain
 * TCP server on a port of this machine that speaks the client's framing (int type, int total length
 * with the 8 header bytes, body; 99 alone is a heartbeat) for what the lobby needs: authentication
 * (1), choosing a user name (2), the user's extended data (4), lobby chat (201), the lobby
 * pushes (510 the whole lobby after sign-in, 507 and 508 as users come and go, 505, 506 and 509 as
 * games come, fill and go), and matches: create (101), join (103), the host's start (104), leave
 * (105), and the match's traffic passed on to the other members (301 play events, 302 chat, 308
 * the idle handshake, 309 the end-of-round snapshot, 310 desync, 311 turns, and 303/304/305/306
 * for a join into a game in play). Names and games are kept in memory for as long as it runs.
 *
 * Start: java -cp target/classes standin.MatchUpServer [port]   (port 19090 by default)
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MatchUpServer {

	/** The user name chosen for each account. */
	static final Map<String, String> names = new ConcurrentHashMap<String, String>();
	/** The signed-in users in no game, in the order they came. */
	static final List<Client> lobby = new CopyOnWriteArrayList<Client>();
	/** Every connected client, signed in or not. */
	static final List<Client> connected = new CopyOnWriteArrayList<Client>();
	/** The games, waiting or in play, by id. */
	static final Map<Long, Match> matches = new ConcurrentHashMap<Long, Match>();
	static long nextMatchId = 1;
	/** A player whose turn it is and who sends nothing for this long is asked whether he is idle (308). */
	static long idleAfter = Long.getLong("idleAfter", 90000);

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 19090;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("match-up stand-in listening on 127.0.0.1:" + port);

		// The client's reader waits on the socket for the next frame, so a heartbeat every few
		// seconds also lets it finish one already received.
		Thread heartbeat = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					return;
				}
				for (Client c : connected) {
					c.sendHeartbeat();
				}
				synchronized (MatchUpServer.class) {
					for (Match m : matches.values()) {
						m.checkIdle();
					}
				}
			}
		});
		heartbeat.setDaemon(true);
		heartbeat.start();

		while (true) {
			new Client(server.accept()).start();
		}
	}

	static class Client extends Thread {
		final Socket socket;
		final DataOutputStream out;
		String account;
		String name;
		int userType;
		byte[] extendedData = new byte[0];
		/** The game this user is in, and his joiner id in it. */
		Match match;
		int joinerId;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		@Override
		public void run() {
			connected.add(this);
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int type = in.readInt();
					if (type == 99) {
						continue;
					}
					byte[] body = new byte[Math.abs(in.readInt()) - 8];
					in.readFully(body);
					synchronized (MatchUpServer.class) {
						handle(type, new DataInputStream(new ByteArrayInputStream(body)));
					}
				}
			} catch (IOException e) {
				System.out.println((name != null ? name : "a client") + " left: " + e);
			} finally {
				connected.remove(this);
				leaveLobby();
				synchronized (MatchUpServer.class) {
					if (match != null) {
						match.remove(this, (byte) 3);
					}
				}
				try {
					socket.close();
				} catch (IOException e) {
					// already closed
				}
			}
		}

		void handle(int type, DataInputStream in) throws IOException {
			switch (type) {
			case 1: // long seed, UTF token, UTF title, int netVersion, UTF platform, UTF version, UTF account, UTF device, int userType
				in.readLong();
				in.readUTF();
				in.readUTF();
				in.readInt();
				in.readUTF();
				in.readUTF();
				account = in.readUTF();
				in.readUTF();
				userType = in.readInt();
				name = names.get(account);
				send(1, m -> {
					m.writeBoolean(true);
					m.writeBoolean(name != null);
					if (name != null) {
						writeUser(m, this);
					}
				});
				if (name != null) {
					enterLobby();
				}
				break;
			case 2: // UTF name: taken when another account holds it
				String wanted = in.readUTF();
				String holder = null;
				for (Map.Entry<String, String> e : names.entrySet()) {
					if (e.getValue().equalsIgnoreCase(wanted)) {
						holder = e.getKey();
					}
				}
				boolean ok = account != null && !wanted.isEmpty() && (holder == null || holder.equals(account));
				if (ok) {
					names.put(account, wanted);
					name = wanted;
				}
				send(2, m -> {
					m.writeBoolean(ok);
					if (ok) {
						writeUser(m, this);
					}
				});
				if (ok && !lobby.contains(this)) {
					enterLobby();
				}
				break;
			case 4: // int length, the bytes
				byte[] data = new byte[Math.max(0, in.readInt())];
				in.readFully(data);
				extendedData = data;
				break;
			case 201: // int msgType, int color, UTF text: passed on to the others with the sender's name
				int msgType = in.readInt();
				int color = in.readInt();
				String text = in.readUTF();
				sendToOthers(201, m -> {
					m.writeInt(msgType);
					m.writeUTF(name);
					m.writeInt(color);
					m.writeUTF(text);
				});
				break;
			case 101: // int createId, UTF password hash, UTF game name, int slots, int round, bool full version only, int length, the rules
				int createId = in.readInt();
				Match created = new Match();
				created.password = in.readUTF();
				created.gameName = in.readUTF();
				created.userSlots = in.readInt();
				created.displayRound = in.readInt();
				created.fullVersionOnly = in.readBoolean();
				created.rules = new byte[Math.max(0, in.readInt())];
				in.readFully(created.rules);
				created.id = nextMatchId++;
				boolean canCreate = match == null && name != null;
				if (canCreate) {
					matches.put(created.id, created);
					created.add(this);
				}
				send(101, m -> {
					m.writeBoolean(canCreate);
					m.writeLong(created.id);
					m.writeInt(createId);
				});
				if (canCreate) {
					for (Client c : lobby) {
						c.send(505, m -> created.writeForList(m));
					}
					leaveLobby();
					System.out.println(name + " created " + created.gameName);
				}
				break;
			case 103: // long matchId: the client checked a private game's password itself
				long joinId = in.readLong();
				Match joined = matches.get(joinId);
				boolean full = joined != null && joined.members.size() >= joined.userSlots;
				if (joined == null || full || match != null) {
					send(103, m -> {
						m.writeLong(joinId);
						m.writeBoolean(false);
						m.writeBoolean(full);
					});
					break;
				}
				joined.add(this);
				send(103, m -> {
					m.writeLong(joinId);
					m.writeBoolean(true);
					m.writeInt(joined.state);
					m.writeInt(joinerId);
					joined.writeUsers(m);
				});
				joined.sendToOthers(this, 501, m -> writeUser(m, this));
				leaveLobby();
				joined.sendLobbyState();
				if (joined.state == 1) {
					// In play: the others pause (303) and one of them sends the game's state (304, 305).
					joined.joiners.add(this);
				}
				System.out.println(name + " joined " + joined.gameName);
				break;
			case 104: // long matchId, the start event: the host starts his game
				Match started = matches.get(in.readLong());
				GamePlay start = new GamePlay(in);
				if (started == null || started.members.get(0) != this) {
					break;
				}
				boolean canStart = started.members.size() > 1;
				send(104, m -> {
					m.writeLong(started.id);
					m.writeBoolean(canStart);
					if (canStart) {
						started.writeStartIds(m);
					}
				});
				if (canStart) {
					started.state = 1;
					started.active.addAll(started.members);
					started.sendToOthers(this, 503, m -> {
						m.writeLong(started.id);
						started.writeStartIds(m);
						start.write(m);
					});
					started.sendLobbyState();
				}
				break;
			case 105: // long matchId
				long leftId = in.readLong();
				if (match != null && match.id == leftId) {
					// In play the others' games take the player out as they do for a lost connection.
					match.remove(this, match.state == 1 ? (byte) 3 : (byte) 1);
				}
				send(105, m -> m.writeLong(leftId));
				if (!lobby.contains(this)) {
					enterLobby();
				}
				break;
			case 301: // long matchId, int type, the event's bytes: passed on with the sender's name
				if (inMatch(in.readLong())) {
					GamePlay play = new GamePlay(in);
					match.lastPlay = System.currentTimeMillis();
					match.sendToOthers(this, 301, m -> {
						m.writeLong(match.id);
						m.writeUTF(name);
						play.write(m);
					});
				}
				break;
			case 302: // int msgType, int color, UTF text: to the others in the match with the sender's name
				int chatType = in.readInt();
				int chatColor = in.readInt();
				String chatText = in.readUTF();
				if (match != null) {
					match.sendToOthers(this, 302, m -> {
						m.writeInt(chatType);
						m.writeUTF(name);
						m.writeInt(chatColor);
						m.writeUTF(chatText);
					});
				}
				break;
			case 303: // bool paused: a member has paused for the joiners; the first asked sends the state
				if (in.readBoolean() && match != null && !match.joiners.isEmpty() && match.stateFrom == null
						&& !match.joiners.contains(this)) {
					match.stateFrom = this;
					send(304, m -> m.writeLong(match.id));
				}
				break;
			case 305: // long matchId, bool can [int length, the state]: to the joiners, then everyone resumes
				if (inMatch(in.readLong()) && match.stateFrom == this) {
					byte[] state = in.readBoolean() ? new byte[in.readInt()] : null;
					if (state != null) {
						in.readFully(state);
					}
					match.stateFrom = null;
					Match resumed = match;
					if (state == null && resumed.askAnother(this)) {
						break;
					}
					for (Client j : resumed.joiners) {
						j.send(305, m -> {
							m.writeLong(resumed.id);
							m.writeInt(state == null ? 0 : state.length);
							if (state != null) {
								m.write(state);
							}
						});
					}
					resumed.sendToOthers(null, 306, m -> {
						m.writeLong(resumed.id);
						m.writeInt(resumed.joiners.size());
						for (Client j : resumed.joiners) {
							m.writeUTF(j.name);
						}
					});
					resumed.spectators.addAll(resumed.joiners);
					resumed.joiners.clear();
				}
				break;
			case 308: // long matchId, int turnId, bool: the player's echo; the stand-in confirms the idle
				if (inMatch(in.readLong())) {
					int idleTurn = in.readInt();
					if (in.readBoolean()) {
						send(308, m -> {
							m.writeLong(match.id);
							m.writeInt(idleTurn);
							m.writeBoolean(true);
						});
					}
				}
				break;
			case 309: // long matchId, int round, long time, UTF leader, the round's data: one snapshot per round to all
				if (inMatch(in.readLong())) {
					int round = in.readInt();
					long time = in.readLong();
					in.readUTF();
					byte[] roundData = new byte[Math.max(0, in.readInt())];
					in.readFully(roundData);
					if (match.snapshotRounds.add(round)) {
						Match ended = match;
						ended.sendToOthers(null, 309, m -> {
							m.writeLong(ended.id);
							m.writeInt(round);
							m.writeLong(time);
							m.writeInt(ended.active.size());
							for (Client c : ended.active) {
								m.writeUTF(c.name);
								m.writeInt(c.joinerId);
							}
							m.writeInt(ended.spectators.size());
							for (Client c : ended.spectators) {
								m.writeUTF(c.name);
								m.writeInt(c.joinerId);
							}
							m.writeInt(roundData.length);
							m.write(roundData);
						});
						ended.active.addAll(ended.spectators);
						ended.spectators.clear();
					}
				}
				break;
			case 310: // long matchId, bool desync: passed on to the others
			case 311: // long matchId, int turn, UTF name of the player whose turn starts: passed on to the others
				if (inMatch(in.readLong())) {
					byte[] rest = in.readAllBytes();
					if (type == 311) {
						DataInputStream turn = new DataInputStream(new ByteArrayInputStream(rest));
						match.turn = turn.readInt();
						match.turnOf = turn.readUTF();
						match.lastPlay = System.currentTimeMillis();
						match.idleAsked = false;
					}
					match.sendToOthers(this, type, m -> {
						m.writeLong(match.id);
						m.write(rest);
					});
				}
				break;
			default:
				System.out.println("message " + type + " from " + name + " is not served by the stand-in");
			}
		}

		boolean inMatch(long matchId) {
			return match != null && match.id == matchId;
		}

		/** Sends the lobby (the games, then the users) and tells the others. */
		void enterLobby() {
			lobby.add(this);
			send(510, m -> {
				m.writeInt(0);
				m.writeInt(matches.size());
				for (Match g : matches.values()) {
					g.writeForList(m);
				}
				m.writeInt(lobby.size());
				for (Client c : lobby) {
					writeUser(m, c);
				}
			});
			sendToOthers(507, m -> writeUser(m, this));
			System.out.println(name + " (" + account + ") is in the lobby");
		}

		/** A user in a game is not in the lobby: the others are told he left it. */
		void leaveLobby() {
			if (lobby.remove(this)) {
				sendToOthers(508, m -> {
					m.writeUTF(name);
					m.writeUTF("");
				});
			}
		}

		/** Sends the message to every other user in the lobby. */
		void sendToOthers(int type, Body body) {
			for (Client c : lobby) {
				if (c != this) {
					c.send(type, body);
				}
			}
		}

		static void writeUser(DataOutputStream m, Client c) throws IOException {
			m.writeUTF(c.name);
			m.writeUTF(c.account);
			m.writeInt(c.joinerId);
			m.writeInt(c.userType);
			m.writeInt(c.extendedData.length);
			m.write(c.extendedData);
		}

		interface Body {
			void write(DataOutputStream m) throws IOException;
		}

		synchronized void send(int type, Body body) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				body.write(new DataOutputStream(bytes));
				out.writeInt(type);
				out.writeInt(8 + bytes.size());
				bytes.writeTo(out);
				out.flush();
			} catch (IOException e) {
				System.out.println("could not send " + type + " to " + name + ": " + e);
			}
		}

		synchronized void sendHeartbeat() {
			try {
				out.writeInt(99);
				out.flush();
			} catch (IOException e) {
				// the reader thread ends this client
			}
		}
	}

	/** A game: its members in the order they joined (the first is the host), its state and rules as created. */
	static class Match {
		long id;
		int state;
		String password;
		String gameName;
		int userSlots;
		int displayRound;
		boolean fullVersionOnly;
		byte[] rules;
		int nextJoinerId;
		final List<Client> members = new CopyOnWriteArrayList<Client>();
		/** In play: who plays this round, who watches until the next, who waits for the game's state. */
		final Set<Client> active = new java.util.LinkedHashSet<Client>();
		final Set<Client> spectators = new java.util.LinkedHashSet<Client>();
		final List<Client> joiners = new ArrayList<Client>();
		final Set<Client> asked = new HashSet<Client>();
		Client stateFrom;
		final Set<Integer> snapshotRounds = new HashSet<Integer>();
		int turn;
		String turnOf;
		long lastPlay;
		boolean idleAsked;

		void add(Client c) {
			c.match = this;
			c.joinerId = nextJoinerId++;
			members.add(c);
		}

		/** The member leaves (reason 1) or is gone (3); the last one out ends the game. */
		void remove(Client c, byte reason) {
			members.remove(c);
			active.remove(c);
			spectators.remove(c);
			joiners.remove(c);
			c.match = null;
			sendToOthers(c, 502, m -> {
				m.writeUTF(c.name);
				m.writeInt(c.joinerId);
				m.writeByte(reason);
				m.writeLong(c.joinerId);
			});
			c.joinerId = 0;
			if (stateFrom == c) {
				stateFrom = null;
				askAnother(c);
			}
			if (members.isEmpty()) {
				matches.remove(id);
				sendToLobby(506, m -> m.writeLong(id));
			} else {
				sendLobbyState();
			}
		}

		/** After a member could not send the state, another who was not asked yet is asked; false when none is left. */
		boolean askAnother(Client refused) {
			asked.add(refused);
			for (Client c : members) {
				if (!asked.contains(c) && !joiners.contains(c)) {
					stateFrom = c;
					c.send(304, m -> m.writeLong(id));
					return true;
				}
			}
			asked.clear();
			return false;
		}

		/** Asks the player whose turn it is, once a turn, whether he is idle. */
		void checkIdle() {
			if (state == 1 && turnOf != null && !idleAsked && System.currentTimeMillis() - lastPlay > idleAfter) {
				idleAsked = true;
				for (Client c : members) {
					if (turnOf.equals(c.name)) {
						c.send(308, m -> {
							m.writeLong(id);
							m.writeInt(turn);
							m.writeBoolean(false);
						});
					}
				}
			}
		}

		void writeUsers(DataOutputStream m) throws IOException {
			m.writeInt(members.size());
			for (Client c : members) {
				Client.writeUser(m, c);
			}
		}

		void writeStartIds(DataOutputStream m) throws IOException {
			m.writeInt(members.size());
			for (Client c : members) {
				m.writeUTF(c.name);
				m.writeUTF(c.account);
			}
		}

		void writeForList(DataOutputStream m) throws IOException {
			m.writeLong(id);
			m.writeInt(state);
			m.writeUTF(password);
			m.writeUTF(gameName);
			writeUsers(m);
			m.writeInt(userSlots);
			m.writeInt(displayRound);
			m.writeBoolean(fullVersionOnly);
			m.writeInt(rules.length);
			m.write(rules);
		}

		/** Tells the lobby who is in the game and its state (509). */
		void sendLobbyState() {
			sendToLobby(509, m -> {
				m.writeLong(id);
				m.writeInt(state);
				writeUsers(m);
				m.writeInt(displayRound);
			});
		}

		/** Sends the message to the users in the lobby. */
		void sendToLobby(int type, Client.Body body) {
			for (Client c : lobby) {
				c.send(type, body);
			}
		}

		/** Sends the message to the members but one (null for all). */
		void sendToOthers(Client but, int type, Client.Body body) {
			for (Client c : members) {
				if (c != but) {
					c.send(type, body);
				}
			}
		}
	}

	/** A play event as the clients write it: int type, int length (0 for none), the bytes. */
	static class GamePlay {
		final int type;
		final byte[] data;

		GamePlay(DataInputStream in) throws IOException {
			type = in.readInt();
			data = new byte[Math.max(0, in.readInt())];
			in.readFully(data);
		}

		void write(DataOutputStream m) throws IOException {
			m.writeInt(type);
			m.writeInt(data.length);
			m.write(data);
		}
	}
}
