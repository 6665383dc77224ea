/*
 * An ImageView with a setter that passes a drawable resource id to setImageResource.
 */
package com.jh.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A contact row's head picture. */
public class HeaderView extends ImageView {
	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResId(int resId) {
		setImageResource(resId);
	}
}
