package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for the start's and push screens' services: the app's GDT ad configuration (ADM
 * SDKManageSV), its face and start image (AppManagerBP), a user's profile (UserQuerySV) and the
 * user's comments and favourites (AppNews3SV, FavoritesQuerySV). Answers come from the state's
 * "gdtConfig" and "faces" tables, keyed by app id, and "newsUsers", "myComments" and
 * "myFavourites", keyed by user id.
 */
class StartEndpoints {

	static void register(ReplacementServer server) {
		server.register("GetGDTConfig", call -> {
			JsonObject dto = call.body.getAsJsonObject("dto");
			JsonElement config = dto == null || !dto.has("AppId") ? null
					: call.server.table("gdtConfig").get(dto.get("AppId").getAsString());
			JsonObject answer = config == null ? new JsonObject() : config.getAsJsonObject().deepCopy();
			answer.addProperty("IsSuccess", config != null);
			call.json(answer);
		});
		server.register("GetAppPackFaceStartImg", call -> call.json(find(call, "faces", "appId")));
		server.register("IUserQuery/QueryAppUserInfo", call -> call.json(find(call, "newsUsers", "userId")));
		server.register("QueryAppMyComments", call -> call.json(list(call, "myComments")));
		server.register("IFavoritesQuery/GetAppFavorites", call -> call.json(list(call, "myFavourites")));
	}

	private static JsonElement find(ReplacementServer.Call call, String table, String key) {
		String id = call.string(key);
		return id == null ? null : call.server.table(table).get(id);
	}

	/** The user's list in table; empty when the user has none. */
	private static JsonElement list(ReplacementServer.Call call, String table) {
		JsonElement items = find(call, table, "userId");
		return items == null ? new JsonArray() : items;
	}
}
