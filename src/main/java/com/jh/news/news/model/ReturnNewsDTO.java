/*
 * Holds one news item with an accessor for each field, plus helpers that derive values from those
 * fields. getNewsUrlWithAdd turns the stored address into a full one, and queryHtml uses that
 * address, or DetailUrl, to fetch the page and write it to the file cache. Two parsers turn the
 * AuthorityGroup and Gold JSON strings into lists that are never null. Identity rests on NewsId
 * alone through equals and hashCode, so sets and lists treat two copies of one item as the same
 * item.
 */
package com.jh.news.news.model;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jh.common.cache.FileCache;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.util.GsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One news item (or forum post) of a part, as the server sends it and the column cache keeps it. Status 4 means read (its page is cached).
 */
public class ReturnNewsDTO implements Serializable {
	/**
	 * A fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String NewsId;
	private String Title;
	private String Content;
	private String NewsPhoto;
	private String NewsPhotoURL;
	private String NewsUrl;
	private String DetailUrl;
	private String ShareUrl;
	private String ShortUrl;
	private String AuthorityGroup;
	private String Gold;
	private String ContributorId;
	private String PicMinMore;
	/**
	 * HomeDataAdapter checks for 4 here when it greys out read titles.
	 */
	private int Status;
	private int CommentCount;
	private int FavoriteCount;
	private int PraisesCount;
	private int ViewCount;
	private int OnTop;
	private int PublishMethod;
	private int PicCount;
	private int NewsAdType;
	private Date CreatedDate;
	private Date ModifiedOn;
	private Date PublishTime;
	private Date FavoriteDate;
	private ReturnNewsPhotosDTO Photos;
	private boolean Result;
	private boolean CurrentUserFavStatus;
	private String Error;

	public String getNewsId() {
		return NewsId;
	}

	public void setNewsId(String newsId) {
		NewsId = newsId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getNewsPhoto() {
		return NewsPhoto;
	}

	public void setNewsPhoto(String newsPhoto) {
		NewsPhoto = newsPhoto;
	}

	public String getNewsPhotoURL() {
		return NewsPhotoURL;
	}

	public void setNewsUrl(String newsUrl) {
		NewsUrl = newsUrl;
	}

	public String getDetailUrl() {
		return DetailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		DetailUrl = detailUrl;
	}

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}

	public String getShortUrl() {
		return ShortUrl;
	}

	public String getAuthorityGroup() {
		return AuthorityGroup;
	}

	public void setAuthorityGroup(String authorityGroup) {
		AuthorityGroup = authorityGroup;
	}

	public String getGold() {
		return Gold;
	}

	public void setGold(String gold) {
		Gold = gold;
	}

	public String getContributorId() {
		return ContributorId;
	}

	public void setContributorId(String contributorId) {
		ContributorId = contributorId;
	}

	public String getPicMinMore() {
		return PicMinMore;
	}

	public void setPicMinMore(String picMinMore) {
		PicMinMore = picMinMore;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public int getFavoriteCount() {
		return FavoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		FavoriteCount = favoriteCount;
	}

	public int getPraisesCount() {
		return PraisesCount;
	}

	public void setPraisesCount(int praisesCount) {
		PraisesCount = praisesCount;
	}

	public int getViewCount() {
		return ViewCount;
	}

	public void setViewCount(int viewCount) {
		ViewCount = viewCount;
	}

	public int getOnTop() {
		return OnTop;
	}

	public void setOnTop(int onTop) {
		OnTop = onTop;
	}

	public int getPublishMethod() {
		return PublishMethod;
	}

	public void setPublishMethod(int publishMethod) {
		PublishMethod = publishMethod;
	}

	public int getPicCount() {
		return PicCount;
	}

	public void setPicCount(int picCount) {
		PicCount = picCount;
	}

	public int getNewsAdType() {
		return NewsAdType;
	}

	public Date getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(Date createdDate) {
		CreatedDate = createdDate;
	}

	public Date getModifiedOn() {
		return ModifiedOn;
	}

	public void setModifiedOn(Date modifiedOn) {
		ModifiedOn = modifiedOn;
	}

	public Date getPublishTime() {
		return PublishTime;
	}

	public void setFavoriteDate(Date favoriteDate) {
		FavoriteDate = favoriteDate;
	}

	public ReturnNewsPhotosDTO getPhotos() {
		return Photos;
	}

	public void setPhotos(ReturnNewsPhotosDTO photos) {
		Photos = photos;
	}

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		Result = result;
	}

