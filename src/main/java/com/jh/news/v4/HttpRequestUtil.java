package com.jh.news.v4;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.forum.bean.QueryPartNew;
import com.jh.news.imageandtest.bean.AppIdDto;
import com.jh.news.imageandtest.bean.PaperDto;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The news server's calls: blocking JSON posts through the session's web client, answers parsed
 * with GsonUtil; an empty answer gives null.
 */
public class HttpRequestUtil {

	/**
	 * Posts the request and returns the body. An empty body and the literal text "null" both come
	 * back as null, so every caller tests for null only.
	 */
	private static String post(String url, JsonObject request) throws ContextDTO.UnInitiateException {
		String answer = ContextDTO.getWebClient().request(url, request.toString());
		return TextUtils.isEmpty(answer) || "null".equals(answer) ? null : answer;
	}

	private static JsonObject dtoRequest(Object dto) {
		JsonObject request = new JsonObject();
		// The dto's JSON string is parsed back into a tree, so it nests under "dto" as an object
		// and not as a quoted string.
		request.add("dto", JsonParser.parseString(GsonUtil.toJson(dto)));
		return request;
	}

	private static JsonObject partRequest(String partId) {
		JsonObject request = new JsonObject();
		request.addProperty("partId", partId);
		// Every part query carries this app's id next to the part id.
		request.addProperty("appId", AppSystem.getInstance().getAppId());
		return request;
	}

	private static List<SideiItemDto> levelOne(String url, PaperDto dto) throws ContextDTO.UnInitiateException {
		String answer = post(url, dtoRequest(dto));
		return answer == null ? null : GsonUtil.parseList(answer, SideiItemDto.class);
	}

	/**
	 * The level-one columns of the paper that the account type and groups may see.
	 */
	public static List<SideiItemDto> GetOneLevelPartDto(PaperDto dto) throws ContextDTO.UnInitiateException {
		return levelOne(HttpUtil.QUERYFIRSTPARTS(), dto);
	}

	/**
	 * The level-one columns for the grid home screens.
	 */
	public static List<SideiItemDto> GetGridOneLevelPartDto(PaperDto dto) throws ContextDTO.UnInitiateException {
		return levelOne(HttpUtil.QUERYFIRSTPARTS, dto);
	}

	/**
	 * The parts of a list column, the first with its news and carousel.
	 */
	public static PartListDTO getPartListDTO(String parentId) throws ContextDTO.UnInitiateException {
		// Type 0 is the plain list style.
		return getPartListDTO(parentId, 0);
	}

	/**
	 * The parts of a column of the given style (2 card, 3 atlas).
	 */
	public static PartListDTO getPartListDTO(String parentId, int type) throws ContextDTO.UnInitiateException {
		JsonObject request = partRequest(parentId);
		request.addProperty("type", type);
		return GsonUtil.parseMessage(post(HttpUtil.QUERYFIRSTPAGE, request), PartListDTO.class);
	}

	public static PartListDTO getPartListForumDTO(String paperId, int partType) throws ContextDTO.UnInitiateException {
		return getPartListDTO(paperId, partType);
	}

	/**
	 * A page of the part's news: the newest ones (newold 0) or those older than the query's date
	 * (newold 1).
	 */
	public static QueryPartReturnDTO getPartDTO(QueryPartNew query, PartDTO part) throws ContextDTO.UnInitiateException {
		JsonObject request = partRequest(part.getPartId());
		// The query nests under "query" as a JSON object, beside the part and app ids.
		request.add("query", JsonParser.parseString(GsonUtil.toJson(query)));
		return GsonUtil.parseMessage(post(HttpUtil.QUERYPARTS, request), QueryPartReturnDTO.class);
	}

	/**
	 * The news of the part that the server has taken back.
	 */
	public static SyncNewsDTO syncNewsListInfo(PartDTO part) throws ContextDTO.UnInitiateException {
		return GsonUtil.parseMessage(post(HttpUtil.URL_SYNC_NEWS, partRequest(part.getPartId())), SyncNewsDTO.class);
	}

	/**
	 * The pictures of an atlas news item.
	 */
	public static List<AtlasContentImageDto> getAtlasPhotos(String newsId) throws ContextDTO.UnInitiateException {
		JsonObject request = new JsonObject();
		request.addProperty("newsId", newsId);
		String answer = post(HttpUtil.QUERYPHOTOS, request);
		return answer == null ? null : GsonUtil.parseList(answer, AtlasContentImageDto.class);
	}

	/**
	 * The app's carousel items.
	 */
	public static List<HotSpotNewsDTO> getTurnViewInfo(AppIdDto dto) throws ContextDTO.UnInitiateException {
		String answer = post(HttpUtil.QUERYTURNVIEWINFO(), dtoRequest(dto));
		// Copied into a new ArrayList so callers can insert into it in place, as
		// ADsArrangementManager.setHotNews does with carousel ads.
		return answer == null ? null : new ArrayList<HotSpotNewsDTO>(GsonUtil.parseList(answer, HotSpotNewsDTO.class));
	}

	/**
	 * True while the app is in service.
	 */
	public static boolean CheckAppIsStop(String appId) throws ContextDTO.UnInitiateException {
		JsonObject request = new JsonObject();
		request.addProperty("appId", appId);
		// Boolean.parseBoolean gives false for a null answer and for anything but "true" in any
		// case, so a failed or empty reply reads as false.
		return Boolean.parseBoolean(post(HttpUtil.CHECKAPPISSTOP, request));
	}
}
