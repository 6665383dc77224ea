package com.jh.contact.domain;

import android.text.style.ForegroundColorSpan;

/** Colours an @-mention in the input and carries the mentioned compere. */
public class CompereColorSpan extends ForegroundColorSpan {
	private final String text;
	private ContactDTO compereDto;

	/**
	 * color goes to the span; text is fixed here, the compere set later.
	 */
	public CompereColorSpan(int color, String text) {
		super(color);
		this.text = text;
	}

	public void setCompereDto(ContactDTO compereDto) {
		this.compereDto = compereDto;
	}
}
