package com.jh.news.v4;

import android.content.Context;
import android.view.View;

import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.news.forum.bean.QueryPartNew;

import java.util.Date;
import java.util.List;

/**
 * Brings the newest page of a part: new items come first (the server's pinned ones lead) and
 * what the part held follows without duplicates.
 */
public class RefreshPartTask extends LoadMoreNewsTask {

	public RefreshPartTask(Context context, int position, List<PartDTO> parts, View view,
			PullToRefreshView refreshView, String parentId) {
		super(context, position, parts, view, refreshView, parentId);
	}

	public RefreshPartTask(Context context, int position, List<PartDTO> parts, View view,
			PullToRefreshView refreshView, String parentId, int type) {
		super(context, position, parts, view, refreshView, parentId, type);
	}

	@Override
	protected QueryPartNew getQueryPart() {
		// A null date with GETNEW asks for the newest page, which doTask merges through
		// mergeNewest.
		return new QueryPartNew(part.getPartId(), LOADCOUNT, null, GETNEW,
				new Date(HomeSharedPrefreshUtil.getInstance().getLastModifyTime(parentId)),
				AppSystem.getInstance().getAppId(), parentId, type, part.getOrderType());
	}
}
