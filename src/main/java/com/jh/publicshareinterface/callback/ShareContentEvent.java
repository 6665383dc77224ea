package com.jh.publicshareinterface.callback;

/**
 * Asked by the share panel for the content when a target is tapped before any content is set.
 */
public interface ShareContentEvent {
	void getShareContent();
}
