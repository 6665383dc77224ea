/*
 * Loads one page of news for a single forum part and merges it into the part's cached list.
 * prepareTask caches whether to use the network. doTask builds a query from the date of the last
 * cached item and runs getPartsSyncInfo, which fetches from the server, applies part edits to the
 * working copy tempParts through syncPartInfo, updates the local database and merges the news into
 * tempList through syncNewData. success then lifts pinned items, drops duplicate ids, writes
 * tempList into the part and tempParts into parts, and hands the old and new part lists to the
 * doTaskSuccess hook; fail calls the same hook with parts left as they were. Both post a delayed
 * message on the main looper that finishes pull-to-refresh and hides the loading view.
 */
package com.jh.news.forum.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.news.R;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.forum.bean.QueryPartNew;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.EditPartInfo;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.HomeSharedPrefreshUtil;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.QueryPartReturnDTO;
import com.jh.news.v4.SyncNewsDTO;
import com.jh.news.v4.newui.RedPointManagement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses customise the work through getNetData, doTaskSuccess, rearrangeHotsNews and the merge
 * hooks addNewData, doubleTopWithSameId and doubleTopWithUnSameId.
 */
public class LoadMoreNewsForumTask extends BaseTask {

    /**
     * Compared with QueryPartNew.getNewold(): isRefresh treats every value except GETOLD as a
     * refresh, and syncNewData replaces hot spots only for GETNEW.
     */
    public static final int GETNEW = 0; // 获取最新数据
    public static final int GETOLD = 1; // 获取某页数据
    /**
     * Passed as the count argument of every QueryPartNew built in getQueryPart.
     */
    public static final int LOADCOUNT = 20; // 每次获取新闻条目
    /**
     * 延迟结束刷新的消息
     */
    private static final int MAKE = 100;

    /**
     * Item view that holds the vpItemLoading views and, as its tag under R.id.InLoading_ll, the
     * loading container toggled by showLoading and hideLoading.
     */
    protected View view;
    /**
     * Index into parts of the part this task loads; success clamps it into 0..parts.size()-1, or
     * to 0 when parts ends up empty.
     */
    protected int position;
    /**
     * Stays null when the list given to the constructor is empty, in which case fail skips its
     * callback.
     */
    protected PartDTO part;
    /**
     * Caller's list; success clears it and refills it from tempParts, so the caller sees the
     * edited part list.
     */
    protected List<PartDTO> parts;
    protected PullToRefreshView pullView;
    protected Context context;

    /**
     * Working copy of parts that syncPartInfo edits (adds, replaces, removes, sorts) before
     * success copies it back.
     */
    protected List<PartDTO> tempParts; // 一時版。
    /**
     * Part edits from the last server answer; null or empty makes noChangedPart true.
     */
    List<EditPartInfo> editParts;
    protected String parentId;
    protected String paperId;
    protected String paperName;
    /**
     * Merged news for the part; null until getPartsSyncInfo runs, and a null value reaches
     * doTaskSuccess as isdatanull.
     */
    protected List<ReturnNewsDTO> tempList;

    /**
     * Copied into the query by doTask through setType.
     */
    protected int type;
    /**
     * Set by nextTimeIsServer from how many items a page held.
     */
    protected boolean server_loadMore = true;

    /**
     * Reset to true at the start of doTask and cleared once the server answer holds part edits,
     * hot spots or news.
     */
    protected boolean isEmptyData;
    /**
     * Value of getNetData() cached by prepareTask; doTask does nothing while it is false.
     */
    private boolean getNetData;

    /**
     * Copy of the news list the server returned, filled in syncNewData and handed to doTaskSuccess
     * by success.
     */
    private List<ReturnNewsDTO> editNewsList = new ArrayList<ReturnNewsDTO>();
    ProgressDialog progressDialog = null;

    /**
     * Uses type 0; the second constructor takes the type explicitly. Both copy parts into
     * tempParts and read the app id and default newspaper name once.
     */
    public LoadMoreNewsForumTask(Context context, int position,
            List<PartDTO> parts, View view, PullToRefreshView pullView,
            String parentId) {
        super();
        this.position = position;
        this.parts = parts;
        this.view = view;
        this.pullView = pullView;
        this.context = context;
        this.tempParts = new ArrayList<PartDTO>();
        this.tempParts.addAll(parts);
        // position must be a valid index into parts whenever the list is not empty, otherwise get
        // throws IndexOutOfBoundsException.
        if (this.tempParts.size() > 0) {
            this.part = parts.get(position);
        }
        paperId = AppSystem.getInstance().getAppId();
        paperName = NewsApplication.getDefaultNewspaperName();
        this.parentId = parentId;
        this.type = 0;// 現在取得しているタイプ
    }

