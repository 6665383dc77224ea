/*
 * Shows a captcha picture on create and reloads it when tapped. The send button checks the phone
 * and code, then runs GetCaptchaTask with the head of the latest picture task. Subclasses change
 * the title and the captcha type through titleId() and captchaType(). A failure that carries a
 * status code clears the code field and fetches a new picture.
 */
package com.jh.common.regisiter;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.app.util.BaseActivity;
import com.jh.common.regisiter.bean.SecurityCodeReqestDTO;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.common.regisiter.task.GetCaptchaPicTask;
import com.jh.common.regisiter.task.GetCaptchaTask;
import com.jh.news.R;

/**
 * Registration, first step: the captcha picture, then the SMS code sent to the phone once the
 * picture's code is right.
 */
public class RegistWithCaptchaActivity extends BaseActivity implements View.OnClickListener {
	private ImageView captchaImage;
	private EditText phoneEdit;
	private EditText codeEdit;
	/**
	 * The send request uses this task's getHead(), and each reload replaces the task, so the head
	 * always comes from the latest picture task.
	 */
	private GetCaptchaPicTask captchaPicTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_captcha);
		((TextView) findViewById(R.id.captcha_title)).setText(titleId());
		captchaImage = (ImageView) findViewById(R.id.captcha_image);
		captchaImage.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.captcha_phone);
		codeEdit = (EditText) findViewById(R.id.captcha_code);
		findViewById(R.id.captcha_send).setOnClickListener(this);
		loadCaptcha();
	}

	protected int titleId() {
		return R.string.regist_title;
	}

	/** The kind of captcha picture GetCaptchaPicTask fetches. */
	protected String captchaType() {
		return "register";
	}

	private void loadCaptcha() {
		captchaPicTask = new GetCaptchaPicTask(this, captchaType());
		captchaPicTask.setCallback(new GetCaptchaPicTask.IGetCaptchaPicCallback() {
			@Override
			public void notifyCaptchaView(byte[] data) {
				// A null byte array means the picture couldn't be fetched, so the old picture is
				// cleared and cannot be mistaken for the current one.
				if (data == null) {
					captchaImage.setImageDrawable(null);
					showToast(R.string.captcha_load_fail);
				} else {
					captchaImage.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
				}
			}
		});
		excuteTask(captchaPicTask);
	}

	@Override
	public void onClick(View view) {
		// Only the picture and the send button have this listener, so every other click is treated
		// as a send.
		if (view == captchaImage) {
			loadCaptcha();
			return;
		}
		// trim() makes input of only spaces count as empty.
		String phone = phoneEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.captcha_input_phone);
		} else if (TextUtils.isEmpty(code)) {
			showToast(R.string.captcha_input_code);
		} else {
			// captchaPicTask can't be null here, because onCreate calls loadCaptcha before any
			// click can happen.
			excuteTask(new GetCaptchaTask(captchaPicTask.getHead(), this, new SecurityCodeReqestDTO(phone, code),
					new resultCallBack<String>() {
						@Override
						public void success(String message) {
							showToast(message);
						}

						@Override
						public void failed(String message) {
							showToast(message);
						}

						// Unlike failed(message), this also clears the typed code and loads a new
						// picture, so the next attempt uses a fresh one.
						@Override
						public void failed(String message, int statusCode) {
							showToast(message);
							codeEdit.setText("");
							loadCaptcha();
						}
					}));
		}
	}
}
