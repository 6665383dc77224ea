package com.jh.contact.domain;

/** One key of the emoji pages: its drawable and its tag, e.g. "[大笑]". */
public class ChatEmoji {
	private int id;
	/**
	 * Brackets included, as the tag appears in message text.
	 */
	private String character;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getCharacter() { return character; }
	public void setCharacter(String character) { this.character = character; }
}
