package com.jh.common.appmanager;

import com.jh.app.util.BaseActivity;

/**
 * Base class of the app's first activity.
 */
public abstract class BaseRootActivity extends BaseActivity {
}
