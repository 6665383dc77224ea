/*
 * Validates an old, new and confirmation password, sends a password update for the stored account
 * and current user, and on success logs in again with the new password. doTask runs its checks in
 * order and throws a JHException with a localized message at the first one that fails, so no
 * request is sent unless every check passes. fail and success then report the outcome with toasts.
 */
package com.jh.common.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.UpdatePassword;
import com.jh.exception.JHException;
import com.jh.util.LogUtil;
import com.pelmedor.commonlib.R;

public class ChangePasswordTask extends BaseTask {
	private String confirmPassword;
	private String oldPassword;
	private String newPassword;
	private Context context;
	private ContextDTO.ReturnInfo result;

	/**
	 * Each password is trimmed here, so a null argument throws at construction and surrounding
	 * spaces never reach the checks or the server.
	 */
	public ChangePasswordTask(Context context,String oldPassword,String newPassword,String confirmPassword) {
		this.context = context;
		this.oldPassword = oldPassword.trim();
		this.newPassword = newPassword.trim();
		this.confirmPassword = confirmPassword.trim();
	}

	@Override
	public void doTask() throws JHException {
		if (TextUtils.isEmpty(oldPassword)) {
			throw new JHException(context.getString(R.string.input_6_16_current_pass));
		}
		if (ILoginService.getIntance().validatePasswordFormat(oldPassword)) {
			throw new JHException(context.getString(R.string.input_6_16_current_pass));
		}
		// The old password must equal the one ILoginService holds for the session, compared after
		// trimming; a mismatch stops before any request.
		if (!oldPassword.equals(ILoginService.getIntance().getPassword())) {
			throw new JHException(context.getString(R.string.current_pass_incorrect));
		}
		if (TextUtils.isEmpty(newPassword)) {
			throw new JHException(context.getString(R.string.input_6_16_new_pass));
		}
		if (ILoginService.getIntance().validatePasswordFormat(newPassword)) {
			throw new JHException(context.getString(R.string.input_6_16_new_pass));
		}
		if (TextUtils.isEmpty(confirmPassword)) {
			throw new JHException(context.getString(R.string.input_not_as_befor));
		}
		// Confirmation is compared exactly, case included, against the trimmed new password.
		if (!confirmPassword.equals(newPassword)) {
			throw new JHException(context.getString(R.string.input_not_as_befor));
		}
		
		String account = SharedPreferencesUtil.getInstance().getAccount();
		String userID = ILoginService.getIntance().getLoginUserId();
		UpdatePassword update = new UpdatePassword();
		update.setAccount(account);
		update.setUserId(userID);
		update.setNewPassword(newPassword);
		update.setOldPassword(oldPassword);
		
		result = ILoginService.getIntance().updatePassword(update);
		// Re-login with the new password happens only when the server reports success, so the
		// session's credentials follow the changed password.
		if (result.isIsSuccess()) {
			ILoginService.getIntance().login(context, account, newPassword);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		// An empty message gets the generic failure text; otherwise the given message is shown as
		// a long toast.
		if(TextUtils.isEmpty(errorMessage)){
			BaseToast.getInstance(context, R.string.change_pass_fail).show();
			LogUtil.println("失败"+errorMessage);
		}else{
			BaseToastV.getInstance(context).showToastLong(errorMessage);
		}
	}

	@Override
	public void success() {
		super.success();
		// Finishing doTask without an exception still shows the failure text when the server's
		// answer has isIsSuccess false.
		if (result.isIsSuccess()) {
			Toast.makeText(context, context.getString(R.string.change_pass_success), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, context.getString(R.string.change_pass_fail), Toast.LENGTH_SHORT).show();
		}
	}

}
