/*
 * Work runs in three steps, and prepareTask must come first because it fixes getNetData for doTask
 * and success. doTask queries the server and builds its results only in copies: tempParts for the
 * column's parts and tempList for the part's news. success then copies them into the caller's list
 * and the part, so the shared lists change only there. Both success and fail end the pull and
 * loading views and call doTaskSuccess, which subclasses override together with getQueryPart,
 * getNetData and rearrangeHotsNews. The page also goes to PartListDBHelper, and the server's
 * modify time is kept per column in HomeSharedPrefreshUtil for the next query.
 */
package com.jh.news.v4;

import android.content.Context;
import android.view.View;

import com.jh.app.util.BaseTask;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.news.R;
import com.jh.news.forum.bean.QueryPartNew;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.newui.RedPointManagement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Loads the page of news older than the oldest one a part holds, adds it to the part and to the
 * column cache, applies the column edits the server reports, and ends the pull and the loading
 * views (the fragment's and the page's). RefreshPartTask brings the newest page instead.
 */
public class LoadMoreNewsTask extends BaseTask {
	/**
	 * Values of the query's newold field; doTask appends the page on GETOLD and merges it as the
	 * newest page on any other value.
	 */
	public static final int GETNEW = 0;
	public static final int GETOLD = 1;
	public static final int LOADCOUNT = 20;
	private static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";

	protected Context context;
	protected int position;
	protected PartDTO part;
	/**
	 * The caller's list, written only in success; tempParts is the working copy that syncPartInfo
	 * edits.
	 */
	protected List<PartDTO> parts;
	protected List<PartDTO> tempParts;
	protected View view;
	protected PullToRefreshView refreshView;
	protected String parentId;
	protected int type;
	/**
	 * Set in doTask to true when the page, its carousel and the column edits are all empty.
	 */
	protected boolean isEmptyData;
	/**
	 * Stays null until doTask builds a page for a part still in the column; success then passes
	 * tempList == null as hasMessage.
	 */
	protected List<ReturnNewsDTO> tempList;
	private boolean getNetData;
	/**
	 * Set once syncPartInfo has applied a non-empty list of edits, even if no value actually
	 * differed.
	 */
	private boolean partsChanged;

	public LoadMoreNewsTask(Context context, int position, List<PartDTO> parts, View view,
			PullToRefreshView refreshView, String parentId) {
		this(context, position, parts, view, refreshView, parentId, 0);
	}

	public LoadMoreNewsTask(Context context, int position, List<PartDTO> parts, View view,
			PullToRefreshView refreshView, String parentId, int type) {
		this.context = context;
		this.position = position;
		this.parts = parts;
		this.tempParts = new ArrayList<PartDTO>(parts);
		// With an empty list, part stays null and fail skips doTaskSuccess; otherwise position
		// must be a valid index or get throws.
		if (parts.size() > 0) {
			this.part = parts.get(position);
		}
		this.view = view;
		this.refreshView = refreshView;
		this.parentId = parentId;
		this.type = type;
	}

	/**
	 * The query for the part: its news older than the oldest one held (ads carry no date).
	 */
	protected QueryPartNew getQueryPart() {
		// Keeps the date of the last item that is neither an ad nor pinned, which is the oldest
		// when the list runs as mergeNewest sorts it (pinned first, then newest first); for held
		// dates 10:00, 9:00 the query asks for news before 9:00, and with no such item the date is
		// null.
		Date oldest = null;
		for (ReturnNewsDTO news : part.getDefaultNews()) {
			if (news.getNewsAdType() != 22 && news.getNewsAdType() != 23 && news.getOnTop() != 1) {
				oldest = news.getCreatedDate();
			}
		}
		return new QueryPartNew(part.getPartId(), LOADCOUNT, oldest, GETOLD,
				new Date(HomeSharedPrefreshUtil.getInstance().getLastModifyTime(parentId)),
				AppSystem.getInstance().getAppId(), parentId, type, part.getOrderType());
	}

	/**
	 * Subclasses return false to skip the network: doTask then does nothing, tempList stays null
	 * and success leaves the caller's parts untouched.
	 */
	protected boolean getNetData() {
		return true;
	}

	@Override
	public void prepareTask(Void... params) {
		super.prepareTask(params);
		getNetData = getNetData();
	}

