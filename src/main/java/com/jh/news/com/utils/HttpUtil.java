/*
 * Builds the web service addresses the news module calls. Each URL is a base read from
 * AddressConfig by key, mostly "NewsAddress" through getURL_BASE and also "DSSAddress",
 * "FaceShareUrl" and the app address, with a fixed service path appended by plain string
 * concatenation. Most URLs are static final fields, computed in declaration order when HttpUtil is
 * first initialized, so AddressConfig has to hold its addresses before any code touches this
 * class. A few are methods that read the base again on every call, and URL_NEWS_SHARE alone is a
 * fixed absolute address.
 */
package com.jh.news.com.utils;

import com.jh.common.app.application.AddressConfig;

public class HttpUtil {

    /**
     * Not built from AddressConfig, so it stays the same whatever addresses are configured.
     */
    public static final String URL_NEWS_SHARE = "http://shorturl.example/Pelmedor.JAP.ShortUrl.SV.ShortUrlManageSV.svc/GenShortUrl";
    /**
     * Static finals are built once when the class loads, so a later change to the configured news
     * address does not reach them; the methods below read the address again on each call.
     */
    public static final String FIRSTSUBSCRIPT = getURL_BASE()+"/Pelmedor.AMP.News.SV.STNewsSV.svc/INewsStageTwo/FirstSubscript";

    /**
     * No separator is added: if the base ends with a slash the path follows it directly, and if
     * not, the host and "Pelmedor" run together with nothing between them.
     */
    public static String QUERYTURNVIEWINFO(){
        return getURL_BASE()+"Pelmedor.AMP.News.SV.AppNews5SV.svc/GetHomeSlidingIcons";
    };
    /**
     * Same pattern as above; because the base is read per call, a changed NewsAddress shows up
     * here on the next call.
     */
    public static String QueryNews(){
        return getURL_BASE()+"Pelmedor.AMP.News.SV.AppNews5SV.svc/QueryNews";
    };
    public static String QueryFirstNews(){
        return getURL_BASE()+"Pelmedor.AMP.News.SV.AppNews5SV.svc/QueryFirstNews";
    };
    /**
     * A static field also named QUERYFIRSTPARTS appears further down with the QueryFirstPartsAllV1
     * path; Java keeps field and method names apart, so QUERYFIRSTPARTS and QUERYFIRSTPARTS() give
     * different URLs, V1 and V3.
     */
    public static String QUERYFIRSTPARTS(){
        return getURL_BASE()+ "Pelmedor.AMP.News.SV.AppNews4SV.svc/QueryFirstPartsAllV3";
    };
    /**
     * Every news URL in this class goes through this lookup of the "NewsAddress" key; the value
     * comes back untouched, so any trailing slash comes from the configuration.
     */
    public static String getURL_BASE() {
        return AddressConfig.getInstance().getAddress("NewsAddress");
    }
    /**
     * Returns the configured "signAddress" base alone; no path is appended here.
     */
    public static String getSignUrl(){
        return AddressConfig.getInstance().getAddress("signAddress");
    }
    /**
     * Like getSignUrl, returns only the "Advertisement" base with nothing appended.
     */
    public static String getURL_BASE_AD() {
        return AddressConfig.getInstance().getAddress("Advertisement");
    }
    
    // 上传头像地址
    public static final String URL_IMAGE_BASE =  getURL_BASE();

    /**
     * Paths in this class differ on a leading slash: this one has one, so a base ending in a slash
     * yields two slashes in a row, whereas SEND_REVELATIONS and similar paths have none and sit
     * directly after the base.
     */
    public static final String URL_QUERY_APPUSER_INFO = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.UserQuerySV.svc/IUserQuery/QueryAppUserInfo";

    public static final String URL_GET_COLLECT_STATE = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.FavoritesQuerySV.svc/IFavoritesQuery/QueryFavorite";// 获取收藏

    public static final String URL_QUERY_USER_INFO_BY_ID = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.UserQuerySV.svc/IUserQuery/QueryUserById";

