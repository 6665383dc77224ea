package replacement;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Server replacement: stands in for the platform's servers (the Pelmedor.*.svc JSON services),
 * which can't be had. It keeps its state in memory, loaded from a JSON data file, and computes
 * each answer from that state and the request. assets/ipfile.xml points every address at it,
 * on 127.0.0.1:18080. Each area's endpoints are registered by a class of their own, by the
 * method name that follows ".svc/" in the address. Any other address names a picture file under
 * stubs/data (of the working directory): /images/red.png (its query aside) is
 * stubs/data/images/red.png, and a thumbnail (.../GetImageThumbnail?imgURL=red.png&width=..) is
 * the named file of its folder as it is.
 */
public class ReplacementServer {
	public static final int PORT = 18080;

	/** One service method. */
	public interface Endpoint {
		void handle(Call call) throws IOException;
	}

	/** One request and its answer. */
	public static class Call {
		public final ReplacementServer server;
		public final HttpExchange exchange;
		public final JsonObject body;

		Call(ReplacementServer server, HttpExchange exchange, JsonObject body) {
			this.server = server;
			this.exchange = exchange;
			this.body = body;
		}

		public String string(String name) {
			JsonElement value = body.get(name);
			return value == null || value.isJsonNull() ? null : value.getAsString();
		}

		public void json(Object answer) throws IOException {
			bytes(200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
		}

		public void bytes(int status, String type, byte[] data) throws IOException {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
			OutputStream out = exchange.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	public static final Gson GSON = new Gson();
	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	public final JsonObject state;

	private ReplacementServer(JsonObject state, int port) throws IOException {
		this.state = state;
		SquareEndpoints.register(this);
		LoginEndpoints.register(this);
		NewsEndpoints.register(this);
		StartEndpoints.register(this);
		ContactEndpoints.register(this);
		ShareEndpoints.register(this);
		PushEndpoints.register(this);
		AppEndpoints.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", exchange -> {
			try {
				dispatch(exchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		});
		http.start();
	}

	/** Starts the server with the state that json holds. */
	public static ReplacementServer start(String json) throws IOException {
		return new ReplacementServer(JsonParser.parseString(json).getAsJsonObject(), PORT);
	}

	public static ReplacementServer startWithFile(String path) throws IOException {
		return start(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
	}

	public void stop() {
		http.stop(0);
		MessageCenter.stopCurrent();
	}

	public void register(String method, Endpoint endpoint) {
		endpoints.put(method, endpoint);
	}

	/** The object that holds name in the state, made empty when absent. */
	public JsonObject table(String name) {
		if (!state.has(name)) {
			state.add(name, new JsonObject());
		}
		return state.getAsJsonObject(name);
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int svc = path.indexOf(".svc/");
		String method = svc < 0 ? path.substring(path.lastIndexOf('/') + 1) : path.substring(svc + 5);
		Endpoint endpoint = endpoints.get(method);
		if (endpoint == null) {
			picture(new Call(this, exchange, new JsonObject()));
			return;
		}
		String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonObject body = new JsonObject();
		if (!text.trim().isEmpty()) {
			JsonElement parsed = JsonParser.parseString(text);
			if (parsed.isJsonObject()) {
				body = parsed.getAsJsonObject();
			}
		}
		synchronized (this) {
			endpoint.handle(new Call(this, exchange, body));
		}
	}

	private static void picture(Call call) throws IOException {
		String path = call.exchange.getRequestURI().getPath();
		String query = call.exchange.getRequestURI().getQuery();
		if (path.endsWith("/GetImageThumbnail") && query != null) {
			path = path.substring(0, path.lastIndexOf('/') + 1) + query.replaceAll("(.*&)?imgURL=([^&]*).*", "$2");
		}
		Path file = Paths.get("stubs/data", path).normalize();
		if (file.startsWith("stubs/data") && Files.isRegularFile(file)) {
			call.bytes(200, "image/png", Files.readAllBytes(file));
		} else {
			call.bytes(404, "text/plain", new byte[0]);
		}
	}

	public static void main(String[] args) throws IOException {
		startWithFile(args.length > 0 ? args[0] : "stubs/data/server.json");
		System.out.println("server replacement on 127.0.0.1:" + PORT);
	}
}
