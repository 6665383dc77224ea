package replacement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stands in for the platform's message center (port 4888): plain sockets, one JSON packet a line,
 * "msg" as Base64 of GBK text (see stubs/java/com/jh/socketc/jni_socket_api). It registers each
 * connection by user and app (a second registration of the same user and app is told "repeat
 * login", ret 2, and dropped), routes a chat message to the receiver's connections, lets users
 * join (when the square is in the state's "squares" table) and quit squares, and sends a square's
 * messages to its members and keeps them as the square's "history". The back office pushes
 * business packets (news and notices) to an app's connections through deliver (PushEndpoints).
 */
public class MessageCenter {
	public static final int PORT = 4888;
	private static final Charset GBK = Charset.forName("GBK");
	private static MessageCenter current;
	private final ReplacementServer server;
	private final ServerSocket listener;
	private final Thread accept;
	private final Map<Client, String> clients = new HashMap<Client, String>();
	private final Map<String, List<Client>> members = new HashMap<String, List<Client>>();

	private class Client {
		final Socket socket;
		String userId;
		String appId;

		Client(Socket socket) {
			this.socket = socket;
		}

		void send(JsonObject packet) {
			try {
				synchronized (socket) {
					Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
					out.write(packet + "\n");
					out.flush();
				}
			} catch (IOException e) {
				// the client has gone
			}
		}
	}

	private MessageCenter(ReplacementServer server) throws IOException {
		this.server = server;
		listener = new ServerSocket();
		listener.setReuseAddress(true);
		listener.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
		accept = new Thread(() -> {
			try {
				while (true) {
					Socket socket = listener.accept();
					Client client = new Client(socket);
					Thread reader = new Thread(() -> read(client), "message-center-client");
					reader.setDaemon(true);
					reader.start();
				}
			} catch (IOException e) {
				// closed
			}
		}, "message-center");
		accept.setDaemon(true);
		accept.start();
	}

	/** Starts the message center of server, closing one started before. */
	static synchronized void start(ReplacementServer server) throws IOException {
		stopCurrent();
		current = new MessageCenter(server);
	}

	static synchronized void stopCurrent() {
		if (current != null) {
			current.stop();
			current = null;
		}
	}

	private void stop() {
		try {
			listener.close();
			// The port is free only once the thread blocked in accept has let the socket go.
			accept.join(10000);
			synchronized (server) {
				for (Client client : clients.keySet()) {
					client.socket.close();
				}
			}
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}

	/** Sends packet to the connections registered for appId (and userId when given); how many it reached. */
	static int deliver(String appId, String userId, JsonObject packet) {
		MessageCenter center = current;
		if (center == null) {
			return 0;
		}
		int reached = 0;
		synchronized (center.server) {
			for (Client client : center.clients.keySet()) {
				if (appId.equals(client.appId) && (userId == null || userId.equals(client.userId))) {
					client.send(packet);
					reached++;
				}
			}
		}
		return reached;
	}

	private void read(Client client) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.socket.getInputStream(), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				JsonObject packet = JsonParser.parseString(line).getAsJsonObject();
				synchronized (server) {
					handle(client, packet);
				}
			}
		} catch (Exception e) {
			// connection closed
		}
		synchronized (server) {
			clients.remove(client);
			for (List<Client> list : members.values()) {
				list.remove(client);
			}
		}
	}

	private static String field(JsonObject packet, String name) {
		JsonElement value = packet.get(name);
		return value == null ? "" : value.getAsString();
	}

	private void handle(Client client, JsonObject packet) throws IOException {
		String xns = field(packet, "xns");
		String cmd = field(packet, "cmd");
		if ("XNS_ROUTER".equals(xns) && "REGISTER_CLIENT".equals(cmd)) {
			client.userId = field(packet, "fromuid");
			client.appId = field(packet, "appid");
			String key = client.userId + "/" + client.appId;
			for (Client other : new ArrayList<Client>(clients.keySet())) {
				if (key.equals(clients.get(other))) {
					other.send(reply("XNS_ROUTER", "REGISTER_CLIENT", "2"));
					clients.remove(other);
				}
			}
			clients.put(client, key);
			client.send(reply("XNS_ROUTER", "REGISTER_CLIENT", "1"));
		} else if ("XNS_ROUTER".equals(xns) && "UNREGISTER_CLIENT".equals(cmd)) {
			clients.remove(client);
		} else if ("XNS_CHAT_MSG".equals(xns) && "SEND_MSG".equals(cmd)) {
			JsonObject push = push(client, packet, "XNS_CHAT_MSG");
			String to = field(packet, "touid");
			for (Client other : clients.keySet()) {
				if (to.equals(other.userId)) {
					other.send(push);
				}
			}
		} else if ("XNS_SQUARE".equals(xns)) {
			square(client, packet, cmd, field(packet, "touid"));
		}
	}

	private void square(Client client, JsonObject packet, String cmd, String squareId) {
		JsonObject square = server.table("squares").getAsJsonObject(squareId);
		List<Client> list = members.computeIfAbsent(squareId, id -> new ArrayList<Client>());
		if ("JOIN".equals(cmd)) {
			if (square != null && !list.contains(client)) {
				list.add(client);
			}
			JsonObject answer = reply("XNS_SQUARE", "JOIN", square == null ? "0" : "1");
			answer.addProperty("squareid", squareId);
			client.send(answer);
		} else if ("QUIT".equals(cmd)) {
			list.remove(client);
		} else if ("SEND_MSG".equals(cmd) && square != null && list.contains(client)) {
			JsonObject push = push(client, packet, "XNS_SQUARE");
			push.addProperty("squareid", squareId);
			if (!square.has("history")) {
				square.add("history", new JsonArray());
			}
			JsonArray bodies = JsonParser.parseString(text(packet)).getAsJsonArray().get(0).getAsJsonArray();
			for (JsonElement body : bodies) {
				JsonObject stored = body.isJsonObject() ? body.getAsJsonObject() : JsonParser.parseString(body.getAsString()).getAsJsonObject();
				stored.addProperty("Date", Long.parseLong(field(push, "sendtime")));
				square.getAsJsonArray("history").add(stored);
			}
			for (Client other : list) {
				if (other != client) {
					other.send(push);
				}
			}
		}
	}

	private static String text(JsonObject packet) {
		return new String(Base64.getDecoder().decode(field(packet, "msg")), GBK);
	}

	private static JsonObject reply(String xns, String cmd, String ret) {
		JsonObject answer = new JsonObject();
		answer.addProperty("xns", xns);
		answer.addProperty("cmd", cmd);
		answer.addProperty("ret", ret);
		answer.addProperty("msgid", "");
		return answer;
	}

	/** The packet that delivers a sent message (msgid as a JSON list of ids), stamped with the server's time (ms) and the sender's app. */
	private static JsonObject push(Client from, JsonObject packet, String xns) {
		JsonObject push = new JsonObject();
		push.addProperty("xns", xns);
		push.addProperty("cmd", "PUSH_MSG");
		push.addProperty("msgtype", "USER_MSG");
		push.addProperty("reback", "1");
		JsonArray ids = new JsonArray();
		ids.add(field(packet, "msgid"));
		push.addProperty("msgid", ids.toString());
		push.addProperty("msg", field(packet, "msg"));
		push.addProperty("fromuid", from.userId);
		push.addProperty("fromAppid", from.appId);
		push.addProperty("sendtime", String.valueOf(System.currentTimeMillis()));
		return push;
	}
}
