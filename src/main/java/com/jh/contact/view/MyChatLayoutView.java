/*
 * A layout that sees touches on their way to its children and folds the input bar's emoji panel on
 * each press, once setFaceRelativeView has linked the bar.
 */
package com.jh.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** The chat area: touching it folds the emoji panel of the input bar. */
public class MyChatLayoutView extends LinearLayout {
	private FaceRelativeView faceRelativeView;

	public MyChatLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFaceRelativeView(FaceRelativeView faceRelativeView) {
		this.faceRelativeView = faceRelativeView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && faceRelativeView != null) {
			faceRelativeView.hideFace();
		}
		// Returning false never takes the gesture, so the children still receive every touch.
		return false;
	}
}
