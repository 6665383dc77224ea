package com.jh.app.util;

/**
 * A BaseTask tied to an activity: shows the activity's loading view while it runs when a loading
 * message is given.
 */
public abstract class BaseActivityTask extends BaseTask {
	protected BaseActivity activity;
	private String loadingMsg;

	public BaseActivityTask(BaseActivity activity, String loadingMsg) {
		this.activity = activity;
		this.loadingMsg = loadingMsg;
	}

	@Override
	public void prepareTask(Void... params) {
		// A null message means no loading view at either end, so show and hide stay paired.
		if (loadingMsg != null && activity != null) {
			activity.showLoading(loadingMsg);
		}
	}

	@Override
	public void success() {
		if (loadingMsg != null && activity != null) {
			activity.hideLoading();
		}
	}

	@Override
	public void fail(String errorMessage) {
		// Subclasses that override success or fail must call super, or the dialog stays up.
		if (loadingMsg != null && activity != null) {
			activity.hideLoading();
		}
	}
}
