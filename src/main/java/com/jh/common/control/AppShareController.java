/*
 * Prepares social shares and sends them to target apps. share() first looks in shareMap, which is
 * keyed by the target package name. If that target's DTO was already marked successful, it reuses
 * that DTO and finishes at once. Otherwise it runs a BaseShareTask whose ShortUrl callback builds
 * target-specific text through the caller's content callback, caches the DTO and makes it the
 * current one. The shareToXxx methods read only that current DTO, so they must run after a
 * ShortUrl callback or a setShareDto call, because getShareDto() is null before either.
 * getShortUrlByLongUrl is a separate path that posts a long URL to the short-URL service and
 * reports back through ShortUrlCallback.
 */
package com.jh.common.control;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dto.ShareDto;
import com.jh.common.dto.UploadShareInfo;
import com.jh.common.share.BaseShareTask;
import com.jh.common.share.ShareToLW;
import com.jh.common.share.ShareToQQ;
import com.jh.common.share.ShareToRenRen;
import com.jh.common.share.ShareToSinaWB;
import com.jh.common.share.ShareToTencentWB;
import com.jh.common.share.ShareToWeixin;
import com.jh.common.share.ShareToYX;
import com.jh.common.share.ShareUtil;
import com.jh.common.utils.ShareUrls;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppShareController {

    // 取短连接的地址
    public static final String URL_NEWS_SHARE = ShareUrls.shortUrl();
    /**
     * Keyed by getShareToAppName(); an entry is stored once a short URL has arrived.
     */
    private Map<String, ShareDto> shareMap = new HashMap<String, ShareDto>();
    /**
     * Single shared instance, created on the first getInstance() call, so the cache and the
     * current DTO persist across callers.
     */
    private static AppShareController control;

    /**
     * Current DTO read by every shareToXxx method. It is set by ShortUrl, by the cached-success
     * branch of share(), or by setShareDto.
     */
    private ShareDto shareDto;

    public ShareDto getShareDto() {
        return shareDto;
    }

    public static AppShareController getInstance() {
        if (control == null) {
            control = new AppShareController();
        }
        return control;
    }

    /**
     * 分享接口
     * 
     * @param mShareDto
     * @param context
     * @param snsDto
     * @param shareProgressHandler
     * @param shortUrlContentCallback
     * @param shareFlag
     */
    public void share(final ShareDto mShareDto, final Context context, UploadShareInfo snsDto,
            final Handler shareProgressHandler, final IshareView.IShareShortUrlContent shortUrlContentCallback,
            final int shareFlag, final String startClassName, final SnsTaskLastCallBack lastCallBack) {
        boolean containsKey = shareMap.containsKey(mShareDto.getShareToAppName());
        if (containsKey) {
            // Only a cached DTO already marked successful short-circuits. A cached DTO not yet
            // marked is handed to the task below instead of the new mShareDto.
            if (shareMap.get(mShareDto.getShareToAppName()).isHasShareSuccess()) {
                setShareDto(shareMap.get(mShareDto.getShareToAppName()));
                // The cached path still sends message 0 to the progress handler and calls the
                // last-step callback, so the caller sees the same end signals as after a task.
                shareProgressHandler.sendEmptyMessage(0);
                lastCallBack.onSnsLast();
                return;

            }
        }

        // UPLOAD_SHARE_ADDRESS is declared further down, but as an instance field it is set during
        // construction, so it already holds the upload URL here.
        BaseShareTask task = new BaseShareTask(context, snsDto, UPLOAD_SHARE_ADDRESS, null,
                containsKey ? shareMap.get(mShareDto.getShareToAppName()) : mShareDto,
                new BaseShareTask.ShareTaskCallBack() {

                    @Override
                    public void onTaskSuccess() {
                        if (lastCallBack != null) {
                            lastCallBack.onSnsLast();
                        }
                        // Marks what getShareDto() holds: the DTO that ShortUrl() stored just
                        // before this call.
                        getShareDto().setHasShareSuccess(true);
                    }

                    @Override
                    public void onTaskFail() {
                        if (lastCallBack != null) {
                            lastCallBack.onSnsLast();
                        }
                    }

                    @Override
                    public String onGetShareContent() {
                        return lastCallBack.onGetShareContent();
                    }

                    @Override
                    public void onShortUrlTaskFail() {
                        // A short-URL failure sends message 0 and shows a long failure toast. This
                        // handler does not call lastCallBack itself.
                        shareProgressHandler.sendEmptyMessage(0);
                        BaseToastV.getInstance(context).showToastLong("分享失败");
                    }

                    @Override
                    public void ShortUrl(String shortUrl) {
                        shareProgressHandler.sendEmptyMessage(0);
                        if (shortUrlContentCallback != null) {
                            boolean isBitmap = mShareDto.getShareToAppName().equals("com.tencent.mobileqq")
                                    || mShareDto.getShareToAppName().equals("com.tencent.mm")
                                    || mShareDto.getShareToAppName().equals("im.yixin")
                                    || mShareDto.getShareActionName().equals(2002);
                            // The content id passed on depends on the target: 2000 for the
                            // QQ/WeChat/Yixin group with no appId, 2001 for that group with an
                            // appId, 2002 for Sina Weibo, and 2003 for everything else.
                            String content = "";
                            
                            // Example: target im.yixin with a non-empty appId fails the first test
                            // and passes the second, giving 2001. A com.sina.weibo target reaches
                            // 2002 only when its action name is not 2002, because that action name
                            // puts it in the isBitmap group, which is checked first.
                            if (TextUtils.isEmpty(mShareDto.getAppId()) && isBitmap) {
                                content = getContentById(shortUrl, mShareDto, shortUrlContentCallback, 2000);
                            } else if (!TextUtils.isEmpty(mShareDto.getAppId()) && isBitmap) {
                                content = getContentById(shortUrl, mShareDto, shortUrlContentCallback, 2001);
                            } else if (mShareDto.getShareToAppName().equals("com.sina.weibo")) {
                                content = getContentById(shortUrl, mShareDto, shortUrlContentCallback, 2002);
                            } else {
                                content = getContentById(shortUrl, mShareDto, shortUrlContentCallback, 2003);
                            }
                            
                            // getContentById passed the old shareContent to the callback, so the
                            // callback sees the caller's text before it is replaced here.
                            mShareDto.setShareContent(content);
                        }
                        // The short URL and the cache entry are stored even without a content
                        // callback; in that case shareContent keeps the caller's value.
                        mShareDto.setShortUrl(shortUrl);
                        shareMap.put(mShareDto.getShareToAppName(), mShareDto);
                        // Reading the entry back from the map returns the same object just put, so
                        // the current DTO and the cached one are a single object and a later
                        // success mark shows in both.
                        setShareDto(shareMap.get(mShareDto.getShareToAppName()));
                    }
                }, shareFlag);
        ConcurrenceExcutor.getInstance().executeTaskIfNotExist(task);
    }
    
    //根据不同的分享id，取不同的分享内容
    private String getContentById(String shortUrl, ShareDto mShareDto, IshareView.IShareShortUrlContent shortUrlContentCallback, int id) {
        // Forwards the short URL, the DTO's image, title, content, message and action name, plus
        // the id, to the caller's callback and returns its text unchanged.
        return shortUrlContentCallback.getShareShortUrlContent(shortUrl, mShareDto.getShareImageUrl(), 
                mShareDto.getShareTitle(), mShareDto.getShareContent(), mShareDto.getShareMessage(), mShareDto.getShareActionName(), id);
    }

    /**
     * onSuccess is called only with a non-empty URL. onFail may come from the general catch in
     * doTask or from fail().
     */
    public interface ShortUrlCallback {

        public void onSuccess(String shortUrl);

        public void onFail(Exception e);
    }

    public void shareToWeiXin(Context context) {
        // Uses WeChat's image-share activity class as the default target.
        shareToWeiXin(context, "com.tencent.mm.ui.tools.ShareImgUI");

    }

    /**
     * 分享到微信（需传微信类名）
     */
    public void shareToWeiXin(Context context, String startClassName) {
        ShareToWeixin.getInstance(context, getShareDto().getAppId()).setContext(context);
        // With no prepared content the WeChat share does nothing, unlike the other targets, which
        // fall back to Tencent Weibo.
        if (!TextUtils.isEmpty(getShareDto().getShareContent())) {
            ShareToWeixin.getInstance(context, getShareDto().getAppId()).doShareToWeiXin(startClassName, getShareDto().getShortUrl(),
                    getShareDto().getShareTitle(), getShareDto().getShareContent(), getShareDto().getShareImageUrl());
        }
    }

    /**
     * 分享到QQ
     */
    public void shareToQQ(Context context) {
        ShareToQQ.getInstance(context, getShareDto().getAppId()).setContext(context);
        if (!TextUtils.isEmpty(getShareDto().getShareContent())) {
            ShareToQQ.getInstance(context, getShareDto().getAppId()).doShareToQQ(getShareDto().getShareTitle(), getShareDto().getShareContent(),
                    getShareDto().getShareImageUrl(), getShareDto().getShortUrl(), getShareDto().getShareActionName());
        } else {
            // With no prepared content, QQ falls back to Tencent Weibo using the id-2003 entry
            // from the content map.
            ShareToTencentWB.doShareToTencentWB(getShareDto().getShareTitle(), getShareDto().getShareContentMap().get(
                    2003), context);
        }

    }

    /**
     * 分享到来往
     */
    public void shareToLW(Context context) {
        // The LW share needs no helper instance; title and content go straight to a static call.
        if (!TextUtils.isEmpty(getShareDto().getShareContent())) {
            ShareToLW.doShareToLW(getShareDto().getShareTitle(), getShareDto().getShareContent(), context);
        } else {
            ShareToTencentWB.doShareToTencentWB(getShareDto().getShareTitle(), getShareDto().getShareContentMap().get(
                    2003), context);
        }
    }

    /**
     * 分享到人人
     */
    public void shareToRenRen(Context context, String rrApiKey, String rrSecretKey) {
        // The RenRen client is initialized with the DTO's appId and the given keys on every call,
        // before either branch runs, so it is set even when the Tencent Weibo fallback is taken.
        ShareToRenRen.getInstance(context).initRennClient(getShareDto().getAppId(), rrApiKey, rrSecretKey);
        if (!TextUtils.isEmpty(getShareDto().getShareContent())) {
            ShareToRenRen.getInstance(context).doShareEdit(getShareDto().getShareMessage(), getShareDto().getShareTitle(),
                    getShareDto().getShareContent(), getShareDto().getShareActionName(), getShareDto().getShareImageUrl(),
                    getShareDto().getShortUrl());
        } else {
            ShareToTencentWB.doShareToTencentWB(getShareDto().getShareTitle(), getShareDto().getShareContentMap().get(
                    2003), context);
        }
    }

    /**
     * 分享到易信
     */
    public void shareToYiXin(Context context) {
        // Uses Yixin's share activity class as the default target.
        shareToYiXin(context, "im.yixin.activity.share.ShareToSnsActivity");
    }

    /**
     * 分享到易信（需要传易信类名）
     */
    public void shareToYiXin(Context context, String yxClassName) {
        ShareToYX.getInstance(context, getShareDto().getAppId()).setContext(context);
        if (!TextUtils.isEmpty(getShareDto().getShareContent())) {
            ShareToYX.getInstance(context, getShareDto().getAppId()).doShareToYX(yxClassName, getShareDto().getShortUrl(),
                    getShareDto().getShareTitle(), getShareDto().getShareContent(), getShareDto().getShareImageUrl());
        } else {
            ShareToTencentWB.doShareToTencentWB(getShareDto().getShareTitle(), getShareDto().getShareContentMap().get(
                    2003), context);
        }
    }

    /**
     * 分享到新浪微博
     */
    public void shareToSinaWB(Context context) {
        ShareToSinaWB.getInstance(context, getShareDto().getAppId()).setContext(context);
        if (!TextUtils.isEmpty(getShareDto().getShareContent())) {
            ShareToSinaWB.getInstance(context, getShareDto().getAppId()).doShareToSinaWB(getShareDto().getShortUrl(),
                    getShareDto().getShareTitle(), getShareDto().getShareContent(), getShareDto().getShareImageUrl());
        } else {
            ShareToTencentWB.doShareToTencentWB(getShareDto().getShareTitle(), getShareDto().getShareContentMap().get(
                    2003), context);
        }
    }

    /**
     * 分享到腾讯微博
     */
    public void shareToTencentWB(Context context) {
        // Both branches use the same static helper; only the text differs, either the prepared
        // content or the id-2003 entry of the content map.
        if (!TextUtils.isEmpty(getShareDto().getShareContent())) {
            ShareToTencentWB.doShareToTencentWB(getShareDto().getShareTitle(), getShareDto().getShareContent(), context);
        } else {
            ShareToTencentWB.doShareToTencentWB(getShareDto().getShareTitle(), getShareDto().getShareContentMap().get(
                    2003), context);
        }
    }

    /**
     * 分享到其他系统APPS
     */
    public void shareToOtherApps(Context context, String appClassName) {
        // Matches class names made of com.jh.APP, then letters or digits, then .contact, for
        // example com.jh.APPabc1.contact. Those receive the short URL as text, and any other app
        // receives the share content.
        Pattern pattern = Pattern.compile("^com\\.jh\\.APP[A-Za-z0-9]+\\.contact$");
        Matcher matcher = pattern.matcher(appClassName);
        // Both branches of the content check make the same calls, so only the pattern match
        // decides what is sent.
        if (TextUtils.isEmpty(getShareDto().getShareContent())) {
            if (matcher.find()) {
                ShareUtil.initShareIntent(context, appClassName, getShareDto().getShareTitle(), getShareDto().getShortUrl());
            } else {
                ShareUtil.initShareIntent(context, appClassName, getShareDto().getShareTitle(), getShareDto().getShareContent());
            }
        } else {
            if (matcher.find()) {
                ShareUtil.initShareIntent(context, appClassName, getShareDto().getShareTitle(), getShareDto().getShortUrl());
            } else {
                ShareUtil.initShareIntent(context, appClassName, getShareDto().getShareTitle(), getShareDto().getShareContent());
            }
        }
    }

    public void getShortUrlByLongUrl(final String longUrl, final ShortUrlCallback callback) {
        BaseTask shortUrlTask = new BaseTask() {
            // Stays empty unless a response arrives, and success() skips onSuccess for an empty
            // value.
            String urlString = "";

            @Override
            public void doTask() throws JHException {
                // Config or null-pointer failures are only printed, which leaves urlString empty
                // and calls no onFail. Any other exception calls onFail directly.
                try {
                    JHHttpClient client = ContextDTO.getWebClient();
                    // Connect and read timeouts are both 10 seconds (10 * 1000 ms).
                    client.setConnectTimeout(10 * 1000);
                    client.setReadTimeout(10 * 1000);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("longUrl", longUrl);
                    // Posts a JSON body of the form {"longUrl": <value>} to the short-URL address.
                    String answer = client.request(URL_NEWS_SHARE, jsonObject.toString());
                    if (answer != null) {
                        // A reply wrapped in double quotes is a JSON string and is parsed to drop
                        // the quotes; for example, the 5-character reply "abc" becomes abc. The
                        // length check requires at least one character between the quotes, and any
                        // other reply is used as is.
                        if (answer.length() > 2 && answer.charAt(0) == '"' && answer.charAt(answer.length() - 1) == '"') {
                            urlString = GsonUtil.parseMessage(answer, String.class);
                        } else {
                            urlString = answer;
                        }
                    }
                } catch (ContextDTO.UnInitiateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFail(e);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void success() {
                if (callback != null && !TextUtils.isEmpty(urlString)) {
                    callback.onSuccess(urlString);
                }
                super.success();
            }

            @Override
            public void fail(JHException e) {
                if (callback != null) {
                    callback.onFail(e);
                }
                super.fail(e);
            }
        };
        ConcurrenceExcutor.getInstance().executeTaskIfNotExist(shortUrlTask);
    }

    /**
     * Computed once, when the instance is constructed.
     */
    private final String UPLOAD_SHARE_ADDRESS = ShareUrls.ShareURL();

    /**
     * Returns the live cache itself, so callers that change it change what share() finds.
     */
    public Map<String, ShareDto> getShareMap() {
        return shareMap;
    }

    public void setShareDto(ShareDto shareDto) {
        this.shareDto = shareDto;
    }

    /**
     * onSnsLast ends a share attempt on task success, on task failure, or on the cached path.
     * onGetShareContent supplies text for the task.
     */
    public interface SnsTaskLastCallBack {
        public void onSnsLast();

        public String onGetShareContent();
    }

}
