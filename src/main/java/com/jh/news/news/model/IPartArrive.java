package com.jh.news.news.model;

/** Told when a pushed message changes the columns; message is the push's JSON content. */
public interface IPartArrive {
	/**
	 * message is the raw JSON text; each implementation parses it itself.
	 */
	void hasPart(String message);
}
