package com.jh.common.messagecenter;

import java.util.List;

/** The messages of one business packet, with the product type and second type it was sent as. */
public class MessagePacket {
	private List<JHMessage> messages;
	private String productType;
	private String productSecondType;

	/**
	 * Null until setMessages is called.
	 */
	public List<JHMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<JHMessage> messages) {
		this.messages = messages;
	}

	/**
	 * Null until set. BusinessHandler.process sets neither type.
	 */
	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductSecondType() {
		return productSecondType;
	}

	public void setProductSecondType(String productSecondType) {
		this.productSecondType = productSecondType;
	}
}
