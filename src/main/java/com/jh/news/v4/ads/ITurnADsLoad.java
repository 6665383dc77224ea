package com.jh.news.v4.ads;

/**
 * Told when the carousel ads have been loaded, or could not be.
 */
public interface ITurnADsLoad {
	void LoadADsSuccess();

	void LoadADsFailed();
}
