package replacement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stands in for the sign-in services (CBC UserSV: Login, UpdatePassword, the captcha pictures and
 * the SMS code) and the behaviour records (BRC BehaviourManagerSV). A plain stand-in: the state's
 * "accounts" (account -> Password, UserId) are checked; a login opens a session in "sessions"
 * (id -> UserId, Expires) and ends the user's older ones; a request that needs a session and
 * carries none that is alive is answered 401. A captcha picture is a PNG of a random code, kept in
 * "captchas" under the CaptchaId cookie it sets; the SMS codes sent go to "authCodes" by phone.
 * Behaviour uploads are decoded (Base64, gunzip) and kept in "behaviour" by field name.
 */
class LoginEndpoints {
	static final long SESSION_LIFE = 24L * 3600 * 1000;
	private static final Random RANDOM = new Random();

	static void register(ReplacementServer server) {
		server.register("Login", LoginEndpoints::login);
		server.register("UpdatePassword", LoginEndpoints::updatePassword);
		server.register("GetValidateCode", LoginEndpoints::captcha);
		server.register("GetValidateCodePwd", LoginEndpoints::captcha);
		server.register("NewAccountGenAuthCodePhoneWithPic", LoginEndpoints::authCode);
		server.register("RecordUserLogin", call -> keep(call, "BehaviourSessions"));
		server.register("RecordUserBehaviour", call -> keep(call, "BehaviourOperates"));
		server.register("RecordUserLocationNewMethod", call -> keep(call, "BehaviourLoations"));
	}

	private static void login(ReplacementServer.Call call) throws IOException {
		JsonObject answer = new JsonObject();
		JsonObject account = call.server.table("accounts").getAsJsonObject(String.valueOf(call.string("account")));
		if (account == null) {
			answer.addProperty("IsSuccess", false);
			answer.addProperty("Message", "账号不存在");
		} else if (!account.get("Password").getAsString().equals(call.string("password"))) {
			answer.addProperty("IsSuccess", false);
			answer.addProperty("Message", "密码错误");
		} else {
			String userId = account.get("UserId").getAsString();
			JsonObject sessions = call.server.table("sessions");
			for (Map.Entry<String, ?> entry : sessions.deepCopy().entrySet()) {
				if (userId.equals(sessions.getAsJsonObject(entry.getKey()).get("UserId").getAsString())) {
					sessions.remove(entry.getKey());
				}
			}
			String sessionId = UUID.randomUUID().toString();
			JsonObject session = new JsonObject();
			session.addProperty("UserId", userId);
			session.addProperty("Expires", System.currentTimeMillis() + SESSION_LIFE);
			sessions.add(sessionId, session);
			answer.addProperty("IsSuccess", true);
			answer.addProperty("UserId", userId);
			answer.addProperty("SessionId", sessionId);
		}
		call.json(answer);
	}