    /**
     * Uses the AppNewsSV path shape of service, contract and operation, rather than the flat
     * AppNews2SV to AppNews5SV form seen elsewhere in this class.
     */
    public static final String URL_QUERY_SINGLENEWS_INFO_BY_ID = getURL_BASE()
    		+ "/Pelmedor.AMP.News.SV.AppNewsSV.svc/IAppNews/QueryNewsById";
    
    // 更新用户信息
    public static final String URL_UPDATE_USER_INFO = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.UserManagerSV.svc/IUserManager/UpdateUserInfo";

    public static final String URL_PROVINCE_CITY = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.PaperQuerySV.svc/IPaperQuery/QueryDemonstratePapers";
    /**
     * Subscription and ordering share PaperManagerSV; the paper lookups around them use
     * PaperQuerySV instead.
     */
    public static final String URL_SUBSCRIPTE_PAPER = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.PaperManagerSV.svc/IPaperManager/SubscriptionPaper";
    public static final String URL_MANAGE_PAPER_ORDER = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.PaperManagerSV.svc/IPaperManager/OrderPapers";

    public static final String URL_QUERY_PAPER_BY_CITY = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.PaperQuerySV.svc/IPaperQuery/QueryPaperByCity";
    public static final String URL_QUERY_PAPER_BY_KEY = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.PaperQuerySV.svc/IPaperQuery/SearchPapers";
    
    // 查询新闻列表
    public static final String URL_SEARCH_NEWS = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.NewsQuerySV.svc/INewsQuery/SearchNewsInfos";

    // 查询新闻列表
    public static final String URL_SEARCH_NEWS_SPECIL = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.AppNewsSV.svc/IAppNews/SearchNewsInfos";
    
    // 通过tag获取新闻
    public static final String URL_SEARCH_NEWS_SPECIL_BY_TAG = getURL_BASE()
    		+"/Pelmedor.AMP.News.SV.AppNews4SV.svc/QueryNewsByTag";
    
    // 查询新闻列表
    public static final String URL_QUERY_NEWS = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.AppNewsSV.svc/IAppNews/AppParts";

    // 查询新闻列表
    public static final String URL_QUERYMODIFY_NEWS = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.AppNewsSV.svc/IAppNews/GetSyncData";

    /**
     * Calls GetSyncData on AppNews2SV, a different service from URL_QUERYMODIFY_NEWS above, which
     * calls an operation of the same name on AppNewsSV, so changing one leaves the other pointing
     * at its own service.
     */
    public static final String URL_SYNC_NEWS = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.AppNews2SV.svc/GetSyncData";

    // 查询热点新闻
    public static final String URL_QUERY_HOT_SPOT_NEWS = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.NewsQuerySV.svc/INewsQuery/GetHotspotNews";

    // 收藏
    public static final String URL_MANAGE_ADD_TO_FAVOURITE = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.FavoritesManagerSV.svc/IFavoritesManager/AddAppFavorite";
    /**
     * Sits beside the favorites URLs but targets UpdateNewsPraises on NewsManagerSV, not the
     * favorites service.
     */
    public static final String URL_MANAGE_PRAISE = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.NewsManagerSV.svc/INewsManager/UpdateNewsPraises";

    // 查询我收藏的新闻列表
    public static final String URL_QUERY_MY_FAVOURITES = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.FavoritesQuerySV.svc/IFavoritesQuery/GetAppFavorites";
    // 取消收藏
    public static final String URL_MANAGE_REMOVE_FAVOURITE = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.FavoritesManagerSV.svc/IFavoritesManager/RemoveAppFavorite";

