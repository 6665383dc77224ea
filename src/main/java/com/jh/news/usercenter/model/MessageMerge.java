package com.jh.news.usercenter.model;

/** A merged push: how many comments, likes or replies arrived. */
public class MessageMerge {
	/**
	 * The merged count; 0 when the push did not carry it.
	 */
	private int Num;

	public int getNum() {
		return Num;
	}
}
