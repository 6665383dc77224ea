package com.jinhe.goldappInterface.interfaces;

import java.util.List;

import android.content.Context;

/**
 * The gold component keeps the unclaimed earnings it is given.
 */
public interface ISetNoUserEarns {
	/**
	 * Takes the List<String> form that IGetNoUserEarnCallBack delivers.
	 */
	void executeSetNoUserEarns(Context context, List<String> data);
}