	/** The user of the live session that the ApplicationContext header names, or null (answer 401). */
	static String sessionUser(ReplacementServer.Call call) {
		String header = call.exchange.getRequestHeaders().getFirst("ApplicationContext");
		if (header == null) {
			return null;
		}
		JsonObject context = JsonParser.parseString(new String(Base64.getDecoder().decode(header),
				StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject session = call.server.table("sessions").getAsJsonObject(context.get("SessionId").getAsString());
		if (session == null || session.get("Expires").getAsLong() < System.currentTimeMillis()) {
			return null;
		}
		return session.get("UserId").getAsString();
	}

	private static void updatePassword(ReplacementServer.Call call) throws IOException {
		String userId = sessionUser(call);
		if (userId == null) {
			call.bytes(401, "text/plain", new byte[0]);
			return;
		}
		JsonObject account = call.server.table("accounts").getAsJsonObject(String.valueOf(call.string("Account")));
		boolean ok = account != null && userId.equals(account.get("UserId").getAsString())
				&& userId.equals(call.string("UserId"))
				&& account.get("Password").getAsString().equals(call.string("OldPassword"));
		if (ok) {
			account.addProperty("Password", call.string("NewPassword"));
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("IsSuccess", ok);
		call.json(answer);
	}

	private static void captcha(ReplacementServer.Call call) throws IOException {
		String code = String.format("%04d", RANDOM.nextInt(10000));
		String id = UUID.randomUUID().toString();
		call.server.table("captchas").addProperty(id, code);
		call.exchange.getResponseHeaders().add("Set-Cookie", "CaptchaId=" + id + "; Path=/");
		call.bytes(200, "image/png", draw(code));
	}

	/** The code in seven-segment digits on a light ground, crossed by a few lines. */
	static byte[] draw(String code) throws IOException {
		BufferedImage image = new BufferedImage(100, 36, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xEEEEEE));
		g.fillRect(0, 0, 100, 36);
		// segments a b c d e f g, as rectangles of a 12x24 cell
		int[][] segments = { { 2, 0, 8, 2 }, { 10, 2, 2, 9 }, { 10, 13, 2, 9 }, { 2, 22, 8, 2 }, { 0, 13, 2, 9 },
				{ 0, 2, 2, 9 }, { 2, 11, 8, 2 } };
		String[] digits = { "abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg" };
		for (int i = 0; i < code.length(); i++) {
			g.setColor(new Color(RANDOM.nextInt(120), RANDOM.nextInt(120), RANDOM.nextInt(120)));
			int x = 10 + i * 22;
			int y = 6 + RANDOM.nextInt(5);
			for (char segment : digits[code.charAt(i) - '0'].toCharArray()) {
				int[] r = segments[segment - 'a'];
				g.fillRect(x + r[0], y + r[1], r[2], r[3]);
			}
		}
		for (int i = 0; i < 3; i++) {
			g.setColor(new Color(120 + RANDOM.nextInt(120), 120 + RANDOM.nextInt(120), 120 + RANDOM.nextInt(120)));
			g.drawLine(0, RANDOM.nextInt(36), 100, RANDOM.nextInt(36));
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void authCode(ReplacementServer.Call call) throws IOException {
		JsonObject captchas = call.server.table("captchas");
		String captcha = null;
		List<String> cookies = call.exchange.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String cookie : cookies) {
				for (String part : cookie.split(";")) {
					String[] pair = part.trim().split("=", 2);
					if (captcha == null && pair[0].equals("CaptchaId") && pair.length == 2 && captchas.has(pair[1])) {
						captcha = pair[1];
					}
				}
			}
		}
		String phone = call.string("Phone");
		JsonObject answer = new JsonObject();
		if (phone == null || phone.isEmpty()) {
			answer.addProperty("IsSuccess", false);
			answer.addProperty("Message", "手机号不能为空");
			answer.addProperty("StatusCode", 1);
		} else if (captcha == null || !captchas.remove(captcha).getAsString().equals(call.string("ValidateCode"))) {
			answer.addProperty("IsSuccess", false);
			answer.addProperty("Message", "图片验证码错误");
			answer.addProperty("StatusCode", 2);
		} else if (!phone.matches("1\\d{10}")) {
			answer.addProperty("IsSuccess", false);
			answer.addProperty("Message", "手机号格式不正确");
			answer.addProperty("StatusCode", 1);
		} else {
			call.server.table("authCodes").addProperty(phone, String.format("%06d", RANDOM.nextInt(1000000)));
			answer.addProperty("IsSuccess", true);
			answer.addProperty("Message", "验证码已发送至" + phone);
			answer.addProperty("StatusCode", 0);
		}
		call.json(answer);
	}

	private static void keep(ReplacementServer.Call call, String field) throws IOException {
		JsonObject answer = new JsonObject();
		try {
			byte[] zipped = Base64.getMimeDecoder().decode(call.string(field));
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped));
			JsonObject records = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getAsJsonObject();
			JsonObject behaviour = call.server.table("behaviour");
			if (!behaviour.has(field)) {
				behaviour.add(field, new JsonArray());
			}
			for (Map.Entry<String, ?> entry : records.entrySet()) {
				behaviour.getAsJsonArray(field).addAll(records.getAsJsonArray(entry.getKey()));
			}
			answer.addProperty("IsSuccess", true);
		} catch (RuntimeException | IOException e) {
			answer.addProperty("IsSuccess", false);
		}
		call.json(answer);
	}
}
