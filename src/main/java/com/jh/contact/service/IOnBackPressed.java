package com.jh.contact.service;

/** Runs when the chat screen is left. */
public interface IOnBackPressed {
	/**
	 * Whatever must happen as the chat closes goes here.
	 */
	void onBackPressed();
}
