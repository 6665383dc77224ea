/*
 * Handles an invalidated session by showing a toast built once in the constructor saying the
 * account logged in elsewhere, clearing the saved login tag and opening the login flow through
 * LoginActivity.startLogin.
 */
package com.jh.common.login;

import android.content.Context;
import android.widget.Toast;

import com.jh.app.util.BaseToast;
import com.jh.net.JHHttpClient;
import com.pelmedor.commonlib.R;

public class DefaultSessionHandler implements JHHttpClient.SessionInvalideHandler {
	private Toast toast;
	private Context context;

	public DefaultSessionHandler(Context context) {
		this.context = context;
		toast = BaseToast.getInstance(context, context.getString(R.string.your_account_login_somewhere_else));
	}

	@Override
	public void process() {
		toast.show();
		SharedPreferencesUtil.getInstance().saveLoginTag(false);
		LoginActivity.startLogin(context);
	}

}
