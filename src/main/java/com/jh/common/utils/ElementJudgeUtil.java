package com.jh.common.utils;

import com.jh.component.getImpl.ImplerControl;

/**
 * Whether a component (advertisement, share) is part of this app: the callback hears success,
 * or faild with the element and a message, at once on the caller's thread.
 */
public class ElementJudgeUtil {
	public static final int ELEMENT_AD = 1;
	public static final int ELEMENT_SHARE = 2;

	public interface IElementJudgeBack {
		void success();

		void faild(int elementType, String msg);
	}

	public static void adElement(IElementJudgeBack back) {
		judge("advertisement", ELEMENT_AD, back);
	}

	public static void shareElement(IElementJudgeBack back) {
		judge("share", ELEMENT_SHARE, back);
	}

	/**
	 * Exactly one callback runs, synchronously; type names the missing component. back must not be
	 * null.
	 */
	private static void judge(String component, int type, IElementJudgeBack back) {
		if (ImplerControl.getInstance().hasComponent(component)) {
			back.success();
		} else {
			back.faild(type, "没有集成相关组件");
		}
	}
}
