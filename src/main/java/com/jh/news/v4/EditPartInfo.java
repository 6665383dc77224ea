/*
 * Plain data holder for one part's id, name, status and ordering values, set and read through
 * getters and setters with no checks.
 */
package com.jh.news.v4;

public class EditPartInfo {
	private String PartId;
	private String PartName;
	private int Status;
	/**
	 * The order fields are stored exactly as given and start at zero; this class gives them no
	 * range or meaning.
	 */
	private int Order;
	private int OrderStatus;
	private int OrderType;
	
	public int getOrderType() {
		return OrderType;
	}
	public void setOrderType(int orderType) {
		OrderType = orderType;
	}
	public int getOrder() {
		return Order;
	}
	public void setOrder(int order) {
		this.Order = order;
	}
	public int getOrderStatus() {
		return OrderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.OrderStatus = orderStatus;
	}
	public String getPartId() {
		return PartId;
	}
	public void setPartId(String partId) {
		this.PartId = partId;
	}
	public String getPartName() {
		return PartName;
	}
	public void setPartName(String partName) {
		this.PartName = partName;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
}
