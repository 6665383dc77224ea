package com.jh.common.messagecenter.protocal;

/** Told the result code of each heartbeat. */
public interface IHeartBack {
	/**
	 * Called with the result code of each heartbeat.
	 */
	void responseCode(int code);
}
