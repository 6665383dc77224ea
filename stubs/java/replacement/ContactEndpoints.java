package replacement;

import java.io.IOException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The chat services (SNS): customer-service agents ("serviceUsers" by app: UserId, UserName,
 * UserIcon, SceneId, SceneName, WelcomeString), scenes ("scenes" by app), a user's squares in
 * contacts ("contacts" by user), comperes ("comperes" by square), the app's registered users
 * ("appUsers" by app, 20 a page from page 1) and square history (the "history" of "squares", which the
 * message center fills). Also starts the message center.
 */
class ContactEndpoints {
	static final int USER_PAGE = 20;

	static void register(ReplacementServer server) throws IOException {
		MessageCenter.start(server);
		server.register("AssignAppServiceUser", ContactEndpoints::assign);
		server.register("GetScenes", call -> call.json(list(call, "scenes", call.string("appId"))));
		server.register("GetAllFromContact", call -> call.json(list(call, "contacts", call.string("userId"))));
		server.register("AddToContact", call -> call.json(addToContact(call)));
		server.register("RemoveFromContact", call -> call.json(removeFromContact(call)));
		server.register("GetTopicUsers", call -> call.json(list(call, "comperes", call.string("Id"))));
		server.register("GetAppRegisterUser", ContactEndpoints::appUsers);
		server.register("GetSquareHistoryChat", ContactEndpoints::history);
	}

	private static JsonArray list(ReplacementServer.Call call, String table, String key) {
		JsonElement list = key == null ? null : call.server.table(table).get(key);
		if (list == null) {
			list = new JsonArray();
			if (key != null) {
				call.server.table(table).add(key, list);
			}
		}
		return list.getAsJsonArray();
	}

	private static String text(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	/** The asked employee when he serves the scene, else the app's first agent of the scene; null when none. */
	private static void assign(ReplacementServer.Call call) throws IOException {
		JsonObject dto = call.body.getAsJsonObject("Dto");
		String scene = text(dto, "SceneId");
		JsonObject found = null;
		for (JsonElement element : list(call, "serviceUsers", text(dto, "AppId"))) {
			JsonObject agent = element.getAsJsonObject();
			if (scene.isEmpty() || scene.equals(text(agent, "SceneId"))) {
				if (found == null || text(agent, "UserId").equals(text(dto, "EmployeeId"))) {
					found = agent;
				}
			}
		}
		if (found != null) {
			found = found.deepCopy();
			found.addProperty("AppId", text(dto, "AppId"));
			found.addProperty("Now", System.currentTimeMillis());
		}
		call.json(found);
	}

	private static int addToContact(ReplacementServer.Call call) {
		JsonArray squares = list(call, "contacts", call.string("uId"));
		for (JsonElement square : squares) {
			if (text(square.getAsJsonObject(), "SquareId").equals(call.string("cId"))) {
				return 1;
			}
		}
		JsonObject square = new JsonObject();
		square.addProperty("SquareId", call.string("cId"));
		square.addProperty("SquareName", call.string("cName"));
		square.addProperty("SquareAppId", call.string("cAppId"));
		squares.add(square);
		return 0;
	}

	private static int removeFromContact(ReplacementServer.Call call) {
		JsonArray squares = list(call, "contacts", call.string("uId"));
		for (int i = 0; i < squares.size(); i++) {
			if (text(squares.get(i).getAsJsonObject(), "SquareId").equals(call.string("cId"))) {
				squares.remove(i);
				return 0;
			}
		}
		return 1;
	}

	private static void appUsers(ReplacementServer.Call call) throws IOException {
		JsonArray users = list(call, "appUsers", call.string("AppId"));
		int page = call.body.has("PageIndex") ? call.body.get("PageIndex").getAsInt() : 1;
		JsonArray answer = new JsonArray();
		for (int i = (page - 1) * USER_PAGE; i < Math.min(users.size(), page * USER_PAGE); i++) {
			if (!text(users.get(i).getAsJsonObject(), "Userid").equals(call.string("UserId"))) {
				answer.add(users.get(i));
			}
		}
		call.json(answer);
	}

	/** PageCount messages before MsgId (the newest when MsgId is empty), oldest first. */
	private static void history(ReplacementServer.Call call) throws IOException {
		JsonObject square = call.server.table("squares").getAsJsonObject(call.string("SquareId"));
		JsonArray history = square == null || !square.has("history") ? new JsonArray() : square.getAsJsonArray("history");
		int end = history.size();
		String msgId = call.string("MsgId");
		for (int i = 0; msgId != null && !msgId.isEmpty() && i < history.size(); i++) {
			if (msgId.equals(text(history.get(i).getAsJsonObject(), "MsgId"))) {
				end = i;
			}
		}
		int count = call.body.has("PageCount") ? call.body.get("PageCount").getAsInt() : 20;
		JsonArray answer = new JsonArray();
		for (int i = Math.max(0, end - count); i < end; i++) {
			answer.add(history.get(i));
		}
		call.json(answer);
	}
}
