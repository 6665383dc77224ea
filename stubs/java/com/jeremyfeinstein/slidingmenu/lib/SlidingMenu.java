/*
 * Two stacked FrameLayouts model the drawer, and the content shifts by the behind width. Unlike
 * the library, this stub ignores setMode and both shadow setters, and it never animates, whatever
 * the animate flag says.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (not served by any registry): a drawer that lies behind
 * the content and shows when the content slides aside. Only the members the app calls.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private int behindWidth;
	private boolean slidingEnabled = true;
	private boolean menuShowing;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
	}

	public void setContent(View content) {
		above.removeAllViews();
		above.addView(content);
	}

	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu);
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowDrawable(int resId) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		behind.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu(boolean animate) {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		above.setTranslationX(behindWidth);
	}

	public void showContent(boolean animate) {
		menuShowing = false;
		above.setTranslationX(0);
		behind.setVisibility(View.INVISIBLE);
	}

	public void toggle() {
		if (menuShowing) {
			showContent(true);
		} else {
			showMenu(true);
		}
	}

	/** A horizontal swipe over the content opens or closes the drawer when touch mode allows. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isEnabled() || !slidingEnabled || touchModeAbove != TOUCHMODE_FULLSCREEN) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return Math.abs(event.getX() - downX) > getWidth() / 10f;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (event.getX() - downX > 0) {
				showMenu(true);
			} else {
				showContent(true);
			}
		}
		return true;
	}
}
