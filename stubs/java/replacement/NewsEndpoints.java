package replacement;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Stands in for the news servers (AppNews*SV, FavoritesQuerySV/FavoritesManagerSV, the start-image
 * service, the app owner and group lookups, the news page "Newsbrowse/GetNews"). State: "paper"
 * holds the level-one "columns" (with OrderStatus, optional "Groups" that may see them, and their
 * second-level "parts"), "news" by part id (CreatedDate in ms, OnTop, Hot, Deleted, Html),
 * "ModifyTime", "owner", "userGroups", "appIcon", "background", "stopped"; "favourites" holds
 * the news ids each user keeps.
 */
class NewsEndpoints {
	static final String ZERO = "00000000-0000-0000-0000-000000000000";

	static void register(ReplacementServer server) {
		server.register("QueryFirstPartsAllV3", NewsEndpoints::levelOne);
		server.register("QueryFirstPartsAllV1", NewsEndpoints::levelOne);
		server.register("QueryFirstPage", NewsEndpoints::partList);
		server.register("QueryPartsNew", NewsEndpoints::partNews);
		// an atlas's pictures: the paper's "photos" by news id (PhotoAdress, Desc)
		server.register("QueryPhotos", call -> {
			JsonObject photos = paper(call.server).getAsJsonObject("photos");
			JsonElement list = photos == null ? null : photos.get(String.valueOf(call.string("newsId")));
			call.json(list == null ? new JsonArray() : list);
		});
		server.register("GetSyncData", call -> {
			JsonObject answer = new JsonObject();
			JsonArray data = new JsonArray();
			for (JsonObject news : news(call.server, call.string("partId"), true)) {
				data.add(out(news));
			}
			answer.add("Data", data);
			call.json(answer);
		});
		server.register("GetHomeSlidingIcons", call -> {
			JsonArray groupIds = new JsonArray();
			for (JsonElement group : groups(call)) {
				groupIds.add(group.getAsJsonObject().get("Id"));
			}
			int accountType = accountType(call);
			JsonArray hots = new JsonArray();
			for (JsonElement column : paper(call.server).getAsJsonArray("columns")) {
				boolean visible = visible(column.getAsJsonObject(), accountType, groupIds);
				for (JsonElement part : visible ? parts(column.getAsJsonObject()) : new JsonArray()) {
					hots.addAll(hotSpot(call.server, part.getAsJsonObject().get("PartId").getAsString()));
				}
			}
			call.json(hots);
		});
		server.register("CheckApp", call -> call.json(!flag(paper(call.server), "stopped")));
		server.register("GetNewAppById", call -> call.json(paper(call.server).get("appIcon")));
		server.register("GetAppBackgroundImage", call -> call.json(paper(call.server).get("background")));
		server.register("GetNewAppBackgroundImage", call -> call.json(paper(call.server).get("approvalBackground")));
		server.register("GetUserAppGroups", call -> call.json(groups(call)));
		server.register("GetAppOwnerAndCreator", call -> call.json(paper(call.server).get("owner")));
		server.register("IFavoritesQuery/QueryFavorite", call -> {
			JsonArray kept = call.server.table("favourites").getAsJsonArray(String.valueOf(user(call)));
			String newsId = call.string("newsId");
			call.json(kept != null && newsId != null && kept.contains(new JsonPrimitive(newsId)));
		});
		server.register("IFavoritesManager/AddAppFavorite", NewsEndpoints::addFavourite);
		server.register("GetNews", call -> {
			String query = call.exchange.getRequestURI().getQuery();
			JsonObject news = query == null ? null : find(call.server, query.substring(query.indexOf('=') + 1));
			if (news == null) {
				call.bytes(404, "text/plain", new byte[0]);
			} else {
				call.bytes(200, "text/html; charset=utf-8", news.get("Html").getAsString().getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	static JsonObject paper(ReplacementServer server) {
		return server.table("paper");
	}

	static boolean flag(JsonObject object, String name) {
		return object.has(name) && object.get(name).getAsBoolean();
	}

	/** The user the request's ApplicationContext header names, or null (also when it names "", signed out). */
	static String user(ReplacementServer.Call call) {
		String header = call.exchange.getRequestHeaders().getFirst("ApplicationContext");
		if (header == null) {
			return null;
		}
		JsonElement id = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(header.trim()),
				StandardCharsets.UTF_8)).getAsJsonObject().get("UserId");
		return id == null || id.isJsonNull() || id.getAsString().isEmpty() ? null : id.getAsString();
	}

	/** The groups of the request's user ({"Id": ..} each); empty when none. */
	static JsonArray groups(ReplacementServer.Call call) {
		JsonElement groups = paper(call.server).has("userGroups")
				? paper(call.server).getAsJsonObject("userGroups").get(String.valueOf(user(call))) : null;
		return groups == null ? new JsonArray() : groups.getAsJsonArray();
	}

	/** The request's account type as the app finds it: 0 signed out, 2 the paper's owner (the creator unless OwnerType is 0), else 1. */
	static int accountType(ReplacementServer.Call call) {
		String user = user(call);
		JsonObject owner = paper(call.server).getAsJsonObject("owner");
		if (user == null) {
			return 0;
		}
		JsonElement id = owner == null ? null : owner.get(owner.get("OwnerType").getAsInt() == 0 ? "OwnerId" : "CreatorId");
		return id != null && !id.isJsonNull() && user.equals(id.getAsString()) ? 2 : 1;
	}

	static String date(long ms) {
		return "/Date(" + ms + "+0800)/";
	}

	static long ms(JsonElement value) {
		if (value == null || value.isJsonNull()) {
			return 0;
		}
		String text = value.getAsString();
		int start = text.indexOf('(');
		return start < 0 ? Long.parseLong(text) : Long.parseLong(text.substring(start + 1).split("[+)-]")[0]);
	}

	static JsonArray parts(JsonObject column) {
		return column.has("parts") ? column.getAsJsonArray("parts") : new JsonArray();
	}

	static void levelOne(ReplacementServer.Call call) throws IOException {
		JsonObject dto = call.body.getAsJsonObject("dto");
		int accountType = dto.get("AccountType").getAsInt();
		JsonArray groupIds = dto.has("GroupIds") && dto.get("GroupIds").isJsonArray() ? dto.getAsJsonArray("GroupIds") : new JsonArray();
		JsonArray answer = new JsonArray();
		for (JsonElement element : paper(call.server).getAsJsonArray("columns")) {
			JsonObject column = element.getAsJsonObject();
			if (visible(column, accountType, groupIds)) {
				JsonObject item = column.deepCopy();
				item.remove("parts");
				item.remove("Groups");
				item.remove("PaperId");
				answer.add(item);
			}
		}
		call.json(answer);
	}

	/** Columns without Groups are for all; the others for the owner (2) and members of a group (1). */
	static boolean visible(JsonObject column, int accountType, JsonArray groupIds) {
		boolean visible = !column.has("Groups") || accountType == 2;
		if (!visible && accountType == 1) {
			for (JsonElement group : column.getAsJsonArray("Groups")) {
				visible |= groupIds.contains(group);
			}
		}
		return visible;
	}

	/** The column's parts by Order, each with its newest page of news and its carousel. */
	static void partList(ReplacementServer.Call call) throws IOException {
		String columnId = call.string("partId");
		for (JsonElement element : paper(call.server).getAsJsonArray("columns")) {
			JsonObject column = element.getAsJsonObject();
			if (!column.get("PartId").getAsString().equals(columnId)) {
				continue;
			}
			List<JsonObject> parts = new ArrayList<JsonObject>();
			for (JsonElement part : parts(column)) {
				parts.add(part.getAsJsonObject());
			}
			parts.sort((a, b) -> a.get("Order").getAsInt() - b.get("Order").getAsInt());
			JsonArray list = new JsonArray();
			for (JsonObject part : parts) {
				JsonObject item = part.deepCopy();
				item.remove("Modified");
				item.addProperty("ParentId", columnId);
				item.add("DefaultNews", page(call.server, part.get("PartId").getAsString(), 0, 20, 0));
				item.add("HotSpot", hotSpot(call.server, part.get("PartId").getAsString()));
				list.add(item);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("PaperId", column.has("PaperId") ? column.get("PaperId").getAsString() : columnId);
			answer.add("PaperName", column.get("PartName"));
			answer.addProperty("ModifyTime", date(ms(paper(call.server).get("ModifyTime"))));
			answer.add("PartList", list);
			call.json(answer);
			return;
		}
		call.json(null);
	}

	/** A page of a part: the newest (newold 0, pinned first) or those older than datetime (newold 1). */
	static void partNews(ReplacementServer.Call call) throws IOException {
		JsonObject query = call.body.getAsJsonObject("query");
		String partId = call.string("partId");
		int newold = query.get("newold").getAsInt();
		long before = query.has("datetime") ? ms(query.get("datetime")) : Long.MAX_VALUE;
		JsonObject answer = new JsonObject();
		answer.add("HotSpot", hotSpot(call.server, partId));
		answer.add("NewsInfoDTOs", page(call.server, partId, newold, query.get("count").getAsInt(), before));
		long modify = ms(paper(call.server).get("ModifyTime"));
		answer.addProperty("Modifytime", date(modify));
		long since = query.has("modifytime") ? ms(query.get("modifytime")) : 0;
		JsonArray edits = new JsonArray();
		for (JsonElement column : paper(call.server).getAsJsonArray("columns")) {
			for (JsonElement element : parts(column.getAsJsonObject())) {
				JsonObject part = element.getAsJsonObject();
				if (column.getAsJsonObject().get("PartId").getAsString().equals(query.has("parentId") ? query.get("parentId").getAsString() : null)
						&& ms(part.get("Modified")) > since) {
					JsonObject edit = part.deepCopy();
					edit.remove("Modified");
					edit.remove("Deleted");
					edit.addProperty("Status", flag(part, "Deleted") ? 2 : 1);
					edits.add(edit);
				}
			}
		}
		answer.add("EditParts", edits);
		call.json(answer);
	}

	/** The part's news, taken back (deleted) or not, newest first. */
	static List<JsonObject> news(ReplacementServer server, String partId, boolean deleted) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonArray all = paper(server).getAsJsonObject("news").getAsJsonArray(String.valueOf(partId));
		if (all != null) {
			for (JsonElement element : all) {
				if (flag(element.getAsJsonObject(), "Deleted") == deleted) {
					list.add(element.getAsJsonObject());
				}
			}
		}
		list.sort((a, b) -> Long.compare(ms(b.get("CreatedDate")), ms(a.get("CreatedDate"))));
		return list;
	}

	static JsonArray page(ReplacementServer server, String partId, int newold, int count, long before) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject news : news(server, partId, false)) {
			boolean pinned = news.has("OnTop") && news.get("OnTop").getAsInt() == 1;
			if (newold == 0 && pinned) {
				list.add(0, news);
			} else if (newold == 0 || (!pinned && ms(news.get("CreatedDate")) < before)) {
				list.add(news);
			}
		}
		JsonArray page = new JsonArray();
		for (JsonObject news : list.subList(0, Math.min(count, list.size()))) {
			page.add(out(news));
		}
		return page;
	}

	/** A news item as the server sends it: dates in its format, the page address, no HTML. */
	static JsonObject out(JsonObject news) {
		JsonObject item = news.deepCopy();
		item.remove("Html");
		item.remove("Hot");
		item.remove("Deleted");
		for (String name : new String[] { "CreatedDate", "ModifiedOn", "PublishTime" }) {
			if (item.has(name) || name.equals("PublishTime")) {
				item.addProperty(name, date(ms(news.has(name) ? news.get(name) : news.get("CreatedDate"))));
			}
		}
		item.addProperty("NewsUrl", "Newsbrowse/GetNews?id=" + news.get("NewsId").getAsString());
		return item;
	}

	static JsonArray hotSpot(ReplacementServer server, String partId) {
		JsonArray hots = new JsonArray();
		for (JsonObject news : news(server, partId, false)) {
			if (flag(news, "Hot")) {
				JsonObject hot = new JsonObject();
				hot.add("NewsId", news.get("NewsId"));
				hot.add("NewsTitle", news.get("Title"));
				hot.add("HotSpotPhoto", news.get("NewsPhoto"));
				hot.addProperty("NewsUrl", "Newsbrowse/GetNews?id=" + news.get("NewsId").getAsString());
				hots.add(hot);
			}
		}
		return hots;
	}

	static JsonObject find(ReplacementServer server, String newsId) {
		for (String partId : paper(server).getAsJsonObject("news").keySet()) {
			for (JsonElement element : paper(server).getAsJsonObject("news").getAsJsonArray(partId)) {
				if (element.getAsJsonObject().get("NewsId").getAsString().equals(newsId)) {
					return element.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** Adds the news to the user's favourites; the message is the time it was kept. */
	static void addFavourite(ReplacementServer.Call call) throws IOException {
		String user = user(call);
		String newsId = call.string("NewsId");
		JsonObject answer = new JsonObject();
		if (user == null || newsId == null || find(call.server, newsId) == null) {
			answer.addProperty("IsSuccess", false);
			answer.addProperty("Message", user == null ? "not logged in" : "no such news");
		} else {
			JsonObject favourites = call.server.table("favourites");
			if (!favourites.has(user)) {
				favourites.add(user, new JsonArray());
			}
			if (!favourites.getAsJsonArray(user).contains(call.body.get("NewsId"))) {
				favourites.getAsJsonArray(user).add(newsId);
			}
			answer.addProperty("IsSuccess", true);
			answer.addProperty("Message", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss:SSS").format(new Date()));
		}
		call.json(answer);
	}
}
