package replacement;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for the share services: SNS ShareSV (ShareURL), the short-link service ShortUrlManageSV
 * (GenShortUrl), IUS IUSAddDataSV (AddPicFromUrl, the square's shares) and App ShareInfoSV
 * (GetShareAppIds), and for the links they give. A share of a signed-in user (live session, same
 * UserId) is kept in "shares" and answered with a short link to its page; any other is refused
 * (Code "1"). Short links are kept in "shortUrls" (code -> long link) and resolve at /u?c=code; the
 * app's fallback links (/S?link=Base64) resolve too. Square shares are kept in "squareShares" by
 * IUSInfoId; "shareAppIds" holds each app's platform ids.
 */
class ShareEndpoints {

	static void register(ReplacementServer server) {
		server.register("ShareURL", ShareEndpoints::shareUrl);
		server.register("GenShortUrl", call -> call.json(shortLink(call.server, call.string("longUrl"))));
		server.register("u", call -> {
			JsonElement link = call.server.table("shortUrls").get(String.valueOf(query(call).get("c")));
			redirect(call, link == null ? null : link.getAsString());
		});
		server.register("S", ShareEndpoints::fallbackLink);
		server.register("AddPicFromUrl", ShareEndpoints::addPic);
		server.register("GetShareAppIds", call -> {
			JsonObject ids = call.server.table("shareAppIds").getAsJsonObject(String.valueOf(call.string("appId")));
			call.json(ids == null ? new JsonObject() : ids);
		});
	}

	private static void shareUrl(ReplacementServer.Call call) throws IOException {
		JsonObject param = call.body.getAsJsonObject("param");
		String userId = LoginEndpoints.sessionUser(call);
		JsonObject answer = new JsonObject();
		if (param == null || !param.has("Url") || userId == null || !userId.equals(param.get("UserId").getAsString())) {
			answer.addProperty("Code", "1");
			answer.addProperty("Content", "no share of a signed-in user");
		} else {
			JsonObject shares = call.server.table("shares");
			shares.add(String.valueOf(shares.size() + 1), param);
			answer.addProperty("Code", "0");
			answer.addProperty("Content", shortLink(call.server, param.get("Url").getAsString()));
		}
		call.json(answer);
	}

	/** The short link of longUrl, made once for each long link; "" for none. */
	static String shortLink(ReplacementServer server, String longUrl) {
		if (longUrl == null || longUrl.isEmpty()) {
			return "";
		}
		JsonObject links = server.table("shortUrls");
		String code = null;
		for (Map.Entry<String, ?> link : links.entrySet()) {
			if (longUrl.equals(links.get(link.getKey()).getAsString())) {
				code = link.getKey();
			}
		}
		if (code == null) {
			code = Integer.toString(links.size() + 1, 36);
			links.addProperty(code, longUrl);
		}
		return "http://127.0.0.1:" + ReplacementServer.PORT + "/u?c=" + code;
	}

	private static void fallbackLink(ReplacementServer.Call call) throws IOException {
		String link = query(call).get("link");
		try {
			redirect(call, link == null ? null : new String(Base64.getMimeDecoder().decode(link), StandardCharsets.UTF_8));
		} catch (IllegalArgumentException e) {
			redirect(call, null);
		}
	}

	private static void addPic(ReplacementServer.Call call) throws IOException {
		String userId = LoginEndpoints.sessionUser(call);
		if (userId == null) {
			call.bytes(401, "text/plain", new byte[0]);
			return;
		}
		JsonObject dto = call.body.getAsJsonObject("dto");
		boolean ok = dto != null && dto.has("IUSInfoId") && userId.equals(dto.get("UserId").getAsString());
		if (ok) {
			call.server.table("squareShares").add(dto.get("IUSInfoId").getAsString(), dto);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("IsSuccess", ok);
		call.json(answer);
	}

	private static void redirect(ReplacementServer.Call call, String url) throws IOException {
		if (url == null) {
			call.bytes(404, "text/plain", new byte[0]);
			return;
		}
		call.exchange.getResponseHeaders().set("Location", url);
		call.bytes(302, "text/plain", new byte[0]);
	}

	/** The query's values; a '+' stays itself (Base64 links carry it unescaped). */
	private static Map<String, String> query(ReplacementServer.Call call) {
		Map<String, String> values = new HashMap<String, String>();
		String query = call.exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"),
						StandardCharsets.UTF_8));
			}
		}
		return values;
	}
}
