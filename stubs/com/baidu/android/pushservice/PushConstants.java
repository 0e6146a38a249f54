// Stand-in for the Baidu push service's PushConstants: the broadcasts it sends to the app's receiver.
package com.baidu.android.pushservice;

public class PushConstants {
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_RECEIVER_NOTIFICATION_CLICK =
			"com.baidu.android.pushservice.action.notification.CLICK";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	/** The tapped push's JSON */
	public static final String EXTRA_EXTRA = "extra_extra_custom_content";
}
