package com.jh.publicshareinterface.callback;

/**
 * The share panel's cancel button.
 */
public interface cancleButton {
	void click();
}
