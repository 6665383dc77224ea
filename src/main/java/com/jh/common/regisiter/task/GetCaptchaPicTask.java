/*
 * Downloads a captcha image as bytes and keeps the cookies the server set with it. doTask checks
 * the network, picks one of two URLs from the type string, stores the body in captchaPicture and
 * the Set-Cookie headers in head. success and fail both hand captchaPicture to the callback, so
 * setCallback must be called before the task runs.
 */
package com.jh.common.regisiter.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.utils.PublicUrls;

import org.apache.http.Header;

/**获取验证码图片</br>
 */
public class GetCaptchaPicTask extends BaseTask {

    /**
     * Types are matched case-insensitively, so the password path needs the literal text of this
     * second constant: "RETRIEVEPWD_TYPE" matches, "retrievepwd" does not.
     */
    private static final String register_type = "register";
    private static final String retrievepwd_type = "retrievepwd_type";

    private String type;

    private Context mContext;

    private byte[] captchaPicture;

    private String requestUrl_register = PublicUrls.GetValidateCode();
    private String requestUrl_retrievePwd = PublicUrls.GetValidateCodePwd();

    /**
     * Filled by doTask with the response's Set-Cookie headers; GetCaptchaTask takes such an array
     * and sends the first one's value back as its Cookie header.
     */
    private Header[] head;
    private IGetCaptchaPicCallback callback;

    public interface IGetCaptchaPicCallback {
        public void notifyCaptchaView(byte[] data);
    }


    public GetCaptchaPicTask(Context context, String type) {
        mContext = context;
        this.type = type;
    }

    public Header[] getHead() {
        return head;
    }

    public void setHead(Header[] head) {
        this.head = head;
    }

    public IGetCaptchaPicCallback getCallback() {
        return callback;
    }

    public void setCallback(IGetCaptchaPicCallback callback) {
        this.callback = callback;
    }

    @Override
    public void doTask() throws JHException {
        // Checked before touching the web client, so with no network nothing is downloaded and
        // captchaPicture keeps its earlier value.
        if (!NetStatus.hasNet(mContext)) {
            throw new JHException("net not work!!!");
        }

        try {
            JHHttpClient clinet = ContextDTO.getWebClient();
            // A type that matches neither constant skips the download, so captchaPicture stays null and
            // the callback still gets null.
            if (type.equalsIgnoreCase(register_type)) {
                captchaPicture = clinet.getDataFromURL(requestUrl_register);
            }else if(type.equalsIgnoreCase(retrievepwd_type)){
                captchaPicture = clinet.getDataFromURL(requestUrl_retrievePwd);
            }
            // Read after whichever download ran, or with no download at all when the type matched
            // neither constant.
            head = clinet.getResponseHeader("Set-Cookie");
            System.err.println();
        } catch (ContextDTO.UnInitiateException e) {
            e.printStackTrace();
            throw new JHException("getValidateCode fail");
        }
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
        // Passes the same field as success, so the callback gets null when no image was fetched.
        callback.notifyCaptchaView(captchaPicture);
    }

    @Override
    public void success() {
        super.success();
        callback.notifyCaptchaView(captchaPicture);
    }
}
