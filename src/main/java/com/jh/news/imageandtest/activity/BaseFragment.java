/*
 * Base class for the news column fragments, giving defaults that subclasses override: many methods
 * are empty hooks or return null or false (key events, exit, unread marks, menu dot, back
 * navigation). It keeps a parent column id and can pack a column's id, title, unread count and
 * contributor flag into the fragment arguments. Through the shared TwoLevelFirstInSP singleton it
 * reads and records whether a second-level menu entry is opened for the first time. It also wires
 * a title-bar contribute button that opens a web submission page for logged-in users and the login
 * screen for everyone else.
 */
package com.jh.news.imageandtest.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.news.imageandtest.bean.PartCurrentIndexDto;
import com.jh.news.imageandtest.db.TwoLevelFirstInSP;
import com.jh.news.more.activity.UploadChromeClient;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDTO;
import com.jh.paymentcomponentinterface.model.CusTomTable;

import java.util.List;

public class BaseFragment extends Fragment{
	
	private PartCurrentIndexDto currentIndexDto;
	private String parentId;

	public void onKeyUp(int keyCode, KeyEvent event) {
	}

	public void onKeyDown(int keyCode, KeyEvent event) {
	}

	public void fragmentExit() {
	}

	/**
	 * The default has no current part and returns null, so callers must handle null unless a
	 * subclass overrides this.
	 */
	public PartCurrentIndexDto  getCurrentPart(){
		return null;
	};

	public String getParentId() {
		return parentId;
	}

	

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * Keeps the column a fragment is made for as its arguments: the system makes a fragment again
	 * (after a configuration change or a restored process) with the no-argument constructor and
	 * the same arguments, which onCreate reads back.
	 */
	protected void setColumn(String parentId, String title, int hasNoRead, boolean isContributor) {
		Bundle column = new Bundle();
		column.putString("parentId", parentId);
		column.putString("title", title);
		column.putInt("hasNoRead", hasNoRead);
		column.putBoolean("isContributor", isContributor);
		setArguments(column);
	}
	

	public void hasNews(String partId) {

	};
	public void removehasNews(String partId){
	
		
	}


	/**
	 * 判断当前二级菜单是不是第一次进
	 * 
	 * @param partListDTO
	 * @param currentIndex
	 * @return
	 */
	public boolean isTwoLevelFirstIn(PartListDTO partListDTO, int currentIndex) {
		// partListDTO must be non-null and currentIndex non-negative, since only the upper bound
		// is checked; with 3 parts and currentIndex 3, partId stays null and null is what
		// isFirstIn receives.
		String partId = null;
		if (partListDTO.getPartList() != null
				&& currentIndex < partListDTO.getPartList().size()) {
			partId = partListDTO.getPartList().get(currentIndex).getPartId();
			
		}
		TwoLevelFirstInSP twoLeveFirstInSP = TwoLevelFirstInSP.getInstance();
		return twoLeveFirstInSP.isFirstIn(partId);
	}

	/**
	 * 设置当前二级菜单不再是第一次进
	 * 
	 * @param partListDTO
	 * @param currentIndex
	 */
	public void setTwoLevelNotFirstIn(List<PartDTO> partListDTO, int currentIndex) {
		String partId = null;
		// Unlike isTwoLevelFirstIn, a null list is tolerated here; a null list or an out-of-range
		// index passes a null partId to setNotFirstIn.
		if (partListDTO != null && currentIndex < partListDTO.size()) {
			partId = partListDTO.get(currentIndex).getPartId();
		}
		TwoLevelFirstInSP.getInstance().setNotFirstIn(partId);
	}

	/**
	 * 设置菜单图标的提示个数，默认不处理
	 */
	public void setMenuIconDot(int tag) {

	}

	public boolean webViewCanGoback() {
        return false;
    }

	
	/**
	 * 
	 * 修改标题栏投稿显示和点击事件
	 * @param IsContributor
	 * @param partid
	 * @param view
	 */
	public void partContributor(boolean IsContributor, final String partid, View view) {
		// When the flag is false the view is only hidden, and no listener is set or removed.
		if (IsContributor) {
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Login is checked on each click rather than when the listener is wired, so
					// logging in later enables the submission page without rewiring.
					if (ILoginService.getIntance().isUserLogin()) {
						CusTomTable customTable = new CusTomTable();
						String ownerId;
						SharedPreferences sharedPer = AppSystem.getInstance().getContext().getSharedPreferences("publishcontent", Activity.MODE_PRIVATE);
						// Both a missing preference and a stored empty string fall back to the
						// same fixed id, so the orgId parameter is never blank.
						ownerId = sharedPer.getString("ownerid", "00000000-0000-0000-0000-000000000000"); 
						if (TextUtils.isEmpty(ownerId)) {
							ownerId = "00000000-0000-0000-0000-000000000000";
						}
						String url = AddressConfig.getInstance().getAddress("NewsAddress");
						// The page URL is the configured NewsAddress base followed by this path,
						// whose query carries the org, app, current user, session and the clicked
						// part id as fid, with fm fixed at 1.
						String fromAPP = "MApp/FromApp?orgId=" + ownerId + "&paperId=" + AppSystem.getInstance().getAppId() + "&userId=" + ContextDTO.getCurrentUserId() + "&sessionId=" + ContextDTO.getCurrentSessionId() + "&fm=1&fid=" + partid;
						customTable.setHrefUrl(url + fromAPP);
						customTable.setName("投稿");
						UploadChromeClient.startHtmlActivity(getActivity(), customTable);
					} else {
						Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
						startActivity(loginIntent);
					}
				}
			});
		} else {
			view.setVisibility(View.GONE);
		}
	}

}
