package com.jh.socketc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.common.app.application.AppSystem;
import com.jh.common.messagecenter.protocal.SocketApi;

/**
 * Stands in for the native message-center library (libjni_socket_api), which can't be had. A
 * packet is a map of text fields plus GBK bytes under "msg", known by a numeric id. A connection
 * (objId) is a plain socket to the message center of the server replacement (stubs/java/replacement/
 * MessageCenter), one JSON object a line, "msg" in Base64. Each received packet gets the field
 * "objid" and is handed to SocketApi.executeGetMsgTask, as the native callback does.
 */
public class jni_socket_api {
	private static final AtomicLong ids = new AtomicLong();
	private static final Map<Long, Map<String, Object>> packets = new ConcurrentHashMap<Long, Map<String, Object>>();
	private static final Map<Long, Socket> sockets = new ConcurrentHashMap<Long, Socket>();
	private static jni_socket_api callback;

	public static void SetCallBackLogClass(jni_socket_api api) {
	}

	public static void SetCallBackClass(jni_socket_api api) {
		callback = api;
	}

	/** Called for each received packet. */
	public void onPacket(long packId) {
		SocketApi.getInstance(AppSystem.getInstance().getContext()).executeGetMsgTask(packId);
	}

	/** Connects and registers userId of appId; the connection's id, whether or not it connected. */
	public static long InitSocketEnv(String ip, int port, String userId, String appId) {
		final long objId = ids.incrementAndGet();
		try {
			final Socket socket = new Socket(ip, port);
			sockets.put(objId, socket);
			Thread reader = new Thread(new Runnable() {
				@Override
				public void run() {
					read(objId, socket);
				}
			}, "jni_socket_api");
			reader.setDaemon(true);
			reader.start();
			long pack = CreatePacket();
			SetCommand(pack, "xns", "XNS_ROUTER");
			SetCommand(pack, "cmd", "REGISTER_CLIENT");
			SetCommand(pack, "fromuid", userId);
			SetCommand(pack, "appid", appId);
			SendPacket(objId, pack);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objId;
	}

	private static void read(long objId, Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				JsonObject json = JsonParser.parseString(line).getAsJsonObject();
				long pack = CreatePacket();
				Map<String, Object> fields = packets.get(pack);
				for (String key : json.keySet()) {
					String value = json.get(key).getAsString();
					fields.put(key, "msg".equals(key) ? Base64.getDecoder().decode(value) : value);
				}
				fields.put("objid", String.valueOf(objId));
				if (callback != null) {
					callback.onPacket(pack);
				}
			}
		} catch (Exception e) {
			// connection closed
		}
		sockets.remove(objId);
	}

	public static int SendHeartBeat(long objId) {
		long pack = CreatePacket();
		SetCommand(pack, "xns", "XNS_ROUTER");
		SetCommand(pack, "cmd", "HEARTBEAT");
		return SendPacket(objId, pack);
	}

	public static void CloseSocket(long objId) {
		Socket socket = sockets.remove(objId);
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void RemoveApp(long objId, String userId, String appId) {
		long pack = CreatePacket();
		SetCommand(pack, "xns", "XNS_ROUTER");
		SetCommand(pack, "cmd", "UNREGISTER_CLIENT");
		SetCommand(pack, "fromuid", userId);
		SetCommand(pack, "appid", appId);
		SendPacket(objId, pack);
	}

	public static void CloseAllSocket() {
		for (Long objId : sockets.keySet()) {
			CloseSocket(objId);
		}
	}

	public static long CreatePacket() {
		long pack = ids.incrementAndGet();
		packets.put(pack, new ConcurrentHashMap<String, Object>());
		return pack;
	}

	public static void SetCommand(long pack, String key, String value) {
		Map<String, Object> fields = packets.get(pack);
		if (fields != null && value != null) {
			fields.put(key, value);
		}
	}

	public static void SetCommand_GBK(long pack, String key, byte[] value) {
		Map<String, Object> fields = packets.get(pack);
		if (fields != null && value != null) {
			fields.put(key, value);
		}
	}

	/** Field key as text, "" when absent. */
	public static String GetCommand(long pack, String key) {
		Map<String, Object> fields = packets.get(pack);
		Object value = fields == null ? null : fields.get(key);
		return value == null ? "" : value instanceof byte[] ? new String((byte[]) value, java.nio.charset.Charset.forName("GBK")) : (String) value;
	}

	public static byte[] GetCommand_GBK(long pack, String key) {
		Map<String, Object> fields = packets.get(pack);
		Object value = fields == null ? null : fields.get(key);
		return value == null ? new byte[0] : value instanceof byte[] ? (byte[]) value
				: ((String) value).getBytes(java.nio.charset.Charset.forName("GBK"));
	}

	/** Sends and destroys the packet; 0 when the connection is not open. */
	public static int SendPacket(long objId, long pack) {
		Map<String, Object> fields = packets.remove(pack);
		Socket socket = sockets.get(objId);
		if (fields == null || socket == null) {
			return 0;
		}
		JsonObject json = new JsonObject();
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			Object value = field.getValue();
			json.addProperty(field.getKey(), value instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) value) : (String) value);
		}
		try {
			synchronized (socket) {
				Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
				out.write(json + "\n");
				out.flush();
			}
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

	/** Packets are handed over by the callback, so there is none to poll. */
	public static long GetPacket() {
		return 0;
	}

	public static void DestroyPacket(long pack) {
		packets.remove(pack);
	}
}
