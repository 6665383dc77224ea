package com.jinhe.goldappInterface.interfaces;

/**
 * The caller's answer to a tap on the gold component's hey dialog.
 */
public interface IClickHeyDialogCallBack {

}
