package com.jinhe.goldappInterface.interfaces;

import android.content.Context;

/**
 * The gold component shows its hey dialog.
 */
public interface IShowHeyDialog {
	/**
	 * callBack receives the tap, though its interface declares no methods.
	 */
	void showHeyDialog(Context context, IClickHeyDialogCallBack callBack);
}
