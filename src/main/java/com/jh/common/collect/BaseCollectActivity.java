package com.jh.common.collect;

import com.jh.app.util.BaseActivity;

/**
 * Base of the web screens: the framework's activity with its task runner.
 */
public class BaseCollectActivity extends BaseActivity {
}
