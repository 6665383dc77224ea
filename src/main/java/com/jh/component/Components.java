package com.jh.component;

import com.jh.component.getImpl.ImplerControl;

/**
 * Which optional components the build has.
 */
public class Components {

	/**
	 * True when components.xml registers any implementation under gold.
	 */
	public static boolean hasGold() {
		return ImplerControl.getInstance().hasComponent("gold");
	}
}
