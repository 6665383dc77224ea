/*
 * Signs the user in and keeps the session. On first use, getIntance restores the saved user id and
 * session id into ContextDTO, so a login survives a restart. login posts the credentials, checks
 * the answer, then stores the session in ContextDTO and in the same preferences file
 * SharedPreferencesUtil uses, saves account and password, and only then broadcasts success. The
 * other methods read that stored state, check a password's length, record the login for upload, or
 * post a password change to the CBC user service.
 */
package com.jh.common.login;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.UpdatePassword;
import com.jh.common.collect.BehaviourSessionDTO;
import com.jh.common.collect.CollectService;
import com.jh.common.collect.DBCollectOperation;
import com.jh.common.constans.Constants;
import com.jh.exception.JHException;
import com.jh.util.GsonUtil;

/**
 * The login and session service: signs in at the CBC login service, holds the user id and session
 * id (kept on the device, so a login outlives a restart), hands the session to ContextDTO, keeps
 * the account and password in SharedPreferencesUtil and sends the login broadcast.
 */
public class ILoginService {
	/**
	 * Keys in the login_info preferences file; the user id stays there after the session ends,
	 * which is what getLastUserId reads.
	 */
	private static final String USER_ID = "service_user_id";
	private static final String SESSION_ID = "service_session_id";
	private static ILoginService instance;

	/** The answer of UserSV.svc/Login. */
	private static class LoginResult {
		private boolean IsSuccess;
		private String Message;
		private String UserId;
		private String SessionId;
	}

	public static synchronized ILoginService getIntance() {
		if (instance == null) {
			instance = new ILoginService();
			SharedPreferences preferences = preferences();
			// With nothing saved yet, both values are empty strings, so getLoginUserId returns ""
			// and isUserLogin is false.
			ContextDTO.setCurrentUser(preferences.getString(USER_ID, ""), preferences.getString(SESSION_ID, ""));
		}
		return instance;
	}

	private static SharedPreferences preferences() {
		return SharedPreferencesUtil.getInstance().preferences();
	}

	public void executeLogin(BaseTask task) {
		ConcurrenceExcutor.getInstance().executeTaskIfNotExist(task);
	}

	public void login(Context context, String account, String password) throws JHException {
		Map<String, String> param = new LinkedHashMap<String, String>();
		param.put("account", account);
		param.put("password", password);
		param.put("appId", AppSystem.getInstance().getAppId());
		String answer;
		try {
			// A web client that is not yet initiated surfaces to the caller as a JHException
			// wrapping the cause.
			answer = ContextDTO.getWebClient().request(Constants.LOGIN(), GsonUtil.format(param));
		} catch (ContextDTO.UnInitiateException e) {
			throw new JHException(e);
		}
		LoginResult result = GsonUtil.parseMessage(answer, LoginResult.class);
		// An answer that cannot be parsed throws a JHException with no message; a parsed failure
		// carries the server's Message.
		if (result == null) {
			throw new JHException();
		}
		if (!result.IsSuccess) {
			throw new JHException(result.Message);
		}
		// The session must be in ContextDTO before successNotify, because LoginManager reads the
		// user id from getLoginUserId to put in the broadcast.
		ContextDTO.setCurrentUser(result.UserId, result.SessionId);
		preferences().edit().putString(USER_ID, result.UserId).putString(SESSION_ID, result.SessionId).commit();
		SharedPreferencesUtil.getInstance().saveAccount(account);
		SharedPreferencesUtil.getInstance().savePassword(password);
		LoginManager.getInstance().successNotify();
	}

	/**
	 * Both conditions must hold. login itself never sets the login tag, so a caller has to call
	 * saveLoginTag(true) for this to report true.
	 */
	public boolean isUserLogin() {
		return SharedPreferencesUtil.getInstance().getLoginTag() && !TextUtils.isEmpty(getLoginUserId());
	}

	public String getLoginUserId() {
		return ContextDTO.getCurrentUserId();
	}

	/** The user who logged in last, kept after the session ends. */
	public String getLastUserId() {
		return preferences().getString(USER_ID, "");
	}

	public String getAccount() {
		return SharedPreferencesUtil.getInstance().getAccount();
	}

	public String getPassword() {
		return SharedPreferencesUtil.getInstance().getPassword();
	}

	/** True when the password is NOT 6 to 16 characters. */
	public boolean validatePasswordFormat(String password) {
		return password == null || password.length() < 6 || password.length() > 16;
	}

	/**
	 * Records the login as a behaviour session and has CollectService upload it.
	 */
	public void sendFormalLogin(Context context) {
		// Session type 1 marks a login. The session is inserted into the local collect database
		// first, so the service started next finds it there to upload.
		BehaviourSessionDTO session = new BehaviourSessionDTO();
		session.setUserId(getLoginUserId());
		session.setAppId(AppSystem.getInstance().getAppId());
		session.setSessionType(1);
		session.setLoginTime(new Date());
		DBCollectOperation.getInstance(context).insertLoginInfo(session);
		CollectService.startCollectService(context, DBCollectOperation.UploadInfoType.login);
	}

	public ContextDTO.ReturnInfo updatePassword(UpdatePassword update) throws JHException {
		String answer;
		try {
			answer = ContextDTO.getWebClient().request(
					AddressConfig.getInstance().getCBCAddress() + "Pelmedor.AMP.CBC.SV.UserSV.svc/UpdatePassword",
					GsonUtil.format(update));
		} catch (ContextDTO.UnInitiateException e) {
			throw new JHException(e);
		}
		// The parsed ReturnInfo is returned as it is, whether or not it reports success, so the
		// caller must inspect it; only an unparseable answer throws.
		ContextDTO.ReturnInfo result = GsonUtil.parseMessage(answer, ContextDTO.ReturnInfo.class);
		if (result == null) {
			throw new JHException();
		}
		return result;
	}
}
