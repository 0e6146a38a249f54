/*
 * Starting Cordova activity: it initializes Cordova, shows a splash image while the start page
 * loads, starts Baidu push with the API key from string resources, registers itself with
 * ScreenManager and initializes ShareSDK. On destroy it asks ScreenManager to pop all activities
 * except one.
 */
package com.dordarex;

import android.os.Bundle;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

public class HelloWorld extends CordovaActivity 
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.init();
    
        super.setIntegerProperty("splashscreen", R.drawable.login_bg);//设置初始图片的位置
        //这里设置了5秒，加载结束后启动显示的activity
        super.loadUrl(Config.getStartUrl(), 5000);
        
        
        initBaiduPush();
        ScreenManager sm=ScreenManager.getScreenManager();
        sm.pushActivity(this);
        
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
    }
    private void initBaiduPush(){
		//启动百度推送，第三个参数是Api Key的值
        PushManager.startWork(getApplicationContext(),0,
        		getResources().getString(R.string.baidu_push_api_key));
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		ScreenManager sm=ScreenManager.getScreenManager();
        sm.popAllActivityExceptOne();
	}
}