    // 获取新闻评论
    public static final String URL_QUERY_NEWS_COMMENTS = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryNewsComments";
    /**
     * A second comments endpoint, QueryAppNewsCommentsNew, kept alongside URL_QUERY_NEWS_COMMENTS;
     * each field is resolved on its own, so both remain available.
     */
    public static final String URL_QUERY_NEWS_COMMENTS_NEW = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryAppNewsCommentsNew";
    // 获取新闻评论列表回复内容
    public static final String URL_QUERY_NEWS_REPLY = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryAppNewsReplyComments";
    // 获取我的评论列表
    public static final String URL_QUERY_MYCOMMENTS = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryAppUserCommentsExReplayNew";
    /**
     * QueryAppMyComments lives on AppNews3SV, unlike the CommentQuerySV comment queries above it.
     */
    public static final String URL_QUERY_MYCOMMENTS_NEW = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryAppMyComments";
    /**
     * Sits among the comment URLs but calls QueryPartStatus on AppNews3SV.
     */
    public static final String MY_COMMENT_TYPE = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryPartStatus";
    
    
    
    // 同步评论
    public static final String URL_SYNC_MYCOMMENTS = getURL_BASE()
            + "Pelmedor.AMP.News.SV.AppNews2SV.svc/GetCommentSyncData";

    // 查询我的评论列表
    public static final String URL_QUERY_MY_COMMENTS = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryUserComments";

    // 查询回复我的列表接口
    public static final String URL_QUERY_REPLYMY_COMMENTS = getURL_BASE()
            + "Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryAppReplyUserComments";
    
    // 查询我发送的评论列表接口
    public static final String URL_QUERY_MYAPP_COMMENTS = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryAppUserComments";

    // 添加评论
    public static final String URL_MANAGE_POST_COMMENTS = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.CommentManagerSV.svc/ICommentManager/SendCommentNew";
    // 上传图片
    public static final String URL_MANAGE_POST_USER_PHOTO = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.UserManagerSV.svc/IUserManager/SetUserPhotoBase64";
    // 删除评论
    public static final String URL_MANAGE_DELETE_COMMENTS = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.CommentManagerSV.svc/ICommentManager/DeleteComment";
    // 清空评论
    public static final String URL_MANAGE_CLEAR_COMMENTS = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.CommentManagerSV.svc/ICommentManager/DeleteAllComments";

    //新闻浏览
    public static final String URL_NEWS_BROWSER = getURL_BASE()
            + "/Newsbrowse/GetNews?id=";

    //新闻申请企业信息
    public static final String URL_NEWS_APPLY_COMPANY_INFO = getURL_BASE()
            + "Pelmedor.AMP.News.SV.EnterpriseManagerSV.svc/Enterprise/ApplyPapaer";

    /**
     * Built from AddressConfig.getAPPAddress() rather than a named key, so it follows the app
     * address, not NewsAddress.
     */
    public static final String GetAppPackFaceStartImg = AddressConfig.getInstance()
            .getAPPAddress() + "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppPackFaceStartImg";

    // 用户在线数地址
    public static final String QUERY_ONLINE_NUMBER = AddressConfig.getInstance()
            .getAddress("DSSAddress") + "pelmedor.amp.dss.sv.dsssv.svc/getonlinenumber";

    //发表爆料
    public static final String SEND_REVELATIONS = getURL_BASE()
            + "Pelmedor.AMP.News.SV.AppNews2SV.svc/SendRevelations";

    //删除单个爆料
    public static final String DELETE_REVELATIONS = getURL_BASE()
            + "Pelmedor.AMP.News.SV.AppNews2SV.svc/DeleteRevelations";

    //删除全部爆料
    public static final String DELETE_ALL_REVELATIONS = getURL_BASE()
            + "Pelmedor.AMP.News.SV.AppNews2SV.svc/DeleteAllRevelations";

    //查询用户的爆料内容
    public static final String QUERY_REVELATIONS = getURL_BASE()
            + "Pelmedor.AMP.News.SV.AppNews2SV.svc/QueryRevelations";

