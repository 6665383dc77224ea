package com.jh.news.limit;

import android.content.Context;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.login.ILoginService;
import com.jh.mypersonalpager.DependencyManage.GoldReflection;
import com.jh.news.limit.callback.IGetUserGroupDataCallback;
import com.jh.news.limit.callback.INewsLimitReadCallback;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.limit.task.GetUserGroupDataTask;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartDTO;

import java.util.List;

/**
 * The read check before a news item opens. A free item open to all opens at once. A restricted
 * one (authority groups or a price) needs a login; an authority group needs the user to be in
 * one of its groups; a price needs the gold component to take the payment, and no gold account
 * of this program holds a balance, so a priced item stays closed.
 */
public class LimitReadManager {
	private final Context context;
	private INewsLimitReadCallback callback;

	public LimitReadManager(Context context) {
		this.context = context;
	}

	public void setNewsLimitReadCallback(INewsLimitReadCallback callback) {
		this.callback = callback;
	}

	public void clickToReadNews(final ReturnNewsDTO news, final PartDTO part) {
		final List<ReturnAppGroupDTO> authority = news.getAuthorityGroupFromJson();
		// Priced when the news item carries any gold group; their contents are not looked at here.
		final boolean priced = !news.getGoldGroupFromJson().isEmpty();
		if (authority.isEmpty() && !priced) {
			callback.gotoNewsContent(news, part);
			return;
		}
		// Login is asked only for restricted items, so a free item never needs one.
		if (!ILoginService.getIntance().isUserLogin()) {
			callback.gotoLogin();
			return;
		}
		// With no authority groups the group fetch is skipped and only the price decides.
		if (authority.isEmpty()) {
			checkGold(news, part, priced);
			return;
		}
		// The loading dialog stays up until the fetch answers, on success or failure.
		callback.showloading();
		GetUserGroupDataTask task = new GetUserGroupDataTask();
		task.setCallback(new IGetUserGroupDataCallback() {
			@Override
			public void arrangeUserGroupData(List<ReturnAppGroupDTO> groups) {
				callback.dissmissLoadingDialog();
				// A null list means the fetch failed, which is reported apart from not being a
				// member.
				if (groups == null) {
					callback.userLimitGroupFail();
				} else if (!inGroups(authority, groups)) {
					callback.userHasNoLimit();
				} else {
					checkGold(news, part, priced);
				}
			}
		});
		ConcurrenceExcutor.getInstance().addTask(task);
	}

	private static boolean inGroups(List<ReturnAppGroupDTO> authority, List<ReturnAppGroupDTO> groups) {
		for (ReturnAppGroupDTO need : authority) {
			for (ReturnAppGroupDTO has : groups) {
				// A match on any one group is enough; ids compare ignoring case, and a group
				// without an id never matches.
				if (need.getId() != null && need.getId().equalsIgnoreCase(has.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only an unpriced item opens here; a priced one ends in goldServiceStopted or toReBalance.
	 */
	private void checkGold(ReturnNewsDTO news, PartDTO part, boolean priced) {
		if (!priced) {
			callback.gotoNewsContent(news, part);
		} else if (!GoldReflection.hasGold()) {
			callback.goldServiceStopted();
		} else {
			callback.toReBalance();
		}
	}
}
