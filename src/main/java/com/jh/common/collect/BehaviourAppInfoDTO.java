package com.jh.common.collect;

/**
 * An installed app, as the behaviour upload reports it.
 */
public class BehaviourAppInfoDTO extends BehaviourRecord {
}
