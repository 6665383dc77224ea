/*
 * Carries one square row: its id, name and app id, plus the user who keeps it. SquareDBHelper
 * matches rows on UserId with SquareId and fills UserId itself when reading.
 */
package com.jh.contact.domain;

/** A square (group chat) in a user's contacts. */
public class SquareDTO {
	private String SquareId;
	private String SquareName;
	private String SquareAppId;
	private String UserId;

	public String getSquareId() { return SquareId; }
	public void setSquareId(String squareId) { SquareId = squareId; }
	public String getSquareName() { return SquareName; }
	public void setSquareName(String squareName) { SquareName = squareName; }
	public String getSquareAppId() { return SquareAppId; }
	public void setSquareAppId(String squareAppId) { SquareAppId = squareAppId; }
	public String getUserId() { return UserId; }
	public void setUserId(String userId) { UserId = userId; }
}
