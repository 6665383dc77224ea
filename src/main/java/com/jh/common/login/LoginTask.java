/*
 * Runs an account-and-password login in the background through ILoginService.executeLogin and
 * reports the outcome to an ILoginResult callback. Each public entry point wraps its arguments in
 * a PrivateLoginTask. Its doTask logs in and then updates stored session state, and success or
 * fail forwards to the callback once. asyncLogin and asyncThirdLogin differ only in whether the
 * remember-password setting is kept.
 */
package com.jh.common.login;

import android.app.Activity;
import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.collect.CollectConfig;
import com.jh.common.collect.CollectUtil;
import com.jh.common.utils.SettingConfigDao;
import com.jh.exception.JHException;
import com.jh.net.SwitchIP;
import com.jh.net.db.SwitchIpDBHelper;
import com.pelmedor.commonlib.R;

public class LoginTask {


	Context context;

	public LoginTask(Context context) {
		// Only the application context is kept, so the task does not hold on to the calling
		// activity while the login runs.
		this.context = context.getApplicationContext();
	}
	/**
	 * 默认的登陆逻辑
	 */
	public void defaultAsyncLogin(String account,String password){
		// Fallback callback: success shows the account followed by the success text, and failure
		// is ignored.
		ILoginResult callback = new ILoginResult() {
			
			@Override
			public void success(String account, String password) {
				BaseToastV.getInstance(context).showToastLong(account+context.getString(R.string.login_success));
			}
			
			@Override
			public void failed(String errorMessage) {
				
			}
		};
		asyncLogin(account, password, callback);
	}
	
	/**
	 * Third-party login; the account is not kept for remembering the password.
	 */
	public void asyncThirdLogin(String account, String password, ILoginResult callback){
		asyncLoginTask(account, password, callback,false);
	}
	
	private void asyncLoginTask(String account, String password, ILoginResult callback,boolean isSaveAccount){
		PrivateLoginTask task = new PrivateLoginTask(context, account, password, callback,isSaveAccount);
		ILoginService.getIntance().executeLogin(task);
	}

	/**
	 * Asynchronous login with account and password; on success the account
	 * and password are saved and an IP switch is triggered if needed.
	 */
	public void asyncLogin(String account, String password, ILoginResult callback){
		asyncLoginTask(account, password, callback,true);
	}
	
	public interface ILoginResult{
		void success(String account, String password);
		void failed(String errorMessage);
	}
	
	private static class PrivateLoginTask extends BaseTask{
		private Context context;
		private String account;
		private String password;
		private ILoginResult callback;
		private boolean isSaveAccount;

		public PrivateLoginTask(Context context, String account,
				String password, ILoginResult callback,boolean isSaveAccount) {
			this.context = context;
			this.account = account;
			this.password = password;
			this.callback = callback;
			this.isSaveAccount = isSaveAccount;
		}

		@Override
		public void doTask() throws JHException{
			// If login throws, onLoginSuccess is skipped and no stored session state changes.
			ILoginService.getIntance().login(context, account, password);
			onLoginSuccess();
		}
		
		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			if(callback != null){
				callback.failed(errorMessage);
				// The callback is cleared after its first use, so it fires at most once per task
				// and is not held afterwards.
				callback = null;
			}
		}
		@Override
		public void success() {
			super.success();
			if(callback != null){
				callback.success(account,password);
				callback = null;
			}
		}
		
		/**
		 * 触发切换IP地址
		 */
		private void onLoginSuccess(){
			// 当前登陆的账号是否用于记住密码
			if (!isSaveAccount) {
				// A third-party login turns remember-password off, so the login screen will not
				// prefill this password.
				new SettingConfigDao(context).saveRememberPass(false);
			}
			//如果当前用户没有切换记录数据，则马上登陆触发切换
			SwitchIpDBHelper dbHelper = SwitchIpDBHelper.getInstance(context);
			// The switch runs only when SwitchIpDBHelper has no record for the last user id.
			if(!dbHelper.queryExistRecoder(ILoginService.getIntance().getLastUserId())){
				new SwitchIP(context.getApplicationContext()).firstReqRunnable();
			}
			SharedPreferencesUtil.getInstance().saveFeedbackTag(false);
			ILoginService.getIntance().sendFormalLogin(AppSystem.getInstance().getContext());
			// The login tag is set after the formal login is sent; DefaultSessionHandler clears it
			// again when the session becomes invalid.
			SharedPreferencesUtil.getInstance().saveLoginTag(true);
			// 保存登陆成功的帐号和密码
			if(ILoginService.getIntance().getLoginUserId().equals(SharedPreferencesUtil.getInstance().getAnonymousUserId())){//当前登陆用户和匿名用户一样的话，则清空匿名账户
				SharedPreferencesUtil.getInstance().saveAnonymousRegisterAccount("");
				SharedPreferencesUtil.getInstance().saveAnonymousRegisterPass("");
				SharedPreferencesUtil.getInstance().saveAnonymousUserId("");
			}
			// Account and password are stored for both login kinds; only the remember-password
			// flag differs.
			SharedPreferencesUtil.getInstance().saveAccount(account);
			SharedPreferencesUtil.getInstance().savePassword(password);
			
			if(context instanceof Activity){//清空轨迹记录
				CollectConfig.setLastUploadLocation(0);
				CollectUtil.newInstanceFromActivity((Activity)context).resetRecord(0);
			}
		}
	}
	
}
