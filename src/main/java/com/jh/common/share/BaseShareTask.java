/*
 * Uploads share content to a server to get a share link, and falls back to a locally built or
 * shortened link when that fails. doTask takes the text from the callback, posts it wrapped as
 * {"param": ...}, and on Code "0" stores the returned Content in dto. Failure handling depends on
 * shareFlag: SHARE_TO_FRIEND goes through onFail, which prefers an existing short URL or asks
 * AppShareController to shorten one, while any other flag builds the long link directly. The
 * callback learns the outcome through ShortUrl and one of its three result methods.
 */
package com.jh.common.share;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.control.AppShareController;
import com.jh.common.dto.ShareDto;
import com.jh.common.dto.ShareInfoDto;
import com.jh.common.dto.UploadShareInfo;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.Base64Util;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseShareTask extends BaseTask {

    /**
     * Instance constants compared with shareFlag; any flag other than 1 takes the square
     * behaviour.
     */
    public final int SHARE_TO_SQUARE = 0;
    public final int SHARE_TO_FRIEND = 1;
    private int shareFlag;

    private Context context;

    private UploadShareInfo uploadShareInfo;

    private String url;

    private String shareUrl;

    private ShareInfoDto dto;

    private ShareDto shareDto;

    private ShareTaskCallBack callBack;
    private String content;

    public interface ShareTaskCallBack {
        void ShortUrl(String url);

        String onGetShareContent();

        void onTaskSuccess();

        void onTaskFail();

        void onShortUrlTaskFail();
    }

    public BaseShareTask(Context context, UploadShareInfo uploadShareInfo, String url, ShareInfoDto dto, ShareDto shareDto,
            ShareTaskCallBack callBack, int flag) {
        this.context = context;
        this.uploadShareInfo = uploadShareInfo;
        this.url = url;
        this.dto = dto;
        this.callBack = callBack;
        shareFlag = flag;
        this.shareDto = shareDto;
    }

    @Override
    public void doTask() throws JHException {
        if (null != callBack) {
            // The callback's text replaces whatever content uploadShareInfo already had, even when
            // it is null or empty.
            uploadShareInfo.setContent(callBack.onGetShareContent());
        }
        // With empty content no request is made and the task ends in success with content still
        // null.
        if (!TextUtils.isEmpty(uploadShareInfo.getContent())) {
            JHHttpClient requestHttpClient = null;
            try {
                requestHttpClient = ContextDTO.getWebClient();
            } catch (ContextDTO.UnInitiateException e1) {
                e1.printStackTrace();
            }
            // If the client is uninitialised the error is only printed, the request is skipped and
            // the task still succeeds.
            if (requestHttpClient != null) {
                // Both timeouts are 10000 ms, i.e. 10 seconds to connect and 10 seconds to read.
                requestHttpClient.setConnectTimeout(10000);
                requestHttpClient.setReadTimeout(10000);
                String requestContent = "{" + "\"param\":"
                        + GsonUtil.format(uploadShareInfo) + "}";
                String resultStr = requestHttpClient.request(url, requestContent);
                try {
                    JSONObject jResult = new JSONObject(resultStr);
                    content = jResult.getString("Content");
                    String code = jResult.getString("Code");
                    if (code.equals("0")) {
                        if (null != dto) {
                            dto.setShareUrl(content);
                        }
                    } else {
                        // A non-zero Code fails only friend shares; for flag 0 with Code "5", say,
                        // doTask returns normally and success passes that reply's Content to
                        // ShortUrl.
                        if (shareFlag == SHARE_TO_FRIEND) {
                            throw new JHException();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply, or one lacking Content or Code, fails the task for every
                    // flag.
                    throw new JHException();
                }
            }
        }
    }

    @Override
    public void success() {
        if (null != callBack) {
            // The link is reported before onTaskSuccess, and both run before the base success
            // handling.
            callBack.ShortUrl(content);
            callBack.onTaskSuccess();
        }
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
        if (shareFlag == SHARE_TO_FRIEND) {
            onFail();
        } else {
            if (!TextUtils.isEmpty(uploadShareInfo.getUrl())) {
                // String.valueOf turns a missing ShareAddr into the text "null"; the original
                // URL's bytes are Base64-encoded into the link query.
                String url = new StringBuilder(String.valueOf(AddressConfig.getInstance().getAddress("ShareAddr"))).append("S?link=")
                        .append(Base64Util.encode(uploadShareInfo.getUrl().getBytes())).toString();
                if (null != dto) {
                    dto.setShareUrl(url);
                }
            }
            if (null != callBack) {
                callBack.onTaskFail();
            }
        }
        // Runs for both flags after the flag-specific handling.
        super.fail(errorMessage);
    }

    /**
     * Picks a fallback link for a failed friend share: none when the original URL is empty, the
     * stored short URL if shareDto has one, otherwise a shortened form of the built long link.
     */
    private void onFail() {
        if (!TextUtils.isEmpty(uploadShareInfo.getUrl())) {
            if (shareDto != null && !TextUtils.isEmpty(shareDto.getShortUrl())) {
                if (null != dto) {
                    dto.setShareUrl(shareDto.getShortUrl());
                }
                if (null != callBack) {
                    callBack.ShortUrl(shareDto.getShortUrl());
                    callBack.onTaskFail();
                }
            } else {
                String url = new StringBuilder(String.valueOf(AddressConfig.getInstance().getAddress("ShareAddr"))).append("S?link=")
                        .append(Base64Util.encode(uploadShareInfo.getUrl().getBytes())).toString();
                // The outcome arrives only through these callbacks, so dto and the callback are
                // updated from here rather than before fail returns.
                AppShareController.getInstance().getShortUrlByLongUrl(url, new AppShareController.ShortUrlCallback() {

                    @Override
                    public void onSuccess(String result) {
                        if (null != dto) {
                            dto.setShareUrl(result);
                        }
                        if (null != callBack) {
                            callBack.ShortUrl(result);
                            // Even with a usable short link the task still reports onTaskFail,
                            // since the upload itself failed.
                            callBack.onTaskFail();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        LogUtil.newInstance(context).info(BaseShareTask.class.getSimpleName(), e.getMessage());
                        if (null != callBack) {
                            // When shortening fails, dto keeps its previous share URL and only
                            // onShortUrlTaskFail is signalled.
                            callBack.onShortUrlTaskFail();
                        }
                    }
                });
            }
        } else {
            if (null != callBack) {
                callBack.onTaskFail();
            }
        }
    }
}
