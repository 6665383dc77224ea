/*
 * Plain holder for one news item's detail URL, share URL and two integer codes, NewsState and
 * PublishMethod, exposed through getters and setters.
 */
package com.jh.news.forum.bean;

public class NewsInfoDataDto {

	private String DetailUrl;
	private int NewsState; 
	private int PublishMethod; 
	private String ShareUrl;
	
	public String getDetailUrl() {
		return DetailUrl;
	}
	public void setDetailUrl(String detailUrl) {
		DetailUrl = detailUrl;
	}
	public int getNewsState() {
		return NewsState;
	}
	public void setNewsState(int newsState) {
		NewsState = newsState;
	}
	public int getPublishMethod() {
		return PublishMethod;
	}
	public void setPublishMethod(int publishMethod) {
		PublishMethod = publishMethod;
	}
	public String getShareUrl() {
		return ShareUrl;
	}
	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}
	
}
