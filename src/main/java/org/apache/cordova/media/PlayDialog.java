/*
 * Shows a dialog with a progress bar and a seconds counter while an AudioPlayer plays, and stops
 * that player when the dialog goes away. startPlay resets the counter and posts tick, which
 * re-posts itself each second on handler; each run sends a message whose handling copies the
 * shared time field into the bar and label. onCreate must run before startPlay, since it assigns
 * the views both use.
 */
package org.apache.cordova.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordarex.R;

public class PlayDialog extends Dialog {
	
	int playtime;
	ProgressBar progressbar;
	TextView tvtime,tv_title;
	AudioPlayer ap;
	int time = 0;
    public PlayDialog(AudioPlayer ap,Activity context) {
        super(context);
        this.ap = ap;
    }
    
    public void startPlay(int time) {
    	this.playtime = time;
    	this.time = 0;
    	// Max is playtime+1 because tick's first run happens at once and already counts 1; with
    	// playtime 5 the counter runs 1 through 6 and the bar is full on the last run.
    	progressbar.setMax(playtime+1);
    	handler.post(tick);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.playrecord);
        Button btn_stop = (Button) findViewById(R.id.btn_stop);
        tvtime = (TextView)findViewById(R.id.tv_time);
        tv_title = (TextView)findViewById(R.id.tv_title);  
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        // Any dismissal, not only the stop button, stops the player if it is still playing.
        setOnDismissListener(new OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dia) {
				if(ap.isPlaying) {
					ap.stopPlaying();
				}
			}});

        btn_stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                // Stops further ticks so the counter halts with the dialog.
                handler.removeCallbacks(tick);
                if(ap.isPlaying) {
					ap.stopPlaying();
				}
            }
        });
    }
    Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			tv_title.setText("正在播放...");
			progressbar.setProgress(time);
			tvtime.setText(time+"秒");
		};
	};
    // Ticks once per second until the playback length is reached
    Runnable tick = new Runnable() {	
		@Override
		public void run() {
			time++;
			handler.sendEmptyMessage(0);	
			if(time == playtime+1)
			{
				handler.removeCallbacks(tick);
			}
			else
			{
				handler.postDelayed(tick, 1000);		
			}
		}
	};
	
}
