package com.jh.contact.domain;

import java.io.Serializable;

/** Start data a caller may hand to the chat view. */
public class InitializedData implements Serializable {
	/**
	 * Fixed so serialized data stays readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
}
