package com.jh.contact.domain;

/** Asks for a square's comperes (GetTopicUsers). */
public class GetCompereInfosReq {
	private String Id;

	/**
	 * Id is the square whose comperes are asked for.
	 */
	public void setId(String id) { Id = id; }
}