	@Override
	public void doTask() throws JHException {
		if (!getNetData) {
			return;
		}
		if (!NetStatus.hasNet(context)) {
			throw new JHException("no_net");
		}
		QueryPartNew query = getQueryPart();
		QueryPartReturnDTO answer;
		try {
			// Any failure of the request, including an uninitiated session, is rethrown as a
			// JHException.
			answer = HttpRequestUtil.getPartDTO(query, part);
		} catch (Exception e) {
			throw new JHException(e);
		}
		if (answer == null) {
			throw new JHException("no data");
		}
		// Stored per column so the next query sends it and the server reports only the column
		// edits made after it.
		if (answer.getModifytime() != null) {
			HomeSharedPrefreshUtil.getInstance().setLastModifyTime(parentId, answer.getModifytime().getTime());
		}
		List<ReturnNewsDTO> news = answer.getNewsInfoDTOs();
		isEmptyData = news.isEmpty() && answer.getHotSpot().isEmpty()
				&& (answer.getEditParts() == null || answer.getEditParts().isEmpty());
		// Edits are applied before the check below, so if they delete the current part the task
		// stops with tempList null and success hands back the shortened part list.
		syncPartInfo(answer.getEditParts());
		if (getPartIndex(part.getPartId(), tempParts) == -1) {
			return;
		}
		PartListDBHelper db = PartListDBHelper.getInstance();
		for (ReturnNewsDTO item : news) {
			if (db.getNewsModifyType(item.getNewsId()) == 4) {
				item.setStatus(4);
			}
		}
		// Starts from a copy so the part's own list is unchanged until success; contains and
		// removeAll below rely on ReturnNewsDTO's equals.
		tempList = new ArrayList<ReturnNewsDTO>(part.getDefaultNews());
		if (query.getNewold() == GETOLD) {
			for (ReturnNewsDTO item : news) {
				if (!tempList.contains(item)) {
					tempList.add(item);
				}
			}
		} else {
			mergeNewest(news, answer.getHotSpot());
		}
		// The whole fetched page is written under the part, whichever branch merged it.
		db.insertNewsIntoPart(news, part.getPartId());
	}

	/**
	 * The newest page replaces what it holds and comes first; the server's pinned items lead,
	 * items kept before lose their pin.
	 */
	private void mergeNewest(List<ReturnNewsDTO> news, List<HotSpotNewsDTO> hots) {
		PartListDBHelper db = PartListDBHelper.getInstance();
		if (!hots.isEmpty()) {
			rearrangeHotsNews(part, hots);
		}
		// The carousel is kept only if at least one item is a news item; otherwise it is cleared
		// both in memory and in the database.
		if (hasTurnNews(hots)) {
			part.setHotSpot(hots);
			db.insertHotNewsIntoPart(hots, part.getPartId());
		} else {
			part.setHotSpot(new ArrayList<HotSpotNewsDTO>());
			db.deleteHotNewsByPartId(part.getPartId());
		}
		// Every held item is unpinned in the database and in memory first, so only the new page's
		// pins lead after the sort.
		db.updateNewsOnTopStatus(tempList, 0);
		for (ReturnNewsDTO kept : tempList) {
			kept.setOnTop(0);
		}
		// Removing the fetched items before prepending them puts the new page first and drops the
		// held copies of the same items.
		tempList.removeAll(news);
		tempList.addAll(0, news);
		// Snapshot of the merged order, used to place items that have no date.
		final List<ReturnNewsDTO> order = new ArrayList<ReturnNewsDTO>(tempList);
		Collections.sort(tempList, new Comparator<ReturnNewsDTO>() {
			@Override
			public int compare(ReturnNewsDTO a, ReturnNewsDTO b) {
				if (a.getOnTop() != b.getOnTop()) {
					return a.getOnTop() == 1 ? -1 : 1;
				}
				// A pair with a missing date keeps its merged order: for a new undated item A over
				// a held item C, A (index 0) comes before C.
				if (a.getCreatedDate() == null || b.getCreatedDate() == null) {
					return order.indexOf(a) - order.indexOf(b);
				}
				// Newest first: an item from 10:00 sorts before one from 9:00.
				return Long.compare(b.getCreatedDate().getTime(), a.getCreatedDate().getTime());
			}
		});
	}

