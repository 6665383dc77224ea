package com.jh.news.imageandtest.bean;

import java.util.List;

/**
 * Request of the level-one columns: the paper (app) id, the account type (0 anonymous, 1 user, 2 owner or creator) and the user's group ids.
 */
public class PaperDto {
	/**
	 * With a reflective JSON serializer these field names become the keys, so keep their capitals.
	 */
	private String PaperId;
	private int AccountType;
	private List<String> GroupIds;

	public void setPaperId(String paperId) {
		PaperId = paperId;
	}

	public void setAccountType(int accountType) {
		AccountType = accountType;
	}

	public void setGroupIds(List<String> groupIds) {
		GroupIds = groupIds;
	}

}
