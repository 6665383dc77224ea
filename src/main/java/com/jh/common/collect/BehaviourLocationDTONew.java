package com.jh.common.collect;

/**
 * A location of the device, as the behaviour upload reports it.
 */
public class BehaviourLocationDTONew extends BehaviourRecord {
}
