package com.qq.e.ads.banner;

/**
 * Stand-in for the GDT ad SDK (an ad service that can't be had): banner sizes.
 */
public enum ADSize {
	BANNER
}
