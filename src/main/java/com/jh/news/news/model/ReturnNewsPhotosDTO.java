/*
 * Carries the picture summary of a news item as plain fields with a getter and setter each. It is
 * Serializable so it can be stored inside a serialized ReturnNewsDTO.
 */
package com.jh.news.news.model;

import java.io.Serializable;

/**
 * The picture summary of a news item: first picture, its name and text, how many there are.
 */
public class ReturnNewsPhotosDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Desc;
	/**
	 * Keep the field name as spelled; Java serialization matches fields by name, so renaming it
	 * breaks previously stored copies.
	 */
	private String PhotoAdress;
	private int PhotoCount;
	private String PhotoName;
	private int PraisesCount;

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public String getPhotoAdress() {
		return PhotoAdress;
	}

	public void setPhotoAdress(String photoAdress) {
		PhotoAdress = photoAdress;
	}

	public int getPhotoCount() {
		return PhotoCount;
	}

	public void setPhotoCount(int photoCount) {
		PhotoCount = photoCount;
	}

	public String getPhotoName() {
		return PhotoName;
	}

	public void setPhotoName(String photoName) {
		PhotoName = photoName;
	}

	public int getPraisesCount() {
		return PraisesCount;
	}

	public void setPraisesCount(int praisesCount) {
		PraisesCount = praisesCount;
	}

}
