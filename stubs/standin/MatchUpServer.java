/*
 * STAND-IN for the match-up server, the game's online server, which is not rebuilt here. A plain
 * TCP server on a port of this machine that speaks the client's framing (int type, int total length
 * with the 8 header bytes, body; 99 alone is a heartbeat) for what the lobby needs: authentication
 * (1), choosing a user name (2), the user's extended data (4), lobby chat (201), and the lobby
 * pushes (510 the whole lobby after sign-in, 507 and 508 as users come and go). Names are kept in
 * memory for as long as it runs. Matches (101 to 105, 3xx) are not served yet.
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MatchUpServer {

	/** The user name chosen for each account. */
	static final Map<String, String> names = new ConcurrentHashMap<String, String>();
	/** The signed-in users, in the order they came. */
	static final List<Client> lobby = new CopyOnWriteArrayList<Client>();
	/** Every connected client, signed in or not. */
	static final List<Client> connected = new CopyOnWriteArrayList<Client>();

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
					handle(type, new DataInputStream(new ByteArrayInputStream(body)));
				}
			} catch (IOException e) {
				System.out.println((name != null ? name : "a client") + " left: " + e);
			} finally {
				connected.remove(this);
				if (lobby.remove(this)) {
					sendToOthers(508, m -> {
						m.writeUTF(name);
						m.writeUTF("");
					});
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
			default:
				System.out.println("message " + type + " from " + name + " is not served by the stand-in");
			}
		}

		/** Sends the lobby (no matches yet, then the users) and tells the others. */
		void enterLobby() {
			lobby.add(this);
			send(510, m -> {
				m.writeInt(0);
				m.writeInt(0);
				m.writeInt(lobby.size());
				for (Client c : lobby) {
					writeUser(m, c);
				}
			});
			sendToOthers(507, m -> writeUser(m, this));
			System.out.println(name + " (" + account + ") is in the lobby");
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
			m.writeInt(0);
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
}
