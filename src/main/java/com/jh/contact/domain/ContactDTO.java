/*
 * Describes one chat partner with names, a picture address and ids. Equality and hashing use the
 * user id alone, so two objects for the same user compare equal even when their scene differs. A
 * clone is a shallow copy, but every field is a String, so the copies share no mutable state.
 */
package com.jh.contact.domain;

import java.io.Serializable;

/** A chat partner: a user, an agent or a square. */
public class ContactDTO implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private String Name;
	private String Url;
	private String Userid;
	private String SceneType;
	private String UserAppId;
	private String SceneName;
	private String ToADUserId;
	/**
	 * This can only be set here; there is no getter.
	 */
	private String SortLetters;

	public String getName() { return Name; }
	public void setName(String name) { Name = name; }
	public String getUrl() { return Url; }
	public void setUrl(String url) { Url = url; }
	public String getUserid() { return Userid; }
	public void setUserid(String userid) { Userid = userid; }
	public String getSceneType() { return SceneType; }
	public void setSceneType(String sceneType) { SceneType = sceneType; }
	public String getUserAppId() { return UserAppId; }
	public void setUserAppId(String userAppId) { UserAppId = userAppId; }
	public String getSceneName() { return SceneName; }
	public void setSceneName(String sceneName) { SceneName = sceneName; }
	public String getToADUserId() { return ToADUserId; }
	public void setToADUserId(String toADUserId) { ToADUserId = toADUserId; }
	public void setSortLetters(String sortLetters) { SortLetters = sortLetters; }

	@Override
	public ContactDTO clone() throws CloneNotSupportedException {
		return (ContactDTO) super.clone();
	}

	@Override
	public boolean equals(Object o) {
		// Only Userid counts. A null Userid equals nothing, and the same user in two scenes
		// compares equal.
		return o instanceof ContactDTO && Userid != null && Userid.equals(((ContactDTO) o).Userid);
	}

	@Override
	public int hashCode() {
		// This matches equals; a null id hashes to 0.
		return Userid == null ? 0 : Userid.hashCode();
	}
}
