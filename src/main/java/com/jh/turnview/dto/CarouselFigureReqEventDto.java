package com.jh.turnview.dto;

/**
 * What a screen asks of the carousel: the region (type 0 is the default region, otherwise the
 * business id names it), how many regions share the ads, and whether it is a refresh.
 */
public class CarouselFigureReqEventDto {
	private int posType;
	private String posBizId;
	private int partNum;
	private boolean refresh;

	public int getPosType() {
		return posType;
	}

	public void setPosType(int posType) {
		this.posType = posType;
	}

	public String getPosBizId() {
		return posBizId;
	}

	public int getPartNum() {
		return partNum;
	}

	public void setPartNum(int partNum) {
		this.partNum = partNum;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
}
