package replacement;

import java.nio.charset.Charset;
import java.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for the back office that pushes business messages (news, column changes, notices,
 * comment replies, comments, likes, app promotions, merged counts) through the message center.
 * "PushMessage" takes AppId, UserId (optional: every user of the app), ProductType,
 * ProductSecondType ("0" when not given) and Messages ([{Id, Content}], Content a JSON object or text) and sends one
 * "BUSI_MSG" packet to the matching connections: msgid the JSON list of the ids, msg the Base64
 * GBK text of a list holding each message's text in a list of its own. Answers {"Pushed": the
 * number of connections reached}.
 */
class PushEndpoints {
	private static final Charset GBK = Charset.forName("GBK");

	static void register(ReplacementServer server) {
		server.register("PushMessage", call -> {
			JsonArray ids = new JsonArray();
			JsonArray msgs = new JsonArray();
			for (JsonElement message : call.body.getAsJsonArray("Messages")) {
				JsonElement content = message.getAsJsonObject().get("Content");
				ids.add(message.getAsJsonObject().get("Id").getAsString());
				JsonArray fields = new JsonArray();
				fields.add(content.isJsonPrimitive() ? content.getAsString() : content.toString());
				msgs.add(fields);
			}
			JsonObject packet = new JsonObject();
			packet.addProperty("xns", "XNS_PUSH");
			packet.addProperty("cmd", "PUSH_MSG");
			packet.addProperty("msgtype", "BUSI_MSG");
			packet.addProperty("reback", "1");
			packet.addProperty("appid", call.string("AppId"));
			packet.addProperty("ProductType", type(call, "ProductType"));
			packet.addProperty("ProductSecondType", type(call, "ProductSecondType"));
			packet.addProperty("msgid", ids.toString());
			packet.addProperty("msg", Base64.getEncoder().encodeToString(msgs.toString().getBytes(GBK)));
			packet.addProperty("sendtime", String.valueOf(System.currentTimeMillis()));
			JsonObject answer = new JsonObject();
			answer.addProperty("Pushed", MessageCenter.deliver(call.string("AppId"), call.string("UserId"), packet));
			call.json(answer);
		});
	}

	/** A product type as sent, "0" when not given. */
	private static String type(ReplacementServer.Call call, String name) {
		String value = call.string(name);
		return value == null ? "0" : value;
	}
}
