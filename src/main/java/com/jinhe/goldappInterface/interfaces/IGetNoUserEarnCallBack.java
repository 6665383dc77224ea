package com.jinhe.goldappInterface.interfaces;

import java.util.List;

/**
 * Given the unclaimed earnings that the gold component found.
 */
public interface IGetNoUserEarnCallBack {
	/**
	 * The earnings arrive as strings, the same form ISetNoUserEarns takes back.
	 */
	void doTaskWithData(List<String> data);
}
