/*
 * Login screen plus static entry points that other code uses to require a login. startLogin and
 * validLogin send the user either to an application-supplied IdealLogin or to this activity. The
 * screen prefills saved credentials, keeps account and pass in step with the two input fields,
 * validates them and hands them to LoginTask, whose callbacks close the screen. forceLogin, read
 * from the forcelogin extra, blocks leaving without logging in. dealStartApp relaunches the app
 * when this screen is the only one in its task, so leaving it does not end on an empty task.
 */
package com.jh.common.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.application.PublicApplication;
import com.jh.common.regisiter.RegistWithCaptchaActivity;
import com.jh.common.utils.SettingConfigDao;
import com.jh.net.GetWebIP;
import com.jh.util.LogUtil;
import com.pelmedor.commonlib.R;

import java.util.List;

public class LoginActivity extends ILoginSuccessActivity implements
		View.OnClickListener {

	/**
	 * Set from the boolean extra forcelogin in onCreate and onNewIntent; a missing extra means
	 * false.
	 */
	private boolean forceLogin;
	public static final String LOGIN_BROADCAST = "com.jh.login.broadcast";
	public static final String LOGIN_BROADCAST_CONTENT = "login_content";
	/**
	 * Set as the result on successful login, so a caller of startLoginForResult can tell that
	 * login succeeded.
	 */
	public static final Integer RESULT_CODE = 2000;
	private Button registBt;
	private Button loginBt;
	private Button backBt;
	private ImageButton imageBackButton;
	private EditText account_et;
	private EditText password_et;

	private SettingConfigDao configDao;

	private CheckBox rememberPassword;

	private Context mContext;

	private String account;

	private String pass;

	private int unnormalColor = Color.GRAY;
	private int normalColor;

	private static String defaultNewsId;

	private String elevenDigtalPattern = "^[0-9]{11}$";

	private String digtalPattern = "^[0-9]$";

	static GetWebIP getIPservice;

	private TextView forgetPasswordTv;

	private boolean inBackPressed;

	public static void setGetIPservice(GetWebIP service) {
		getIPservice = service;
	}

	/**
	 * 验证用户是否登陆逻辑已经后续处理
	 */
	public static boolean validLogin(Context context) {
		// Returns true with no side effects when already logged in; otherwise the login flow is
		// started and false tells the caller to stop what needed the login.
		if (ILoginService.getIntance().isUserLogin()) {
			return true;
		} else {
			startLogin(context);
			return false;
		}
	}
	
	public static void startLogin(Context context){
		PublicApplication application = (PublicApplication) context
				.getApplicationContext();
		// An IdealLogin supplied by the application replaces this screen entirely; only when none
		// is set is the built-in activity opened.
		IdealLogin idealLogin = application.getIdealLogin();
		if(idealLogin != null){//自定义登录
			idealLogin.dealLogin();
		}else{//公共登录
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
			// application; CLEAR_TOP removes activities above an existing login screen instead of
			// stacking a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Without an IdealLogin the context must be an Activity, because it is cast for
	 * startActivityForResult; with one, dealLogin runs and no result comes back.
	 */
	public static void startLoginForResult(Context context, int requestCode){
		PublicApplication application = (PublicApplication) context
				.getApplicationContext();
		IdealLogin idealLogin = application.getIdealLogin();
		if(idealLogin != null){//自定义登录
			idealLogin.dealLogin();
		}else{//公共登录
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			((Activity)context).startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mContext = this;
		// init must run before anything below touches the views. configDao is assigned after it
		// but before setChecked, which fires the checkbox listener that writes through configDao.
		init();
		Intent intent = getIntent();
		Bundle bundle = null;
		if (intent != null)
			bundle = intent.getExtras();
		if (bundle != null) {
			forceLogin = bundle.getBoolean("forcelogin");
		}
		configDao = new SettingConfigDao(this);
		// Saved credentials are prefilled only when the last login was not third-party. The
		// account is set before the password because setting the account fires its watcher, which
		// empties the password field; the reverse order would wipe the restored password.
		if (!SharedPreferencesUtil.getInstance().isLastestLoginISThirdpart()) {
			loginAccout = SharedPreferencesUtil.getInstance().getAccount();
			loginPass = SharedPreferencesUtil.getInstance().getPassword();
			account_et.setText(loginAccout);
			if (configDao.getRememberPass()) {
				password_et.setText(loginPass);
				rememberPassword.setChecked(true);
			} else {
				password_et.setText("");
				rememberPassword.setChecked(false);
			}
		}
		ScrollView scrollview = (ScrollView) findViewById(R.id.scrollview);
		scrollview.smoothScrollTo(0, 0);
	}

	@Override
	public void init() {
		// menu
		backBt = (Button) findViewById(R.id.menu_config_back);
		backBt.setOnClickListener(this);
		imageBackButton = (ImageButton) findViewById(R.id.menu_config_back_imagebutton);
		imageBackButton.setOnClickListener(this);

		// When the text back button is visible, exactly one back control stays: the text button if
		// its label is non-empty, otherwise the image button. If the text button is hidden,
		// neither control is changed.
		if (backBt.getVisibility() == View.VISIBLE) {
			if (backBt.getText().length() > 0) {
				backBt.setVisibility(View.VISIBLE);
				imageBackButton.setVisibility(View.GONE);
			} else {
				imageBackButton.setVisibility(View.VISIBLE);
				backBt.setVisibility(View.GONE);
			}
		}
		registBt = (Button) findViewById(R.id.menu_config_confirm);
		registBt.setOnClickListener(this);
		loginBt = (Button) findViewById(R.id.load_buttong);
		// The login button's initial text colour is kept so setSendButtonToNormal can restore it.
		normalColor = loginBt.getCurrentTextColor();
		loginBt.setOnClickListener(this);

		rememberPassword = (CheckBox) findViewById(R.id.logincheckbox);
		rememberPassword
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The remember-password choice is saved as soon as it changes; onCreate
						// reads it to decide whether to prefill the password.
						configDao.saveRememberPass(isChecked);
					}

				});

		forgetPasswordTv = (TextView) findViewById(R.id.forget_password);
		forgetPasswordTv.setOnClickListener(this);

		account_et = (EditText) findViewById(R.id.load_account);
		// 帐号
		account = account_et.getText().toString().trim();
		account_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				account = s.toString().trim();
				// Any edit to the account empties the password field, so a password is never left
				// paired with a different account; this setText also fires the password watcher,
				// which resets pass.
				password_et.setText("");
				sendOrNot();
			}
		});
		// 密码
		password_et = (EditText) findViewById(R.id.load_password);
		pass = password_et.getText().toString().trim();

		password_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				pass = s.toString().trim();
				sendOrNot();
			}
		});

		// Focus goes to the register button instead of an input field when the screen opens.
		registBt.requestFocus();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (forceLogin && !((PublicApplication) getApplication()).isDealBack()) {
				// a second back press within 800 ms exits the app
				long secondTime = System.currentTimeMillis();
				// firstTime starts at 0, so the first press always shows the hint. Example:
				// presses at 10000 ms and 10500 ms differ by 500, not over 800, so the second one
				// exits; a gap of 900 would show the hint again and restart the window.
				if (secondTime - firstTime > 800) {
					showToast(R.string.login_first_back_again_logout);
					firstTime = secondTime;
					return true;
				} else {
					LogUtil.println("system.exit0");
					((PublicApplication) getApplication()).makeExitException();
					return true;
				}
			} else {
				// Without forced login, or when the application handles back itself, the launch
				// activity is started if this is the last screen, then normal back handling runs.
				dealStartApp();
				LogUtil.println("no force login");
				return super.onKeyUp(keyCode, event);
			}
		} else {
			LogUtil.println("no back press");
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Time of the last back press that showed the exit hint.
	 */
	private long firstTime;

	private void loadApp() {

		// Marks this as an account-and-password login, so the next onCreate prefills saved
		// credentials.
		SharedPreferencesUtil.getInstance().setLastestLoginISThirdpart(false);

		account = account_et.getText().toString().trim();
		pass = password_et.getText().toString().trim();
		// Checks run in order on trimmed input: account non-empty, password non-empty, then length
		// 6 to 16. Example: a 5-character password shows passlenth_less_6 and a 17-character one
		// pass_lenth_morethan_16; each failure returns before any request.
		if (account.length() == 0) {
			BaseToast.getInstance(getApplicationContext(),
					R.string.input_account_first_please).show();
			return;
		} else if (pass.length() == 0) {
			BaseToast.getInstance(getApplicationContext(),
					R.string.password_notnull).show();
			return;
		} else if (pass.length() > 0 && pass.length() < 6) {
			BaseToast.getInstance(getApplicationContext(),
					R.string.passlenth_less_6).show();
			return;
		} else if (pass.length() > 16) {
			BaseToast.getInstance(getApplicationContext(),
					R.string.pass_lenth_morethan_16).show();
			return;
		}
		// asyncLogin keeps the remember-password setting. The loading dialog is shown after the
		// task is handed off, and both callbacks hide it.
		LoginTask loginTask = new LoginTask(this);
		loginTask.asyncLogin(account, pass, new LoginTask.ILoginResult() {

			@Override
			public void success(String account, String password) {
				hideLoading();
				// dealStartApp runs before finish so the app is relaunched when this was the only
				// screen.
				LoginActivity.this.setResult(RESULT_CODE);
				Toast.makeText(getApplicationContext(), R.string.login_success,
						Toast.LENGTH_SHORT).show();
				dealStartApp();
				finish();
			}

			@Override
			public void failed(String errorMessage) {
				hideLoading();
				// A null or empty error message falls back to the generic login failure text.
				if (errorMessage == null || errorMessage.equals(""))
					errorMessage = getString(R.string.login_fail);
				BaseToastV.getInstance(LoginActivity.this).showToastLong(
						errorMessage);
			}
		});
		showLoading(getString(R.string.logining_holdon), false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.println("login onNewIntent");
		Bundle bundle = null;
		if (intent != null)
			bundle = intent.getExtras();
		if (bundle != null) {
			forceLogin = bundle.getBoolean("forcelogin");
		}

		super.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.println("login onSaveInstanceState");
		// The raw, untrimmed field text is saved under the keys that onRestoreInstanceState reads.
		outState.putString("loginAccount", account_et.getText().toString());
		outState.putString("loginPass", password_et.getText().toString());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Credentials read from preferences in onCreate or from saved state, used only to fill the
	 * fields.
	 */
	private String loginAccout;
	private String loginPass;

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtil.println("login onRestoreInstanceState");
		loginAccout = savedInstanceState.getString("loginAccount");
		loginPass = savedInstanceState.getString("loginPass");
		// Account first, then password, for the same reason as in onCreate: the account watcher
		// clears the password field.
		account_et.setText(loginAccout);
		password_et.setText(loginPass);
		super.onRestoreInstanceState(savedInstanceState);
	}

	public static String getDefaultNewsId() {
		// The app id is cached in a static field on its first non-empty read. While it is empty
		// nothing is cached and null is returned, so later calls keep asking AppSystem.
		String result = null;
		if (TextUtils.isEmpty(defaultNewsId)) {
			String id = AppSystem.getInstance().getAppId();
			if (!TextUtils.isEmpty(id)) {
				defaultNewsId = id;
				result = defaultNewsId;
			}
		} else {
			result = defaultNewsId;
		}
		return result;
	}
	
	public static boolean existDefaultNewsId() {
		return getDefaultNewsId() != null;
	}

	@Override
	public void onClick(View view) {
		if (view == backBt) {
			// With forced login the back controls only remind the user to log in; otherwise the
			// app is relaunched if needed and the screen closes.
			if (forceLogin) {
				showToast(R.string.login_first);
			} else {
				dealStartApp();
				finish();
			}

		}
		if(view == imageBackButton){
			if (forceLogin) {
				showToast(R.string.login_first);
			} else {
				dealStartApp();
				finish();
			}
		}
		if (view == registBt) {
			startActivity(new Intent(this, RegistWithCaptchaActivity.class));
		}
		if (view == loginBt) {
			loadApp();
		}
		if (view == forgetPasswordTv) {
			startActivity(new Intent(this, FindPasswordActivity.class));
		}
	}

	/**
	 * 处理应用启动逻辑：
	 */
	private void dealStartApp() {
		// Only the most recent task is examined: if it holds at most one activity, this screen is
		// alone, so the package's launch intent is started to keep the app open after this screen
		// finishes. A null list is handled the same way.
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasklist = am.getRunningTasks(2);
		if (tasklist == null || tasklist.get(0).numActivities <= 1) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	public void sendOrNot() {
		// Recomputed after every edit. The login button gets its normal colour only when account
		// is non-empty and pass is 6 to 16 characters, matching loadApp's length checks; for
		// example, 8 characters gives normal and 17 gives gray.
		if (!isAccountOK(account)) {
			setSendButtonToGray();
			return;
		}
		if (pass.length() < 6 || pass.length() > 16) {
			setSendButtonToGray();
			return;
		}
		setSendButtonToNormal();
	}

	private void setSendButtonToNormal() {
		loginBt.setTextColor(normalColor);
	}

	private void setSendButtonToGray() {
	}

	private boolean isAccountOK(String accoutn) {
		// True for a non-null, non-empty string; the text watcher trims, so spaces alone count as
		// empty.
		return !(accoutn == null || accoutn.length() <= 0);
	}
}
