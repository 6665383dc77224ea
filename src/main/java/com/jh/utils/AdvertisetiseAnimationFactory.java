package com.jh.utils;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/** Animations of the full-screen advertisement. */
public class AdvertisetiseAnimationFactory {

	/**
	 * A horizontal slide over duration ms. direction 0: in from the right edge (distance px away)
	 * to its place; otherwise out from its place to the right. fromY and toY move it vertically;
	 * factor &gt; 0 decelerates the slide by that factor.
	 */
	public static Animation createTranslateAnimation(int duration, int direction,
			int distance, float fromY, float toY, float factor) {
		// With direction 0 and distance 720, the view starts 720 px right and ends in place. Any
		// other direction moves it from its place to 720 px right. A negative distance mirrors
		// this to the left.
		TranslateAnimation animation = direction == 0 ? new TranslateAnimation(
				distance, 0, fromY, toY) : new TranslateAnimation(0, distance,
				fromY, toY);
		animation.setDuration(duration);
		// Otherwise the Animation default easing applies.
		if (factor > 0) {
			animation.setInterpolator(new DecelerateInterpolator(factor));
		}
		return animation;
	}
}
