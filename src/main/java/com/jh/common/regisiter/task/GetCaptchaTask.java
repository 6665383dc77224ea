/*
 * Asks the server for an auth code, sending a JSON-serialised request together with the cookie
 * from an earlier captcha download. doTask posts the request and parses the reply into returnInfo,
 * throwing JHException with a localised message on no network, a null reply or an unparsable one.
 * success then splits the server's own verdict into callback.success or callback.failed.
 */
package com.jh.common.regisiter.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.regisiter.bean.ReturnAuthCodeDTO;
import com.jh.common.regisiter.bean.SecurityCodeReqestDTO;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;
import com.jh.utils.PublicUrls;
import com.pelmedor.commonlib.R;

import org.apache.http.Header;

/**获取验证码</br>
 * 
 */
public class GetCaptchaTask extends BaseTask {

    private String requestUrl = PublicUrls.NewAccountGenAuthCodePhoneWithPic();

    private SecurityCodeReqestDTO req;

    private resultCallBack<String> callback;

    private Header[] head;
    private Context mContext;
    private ReturnAuthCodeDTO returnInfo = null;

    /**
     * head may be null or empty; only its first element is ever used.
     */
    public GetCaptchaTask(Header[] head, Context context, SecurityCodeReqestDTO requsetDto, resultCallBack<String> callback) {
        this.req = requsetDto;
        this.callback = callback;
        this.mContext = context;
        this.head = head;
    }

    /**
     * Protected so a subclass can swap in its own wording for the no-network and failure texts.
     */
    protected String noNetHint() {
        return mContext.getString(R.string.no_work_no_regist);
    }

    protected String failMessage() {
        return mContext.getString(R.string.get_authcode_fail);
    }

    @Override
    public void doTask() throws JHException {
        if (!NetStatus.hasNet(mContext)) {
            throw new JHException(noNetHint());
        }
        try {
            JHHttpClient clinet = ContextDTO.getWebClient();

            // Only the first header's value is sent, and only when it exists, so a null, empty or
            // null-first array sends no Cookie.
            if (head != null && head.length > 0 && head[0] != null) {
                clinet.addHeader("Cookie", head[0].getValue());
            }

            // The body is the Gson form of req; a null answer counts as a failure rather than an
            // empty reply.
            String answer = clinet.request(requestUrl, GsonUtil.format(req));

            System.err.println();
            if (answer == null) {
                throw new JHException(failMessage());
            }

            returnInfo = GsonUtil.parseMessage(answer, ReturnAuthCodeDTO.class);
            if (returnInfo == null) {
                throw new JHException(failMessage());
            }

        } catch (ContextDTO.UnInitiateException e) {
            e.printStackTrace();
            throw new JHException(failMessage());
        }
    }

    @Override
    public void success() {
        super.success();
        if (callback != null) {
            // returnInfo is non-null here because doTask throws when parsing yields null;
            // IsSuccess tells a rejected request from a network failure.
            if (returnInfo.isIsSuccess()) {
                callback.success(returnInfo.getMessage());
            } else {
                // A server rejection passes its status code, unlike the one-argument failed used
                // for errors in doTask.
                callback.failed(returnInfo.getMessage(), returnInfo.getStatusCode());
            }
        }
    }

    @Override
    public void fail(String errorMessage) {
        // Only forwards the error text to the callback; super.fail is not called here.
        if (callback != null) {
            callback.failed(errorMessage);
        }
    }
}
