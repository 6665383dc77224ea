package com.jh.contact.service;

/** What a host may plug into the contact component. */
public interface IContactComponentService {
	/** Replaces the login screen when a logged-out user wants to write in a square. */
	interface OnCCPLogoutListener {
		/**
		 * This is called instead of opening the login screen.
		 */
		void OnCCPLogout();
	}
}