    /**
     * Like the revelation URLs above, this path has no leading slash and is appended straight
     * after the news base.
     */
    public static final String GET_AUTO_CONTENT_BY_APPID = getURL_BASE()
            + "Pelmedor.AMP.News.SV.AppNews2SV.svc/GetAutoContentByAppId";


    //QUERYRECOMMEND	查询是否有推荐信息
    public static final String QUERYRECOMMEND = getURL_BASE()
            + "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryRecommends";
    
    //QUERYRECOMMENDLIST	查询查询推荐列表
    public static final String QUERYRECOMMENDLIST = getURL_BASE()
            + "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryRecommendByNewsId";
    
    //CHECKAPPISSTOP	查询app停用信息
    public static final String CHECKAPPISSTOP = getURL_BASE()
            + "Pelmedor.AMP.News.SV.AppNews3SV.svc/CheckApp";
    
    //QUERYFIRSTPARTID	第一次查询最新接口
    public static final String QUERYFIRSTPARTID = getURL_BASE()
            + "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryFirstPartId";
    
	//QUERYFIRSTPARTSALL	第一次查询所有Part数据
    public static final String QUERYFIRSTPARTS = getURL_BASE()
            + "Pelmedor.AMP.News.SV.AppNews4SV.svc/QueryFirstPartsAllV1";
    
    //QUERYAPPICON	查询APP图标
    public static final String QUERYAPPICON = AddressConfig.getInstance().getAddress("FaceShareUrl")
            + "Pelmedor.AMP.App.SV.StartImgSV.svc/GetNewAppById";
    
    //APPROVAL_BG_TRUE	查询检纠错测试环境启动页背景图
    public static final String APPROVAL_BG_TRUE = AddressConfig.getInstance().getAddress("FaceShareUrl")
            + "Pelmedor.AMP.App.SV.StartImgSV.svc/GetNewAppBackgroundImage";
 
    
    //APPROVAL_BG_FALSE	查询正式环境启动页背景图
    public static final String APPROVAL_BG_FALSE = AddressConfig.getInstance().getAddress("FaceShareUrl")
            + "Pelmedor.AMP.App.SV.StartImgSV.svc/GetAppBackgroundImage";
 
    
	//QUERYPARTSCAR	查询平行车科信息
    public static final String QUERYPARTSCAR = getURL_BASE()
            + "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryPartsCarNews";
    
    //频道子类页面--列表
    //QUERYPHOTOS	视频数据
    public static final String QUERYPHOTOS = getURL_BASE()
            + "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryPhotos";
    
    //QUERYPARTS	文字
    public static final String QUERYPARTS = getURL_BASE()
            + "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryPartsNew";
    
    //频道首页
    //QUERYFIRSTCARPAGE	数据
    public static final String QUERYFIRSTCARPAGE = getURL_BASE()
            + "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryFirstCarPage";
    //QUERYFIRSTPAGE	上下滑页
    public static final String QUERYFIRSTPAGE = getURL_BASE()
            + "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryFirstPage";
    
    //QUERYVIEWCOUNT	浏览数
    public static final String QUERYVIEWCOUNT = getURL_BASE()
            + "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryViewCount";
    //QUERYFAVORITECOUNT	点赞数
    public static final String QUERYFAVORITECOUNT = getURL_BASE()
            + "/Pelmedor.AMP.News.SV.FavoritesQuerySV.svc/IFavoritesQuery/QueryFavoriteCount";
    
    //GetUserInfoAndTags
    public static String GetUserInfoAndTags() {
        // A method rather than a field, so the news base is read on each call; the result is the
        // base followed by the EnterpriseSV path with nothing between them.
        return getURL_BASE() + "Pelmedor.AMP.News.SV.EnterpriseSV.svc/GetUserInfoAndTags";
    }

    /**
     * 30 * 1000 = 30000; read as milliseconds, the unit Android connection timeouts use, that is
     * 30 seconds for connecting and reading during the photo upload.
     */
    public static final int POST_PHOTO_READ_TIME = 30 * 1000;// 头像连接和读取数据时间

}
