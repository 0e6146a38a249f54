// Stand-in for ShareSDK's ShareSDK: the real SDK cannot be had here. It keeps the context and app key.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	static Context context;
	static String appKey;

	public static void initSDK(Context context, String appKey) {
		ShareSDK.context = context;
		ShareSDK.appKey = appKey;
	}
}
