/*
 * AppInit hook for the ad component; initApp ignores both the application and the config.
 */
package com.jh.tc.start;

import android.app.Application;

import com.jh.component.AppInit;

public class TcADInitApp implements AppInit{

	@Override
	public void initApp(Application application, String config) {
	}


}
