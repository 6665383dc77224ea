package com.jh.contact.domain;

/** Asks for a page of square history older than MsgId. */
public class ReqHistoryChatDTO {
	/**
	 * Only setters: the object is filled in and handed to GetSquareHistoryChatTask, which posts it
	 * as JSON.
	 */
	private String MsgId;
	private int PageCount;
	private String SquareId;

	public void setMsgId(String msgId) { MsgId = msgId; }
	public void setPageCount(int pageCount) { PageCount = pageCount; }
	public void setSquareId(String squareId) { SquareId = squareId; }
}