	/**
	 * Applies the server's column edits: status 1 adds or updates a part, 2 deletes it.
	 */
	private void syncPartInfo(List<EditPartInfo> editParts) {
		if (editParts == null || editParts.isEmpty()) {
			return;
		}
		PartListDBHelper db = PartListDBHelper.getInstance();
		for (EditPartInfo edit : editParts) {
			// Looked up in tempParts as it is being edited, so a later edit sees the parts added
			// or removed by earlier ones.
			int index = getPartIndex(edit.getPartId(), tempParts);
			// The delete goes to the database and the red-point state even when the part is not
			// held here.
			if (edit.getStatus() == 2) {
				db.deletePart(edit.getPartId());
				RedPointManagement.getInstance().removeState(edit.getPartId());
				if (index != -1) {
					tempParts.remove(index);
				}
				continue;
			}
			// Every status other than 2 takes this path; a new PartDTO starts with empty news and
			// carousel lists.
			PartDTO edited = index == -1 ? new PartDTO() : tempParts.get(index);
			edited.setPartId(edit.getPartId());
			edited.setPartName(edit.getPartName());
			edited.setOrder(edit.getOrder());
			edited.setOrderStatus(edit.getOrderStatus());
			edited.setOrderType(edit.getOrderType());
			edited.setParentId(parentId);
			if (index == -1) {
				db.insertPart(edited, parentId, null);
				tempParts.add(edited);
			} else {
				db.updatePart(edited);
			}
		}
		// Ascending by order; Collections.sort is stable, so parts with equal orders keep their
		// current sequence.
		Collections.sort(tempParts, new Comparator<PartDTO>() {
			@Override
			public int compare(PartDTO a, PartDTO b) {
				return Integer.compare(a.getOrder(), b.getOrder());
			}
		});
		partsChanged = true;
	}

	protected void rearrangeHotsNews(PartDTO part, List<HotSpotNewsDTO> hots) {
	}

	protected void showLoading() {
		// The loading view is kept as a tag on the page view and is shown or hidden only when that
		// tag is set.
		View loading = (View) view.getTag(R.id.InLoading_ll);
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		}
	}

	protected void hideLoading() {
		View loading = (View) view.getTag(R.id.InLoading_ll);
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
	}

	/**
	 * Ends both the header and the footer refresh because the same task serves both pulls; the
	 * page view must contain vpItemLoading and vpItemLoadingImg.
	 */
	private void finish() {
		if (refreshView != null) {
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
		}
		hideLoading();
		view.findViewById(R.id.vpItemLoading).setVisibility(View.GONE);
		view.findViewById(R.id.vpItemLoadingImg).clearAnimation();
	}

	@Override
	public void success() {
		// Snapshot taken before the lists are replaced, so doTaskSuccess can compare before and
		// after.
		List<PartDTO> preParts = new ArrayList<PartDTO>(parts);
		if (tempList != null) {
			// Clearing and refilling keeps the same list objects, so anything already holding the
			// part's news or the caller's parts sees the change.
			part.getDefaultNews().clear();
			part.getDefaultNews().addAll(tempList);
		}
		if (getNetData) {
			parts.clear();
			parts.addAll(tempParts);
		}
		// Clamps position to the possibly shorter list: position 5 with 3 parts becomes 2, and
		// with no parts min gives -1, which max turns to 0.
		position = Math.max(0, Math.min(position, parts.size() - 1));
		finish();
		doTaskSuccess(preParts, parts, position, tempList == null, partsChanged);
	}

	@Override
	public void fail(String errorMessage) {
		finish();
		if (part != null) {
			List<PartDTO> preParts = new ArrayList<PartDTO>();
			// preParts is filled only when the part shows nothing, so doTaskSuccess gets an empty
			// previous list while the part still has news to display.
			if (!partHasNews(part)) {
				preParts.addAll(parts);
			}
			doTaskSuccess(preParts, parts, position, true, false);
		}
	}

	protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts, int position, boolean hasMessage,
			boolean hasChangePart) {
	}

	public static boolean partHasNews(PartDTO part) {
		return !part.getHotSpot().isEmpty() || !part.getDefaultNews().isEmpty();
	}

	/**
	 * Whether the carousel items hold a news item (an all-zero id is an ad slot).
	 */
	public static boolean hasTurnNews(List<HotSpotNewsDTO> hots) {
		if (hots != null) {
			for (HotSpotNewsDTO hot : hots) {
				if (hot.getNewsId() != null && !ZERO_ID.equalsIgnoreCase(hot.getNewsId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first index whose id matches ignoring case, or -1 when none does.
	 */
	public static int getPartIndex(String partId, List<PartDTO> parts) {
		for (int i = 0; i < parts.size(); i++) {
			if (parts.get(i).getPartId().equalsIgnoreCase(partId)) {
				return i;
			}
		}
		return -1;
	}
}
