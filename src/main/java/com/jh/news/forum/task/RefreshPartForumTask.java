/*
 * Builds the query used to refresh a part's news list and merges freshly fetched items into the
 * front of the inherited tempList. These methods override hooks of LoadMoreNewsForumTask.
 * getQueryPart supplies the request, and the merge hooks decide where new items go. An item pinned
 * at index 0 (onTop == 1) stays first when new data is added.
 */
package com.jh.news.forum.task;

import android.content.Context;
import android.view.View;

import com.jh.common.about.view.PullToRefreshView;
import com.jh.news.forum.bean.QueryPartNew;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.HomeSharedPrefreshUtil;
import com.jh.news.v4.PartDTO;

import java.util.Date;
import java.util.List;

public class RefreshPartForumTask extends LoadMoreNewsForumTask {

	public RefreshPartForumTask(Context context, int position,
			List<PartDTO> parts, View container,
			PullToRefreshView mPullToRefreshView, String parentId) {
		super(context, position, parts, container, mPullToRefreshView, parentId);
	}

    /**
     * 专门处理需要刷新共一个Part显示的情况
     */
    public RefreshPartForumTask(Context context, int position,
                                List<PartDTO> parts, View container,
                                PullToRefreshView mPullToRefreshView, String parentId,int type) {
        super(context, position, parts, container, mPullToRefreshView, parentId,type);
    }

	@Override
	protected QueryPartNew getQueryPart() {
        QueryPartNew queryPart;
        if(part!=null){
            // Page size is 20, and the fourth argument is 0 when the part already has default
            // news, otherwise 1. The date comes from the last modify time stored for parentId.
            queryPart = new QueryPartNew(part.getPartId(), 20,
                    null, part.getDefaultNews() != null
                    && part.getDefaultNews().size() > 0 ? 0 : 1,
                    new Date(HomeSharedPrefreshUtil.getInstance().getLastModifyTime(parentId)),
                    paperId, parentId,part.getOrderType());
        }else {
            // No part: no order type either.
            queryPart = new QueryPartNew(null, 20,
                    null, 1,
                    new Date(HomeSharedPrefreshUtil.getInstance().getLastModifyTime(parentId)),
                    paperId, parentId,0);
        }

		return queryPart;
	}

	/**
	 * Returns true only for ad types 22 and 23.
	 */
	private boolean isAdType(ReturnNewsDTO returnNewsDTO){
		if (returnNewsDTO.getNewsAdType() == 22 || returnNewsDTO.getNewsAdType() == 23){
			return true;
		}
		return false;
	}
	private boolean isTopNews(ReturnNewsDTO returnNewsDTO){
		if (returnNewsDTO.getOnTop() == 1){
			return true;
		}
		return false;
	}
	@Override
	protected void doubleTopWithSameId(List<ReturnNewsDTO> newList) {
		tempList.addAll(0, newList);
	}

	@Override
	protected void onlyNewTop(List<ReturnNewsDTO> newList) {

	}
	
	@Override
	protected void addNewData(List<ReturnNewsDTO> newList) {
		try {
			if (tempList.size() > 0){
				ReturnNewsDTO topDto = tempList.get(0);
				// Example: with tempList [T(onTop=1), A, B] and newList [N1, N2], T is lifted out
				// and put back first, giving [T, N1, N2, A, B]. Without a pinned head the result
				// is [N1, N2, A, B].
				if (topDto.getOnTop() == 1){
					tempList.remove(0);
					tempList.addAll(0, newList);
					tempList.add(0, topDto);
				}else {
					tempList.addAll(0, newList);
				}
			}else {
				tempList.addAll(0, newList);
			}
		} catch (Exception e) {
			// On any exception it falls back to a plain prepend of the new items.
			tempList.addAll(0, newList);
			e.printStackTrace();
		}
	}
	@Override
	protected void doubleTopWithUnSameId(List<ReturnNewsDTO> newList) {
		// Behaves exactly like the same-id case.
		doubleTopWithSameId(newList);
	}

}
