package com.jh.common.login;

import com.jh.common.regisiter.RegistWithCaptchaActivity;
import com.jh.news.R;

/**
 * Password retrieval, first step: the registration's captcha flow with the retrieval captcha.
 */
public class FindPasswordActivity extends RegistWithCaptchaActivity {

	@Override
	protected int titleId() {
		// Only the title and the captcha type differ from the registration flow.
		return R.string.find_password_title;
	}

	@Override
	protected String captchaType() {
		return "retrievepwd_type";
	}
}
