package com.jh.news.usercenter.model;

/** The user-information query; the settings screen waits for its result through IGetResult. */
public class GetUserInfoTask {
	/**
	 * Declares no methods, so implementing it requires nothing.
	 */
	public interface IGetResult {
	}
}
