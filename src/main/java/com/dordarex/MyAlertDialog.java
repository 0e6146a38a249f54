/*
 * Custom alert dialog with a title, a message, an optional red message and up to three buttons.
 * The setters only store text and listeners. onCreate runs when the dialog is first created or
 * shown, and it copies them into the views. So every setter must be called before show, and later
 * calls do not change a dialog that is already built. A null title, negative, middle or red text
 * hides that part, while the OK button is always shown.
 */
package com.dordarex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyAlertDialog extends Dialog{

	private String message;
	private String messagered;
	private String title;
	private Button btn_ok,btn_cancle,btn_midle;
	private TextView tv_alert,tv_title,tv_alertred;
	private ImageView iv_midle,iv_cancle;
	private LinearLayout lin_title;
	
	
	private String poText, neText,midText;
	private View.OnClickListener poLis, neLis,midLis;

	public MyAlertDialog(Activity context) {
		super(context);
	}

	/**
	 * This overloads, rather than overrides, Dialog's setTitle(CharSequence); a String argument
	 * picks this one, which only stores the text for tv_title, whereas a non-String CharSequence
	 * would go to the window title that FEATURE_NO_TITLE hides.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessageRed(String message){
		this.messagered=message;
	}
	public void setPositiveButton(String text, View.OnClickListener listener) {
		this.poText = text;
		this.poLis = listener;
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		this.neText = text;
		this.neLis = listener;
	}
	
	public void setMidleButton(String text,View.OnClickListener listener){
		this.midText = text;
		this.midLis = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.loc_background);
		setContentView(R.layout.my_alert_dialog);
		
		btn_ok = (Button) this.findViewById(R.id.btn_ok);
		btn_cancle = (Button) this.findViewById(R.id.btn_cancle);
		btn_midle =(Button) this.findViewById(R.id.btn_midle);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_alert = (TextView) this.findViewById(R.id.tv_alert);
		tv_alertred=(TextView) this.findViewById(R.id.tv_alertred);
		iv_midle = (ImageView)this.findViewById(R.id.iv_midle);
		iv_cancle = (ImageView)this.findViewById(R.id.iv_cancle);
		lin_title=(LinearLayout)this.findViewById(R.id.lin_title);
		
		
		tv_alert.setText(message);

		// With no positive text set, setText(null) leaves the OK button empty but still visible.
		btn_ok.setText(poText);
		btn_ok.setOnClickListener(poLis);

		if (neText == null) {
			btn_cancle.setVisibility(View.GONE);
			iv_cancle.setVisibility(View.GONE);
		} else {
			btn_cancle.setVisibility(View.VISIBLE);
			btn_cancle.setText(neText);
			btn_cancle.setOnClickListener(neLis);
			iv_cancle.setVisibility(View.VISIBLE);
		}
		if(midText ==null){
			btn_midle.setVisibility(View.GONE);
			iv_midle.setVisibility(View.GONE);
		}else{
			btn_midle.setVisibility(View.VISIBLE);
			iv_midle.setVisibility(View.VISIBLE);
			btn_midle.setText(midText);
			btn_midle.setOnClickListener(midLis);
		}

		if (title == null) {
			lin_title.setVisibility(View.GONE);
		} else {
			lin_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}
		if(messagered ==null){
			tv_alertred.setVisibility(View.GONE);
		}else{
			// Visibility is not set in this branch, so the red text shows with whatever visibility
			// the layout gives tv_alertred.
			tv_alertred.setText(messagered);
		}
	}

}
