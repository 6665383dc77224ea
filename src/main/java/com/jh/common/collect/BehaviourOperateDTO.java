package com.jh.common.collect;

/**
 * An operation of the user, as the behaviour upload reports it.
 */
public class BehaviourOperateDTO extends BehaviourRecord {
}
