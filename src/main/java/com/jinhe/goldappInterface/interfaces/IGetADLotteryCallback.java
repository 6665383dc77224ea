package com.jinhe.goldappInterface.interfaces;

import com.jinhe.goldappInterface.bean.GoldLotteryDTO;

/**
 * Told by the gold component of a new ad lottery.
 */
public interface IGetADLotteryCallback {
	/**
	 * GoldLotteryDTO declares no fields, so the call itself is the news.
	 */
	void notifyNewGameMessage(GoldLotteryDTO data);
}
