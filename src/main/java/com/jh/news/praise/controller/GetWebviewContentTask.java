/*
 * Loads the HTML body of one news item in the background and reports it through an IAddResult
 * callback. doTask picks a cached file, reads it when the item is marked as already handled, and
 * otherwise asks the DTO to query the HTML. success hands the text to the callback, and fail hands
 * back the DTO and hides the activity's loading view. The context must be a BaseActivity, because
 * both the constructor and fail cast it.
 */
package com.jh.news.praise.controller;

import android.app.Activity;
import android.content.Context;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.cache.FileCache;
import com.jh.exception.JHException;
import com.jh.news.R;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.persistence.file.FileUtil;

import java.io.File;

public class GetWebviewContentTask extends BaseActivityTask {

	private Context mContext;
	private ReturnNewsDTO dto;
	private String fromWhere;
	private IAddResult iAddResult;
	private String htmlContent;
	
	public GetWebviewContentTask(Context context, ReturnNewsDTO dto, String from, IAddResult iAddResult) {
		super((BaseActivity) context, null);
		this.iAddResult = iAddResult;
		this.dto = dto;
		this.mContext = context;
		this.fromWhere = from;
	}
	

	@Override
	public void doTask() throws JHException {
		String mNewContent;
		try {
			File htmlFile;
			if(fromWhere.equals("from_fav")){
				// The favourites path does not use the cache: it opens a file whose path is the
				// string resource text.
				htmlFile = new File(mContext.getString(R.string.not_esist));
			}else{
				// Cache lookup is keyed by the detail URL, falling back to getNewsUrlWithAdd when
				// there is none.
				if(dto.getDetailUrl()!=null){
					htmlFile = (FileCache.getInstance(mContext.getApplicationContext())).getFile(dto.getDetailUrl());
				}else{
					htmlFile = (FileCache.getInstance(mContext.getApplicationContext())).getFile(dto.getNewsUrlWithAdd());
				}
			}
			// Since && binds tighter than ||, the title check only guards the database branch:
			// (file exists and status 4) or (modify type 4 and title is not the fixed placeholder
			// literal).
			if ((htmlFile.exists() && dto.getStatus() == 4)
					|| PartListDBHelper.getInstance().getNewsModifyType(dto.getNewsId()) == 4 && !dto.getTitle().equals("标题")) {
				String content = FileUtil.file2String(htmlFile);
				// A null read falls back to a fresh query, so the result comes from the file or
				// the query, never from nothing.
				if (content == null) {
					mNewContent = dto.queryHtml((Activity) mContext);
				} else {
					mNewContent = content;
				}
			}else{
				mNewContent = dto.queryHtml((Activity) mContext);
			}
			htmlContent = mNewContent;
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}
	
	@Override
	public void fail(String fail) {
		if(iAddResult != null){
			iAddResult.fail(dto);
		}
		((BaseActivity) mContext).hideLoading();
	}
	
	@Override
	public void success() {
		super.success();
		if(iAddResult != null){
			iAddResult.success(htmlContent);
		}
	}

}
