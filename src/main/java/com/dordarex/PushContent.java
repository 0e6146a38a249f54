/*
 * Cordova activity that opens a page named by the "msgurl" extra. On create and on each new intent
 * it asks ScreenManager to pop all activities except one, then loads the start URL with the extra
 * appended. It loads nothing if the extra is absent.
 */
package com.dordarex;

import android.content.Intent;
import android.os.Bundle;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

public class PushContent extends CordovaActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init();
		ScreenManager sm=ScreenManager.getScreenManager();
        sm.popAllActivityExceptOne();
		Intent intent=getIntent();
		String strmsg=intent.getStringExtra("msgurl");
		if(strmsg!=null){
			super.loadUrl(Config.getStartUrl()+strmsg);
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//处理返回的intent
		ScreenManager sm=ScreenManager.getScreenManager();
        sm.popAllActivityExceptOne();
		// This reads the new intent's extra; getIntent() would still return the intent the
		// activity was created with.
		String strmsg=intent.getStringExtra("msgurl");
		if(strmsg!=null){
			super.loadUrl(Config.getStartUrl()+strmsg);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
