package com.jh.common.collect;

/**
 * A behaviour record kept by DBCollectOperation until it is uploaded; recordId is its row there.
 */
class BehaviourRecord {
	/**
	 * Transient: serialisation leaves it out of the stored and uploaded JSON.
	 */
	transient long recordId;
}
