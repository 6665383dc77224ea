package com.jh.common.org;

/**
 * Receives the app's owner and its creator's id.
 */
public interface GetOrgAndCreatorCallBack {
	/**
	 * creatorId may be null when the server gives none.
	 */
	void success(AppIdOwnerIdTypeDTO dto, String creatorId, boolean isFromLocal);

	void fail();
}
