package com.jh.news.limit.callback;

import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartDTO;

/**
 * What LimitReadManager reports about reading a news item: open it, ask for login, or the step
 * of the read check that failed.
 */
public interface INewsLimitReadCallback {
	void gotoLogin();

	/**
	 * The part may be null; AtlastContentAdapter passes none.
	 */
	void gotoNewsContent(ReturnNewsDTO dto, PartDTO part);

	void gotoSetGoldPayPassword();

	/**
	 * Paired with dissmissLoadingDialog around the user group fetch, which calls both even when
	 * the fetch fails.
	 */
	void showloading();

	void dissmissLoadingDialog();

	void goldGroupFail();

	void jurisdictionGroupFail();

	void userAccountBalanceFail();

	void userLimitGroupFail();

	void userHasNoLimit();

	void toReBalance();

	void newsHasDelete();

	void goldPayFail();

	void userGoldPasswordFail();

	void goldPayStatusFail();

	void setGoldPayPasswordFail();

	void queryAppCreatorFail();

	void payeeAccountError();

	void payorGoldPasswordError();

	void payorAccountError();

	void newsLimitStatusFail();

	void goldServiceStopted();
}
