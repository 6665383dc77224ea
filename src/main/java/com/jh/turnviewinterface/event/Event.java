/*
 * Base event with a message and a tag (main or back) that observers use to tell event kinds apart.
 */
package com.jh.turnviewinterface.event;

public abstract class Event {
	protected int mTag; //本次任务的Tag, 以便观察者们处理不同类型的事件
	protected String msg; //本次任务内容
	public static final int TAG_MAIN = 1;
	public static final int TAG_BACK = 2;
 
	public Event(String msg, int mTag) {
		this.msg = msg;
		this.mTag = mTag;
		// Runs from the constructor after msg and mTag are set but before any subclass field
		// initializers, so overrides must rely only on these two fields.
		todoSomething();
	}
 
	public int getTag() {
		return mTag;
	}
 
	abstract void todoSomething();

}
