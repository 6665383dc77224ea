/*
 * Shares a news item through an IshareView while a progress dialog stays up until the content is
 * ready. shareForum() stores the news, its content and the plate image URL. It checks that sharing
 * is supported, then shows the dialog. For an http image it uses the cached file or starts a
 * download. It then builds the share content map. Two flags, loadImgStatus and loadShortUrlStatus,
 * are set by the download listener and by setShareContentMap(). dissmissShareDialog() closes the
 * dialog only when the flags needed for the current imageUrl are both 1, then resets them to 0.
 */
package com.jh.news.forum.callback;

import android.content.Context;
import android.text.TextUtils;

import com.DependencyManage.ShareReflection;
import com.jh.app.util.BaseToastV;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.news.R;
import com.jh.news.com.view.ProgressDialog;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.normalwebcomponent.ShareReflectionNormal;
import com.jh.publicshareinterface.interfaces.IshareView;

import java.io.File;
import java.util.HashMap;

public class ForumShareImpl implements IForumShare{
	private Context context;
	private IshareView view;
	String shareMessage;
	protected ProgressDialog shareDialog;
	String imageUrl;
	/**
	 * Set to 1 once the image is ready, whether it was found in the cache or the download finished
	 * or failed.
	 */
	int loadImgStatus;
	/**
	 * Set to 1 by setShareContentMap() once the share content has been passed to the view.
	 */
	int loadShortUrlStatus;
	ReturnNewsDTO news;
	public ForumShareImpl(Context context) {
		super();
		this.context = context;
	}
	
	protected  void dismissShareLayout(){};
	protected  void showShareLayout(){};
	public IshareView getView() {
		return view;
	}

	public void setView(IshareView view) {
		this.view = view;
	}

