/*
 * Handles two broadcasts from the push service. A bind result stores the user id and channel id in
 * the Baidu_Data preferences, where other code reads them back. A notification tap parses the
 * push's JSON extra and starts PushContent with its MsgUrl in the msgurl extra.
 */
package com.dordarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.google.gson.Gson;

/** Receives the push service's bind result and the pushes that the user taps. */
public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushConstants.ACTION_RECEIVE.equals(intent.getAction())) {
			// commit writes synchronously, so both ids are stored before onReceive returns.
			context.getSharedPreferences("Baidu_Data", Context.MODE_PRIVATE).edit()
					.putString("userId", intent.getStringExtra(PushConstants.EXTRA_USER_ID))
					.putString("channelId", intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID))
					.commit();
		} else if (PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK.equals(intent.getAction())) {
			PushMessage msg = new Gson().fromJson(
					intent.getStringExtra(PushConstants.EXTRA_EXTRA), PushMessage.class);
			Intent open = new Intent(context, PushContent.class);
			// A receiver's context is not an activity, so startActivity needs NEW_TASK or it
			// throws.
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			open.putExtra("msgurl", msg.MsgUrl);
			context.startActivity(open);
		}
	}
}
