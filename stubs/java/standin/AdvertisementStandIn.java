package standin;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.jinhe.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;
import com.jinhe.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.jinhe.publicAdvertisementInterface.interfaces.AdsFisrtPageCallBackManager;
import com.jinhe.publicAdvertisementInterface.interfaces.AdsSubmitResultCallBackManager;
import com.jinhe.publicAdvertisementInterface.interfaces.AdvertiseShow;
import com.jinhe.publicAdvertisementInterface.interfaces.IAdsFisrtPageCallBack;
import com.jinhe.publicAdvertisementInterface.interfaces.IAdsSubmitCallBack;
import com.jinhe.publicAdvertisementInterface.interfaces.IAdvertiseControl;

/**
 * Stand-in for the "advertisement" component (an ad service that can't be had). It serves no ads:
 * the start page gets no ad view and is told there is no ad, reports of impressions are answered
 * as failed, and with no ad served there is nothing to show or open on a click.
 */
public class AdvertisementStandIn implements IAdvertiseControl {
	static final String NO_AD = "没有广告";

	@Override
	public RelativeLayout startLoadAdvertise(Activity activity, RelativeLayout current,
			AdvertiseShow advertiseShow, View.OnClickListener onClickListener) {
		// told once the start page has registered its listener (in its onResume)
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				IAdsFisrtPageCallBack listener = AdsFisrtPageCallBackManager.getInstance()
						.getCurrentActivity();
				if (listener != null) {
					listener.loadAdsFailed(NO_AD);
				}
			}
		});
		return current;
	}

	@Override
	public void fillDataByFirstPage(RelativeLayout view, AdvertiseResponseDTO advertise, String ids) {
	}

	@Override
	public void browseAdvertise(RelativeLayout view, int type) {
	}

	@Override
	public void browseAdvertise(Activity activity, AdvertiseResponseDTO advertise, int type) {
		submitFailed();
	}

	@Override
	public void clickAdvertise(RelativeLayout view) {
	}

	@Override
	public void clickAdvertise(Context context, AdvertiseResponseDTO advertise, int type) {
	}

	@Override
	public void submitAdvertise(Context context, List<AdsSubmitRequestDTO> infos) {
		submitFailed();
	}

	private void submitFailed() {
		IAdsSubmitCallBack listener = AdsSubmitResultCallBackManager.getInstance().getCurrentActivity();
		if (listener != null) {
			listener.loadAdsFailed(NO_AD);
		}
	}
}
