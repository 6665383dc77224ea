package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jh.accountManagerInterface.IFetchAccountPage;

/**
 * Stand-in for the account manager component (a sign-in service that can't be had): its account
 * page only shows the signed-in account, or that no one is signed in.
 */
public class AccountManagerStandIn implements IFetchAccountPage {

	@Override
	public void fetchAccountPage(Context context) {
		Intent intent = new Intent(context, AccountActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
