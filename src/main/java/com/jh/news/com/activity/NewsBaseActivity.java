package com.jh.news.com.activity;

import com.jh.app.util.BaseActivity;

/**
 * Base of the news app's own activities (toasts, loading and tasks of BaseActivity).
 */
public class NewsBaseActivity extends BaseActivity {
}
