package replacement;

import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;

/**
 * Stands in for the app service's version information (App.BP.AppManagerBP GetVersion) and for
 * its app download: state "apps", app id -> {"Version": "2.1", "Apk": "<the package's content>"}.
 */
class AppEndpoints {

	static void register(ReplacementServer server) {
		server.register("GetVersion", call -> {
			JsonObject app = app(call.server, call.string("AppId"));
			JsonObject answer = new JsonObject();
			// no download for an unknown app or for the version the caller has
			boolean newer = app != null && !app.get("Version").getAsString().equals(call.string("CurrentVersion"));
			answer.addProperty("DownLoadUrl", newer ? "http://127.0.0.1:" + ReplacementServer.PORT
					+ "/App/DownloadApk?appId=" + call.string("AppId") : "");
			call.json(answer);
		});
		server.register("DownloadApk", call -> {
			String query = call.exchange.getRequestURI().getQuery();
			JsonObject app = query == null ? null : app(call.server, query.replaceFirst("^appId=", ""));
			if (app == null) {
				call.bytes(404, "text/plain", new byte[0]);
			} else {
				call.bytes(200, "application/vnd.android.package-archive",
						app.get("Apk").getAsString().getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	private static JsonObject app(ReplacementServer server, String appId) {
		JsonObject apps = server.table("apps");
		return appId != null && apps.has(appId) ? apps.getAsJsonObject(appId) : null;
	}
}
