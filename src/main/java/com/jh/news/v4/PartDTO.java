/*
 * A serializable bean whose news and carousel lists LoadMoreNewsTask edits in place, so one list
 * object is shared with every reader of the part.
 */
package com.jh.news.v4;

import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A column (part) with its first news and carousel (hot spot) items, as the server sends it and the column cache keeps it.
 */
public class PartDTO implements Serializable {
	/**
	 * Fixed so serialized copies stay readable across builds as long as the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String PartId;
	private String PartName;
	private String ParentId;
	private int OrderStatus;
	/**
	 * syncPartInfo sorts a column's parts ascending by this value.
	 */
	private int Order;
	/**
	 * Sent back to the server in each news query for the part.
	 */
	private int OrderType;
	/**
	 * Both lists start empty, so partHasNews and getDefaultNews callers need no null check unless
	 * a setter or the parser puts null here.
	 */
	private List<ReturnNewsDTO> DefaultNews = new ArrayList<ReturnNewsDTO>();
	private List<HotSpotNewsDTO> HotSpot = new ArrayList<HotSpotNewsDTO>();

	public String getPartId() {
		return PartId;
	}

	public void setPartId(String partId) {
		PartId = partId;
	}

	public String getPartName() {
		return PartName;
	}

	public void setPartName(String partName) {
		PartName = partName;
	}

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public int getOrderType() {
		return OrderType;
	}

	public void setOrderType(int orderType) {
		OrderType = orderType;
	}

	public List<ReturnNewsDTO> getDefaultNews() {
		return DefaultNews;
	}

	public void setDefaultNews(List<ReturnNewsDTO> defaultNews) {
		DefaultNews = defaultNews;
	}

	public List<HotSpotNewsDTO> getHotSpot() {
		return HotSpot;
	}

	public void setHotSpot(List<HotSpotNewsDTO> hotSpot) {
		HotSpot = hotSpot;
	}

}
