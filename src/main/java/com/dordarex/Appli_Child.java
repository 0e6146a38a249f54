/*
 * Initializes the Baidu Frontia SDK with the application context when the app's process starts.
 */
package com.dordarex;

import android.app.Application;

import com.baidu.frontia.FrontiaApplication;

public class Appli_Child extends Application{
	@Override
	public void onCreate() {
		FrontiaApplication.initFrontiaApplication(getApplicationContext());
	}
}
