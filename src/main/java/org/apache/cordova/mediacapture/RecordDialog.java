/*
 * Records an MP3 through MP3Recorder into a fixed file while a dialog shows the elapsed time as
 * minutes and seconds. onCreate prepares the folder, deletes any earlier file, starts recording
 * and posts tick, which re-posts itself each second and sends a message that makes updateTime
 * redraw the label from the shared time counter. The pause button reads its own label to decide
 * whether to stop or restart the ticks, while pauseRecording asks the recorder whether it is
 * paused; the recorder's handler sets the label to match. Stop, cancel and back all stop both the
 * recorder and the ticks.
 */
package org.apache.cordova.mediacapture;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.kubility.demo.MP3Recorder;
import com.dordarex.R;

import java.io.File;

public class RecordDialog extends Dialog {
    Activity context;
    Button btn_stop, btn_cancel, btn_pause;
    TextView tv_time;
    private MP3Recorder recorder; 
    private final String SAMPLE_PATH = "myautio.mp3";
    private final String Path = "/mnt/sdcard/CloudStudy/"; 
    Capture capture;
    String contextName;
    public RecordDialog(Activity context,Capture capture) {
         super(context);
         this.context = context;
         this.capture = capture;
         // Keeps only the simple class name: "class a.b.Main" has the text after the last '.'
         // taken, giving "Main".
         this.contextName = context.getClass().toString();
         this.contextName = contextName.substring(contextName.lastIndexOf('.')+1);
    }

    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.record);
         setCanceledOnTouchOutside(false);
         // mkdirs also creates any missing parent folders; the recorder writes into this folder.
         File audioDir = new File(Path);
         if(!audioDir.exists()) {
        	 audioDir.mkdirs();
         }
         recorder = new MP3Recorder(Path + SAMPLE_PATH, 8000);
         File audioFile = new File(Path + SAMPLE_PATH);
         // Removes a file left by an earlier recording so it is not left in place of the new one.
         try {
			if(audioFile.exists()) {
				audioFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
         btn_stop = (Button)findViewById(R.id.btn_stop);
         btn_cancel = (Button)findViewById(R.id.btn_cancel);
         btn_pause = (Button)findViewById(R.id.btn_pause);
         btn_pause.setText("暂\t\t停");
         tv_time = (TextView)findViewById(R.id.tv_time);
         // Recording and the timer start as soon as the dialog is created, with no user action.
         startRecording();
         handler.post(tick);
         // A back press cancels the dialog here; touches outside cannot, as that was switched off
         // above.
         setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				stopRecording();
				handler.removeCallbacks(tick);
			}
         	
         });
         
         btn_stop.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 stopRecording();
                 dismiss();
                 handler.removeCallbacks(tick);
                 // Only this button and the time limit hand the file to capture. Cancel and back
                 // leave it unreported.
                 capture.setAudio(Path + SAMPLE_PATH);
             }
         });
         btn_cancel.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 stopRecording();
                 dismiss();
                 handler.removeCallbacks(tick);
             }
         });
         
         btn_pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The label text holds the pause state: the pause label means running, so the
            	// click freezes the timer; otherwise it restarts the ticks.
            	if(btn_pause.getText().toString().equals("暂\t\t停")) {
            		btn_pause.setText("继\t\t续");
            		handler.removeCallbacks(tick);
            	}else {
            		btn_pause.setText("暂\t\t停");
            		handler.post(tick);
            	}
            	// Toggles the recorder after the timer, going by the recorder's own paused flag
            	// rather than the label.
            	pauseRecording();
            }
         });
         
         recorder.setHandle(new Handler() {
        	 
        	 	@Override
        	 	public void handleMessage(Message msg) {
        	 		// Keeps the label matching states the recorder reports: codes 1 and 4 show the
        	 		// pause label, 3 the resume label, and other codes leave it.
        	 		switch(msg.what) {
        	 		case 1://开始录音
        	 		case 4://继续录音
        	 			btn_pause.setText("暂\t\t停");
        	        	break;
        	 		case 3://暂停录音
        	 			btn_pause.setText("继\t\t续");
        	        	break;
        	 		}
        	 	}
         }); 
    }
    
     private void startRecording() {
     	recorder.start();
     }
     private void stopRecording() {
     	recorder.stop();
     }
     
     private void pauseRecording() {
    	 // Does nothing unless recording is under way.
    	 if(recorder.isRecording()) {
 			if(recorder.isPaus()) {
 				recorder.restore();
 			}else {
 				recorder.pause();
 			}
    	 }
    }
     /**
      * Seconds counted by tick; pausing stops the count, so it measures recorded time rather than
      * time the dialog is open.
      */
     int time = 0;
     private int minute,second;
     private String strMin,strSec;
     
     Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			updateTime(time);
			// Returning false lets the Handler pass the message on to its own handleMessage, which
			// does nothing here.
			return false;
		}
	});
     
     // Counts elapsed recording seconds
     Runnable tick = new Runnable() {
		
		@Override
		public void run() {
			time++;
			handler.sendEmptyMessage(1);
			handler.postDelayed(tick, 1000);
		}
	};
     
     
     /**
      * Example: time 75 gives minute 1 and second 15, shown as "01：15"; below 60 only second is
      * set, and since time only grows, minute is still 0.
      */
     private void updateTime(int time) {
    	 if(time>=60) {
   		  minute = time/60;
   		  second = time%60;
   	  	} else {
   	  		second = time;
   	  	}
    	 
   	  	// Past 60 minutes (time >= 3660) recording stops, the dialog closes and capture gets the file.
   	  	if(minute > 60) {
   	  		stopRecording();
   	  		dismiss();
   	  		handler.removeCallbacks(tick);
   	  		capture.setAudio(Path + SAMPLE_PATH);
   	  	}
   	  	// Pads each part to two digits, so 5 becomes "05".
   	  	if(minute<10) {
   	  		strMin = "0"+minute;
   	  	} else {
   	  		strMin = minute+"";
   	  	}
   	  	if(second<10) {
   	  		strSec = "0"+second;
   	  	} else {
   	  		strSec = second+"";
   	  	}
   	  	tv_time.setText(strMin+"："+strSec);
     }
}