	/**
	 * Needs setView() to have been called first, because both the support check and the content
	 * setup pass the view along.
	 */
	@Override
	public void shareForum(ReturnNewsDTO news, String palteUrl) {
		showShareLayout();
		System.err.println("newscontent-------------"+news.getContent()+", newstitle========"+news.getTitle());
		this.news = news;
		imageUrl = palteUrl;
		shareMessage=news.getContent();
		boolean supportShare = ShareReflection.executeCheckSupportShare(view);
		if (!supportShare) {
			BaseToastV.getInstance(context).showToastShort(context.getString(R.string.no_share_app));
			return;
		}
		try {
			// A dialog that already exists is reused and shown again.
			if (shareDialog == null) {
				shareDialog = new ProgressDialog(context, true);
			}
			shareDialog.show();
			if (!TextUtils.isEmpty(imageUrl)&&imageUrl.startsWith("http://")) {
				String locationPath = FileCache.getInstance(context).getLocalFileAbsoluteName(imageUrl, FileCache.FileEnum.IMAGE);
				File imagefile = new File(locationPath);
				if (imagefile != null && imagefile.exists() && imagefile.length() > 0) {
					loadImgStatus = 1;
					// A cache hit does not close the dialog by itself yet, because
					// loadShortUrlStatus is still 0 at this point. setShareContentMap() closes it
					// a few lines later.
					dissmissShareDialog(shareDialog);
				} else {
					DownloadService.getInstance().executeDownloadTask(imageUrl, locationPath, webviewPicDownLoadListener);
				}
			}

			shareUrl = news.getShareUrl();
			ShareReflectionNormal.setSquareShareUrl(view, shareUrl);
			setShareContentMap();
			// Builds each platform's share text from the short URL and the other fields, keyed by
			// shareId; imageUrl is accepted but not used.
			view.setGetShortUrlContent(new IshareView.IShareShortUrlContent() {

				@Override
				public String getShareShortUrlContent(String shortUrl, String imageUrl, String shareTitle,
						String shareContent, String shareMessage, String shareAppName, int shareId) {
					return ShareReflection.getShareContentStrByShareIdForNews(shortUrl, shareTitle, shareContent,
							shareMessage, shareAppName, shareId);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Success and failure both mark the image as done, so a failed download still lets the dialog
	 * close and the share goes on with the remote URL.
	 */
	DownloadListener webviewPicDownLoadListener = new DownloadListener() {

		@Override
		public void success(String url, String locationPath) {
			loadImgStatus = 1;
			dissmissShareDialog(shareDialog);
		}

		@Override
		public void setDownloadedSize(float size) {

		}

		@Override
		public void setDownAllSize(float size) {

		}

		@Override
		public void failed(String url, Exception e) {
			loadImgStatus = 1;
			dissmissShareDialog(shareDialog);
		}

	};

	/**
	 * For an http image both flags must be 1; otherwise only loadShortUrlStatus counts. Resetting
	 * both to 0 after closing lets the next shareForum() call start clean.
	 */
	public void dissmissShareDialog(ProgressDialog dialog) {
		if (!TextUtils.isEmpty(imageUrl)&&imageUrl.startsWith("http://")) { // 圖片不為空
			if (loadImgStatus == 1 && loadShortUrlStatus == 1) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					loadImgStatus = 0;
					loadShortUrlStatus = 0;
				}
			}
		} else { // 圖片為空
			if (loadShortUrlStatus == 1) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					loadImgStatus = 0;
					loadShortUrlStatus = 0;
				}
			}
		}
	}

	private String shareUrl;

	/**
	 * Sets its own flag before doing any work, so the dissmissShareDialog() call at the end can
	 * close the dialog if the image is already done.
	 */
	private void setShareContentMap() {
		loadShortUrlStatus = 1;

		// 标题
		String title = news.getTitle();
		if (TextUtils.isEmpty(title)) {
			title = context.getString(R.string.platform);
		} else {
			// Titles are cut to their first 30 characters; for example, a 45-character title keeps
			// only characters 0 to 29. An empty title falls back to the platform string.
			if (title.length() > 30) {
				title = title.substring(0, 30);
			}
		}

		// 内容
		String content = news.getContent();
		
		if (!TextUtils.isEmpty(content)) {
			// Content longer than 140 characters keeps only its first 140; a null or empty content
			// becomes an empty string.
			if (content.length() > 140) {
				content = content.substring(0, 140);
			}
		} else {
			content = "";
		}
		// 分享内容
		String shareMsg=title;
		if(!TextUtils.isEmpty(shareMessage)){
			shareMsg=shareMessage;
		}
		String realImageUrl = null;
		if (!TextUtils.isEmpty(imageUrl)) {
			realImageUrl = imageUrl; // 当下载不成功时，依然使用原图
			// The literal text "null", in any letter case, is treated as no image and replaced
			// with an empty string.
			if (realImageUrl.toLowerCase().equals("null")) {
				realImageUrl = "";
			}
		}
		// 获取应用程序名称
		String applicatoinName = context.getString(R.string.platform);
		String shareUrlResult ;
		// The news short URL is used only when news.isResult() is true and the short URL is not
		// empty; otherwise it uses the share URL read in shareForum().
		if(news.isResult()&&!TextUtils.isEmpty(news.getShortUrl())){
			shareUrlResult=news.getShortUrl();
		}else{
			shareUrlResult=shareUrl;
		}
		// "&source=share" is appended as-is, so the chosen URL is assumed to already contain a
		// query string.
		HashMap<Integer, String> shareContentKVMap = ShareReflection.executeGetShareContentForNews(shareUrlResult + "&source=share",
				title, content, shareMsg, applicatoinName);
		ShareReflection.executeSetShareContentMap(view, shareUrlResult + "&source=share", title, shareContentKVMap,
				realImageUrl, shareMsg, applicatoinName, 3);
		dissmissShareDialog(shareDialog);
	}

	@Override
	public void dismissShare() {
		dismissShareLayout();
	}

	
}
