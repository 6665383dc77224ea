package standin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jh.common.login.ILoginService;

/**
 * The account page of the account manager stand-in (a sign-in service that can't be had): it
 * shows the signed-in account, or that no one is signed in.
 */
public class AccountActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("账户管理");
		TextView account = new TextView(this);
		ILoginService login = ILoginService.getIntance();
		account.setText(login.isUserLogin() ? "当前账户：" + login.getAccount() : "未登录");
		setContentView(account);
	}
}
