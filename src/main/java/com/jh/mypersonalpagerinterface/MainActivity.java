package com.jh.mypersonalpagerinterface;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Placeholder activity that only inflates its layout and menu.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
