package com.jh.news.forum.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that want to know when a comment was sent; the comment sender tells them all
 * through sendCommentSuccess, on the main thread.
 */
public class ForumSendCommentListenerManager {
	private static ForumSendCommentListenerManager instance;
	private List<ISendCommentCallback> listeners = new ArrayList<ISendCommentCallback>();

	public static synchronized ForumSendCommentListenerManager getInstance() {
		if (instance == null) {
			instance = new ForumSendCommentListenerManager();
		}
		return instance;
	}

	public void addListener(ISendCommentCallback listener) {
		// A listener added twice is kept once and is told once per comment.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ISendCommentCallback listener) {
		listeners.remove(listener);
	}

	public void sendCommentSuccess(String newsId, String partId) {
		// Goes over a copy, so a listener may remove itself while it is being told.
		for (ISendCommentCallback listener : new ArrayList<ISendCommentCallback>(listeners)) {
			listener.sendCommentSuccess(newsId, partId);
		}
	}
}
