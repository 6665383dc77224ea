package com.jh.common.collect;

/**
 * The request of BehaviourManagerSV.svc/RecordUserLocationNewMethod: the records as Base64 of gzipped JSON.
 */
public class ReqBehaviourLoations {
	private String BehaviourLoations;

	/**
	 * Takes the encoded text as is; the encoding is the caller's job.
	 */
	public void setBehaviourLoations(String value) {
		BehaviourLoations = value;
	}
}
