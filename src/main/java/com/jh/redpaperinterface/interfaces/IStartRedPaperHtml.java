package com.jh.redpaperinterface.interfaces;

import android.content.Context;
import android.content.Intent;

/**
 * The intents that open the red-envelope pages.
 */
public interface IStartRedPaperHtml {
	Intent getStartRedPaperHtmlInstent(Context context, String messageId, String from);

	Intent getStartRedPaperHtmlInstent(Context context, String messageId, String from, String webName);

	Intent getStartGroupSaleRedPaperInstent(Context context, String pushType);

	Intent getStartRedCrowdfundingInstent(Context context, String pushType);
}
