package com.jh.common.collect;

/**
 * The request of BehaviourManagerSV.svc/RecordUserBehaviour: the records as Base64 of gzipped JSON.
 */
public class ReqBehaviourOperates {
	private String BehaviourOperates;

	/**
	 * Takes the encoded text as is; the encoding is the caller's job.
	 */
	public void setBehaviourOperates(String value) {
		BehaviourOperates = value;
	}
}
