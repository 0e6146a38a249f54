/*
 * A dialog without a title bar, built from the download_dialog layout, that shows one line of text
 * above a progress bar; callers update the text with setTv and the bar with setProValue.
 */
package com.dordarex;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownLoadDialog extends Dialog {
	private TextView tv_down;
	private ProgressBar iv_pro;

	public DownLoadDialog(Activity context, String text) {
		super(context);
		// requestWindowFeature must run before setContentView, or Android throws, so these two
		// lines keep this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download_dialog);
		// The lookups work only after setContentView has inflated the layout.
		tv_down = (TextView) findViewById(R.id.tv_down);
		iv_pro = (ProgressBar) findViewById(R.id.iv_pro);
		setTv(text);
	}

	public void setTv(String text) {
		tv_down.setText(text);
	}

	/** value: 0 to 100 */
	public void setProValue(int value) {
		iv_pro.setProgress(value);
	}
}
