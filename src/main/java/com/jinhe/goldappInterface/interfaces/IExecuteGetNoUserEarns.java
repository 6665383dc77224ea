package com.jinhe.goldappInterface.interfaces;

import java.util.List;

import android.content.Context;

/**
 * The gold component gives the unclaimed earnings it holds (an empty list for none).
 */
public interface IExecuteGetNoUserEarns {
	/**
	 * Typed List<?>, unlike the List<String> of ISetNoUserEarns, so the elements need checking
	 * before use.
	 */
	List<?> executeGetNoUserEarns(Context context);
}
