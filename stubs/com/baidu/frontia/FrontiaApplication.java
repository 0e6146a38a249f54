// Stand-in for Baidu Frontia's FrontiaApplication: the real SDK cannot be had here. It keeps the context.
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {
	static Context context;

	public static void initFrontiaApplication(Context context) {
		FrontiaApplication.context = context;
	}
}
