/*
 * Holds a user's level data as parsed from a JSON reply: growth still needed for the next level,
 * VIP and permission flags, the current level and a list of level image entries. The list getter
 * sorts the stored list in place by display order on every call, so a non-null list comes back
 * ascending by DisplayOrder.
 */
package com.jh.squareinterface.bean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserLevelDTO {

	/**
	 * 到下一级别差的成长值
	 */
	private float GrowToNextNeedValue;

	/**
	 * 是否会员(1)，非会员（0）
	 */
	private boolean IsVIP;

	/**
	 * 是否有权限使用用户等级信息
	 */
	private boolean IsUser;

	/**
	 * 当前用户等级
	 */
	private int Level;

	/**
	 * Stored as handed to the setter; only the getter reorders it, and it does so in place.
	 */
	private List<UserLevelGrowValueImageDTO> UserLevelGrowValueImageDTOList;

	public float getGrowToNextNeedValue() {
		return GrowToNextNeedValue;
	}

	public void setGrowToNextNeedValue(float growToNextNeedValue) {
		GrowToNextNeedValue = growToNextNeedValue;
	}

	public boolean isIsVIP() {
		return IsVIP;
	}

	public void setIsVIP(boolean isVIP) {
		IsVIP = isVIP;
	}

	public boolean isIsUser() {
		return IsUser;
	}

	public void setIsUser(boolean isUser) {
		IsUser = isUser;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		Level = level;
	}

	public List<UserLevelGrowValueImageDTO> getUserLevelGrowValueImageDTOList() {
		// Orders entries by DisplayOrder ascending, e.g. orders 3, 1, 2 come back as 1, 2, 3;
		// entries with equal orders keep their relative positions because Collections.sort is
		// stable.
		Comparator<UserLevelGrowValueImageDTO> displayOrderComparator = new Comparator<UserLevelGrowValueImageDTO>() {

			@Override
			public int compare(UserLevelGrowValueImageDTO lhs,
					UserLevelGrowValueImageDTO rhs) {
				// Comparing with < and > rather than subtracting keeps the sign right even for
				// far-apart values such as Integer.MIN_VALUE against 1.
				if (lhs.getDisplayOrder() < rhs.getDisplayOrder()) {
					return -1;
				} else if (lhs.getDisplayOrder() > rhs.getDisplayOrder()) {
					return 1;
				} else {
					return 0;
				}
			}
		};
		// A null list is returned as null without sorting.
		if (UserLevelGrowValueImageDTOList != null) {
			// Sorting mutates the stored list itself, so any reference the setter's caller kept
			// sees the new order too.
			Collections.sort(UserLevelGrowValueImageDTOList, displayOrderComparator);
		}
		return UserLevelGrowValueImageDTOList;
	}

	public void setUserLevelGrowValueImageDTOList(
			List<UserLevelGrowValueImageDTO> userLevelGrowValueImageDTOList) {
		UserLevelGrowValueImageDTOList = userLevelGrowValueImageDTOList;
	}

	/**
	 * Non-static inner class, so each entry needs an enclosing UserLevelDTO instance; one image
	 * entry of the level list, ranked by DisplayOrder.
	 */
	public class UserLevelGrowValueImageDTO {

		/**
		 * 显示顺序
		 */
		private int DisplayOrder;

		/**
		 * 级别图片在组合图中个数
		 */
		private int ImageCount;

		/**
		 * 级别组合图片url
		 */
		private String ImageUrl;

		public int getDisplayOrder() {
			return DisplayOrder;
		}

		public void setDisplayOrder(int displayOrder) {
			DisplayOrder = displayOrder;
		}

		public int getImageCount() {
			return ImageCount;
		}

		public void setImageCount(int imageCount) {
			ImageCount = imageCount;
		}

		public String getImageUrl() {
			return ImageUrl;
		}

		public void setImageUrl(String imageUrl) {
			ImageUrl = imageUrl;
		}

	}

}
