package com.jh.publicContactinterface.model;

import java.io.Serializable;

/** Extra content that a chat message may carry; kept as JSON with the message. */
public class ExtraContent implements Serializable {
	private static final long serialVersionUID = 1L;
}