	public void setCurrentUserFavStatus(boolean currentUserFavStatus) {
		CurrentUserFavStatus = currentUserFavStatus;
	}

	public void setError(String error) {
		Error = error;
	}

	/**
	 * The news address as the server gave it; the cache stores this form.
	 */
	public String getNewsUrlNew() {
		return NewsUrl;
	}

	/**
	 * The full address of the news page: a relative address is put on the news server's base; an
	 * item known by its id alone has its page at the news browser's address.
	 */
	public String getNewsUrlWithAdd() {
		// With no address at all, the page is found by id, e.g. id abc gives URL_NEWS_BROWSER
		// followed by abc.
		if (NewsUrl == null) {
			return HttpUtil.URL_NEWS_BROWSER + NewsId;
		}
		// Anything starting with "http", so "https" too, is taken as already absolute.
		if (NewsUrl.startsWith("http")) {
			return NewsUrl;
		}
		// The relative path is appended to the base with no separator added, so the base or the
		// path must supply the slash.
		return HttpUtil.getURL_BASE() + NewsUrl;
	}

	/**
	 * Fetches the news page, keeps it in the file cache under the address it was read from
	 * (DetailUrl, else the full news address) and returns it.
	 */
	public String queryHtml(Activity activity) throws IOException {
		// The same string is the cache key, so a later lookup must use exactly the address chosen
		// here.
		String url = DetailUrl != null ? DetailUrl : getNewsUrlWithAdd();
		byte[] data = new JHHttpClient().getDataFromURL(url);
		// The cache derives the file from the url; FileOutputStream overwrites any earlier copy of
		// the same page.
		File file = FileCache.getInstance(activity.getApplicationContext()).getFile(url);
		FileOutputStream out = new FileOutputStream(file);
		// The finally block closes the stream even when write throws, and the exception still
		// reaches the caller.
		try {
			out.write(data);
		} finally {
			out.close();
		}
		// The bytes are decoded as UTF-8 whatever charset the server declares.
		return new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * The groups that may read this item (AuthorityGroup, a JSON list of {"Id":..}); empty when
	 * the item is open to all.
	 */
	public List<ReturnAppGroupDTO> getAuthorityGroupFromJson() {
		// Null, empty or blank text skips parsing, e.g. "  " trims to length 0 and gives the empty
		// list.
		List<ReturnAppGroupDTO> groups = AuthorityGroup == null || AuthorityGroup.trim().length() == 0 ? null
				: GsonUtil.parseList(AuthorityGroup, ReturnAppGroupDTO.class);
		// A null from the parser also becomes a new empty list, so callers need no null check.
		return groups != null ? groups : new ArrayList<ReturnAppGroupDTO>();
	}

	/**
	 * The price entries of this item (Gold, JSON); empty when the item is free.
	 */
	public List<JsonElement> getGoldGroupFromJson() {
		List<JsonElement> prices = new ArrayList<JsonElement>();
		try {
			JsonElement gold = Gold == null || Gold.trim().length() == 0 ? null : JsonParser.parseString(Gold);
			// An array adds each of its elements in order, a single object or value becomes a
			// one-entry list, and a JSON null adds nothing.
			if (gold != null && gold.isJsonArray()) {
				for (JsonElement price : gold.getAsJsonArray()) {
					prices.add(price);
				}
			} else if (gold != null && !gold.isJsonNull()) {
				prices.add(gold);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return prices;
	}

	@Override
	public boolean equals(Object o) {
		// Two items are equal only when both carry the same non-null NewsId; an item whose id is
		// null equals nothing, not even itself.
		return o instanceof ReturnNewsDTO && NewsId != null && NewsId.equals(((ReturnNewsDTO) o).NewsId);
	}

	@Override
	public int hashCode() {
		// Matches equals: items with equal ids share the id's hash, and a null id hashes to 0.
		return NewsId == null ? 0 : NewsId.hashCode();
	}
}