    public LoadMoreNewsForumTask(Context context, int position,
            List<PartDTO> parts, View view, PullToRefreshView pullView,
            String parentId, int type) {
        super();
        this.position = position;
        this.parts = parts;
        this.view = view;
        this.pullView = pullView;
        this.context = context;
        this.tempParts = new ArrayList<PartDTO>();
        this.tempParts.addAll(parts);
        if (this.tempParts.size() > 0) {
            this.part = parts.get(position);
        }
        paperId = AppSystem.getInstance().getAppId();
        paperName = NewsApplication.getDefaultNewspaperName();
        this.parentId = parentId;
        this.type = type;
    }

    /**
     * Builds the page query from the created date of the part's last cached item; part must not be
     * null. Example: cached news [A, B, Ad(22)] takes B's date, while a list holding only the ad
     * entry still takes the ad's date.
     */
    protected QueryPartNew getQueryPart() {
        Date time = null;
        if (part.getDefaultNews() != null && part.getDefaultNews().size() > 0) {
            ReturnNewsDTO returnNewsDTO = part.getDefaultNews().get(
                    part.getDefaultNews().size() - 1);
            // Ad entries of type 22 or 23 carry no usable news date, so the entry before the last
            // one is used when there is one.
            if ((returnNewsDTO.getNewsAdType() == 23
                    || returnNewsDTO.getNewsAdType() == 22) && part.getDefaultNews().size() > 1) {
                returnNewsDTO = part.getDefaultNews().get(
                        part.getDefaultNews().size() - 2);
            }
            time = returnNewsDTO.getCreatedDate();
            return new QueryPartNew(part.getPartId(),
                    LOADCOUNT, time, 1, new Date(
                            HomeSharedPrefreshUtil.getInstance()
                                    .getLastModifyTime(parentId)), paperId,
                    parentId, type, 0);
        } else {
            // With no cached news both the part id and the date are null. The last-modify time
            // read here under parentId is the one getPartsSyncInfo writes back.
            return new QueryPartNew(null, LOADCOUNT,
                    time, 1, new Date(HomeSharedPrefreshUtil.getInstance()
                            .getLastModifyTime(parentId)), paperId, parentId,
                    type, 0);
        }
    }

    /**
     * Always true here; a subclass returning false makes doTask skip the server call.
     */
    protected boolean getNetData() {
        return true;
    }

    /**
     * Relies on prepareTask having set getNetData first. Any exception, including the "no_net" one
     * from getPartsSyncInfo, is rethrown as a JHException carrying only its message.
     */
    @Override
    public void doTask() throws JHException {
        if (getNetData) {
            this.isEmptyData = true;
            QueryPartNew queryPart = getQueryPart();
            try {
                queryPart.setType(this.type);
                // parentId goes into the paperId parameter, so the modify time and any parts
                // inserted there are keyed by parentId.
                getPartsSyncInfo(part, paperName, parentId, queryPart);
            } catch (Exception e) {
                e.printStackTrace();
                throw new JHException(e.getMessage());
            }
        }
    }

    @Override
    public void prepareTask(Void... params) {
        super.prepareTask(params);
        // Caches the overridable getNetData() result so doTask, which runs later, reads a fixed
        // value.
        this.getNetData = getNetData();
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
        // The MAKE message, delayed 100 ms, ends the pull-to-refresh header and footer through
        // finish on the main looper.
        handler.sendEmptyMessageDelayed(MAKE, 100);
        if (part != null) {
            List<PartDTO> preParts = new ArrayList<PartDTO>();
            // The part list is passed as preParts only when the part has neither hot spots nor
            // news; otherwise preParts is empty. editNews is null on failure.
            if (!partHasNews(part)) {
                preParts.addAll(parts);
            }
            view.findViewById(R.id.vpItemLoading).setVisibility(View.GONE);
            view.findViewById(R.id.vpItemLoadingImg).clearAnimation();
            doTaskSuccess(preParts, parts, position, tempList == null,
                    !noChangedPart(editParts), null);
        }
    }

