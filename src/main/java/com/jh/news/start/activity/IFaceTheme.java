package com.jh.news.start.activity;

/** Told when the server gives the app another face (theme). */
public interface IFaceTheme {
	/**
	 * Called with the theme number the server sent.
	 */
	void faceChange(int theme);
}
