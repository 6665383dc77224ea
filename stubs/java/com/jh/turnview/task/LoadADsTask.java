package com.jh.turnview.task;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;
import com.jh.turnview.controler.ADsArrangementManager;
import com.jh.turnviewinterface.task.ICallBack;
import com.jinhe.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the carousel-ad fetch of the advertisement service, which this build does not
 * have: it answers no ads, stored where ADsArrangementManager.getPartTurnADs() gives them.
 */
public class LoadADsTask extends BaseTask {
	private ICallBack<List<AdvertiseResponseDTO>> callBack;
	private List<AdvertiseResponseDTO> ads;

	public LoadADsTask(int count, int type, ICallBack<List<AdvertiseResponseDTO>> callBack) {
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		ads = new ArrayList<AdvertiseResponseDTO>();
		ADsArrangementManager.getInstance().setPartTurnADs(ads);
	}

	@Override
	public void success() {
		if (callBack != null) {
			callBack.success(ads);
		}
	}

	@Override
	public void fail(String errorMessage) {
		if (callBack != null) {
			callBack.fail(ads);
		}
	}
}
