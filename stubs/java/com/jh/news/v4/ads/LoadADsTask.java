package com.jh.news.v4.ads;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;
import com.jinhe.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.ArrayList;

/**
 * Stands in for the news columns' ad fetch of the advertisement service, which this build does
 * not have: it answers no ads, stored where ADsArrangementManager.getPartTurnADs() gives them.
 */
public class LoadADsTask extends BaseTask {
	private ITurnADsLoad turnADsLoad;

	public LoadADsTask(int count, int type) {
	}

	public void setTurnADsLoad(ITurnADsLoad turnADsLoad) {
		this.turnADsLoad = turnADsLoad;
	}

	@Override
	public void doTask() throws JHException {
		ADsArrangementManager.getInstance().setPartTurnADs(new ArrayList<AdvertiseResponseDTO>());
	}

	@Override
	public void success() {
		if (turnADsLoad != null) {
			turnADsLoad.LoadADsSuccess();
		}
	}

	@Override
	public void fail(String errorMessage) {
		if (turnADsLoad != null) {
			turnADsLoad.LoadADsFailed();
		}
	}
}