    /**
     * Bound to the main looper, so finish runs on the UI thread whichever thread posts MAKE.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MAKE:
                finish();
                break;
            }
        }
    };

    /**
     * 结束刷新并隐藏加载
     */
    void finish() {
        // pullView may be null; the loading container is hidden either way.
        if (pullView != null) {
            pullView.onHeaderRefreshComplete();
            pullView.onFooterRefreshComplete();
        }
        hideLoading();
    }

    protected void showLoading() {
        Animation operatingAnim = AnimationUtils.loadAnimation(context,
                R.anim.loading_anim);
        // The loading container comes from the view's tag, so it must be set under
        // R.id.InLoading_ll before this runs, or findViewById is called on null.
        View image = ((View) view.getTag(R.id.InLoading_ll))
                .findViewById(R.id.custom_content_loading_image);
        image.startAnimation(operatingAnim);
        ((View) view.getTag(R.id.InLoading_ll)).setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the tag is absent.
     */
    protected void hideLoading() {
        if (view.getTag(R.id.InLoading_ll) != null)
            ((View) view.getTag(R.id.InLoading_ll)).setVisibility(View.GONE);
    }

    /**
     * Runs after doTask succeeds: lifts pinned items to the top, drops duplicate ids, publishes
     * tempList as the part's news and tempParts as the part list, then calls doTaskSuccess.
     */
    @Override
    public void success() {
        super.success();

        // 通过对比ID查找
        List<PartDTO> preParts = new ArrayList<PartDTO>();
        // Snapshot of the list before it is rewritten, passed as the previous state.
        preParts.addAll(parts);
        HashSet<String> newsId = new HashSet<String>();
        if(tempList != null)
        {
            List<ReturnNewsDTO> onTopList = new ArrayList<ReturnNewsDTO>();
            // Only the front of the list is scanned: each pinned item is removed and i stepped
            // back, and the loop stops once i reaches 3 without a removal. Example: [T, N, N, N,
            // N, T] moves the first T and stops at index 3, so the last T stays in place.
            for (int i = 0; i < tempList.size(); i++) {
                ReturnNewsDTO news = tempList.get(i);
                if (news.getOnTop() == 1) {
                    onTopList.add(tempList.remove(i));
                    i--;
                }
                if (i >= 3) {
                    break;
                }
            }
            // Pinned items are sorted newest first and put back ahead of the rest.
            reOrderList(onTopList);
            tempList.addAll(0, onTopList);
            onTopList.clear();
            
            // Keeps the first item for each news id; later items with the same id are removed,
            // with i stepped back after each removal.
            for (int i = 0; i < tempList.size(); i++) {
                ReturnNewsDTO news = tempList.get(i);
                if (newsId.contains(news.getNewsId())) {
                    tempList.remove(i);
                    i--;
                }
                else {
                    newsId.add(news.getNewsId());
                }
            }
            // The part's news list is replaced in place, then parts is refilled from tempParts.
            parts.clear();
            part.getDefaultNews().clear();
            part.getDefaultNews().addAll(tempList);
            parts.addAll(tempParts);
        }
        // Clamps position after the part list may have shrunk; an empty list gives 0.
        if (position >= parts.size()) {
            position = parts.size() - 1;
        }
        if (position < 0) {
            position = 0;
        }

        handler.sendEmptyMessageDelayed(MAKE, 100);
        view.findViewById(R.id.vpItemLoading).setVisibility(View.GONE);
        view.findViewById(R.id.vpItemLoadingImg).clearAnimation();
        doTaskSuccess(preParts, parts, position, tempList == null,
                !noChangedPart(editParts), editNewsList);

    }

    /**
     * Empty hook for subclasses. isdatanull is true when no merge ran, hasChangePart when the
     * server sent part edits, and editNews is the raw server list (null on failure).
     */
    protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts,
            int position, boolean isdatanull, boolean hasChangePart,
            List<ReturnNewsDTO> editNews) {

    }

    public boolean noChangedPart(List<EditPartInfo> editPartList) {
        // Returns true when the list is null or empty, meaning no part edits; callers negate it to
        // pass hasChangePart.
        boolean nullList = false;
        if (editPartList != null && editPartList.size() != 0) {
            nullList = false;// nullでない
        }
        else {
            nullList = true;// nullである
        }
        return nullList;
    }

