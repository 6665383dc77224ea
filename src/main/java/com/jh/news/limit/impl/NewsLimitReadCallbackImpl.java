/*
 * Turns the outcomes of a news read-permission check into navigation, a loading dialog or short
 * toasts, for a host that may be an Activity or a BaseFragment. gotoNewsContent sends ad items of
 * types 22 and 23 through an ad element check before firing the ad click. Other items are either
 * marked with status 4 in the part list database, when play or favourite-state mode is set, or
 * opened in the content screen. setPlayInfo, setFavnfo and setCallback must be called before
 * gotoNewsContent for their flags and list refresh to take effect. Most failure callbacks show a
 * fixed message through showToast.
 */
package com.jh.news.limit.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.DependencyManage.AdvertisementReflection;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.login.LoginActivity;
import com.jh.common.utils.ElementJudgeUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.imageandtest.activity.BaseFragment;
import com.jh.news.limit.callback.IGotoContentNotifyListCallback;
import com.jh.news.limit.callback.INewsLimitReadCallback;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jinhe.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.ArrayList;

/**
 * 权限回调
 */
public class NewsLimitReadCallbackImpl implements INewsLimitReadCallback{
	/**
	 * Built lazily by showloading and set back to null by dissmissLoadingDialog, so the next
	 * showloading builds a fresh dialog.
	 */
	private ProgressDialog progressDialog;
	/**
	 * The host is tested as a Context first and then as a BaseFragment; for any other type the
	 * navigation methods start nothing.
	 */
	private Object mObject;
	private IGotoContentNotifyListCallback callback;
	private boolean isPlay = false;
	private int index;
	private boolean isFav_state = false;
	private boolean isFav = false;
	
	public NewsLimitReadCallbackImpl(Object mObject){
		this.mObject=mObject;
	}
	
	/**
	 * When isPlay is true, gotoNewsContent marks a non-ad item as status 4 instead of opening it.
	 */
	public void setPlayInfo(boolean isPlay , int index) {
		this.isPlay = isPlay;
		this.index = index;
	}
	
	public void setFavnfo(boolean isFav_state , boolean isFav){
		this.isFav_state = isFav_state;
		this.isFav = isFav;
	}
	
	public IGotoContentNotifyListCallback getCallback() {
		return callback;
	}

	public void setCallback(IGotoContentNotifyListCallback callback) {
		this.callback = callback;
	}



	@Override
	public void gotoLogin() {
		// A Context host is cast straight to Activity to start the login screen; a fragment host
		// goes through getActivity().
		if(mObject instanceof  Context){
			Intent intent  = new Intent((Activity)mObject,LoginActivity.class);
            ((Activity)mObject).startActivity(intent);
		}else if(mObject instanceof BaseFragment){
			Intent intent  = new Intent(((BaseFragment)mObject).getActivity(),LoginActivity.class);
            ((BaseFragment)mObject).getActivity().startActivity(intent);
		}
	}
	
