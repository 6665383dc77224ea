package com.jh.turnviewinterface;

/**
 * A region's carousel as the screens hold it; it is a View to put into their layout.
 */
public interface ITurnViewPager {
}
