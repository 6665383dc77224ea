package com.jh.news.com.message;

import android.text.TextUtils;

import com.jh.util.GsonUtil;

import java.io.Serializable;
import java.util.List;

/**
 * A pushed message's content. AppType: 1 news, 2 column change, 4 system notice, 5 comment reply,
 * 6 comment, 7 like, 8 app promotion.
 */
public class AppMessage implements Serializable {
	private int AppType;
	private boolean IsShow;
	private String FirstPartId;
	private String PartId;
	private String PartName;
	private int NewsType;
	private String BizId;
	private String Title;
	private String Content;
	private String Summary;
	private int ChildType;
	private String AuthorityGroup;
	private String Gold;
	private String AndroidPackageName;
	private String DownLoadUrl;

	public int getAppType() {
		return AppType;
	}

	public boolean isIsShow() {
		return IsShow;
	}

	public String getFirstPartId() {
		return FirstPartId;
	}

	public String getPartId() {
		return PartId;
	}

	public String getPartName() {
		return PartName;
	}

	public int getNewsType() {
		return NewsType;
	}

	public String getBizId() {
		return BizId;
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getSummary() {
		return Summary;
	}

	public int getChildType() {
		return ChildType;
	}

	public String getAuthorityGroup() {
		return AuthorityGroup;
	}

	public String getGold() {
		return Gold;
	}

	public String getAndroidPackageName() {
		return AndroidPackageName;
	}

	public String getDownLoadUrl() {
		return DownLoadUrl;
	}

	/** The groups allowed to read the news (a JSON list); null or empty: no limit. */
	public List<String> getAuthorityGroupFromJson() {
		return fromJson(AuthorityGroup);
	}

	/** The gold groups the news asks for (a JSON list); null or empty: no limit. */
	public List<String> getGoldGroupFromJson() {
		return fromJson(Gold);
	}

	private static List<String> fromJson(String json) {
		if (TextUtils.isEmpty(json)) {
			// Null or empty text gives null, not an empty list.
			return null;
		}
		try {
			return GsonUtil.parseList(json, String.class);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