    /**
     * Returns the index of the first part whose id equals partId ignoring case, or -1; every part
     * in the list must have a non-null id.
     */
    public static int getPartIndex(String partId, List<PartDTO> parts) {
        int index = -1;
        for (int i = 0; i < parts.size(); i++) {
            PartDTO partInfo = parts.get(i);
            if (partInfo.getPartId().equalsIgnoreCase(partId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Same search over news ids; a null or empty list returns -1.
     */
    private int getNewsIndex(List<ReturnNewsDTO> news, String newsId) {
        int index = -1;
        if (news == null || news.size() == 0) {
            return index;
        }
        for (int i = 0; i < news.size(); i++) {
            ReturnNewsDTO newsInfo = news.get(i);
            if (newsInfo.getNewsId().equalsIgnoreCase(newsId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Sorts ascending by order.
     */
    private void reOrderPartList(List<PartDTO> partList) {
        Collections.sort(partList, new Comparator<PartDTO>() {
            @Override
            public int compare(PartDTO lhs, PartDTO rhs) {
                return (lhs.getOrder() - rhs.getOrder());
            }
        });
    }

    /**
     * Every value other than GETOLD counts as a refresh.
     */
    private boolean isRefresh(QueryPartNew queryPart) {
        return queryPart.getNewold() != GETOLD;
    }

    // 获得某个模块的最新资讯
    private void getPartsSyncInfo(PartDTO part, String paperName,
            String paperId, QueryPartNew queryPart) throws JHException,
            ContextDTO.UnInitiateException {
        QueryPartReturnDTO queryPartDTO = null;
        // Both branches fetch from the server and throw JHException("no_net") without a network;
        // only the paging branch copies the hot spots onto the part, and only when the query
        // carries no date.
        if (isRefresh(queryPart)) {
            // 通过产品ID,最后同步时间,以及文章ID（）获得所有文章
            if (NetStatus.hasNet(context)) {
                queryPartDTO = getDataFromServer(part, queryPart);
            }
            else {
                // No network
                throw new JHException("no_net");
            }

        }
        else {
            if (NetStatus.hasNet(context)) {
                queryPartDTO = getDataFromServer(part, queryPart);
                if (queryPart.getDatetime() == null) {
                    // 首次加载时更新热点
                    part.setHotSpot(queryPartDTO.getHotSpot());
                }
            }
            else {
                // No network
                throw new JHException("no_net");
            }
        }
        // Stored under the key passed as paperId, which doTask fills with parentId, the same key
        // getQueryPart reads.
        Date modifyTime = queryPartDTO.getModifytime();
        if (modifyTime != null) {
            HomeSharedPrefreshUtil.getInstance().setLastModifyTime(paperId,
                    modifyTime.getTime());
        }
        // 拿到栏目变更的数据。
        editParts = queryPartDTO.getEditParts();
        // isEmptyData stays true only if the answer has no part edits, hot spots or news.
        if (editParts != null && !editParts.isEmpty()) {
            isEmptyData = false;
        }
        if (queryPartDTO.getHotSpot() != null
                && !queryPartDTO.getHotSpot().isEmpty()) {
            isEmptyData = false;
        }
        if (queryPartDTO.getNewsInfoDTOs() != null
                && !queryPartDTO.getNewsInfoDTOs().isEmpty()) {
            isEmptyData = false;
        }
        // 同步栏目变更并重新排序
        syncPartInfo(paperName, paperId, editParts);

        // Reset here, so a part dropped by syncPartInfo leaves tempList empty rather than null,
        // and success then clears the part's news.
        tempList = new ArrayList<ReturnNewsDTO>();
        if (getPartIndex(part.getPartId(), tempParts) != -1) {
            List<ReturnNewsDTO> newsInfoDTOs = queryPartDTO.getNewsInfoDTOs();
            // An answer without a news list counts as one with no news.
            if (newsInfoDTOs == null) {
                newsInfoDTOs = new ArrayList<ReturnNewsDTO>();
                queryPartDTO.setNewsInfoDTOs(newsInfoDTOs);
            }
            for (ReturnNewsDTO returnNewsDTO : newsInfoDTOs) {
                try {
                    String newsId = returnNewsDTO.getNewsId();
                    // A fetched item already stored and read gets status 4, and one not stored yet
                    // is marked unread; a failure on one item is printed and skipped.
                    boolean isExist = PartListDBHelper.getInstance().isExist(
                            returnNewsDTO);
                    boolean isRead = PartListDBHelper.getInstance().isRead(
                            newsId);
                    if (isExist && isRead) {
                        returnNewsDTO.setStatus(4);
                    }
                    if (!isExist) {
                        PartListDBHelper.getInstance().updateNewsUnRead(newsId);
                    }
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
            }
            // A refresh with news clears the in-memory news and stores the new news and hot spots;
            // a refresh with none clears news and hot spots and deletes the part's stored news.
            // Either way the cached list is empty when syncNewData runs, so the fetched news is
            // appended through addNewData.
            if (isRefresh(queryPart) && newsInfoDTOs != null
                    && newsInfoDTOs.size() > 0) {
                part.getDefaultNews().clear();
                PartListDBHelper.getInstance().insertNewsIntoPart(newsInfoDTOs,
                        part.getPartId());
                PartListDBHelper.getInstance().insertHotNewsIntoPart(
                        queryPartDTO.getHotSpot(), part.getPartId());
            }
            else if (isRefresh(queryPart)
                    && (newsInfoDTOs == null || newsInfoDTOs.size() == 0)) {
                part.getDefaultNews().clear();
                if (part.getHotSpot() != null) {
                    part.getHotSpot().clear();
                }
                PartListDBHelper.getInstance()
                        .deleteNewsInPart(part.getPartId());
            }
            // Paging requests keep the cached list, and syncNewData appends to it.
            tempList = syncNewData(part, queryPartDTO, queryPart.getNewold());
        }
    }

    private QueryPartReturnDTO getDataFromServer(PartDTO part,
            QueryPartNew queryPart) throws ContextDTO.UnInitiateException {
        return HttpRequestUtil.getPartDTO(queryPart, part);
    }

    // 获取更多数据
    private QueryPartReturnDTO getMoreFromLocal(
            QueryPartReturnDTO queryPartDTO, String partid, Date lastDate)
            throws ContextDTO.UnInitiateException {
        // Reads the part's stored news for the given date, creates the answer when none is given,
        // and attaches the hot spots of the field part, not of partid.
        List<ReturnNewsDTO> partReturnNewsDTO = PartListDBHelper.getInstance()
                .getPartReturnNewsDTO(partid, lastDate);
        if (queryPartDTO == null) {
            queryPartDTO = new QueryPartReturnDTO();
        }
        queryPartDTO.setNewsInfoDTOs(partReturnNewsDTO);
        queryPartDTO.setHotSpot(part.getHotSpot());
        return queryPartDTO;
    }

    /**
     * Example: 15 items sets server_loadMore false and returns false; 5 items sets it true and
     * returns false; 0 items returns true and leaves server_loadMore as it was.
     */
    private boolean nextTimeIsServer(int partnewsSize) {
        boolean getFromServer = false;
        if (partnewsSize > 10) {
            server_loadMore = false;
        }
        else if (partnewsSize == 0) {
            getFromServer = true;
        }
        else {
            server_loadMore = true;
        }
        return getFromServer;
    }

    /**
     * Fetches the server's sync list for targetPart; for each unpinned item whose id matches a
     * cached one, removes the first match from the part's news and from the database. Returns true
     * if any was removed.
     */
    private boolean deleteOldEditNews(PartDTO targetPart)
            throws ContextDTO.UnInitiateException {
        boolean pand = false;
        SyncNewsDTO returnNewsListDTO = HttpRequestUtil
                .syncNewsListInfo(targetPart);
        List<ReturnNewsDTO> oldNewsList = targetPart.getDefaultNews();
        if (returnNewsListDTO != null && returnNewsListDTO.getData() != null
                && returnNewsListDTO.getData().size() > 0) {
            List<ReturnNewsDTO> newList = returnNewsListDTO.getData();
            for (ReturnNewsDTO returnNewsDTO : newList) {
                String newsId = returnNewsDTO.getNewsId();
                if (returnNewsDTO.getOnTop() == 1)
                    continue;
                int index = getNewsIndex(oldNewsList, newsId);
                if (index != -1) {
                    pand = true;
                    oldNewsList.remove(index);
                    PartListDBHelper.getInstance().deleteNewsById(newsId);
                }
            }
        }
        return pand;
    }

    protected void reOrderList(List<ReturnNewsDTO> newsList) {
        Collections.sort(newsList, new Comparator<ReturnNewsDTO>() {

            @Override
            public int compare(ReturnNewsDTO lhs, ReturnNewsDTO rhs) {
                long total = lhs.getCreatedDate().getTime()
                        - rhs.getCreatedDate().getTime();
                // Newest created date first; Long.signum turns the long difference into -1, 0 or 1
                // without the overflow a cast to int could give.
                return -Long.signum(total);
            }

        });
    }

    /**
     * True when at least one hot spot has a news id that is neither null nor the all-zero GUID;
     * null or empty input gives false.
     */
    public static boolean hasTurnNews(List<HotSpotNewsDTO> hotSpotNewsDTO) {
        boolean isHasTurn = false;
        if (hotSpotNewsDTO != null) {
            for (int i = 0; i < hotSpotNewsDTO.size(); i++) {
                HotSpotNewsDTO hotSpotDTO = hotSpotNewsDTO.get(i);
                if (hotSpotDTO.getNewsId() == null
                        || hotSpotDTO.getNewsId().equalsIgnoreCase(
                                "00000000-0000-0000-0000-000000000000")) {
                    continue;
                }
                isHasTurn = true;
                break;
            }
        }
        return isHasTurn;
    }

    /**
     * Empty hook for subclasses; syncNewData calls it only for GETNEW with a non-empty hot spot
     * list.
     */
    protected void rearrangeHotsNews(PartDTO part,
            List<HotSpotNewsDTO> hotSpotNewsDTO) {
    }

    // 同步数据
    protected List<ReturnNewsDTO> syncNewData(PartDTO part,
            QueryPartReturnDTO queryPartDTO, int getOld_New) {
        List<HotSpotNewsDTO> hotSpotNewsDTO = queryPartDTO.getHotSpot();
        // Only GETNEW replaces the part's hot spots: with a usable entry they are kept and stored,
        // otherwise the part gets an empty list and its stored hot spots are deleted. A null hot
        // spot list makes isEmpty throw inside the try, which is printed, and the flow goes on.
        if (getOld_New == GETNEW) { // 获得最新内容允许更新头部信息
            // 当前栏目是否存在焦点
            boolean isHasTurn = hasTurnNews(hotSpotNewsDTO);
            try {
                if (!hotSpotNewsDTO.isEmpty()) {
                    rearrangeHotsNews(part, hotSpotNewsDTO);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isHasTurn) {
                part.setHotSpot(hotSpotNewsDTO);
                PartListDBHelper.getInstance().insertHotNewsIntoPart(
                        hotSpotNewsDTO, part.getPartId());
            }
            else {
                part.setHotSpot(new ArrayList<HotSpotNewsDTO>());
                PartListDBHelper.getInstance().deleteHotNewsByPartId(
                        part.getPartId());
            }
        }
        String partId = part.getPartId();
        // getPartsSyncInfo calls this only after finding the part in tempParts, so index is valid;
        // name and order status may have been updated by syncPartInfo.
        int index = getPartIndex(part.getPartId(), tempParts);
        part.setOrderStatus(tempParts.get(index).getOrderStatus());
        part.setPartName(tempParts.get(index).getPartName());
        List<ReturnNewsDTO> newsList = queryPartDTO.getNewsInfoDTOs();
        if (part.getDefaultNews() != null) {// 本地存在数据
            // Keeps the server list as it came, since the merge branches below remove items from
            // newsList.
            editNewsList.clear();
            editNewsList.addAll(newsList);
            tempList.clear();
            tempList.addAll(part.getDefaultNews());
            // An empty cached list just takes the fetched news through addNewData.
            if (!tempList.isEmpty()) {
                QueryPartNew queryPart = getQueryPart();
                // A new request is merged by whether the cached first item and the fetched first
                // item are pinned (onTop 1); the check uses a freshly built query. A paging
                // request appends the fetched list as is, and success later removes duplicate ids.
                if (queryPart.getNewold() != GETOLD) { // 当拉取最新信息时
                    ReturnNewsDTO newsSourceFirstDto = tempList.get(0);
                    if (newsSourceFirstDto.getOnTop() == 1) {// 本地置顶
                        if (!newsList.isEmpty()) {
                            ReturnNewsDTO newsListFirstDto = newsList.get(0);
                            if (newsListFirstDto.getOnTop() == 1) {// 置顶
                                // Both lists start with a pinned item: all cached items are
                                // unpinned in the database and the fetched list is stored. With
                                // the same id the cached copy is dropped and the fetched one takes
                                // the front.
                                PartListDBHelper.getInstance()
                                        .updateNewsOnTopStatus(tempList, 0);
                                PartListDBHelper.getInstance().updateNews(
                                        newsList, partId);
                                if (newsListFirstDto.getNewsId().equals(
                                        newsSourceFirstDto.getNewsId())) {
                                    tempList.remove(0);
                                    doubleTopWithSameId(newsList);
                                }
                                else {
                                    // Different ids: pinned flags are cleared from the front of
                                    // the cached list until an unpinned item at index 3 or later.
                                    // Example: [T, N, N, N, T] unpins index 0 and stops at index
                                    // 3, leaving index 4 pinned.
                                    for (int i = 0; i < tempList.size(); i++) {
                                        ReturnNewsDTO returnNewsDTO = tempList
                                                .get(i);
                                        if (returnNewsDTO.getOnTop() == 1) {
                                            returnNewsDTO.setOnTop(0);
                                        }
                                        else {
                                            if(i >= 3)
                                            {
                                                break;
                                            }
                                        }
                                    }
                                    // After sorting newest first, every cached copy of the new
                                    // pinned item is removed so it appears only at the front.
                                    reOrderList(tempList);
                                    Iterator<ReturnNewsDTO> iterator = tempList.iterator();
                                    while(iterator.hasNext())
                                    {
                                        ReturnNewsDTO returnNewsDTO = iterator.next();
                                        if(newsList.get(0).getNewsId()
                                                .equals(returnNewsDTO.getNewsId()))
                                        {
                                            iterator.remove();
                                        }
                                    }
                                    doubleTopWithUnSameId(newsList);
                                }
                            }
                            else {
                                // Cached first pinned but fetched first not: the old pin is
                                // dropped, the cached list re-sorted and the fetched items
                                // appended.
                                newsSourceFirstDto.setOnTop(0);
                                PartListDBHelper.getInstance()
                                        .updateNewsOnTopStatus(tempList, 0);
                                reOrderList(tempList);
                                addNewData(newsList);
                            }
                        }
                        else {
                            // Nothing fetched: only the old pin is dropped and the list re-sorted.
                            newsSourceFirstDto.setOnTop(0);
                            PartListDBHelper.getInstance().updateNewsOnTopStatus(
                                    tempList, 0);
                            reOrderList(tempList);
                        }
                    }
                    else {
                        if (!newsList.isEmpty()) {
                            ReturnNewsDTO newsListFirstDto = newsList.get(0);
                            // Cached first not pinned, fetched first pinned: the pinned item is
                            // stored, its cached copies removed, and it is moved from newsList to
                            // the front before the rest are appended.
                            if (newsListFirstDto.getOnTop() == 1) { // 置顶
                                PartListDBHelper.getInstance().updateNews(
                                        newsList, partId);
                                Iterator<ReturnNewsDTO> iterator = tempList.iterator();
                                while(iterator.hasNext())
                                {
                                    ReturnNewsDTO returnNewsDTO = iterator.next();
                                    if(newsList.get(0).getNewsId()
                                            .equals(returnNewsDTO.getNewsId()))
                                    {
                                        iterator.remove();
                                    }
                                }
                                tempList.add(0, newsList.remove(0));
                            }
                            addNewData(newsList);
                        }
                    }
                }
                else {
                    tempList.addAll(newsList);
                }
            }
            else {
                if (!newsList.isEmpty()) {
                    addNewData(newsList);
                }
            }
            // The merged tempList becomes the result; when the part has no news list, the fetched
            // list is returned unchanged.
            newsList = tempList;
        }
        return newsList;
    }

    /**
     * Moves the first fetched item to the front of tempList; newsList must not be empty.
     */
    protected void onlyNewTop(List<ReturnNewsDTO> newsList) {
        tempList.add(0, newsList.remove(0));
    }

    /**
     * Appends fetched items that tempList does not already contain by equals, keeping their order.
     */
    protected void addNewData(List<ReturnNewsDTO> newsList) {
        for (ReturnNewsDTO returnNewsDTO : newsList) {
            if (!tempList.contains(returnNewsDTO)) {
                tempList.add(returnNewsDTO);
            }
        }
    }

    /**
     * Moves the fetched pinned item to the front of tempList and appends the rest; newsList must
     * not be empty.
     */
    protected void doubleTopWithSameId(List<ReturnNewsDTO> newsList) {
        tempList.add(0, newsList.remove(0));
        addNewData(newsList);
    }

    /**
     * Delegates to doubleTopWithSameId; a subclass may override either one on its own.
     */
    protected void doubleTopWithUnSameId(List<ReturnNewsDTO> newsList) {
        doubleTopWithSameId(newsList);
    }

    // 同步模块之间的关联数据本地数据
    private void syncPartInfo(String paperName, String paperId,
            List<EditPartInfo> editParts) {
        // Records whether any part was added or deleted, which decides whether all parts are
        // written back.
        boolean pand = false;
        if (editParts != null && editParts.size() > 0) {
            for (EditPartInfo editPartInfo : editParts) {
                int status = editPartInfo.getStatus();
                String ePartId = editPartInfo.getPartId();
                String ePartName = editPartInfo.getPartName();
                int eOrderStatus = editPartInfo.getOrderStatus();
                int eOrderType = editPartInfo.getOrderType();
                int eOrder = editPartInfo.getOrder();
                // Each edit becomes a fresh PartDTO with the server's id, name, order, order
                // status and order type.
                PartDTO ePart = new PartDTO();
                ePart.setOrderStatus(eOrderStatus);
                ePart.setOrder(eOrder);
                ePart.setPartId(ePartId);
                ePart.setPartName(ePartName);
                ePart.setOrderType(eOrderType);
                // Status 1 adds a part: a known id is updated in the database and replaced at the
                // same index, keeping its hot spots and news; an unknown id is inserted under
                // paperId and appended. Statuses other than 1 and 2 are ignored.
                if (status == 1) {// 表示添加
                    pand = true;
                    int index = getPartIndex(ePartId, tempParts);
                    if (index != -1) {
                        // 更新本地数据
                        PartListDBHelper.getInstance().updatePart(ePart);
                        // 保留原有的热点和新闻
                        ePart.setHotSpot(tempParts.get(index).getHotSpot());
                        ePart.setDefaultNews(tempParts.get(index)
                                .getDefaultNews());
                        tempParts.remove(index);
                        tempParts.add(index, ePart);
                        continue;
                    }
                    PartListDBHelper.getInstance().insertPart(ePart, paperId,
                            paperName);
                    tempParts.add(ePart);
                }
                else if (status == 2) {
                    pand = true;
                    int dIndex = getPartIndex(ePartId, tempParts);
                    PartListDBHelper.getInstance().deletePart(ePartId);
                    HomeSharedPrefreshUtil.getInstance().setPartHasTurnADs(
                            ePartId, false);
                    if (dIndex != -1) {
                        tempParts.remove(dIndex);
                    }
                    // context must be a HomePaperActivity whenever a deletion arrives, since it is
                    // cast to call RemovehasNew.
                    RedPointManagement.getInstance().removeState(ePartId);
                    ((HomePaperActivity) context).RemovehasNew(paperId, ePartId);
                }
            }
            // Re-sorted by order whenever edits arrived; after an add or delete every part is
            // saved back.
            reOrderPartList(tempParts);
            if (pand) {
                for (PartDTO dto : tempParts) {
                    PartListDBHelper.getInstance().updatePart(dto);
                }
            }
        }
    }

    // 判断列表中是否有内容
    public static boolean partHasNews(PartDTO part) {
        // True if either the hot spots or the default news hold an item; null lists count as
        // empty.
        boolean hasNews = false;
        if ((part.getHotSpot() == null || part.getHotSpot().size() == 0)
                && (part.getDefaultNews() == null || part.getDefaultNews()
                        .size() == 0)) {
            hasNews = false;
        }
        else {
            hasNews = true;
        }
        return hasNews;

    }

}
