package com.jh.paymentcomponentinterface.model;

import java.io.Serializable;

/**
 * A page for the web component to open: its address and title, the store it belongs to and its app.
 */
public class CusTomTable implements Serializable {
	private static final long serialVersionUID = 1L;
	private String HrefUrl;
	private String Name;
	private String RelationId;
	private String AppId;

	public String getHrefUrl() {
		return HrefUrl;
	}

	public void setHrefUrl(String hrefUrl) {
		HrefUrl = hrefUrl;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getRelationId() {
		return RelationId;
	}

	public void setRelationId(String relationId) {
		RelationId = relationId;
	}

	public String getAppId() {
		return AppId;
	}
}
