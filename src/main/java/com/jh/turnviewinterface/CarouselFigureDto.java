package com.jh.turnviewinterface;

/**
 * One carousel page as its listeners see it: the news or ad behind it and the region it is in.
 * Two items are equal when region, news id and ad id are, so a page's tag is found in the list
 * that CarouselFigureRepEvent carried.
 */
public class CarouselFigureDto {
	private String newsId;
	private String ADId;
	private String title;
	private String hotSpotPhoto;
	private String imageUrl;
	private String content;
	private String partId;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getADId() {
		return ADId;
	}

	public void setADId(String aDId) {
		ADId = aDId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setHotSpotPhoto(String hotSpotPhoto) {
		this.hotSpotPhoto = hotSpotPhoto;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CarouselFigureDto)) {
			return false;
		}
		CarouselFigureDto other = (CarouselFigureDto) o;
		// Case is ignored in all three ids, and a null id equals only another null. Title,
		// pictures and content don't count.
		return same(partId, other.partId) && same(newsId, other.newsId) && same(ADId, other.ADId);
	}

	@Override
	public int hashCode() {
		// The ad id is left out, so items that differ only in ad id share a hash code.
		return String.valueOf(partId).hashCode() * 31 + String.valueOf(newsId).hashCode();
	}

	private static boolean same(String a, String b) {
		// equalsIgnoreCase is false for a null argument, so a non-null id never equals a null one.
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
}
