package com.jh.news.limit.dto;

/**
 * A group of the app that the user belongs to.
 */
public class ReturnAppGroupDTO {
	/**
	 * Gson fills it from the JSON key "Id" as written.
	 */
	private String Id;

	public String getId() {
		return Id;
	}

}
