package com.jh.common.collect;

/**
 * The request of BehaviourManagerSV.svc/RecordUserLogin: the records as Base64 of gzipped JSON.
 */
public class ReqBehaviourSessions {
	private String BehaviourSessions;

	/**
	 * Takes the encoded text as is; the encoding is the caller's job.
	 */
	public void setBehaviourSessions(String value) {
		BehaviourSessions = value;
	}
}