	@Override
	public void gotoNewsContent(final ReturnNewsDTO dto,final PartDTO part) {
		// Ad types 22 and 23 take the ad click path, opened from the owner's activity.
		if (dto.getNewsAdType() == 22) {
			ElementJudgeUtil.adElement(new ElementJudgeUtil.IElementJudgeBack() {

				@Override
				public void success() {
					AdvertiseResponseDTO adDto = new AdvertiseResponseDTO();
					adDto.setADId(dto.getNewsId());
					adDto.setURL(dto.getNewsUrlNew());
					// The click needs an Activity: a fragment host supplies its own through
					// getActivity(), and any other host is cast directly.
					AdvertisementReflection.executeClickAdvertise(mObject instanceof BaseFragment
							? ((BaseFragment) mObject).getActivity() : (Activity) mObject, adDto, 22);
				}

				@Override
				public void faild(int elementType, String msg) {
					// Shows the message passed back by the element check.
					BaseToastV.getInstance(NewsApplication.getInstance())
							.showToastShort(msg);
				}
			});
		} else if (dto.getNewsAdType() == 23) {
			ElementJudgeUtil.adElement(new ElementJudgeUtil.IElementJudgeBack() {

				@Override
				public void success() {
					AdvertiseResponseDTO adDto = new AdvertiseResponseDTO();
					adDto.setADId(dto.getNewsId());
					adDto.setURL(dto.getNewsUrlNew());
					AdvertisementReflection.executeClickAdvertise(mObject instanceof BaseFragment
							? ((BaseFragment) mObject).getActivity() : (Activity) mObject, adDto, 23);
				}

				@Override
				public void faild(int elementType, String msg) {
					BaseToastV.getInstance(NewsApplication.getInstance())
							.showToastShort(msg);
				}
			});
		} else {
			// The content screen takes a list, so the single item is wrapped and opened at
			// position 0.
			ArrayList<ReturnNewsDTO> data = new ArrayList<ReturnNewsDTO>();
			data.add(dto);

			// isPlay is checked before isFav_state. Both branches set status 4, write it to the
			// database by news id, and then refresh the pager if a callback is set.
			if (isPlay) {
				dto.setStatus(4);
				PartListDBHelper.getInstance().updateNewsStatusType(dto.getNewsId());
				if (callback != null) {
					callback.notifyPagerData();
				}
			} else if (isFav_state) {
				dto.setStatus(4);
				PartListDBHelper.getInstance().updateNewsStatusType(dto.getNewsId());
				if (callback != null) {
					callback.notifyPagerData();
				}
			} else {
				// 跳转正文
				if (mObject instanceof Context) {
					// part must not be null here, because its name is read. The same request code
					// 5000 and "from_home_list" tag are passed for both host kinds.
					NewsContentActivity.startNewsContentActivity((Activity) mObject,data, 0, part.getPartName(), "from_home_list",5000);
				} else if (mObject instanceof BaseFragment) {
					NewsContentActivity.startNewsContentActivity((BaseFragment) mObject,data, 0, part.getPartName(), "from_home_list",5000);
				}
				// The pager is refreshed even after the content screen has been opened.
				if(callback != null){
					callback.notifyPagerData();
				}
			}

		}

	}
	
	@Override
	public void showloading() {
		try{
			// A dialog that already exists is dismissed and shown again, so repeated calls reuse
			// one dialog and do not stack new ones.
			if(progressDialog == null){
				if(mObject instanceof Context){
					progressDialog = new ProgressDialog((Activity)mObject,true);
				}else if(mObject instanceof BaseFragment){
					progressDialog = new ProgressDialog(((BaseFragment)mObject).getActivity(),true);
				}
				progressDialog.setMessage("加载中");
			}else{
				progressDialog.dismiss();
			}
			progressDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void dissmissLoadingDialog() {
		try{
			// The null check makes a dismiss call without an earlier showloading a no-op.
			if(progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void goldGroupFail() {
		showToast("收费信息获取失败");
	}

	@Override
	public void jurisdictionGroupFail() {
		showToast("权限信息获取失败");
	}

	@Override
	public void userAccountBalanceFail() {
		showToast("用户金币余额获取失败");
	}

	@Override
	public void userLimitGroupFail() {
		showToast("用户分组获取失败");
	}

	@Override
	public void userHasNoLimit() {
		showToast("亲！你没有该文章的查看权限哦");
	}

	@Override
	public void toReBalance() {
		showToast("余额不足");
	}

	@Override
	public void newsHasDelete() {
		showToast("文章已删除");
	}

	@Override
	public void goldPayFail() {
		showToast("扣除失败");
	}

	@Override
	public void userGoldPasswordFail() {
		showToast("检查用户支付密码设置信息失败");
	}

	@Override
	public void gotoSetGoldPayPassword() {
	}

	@Override
	public void goldPayStatusFail() {
		showToast("文章金币支付状态获取失败");
	}

	@Override
	public void setGoldPayPasswordFail() {
		showToast("密码设置失败");
	}

	@Override
	public void queryAppCreatorFail() {
		showToast("收款人信息获取失败");
	}

	@Override
	public void payeeAccountError() {
		showToast("收款人金币账号异常");
	}

	@Override
	public void payorGoldPasswordError() {
		showToast("密码错误");
	}

	@Override
	public void payorAccountError() {
		showToast("您的金币账号异常");
	}

	@Override
	public void newsLimitStatusFail() {
		showToast("文章权限获取失败");
	}

	@Override
	public void goldServiceStopted() {
		showToast("金币系统维护中");
	}
	
	/**
	 * Uses the application-wide context from AppSystem, so toasts do not depend on which kind of
	 * host is used.
	 */
	private void showToast(String msg){
		BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort(msg);
	}
}
