/*
 * Holds a product's title, intro, picture address and page address as plain strings behind getters
 * and setters. It is Serializable with a fixed serialVersionUID of 1, and nothing in it checks or
 * derives a value.
 */
package com.jh.contact.domain;

import java.io.Serializable;

/** The product a customer asks a merchant about. */
public class ProductInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ProTitle;
	private String ProIntro;
	private String PicUrl;
	private String ProUrl;

	public String getProTitle() { return ProTitle; }
	public void setProTitle(String proTitle) { ProTitle = proTitle; }
	public String getProIntro() { return ProIntro; }
	public void setProIntro(String proIntro) { ProIntro = proIntro; }
	public String getPicUrl() { return PicUrl; }
	public void setPicUrl(String picUrl) { PicUrl = picUrl; }
	public String getProUrl() { return ProUrl; }
	public void setProUrl(String proUrl) { ProUrl = proUrl; }
}
