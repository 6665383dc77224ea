/*
 * Pairs a scene's type, which SceneDBHelper uses as its lookup key, with its display name; it is
 * Serializable and its accessors do no checking.
 */
package com.jh.contact.domain;

import java.io.Serializable;

/** A customer-service scene of an app. */
public class SceneDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String SceneType;
	private String SceneName;

	public String getSceneType() { return SceneType; }
	public void setSceneType(String sceneType) { SceneType = sceneType; }
	public String getSceneName() { return SceneName; }
	public void setSceneName(String sceneName) { SceneName = sceneName; }
}
