// Stand-in for the Baidu push service's PushManager: no push server can be reached here. It binds the
// device locally and hands the bind result to the app's receiver as the service would.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
				+ context.getPackageName();
		Intent bind = new Intent(PushConstants.ACTION_RECEIVE).setPackage(context.getPackageName());
		bind.putExtra(PushConstants.EXTRA_USER_ID, id(apiKey + device));
		bind.putExtra(PushConstants.EXTRA_CHANNEL_ID, id(device));
		context.sendBroadcast(bind);
	}

	private static String id(String seed) {
		return Long.toString(UUID.nameUUIDFromBytes(seed.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
	}
}
