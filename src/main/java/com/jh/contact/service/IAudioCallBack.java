package com.jh.contact.service;

/** Told when voice playback starts or stops. */
public interface IAudioCallBack {
	/**
	 * The same call marks both a start and a stop.
	 */
	void startOrStop();
}
