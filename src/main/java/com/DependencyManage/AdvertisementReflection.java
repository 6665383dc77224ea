/*
 * Forwards the app's advertisement calls to the IAdvertiseControl that the component registry
 * holds under the "advertisement" name. Each public method looks the control up afresh through
 * getControl. It then either delegates to the control or, where the lookup gives null, does
 * nothing; in that case the loader returns the caller's own layout instead. hasAdvertisement asks
 * the registry only whether the component exists, without fetching the control.
 */
package com.DependencyManage;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.jh.component.getImpl.ImplerControl;
import com.jinhe.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;
import com.jinhe.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.jinhe.publicAdvertisementInterface.interfaces.AdvertiseShow;
import com.jinhe.publicAdvertisementInterface.interfaces.IAdvertiseControl;

/**
 * Lookups into the "advertisement" component; where it is absent nothing is shown or reported.
 */
public class AdvertisementReflection {
	private static final String COMPONENT = "advertisement";

	/**
	 * Queried on every call rather than cached, so a component registered later is picked up. A
	 * null result is logged to standard output and passed on for the callers' null checks.
	 */
	private static IAdvertiseControl getControl() {
		IAdvertiseControl control = (IAdvertiseControl) ImplerControl.getInstance().getImpl(
				COMPONENT, "IAdvertiseControl", null);
		if (control == null) {
			System.out.println("--AdvertisementReflection.java no advertisement component");
		}
		return control;
	}

	public static boolean hasAdvertisement() {
		return ImplerControl.getInstance().hasComponent(COMPONENT);
	}

	/**
	 * Without a control the passed-in layout comes back unchanged, so callers can always use the
	 * returned view in place of current.
	 */
	public static RelativeLayout executeStartLoadAdvertiseAndSetAdvertiseShow(Activity activity,
			RelativeLayout current, AdvertiseShow advertiseShow, View.OnClickListener onClickListener) {
		IAdvertiseControl control = getControl();
		return control == null ? current : control.startLoadAdvertise(activity, current,
				advertiseShow, onClickListener);
	}

	public static void executeFillDataByFirstPage(RelativeLayout view, AdvertiseResponseDTO advertise,
			String ids) {
		IAdvertiseControl control = getControl();
		if (control != null) {
			control.fillDataByFirstPage(view, advertise, ids);
		}
	}

	public static void executeBrowseAdvertise(RelativeLayout view, int type) {
		IAdvertiseControl control = getControl();
		if (control != null) {
			control.browseAdvertise(view, type);
		}
	}

	/**
	 * Same browse call on the control as the view overload, but with an activity and the response
	 * data instead of a filled layout.
	 */
	public static void executeGetInstanceAndBrowseAdvertise(Activity activity,
			AdvertiseResponseDTO advertise, int type) {
		IAdvertiseControl control = getControl();
		if (control != null) {
			control.browseAdvertise(activity, advertise, type);
		}
	}

	public static void executeClickAdvertise(RelativeLayout view) {
		IAdvertiseControl control = getControl();
		if (control != null) {
			control.clickAdvertise(view);
		}
	}

	public static void executeClickAdvertise(Context context, AdvertiseResponseDTO advertise, int type) {
		IAdvertiseControl control = getControl();
		if (control != null) {
			control.clickAdvertise(context, advertise, type);
		}
	}

	public static void submitAdvertise(Context context, List<AdsSubmitRequestDTO> infos) {
		IAdvertiseControl control = getControl();
		if (control != null) {
			control.submitAdvertise(context, infos);
		}
	}
}
