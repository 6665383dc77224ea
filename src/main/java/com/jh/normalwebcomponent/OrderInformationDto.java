package com.jh.normalwebcomponent;

/**
 * The order or commodity that a store page shows, handed over by its JS (tw.setOrderInformation).
 */
public class OrderInformationDto {
	private String OrderId;
	private String AppId;
	private String CommodityName;
	private String CommodityId;
	private String Pic;

	public String getOrderId() {
		return OrderId;
	}

	public String getAppId() {
		return AppId;
	}

	public String getCommodityName() {
		return CommodityName;
	}

	public String getCommodityId() {
		return CommodityId;
	}

	public String getPic() {
		return Pic;
	}
}
