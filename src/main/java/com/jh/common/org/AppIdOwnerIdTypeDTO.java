package com.jh.common.org;

/**
 * The owner of the app: an organisation (OwnerType 0, the owner id) or another owner whose creator is compared.
 */
public class AppIdOwnerIdTypeDTO {
	/**
	 * Field names match the JSON keys Gson fills them from.
	 */
	private int OwnerType;
	private String OwnerId;

	public int getOwnerType() {
		return OwnerType;
	}

	public String getOwnerId() {
		return OwnerId;
	}

}
