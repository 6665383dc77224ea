package replacement;

import com.google.gson.JsonElement;

/**
 * The square's user services: a user's level (PIP) and basic information (CBC), from the state's
 * "userLevels" and "users" tables, keyed by user id. An unknown user is answered null.
 */
class SquareEndpoints {

	static void register(ReplacementServer server) {
		server.register("GetUserIULevelByUserID", call -> call.json(find(call, "userLevels")));
		server.register("GetUserBasicInfoNew", call -> call.json(find(call, "users")));
	}

	private static JsonElement find(ReplacementServer.Call call, String table) {
		String userId = call.string("userId");
		return userId == null ? null : call.server.table(table).get(userId);
	}
}
