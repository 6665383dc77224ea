package com.jh.news.forum.callback;

/**
 * Told when a comment on a post was sent.
 */
public interface ISendCommentCallback {
	/**
	 * Every screen registered with ForumSendCommentListenerManager gets this call.
	 */
	void sendCommentSuccess(String newsId, String partId);
}
