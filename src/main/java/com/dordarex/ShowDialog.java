package com.dordarex;

import android.app.Activity;
import android.view.View;

public class ShowDialog {
	/** Shows the message with one OK button that closes it. */
	public static void showAlert(Activity context, String message) {
		final MyAlertDialog dialog = new MyAlertDialog(context);
		dialog.setMessage(message);
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
