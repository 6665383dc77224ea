package com.jh.common.about.service;

/** The app package's face (theme 1..4) and start page image. */
public class AppPackFaceStartImgDTO {
	/**
	 * The capitalised names match the JSON keys, which Gson maps by field name.
	 */
	private short FaceStyle;
	private String StartPageUrl;

	public short getFaceStyle() {
		return FaceStyle;
	}

	public String getStartPageUrl() {
		return StartPageUrl;
	}
}
