/*
 * Prepares a MediaPlayer for src synchronously, starts it, and shows a PlayDialog that holds this
 * player and receives the duration in seconds. isPlaying is set on start and cleared by
 * stopPlaying or by the completion callback.
 */
package org.apache.cordova.media;

import android.app.Activity;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one audio file and shows its progress in a PlayDialog.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener {
	public boolean isPlaying = false;
	private final Activity activity;
	private final String src;
	private MediaPlayer player;

	public AudioPlayer(Activity activity, String src) {
		this.activity = activity;
		this.src = src;
	}

	public void startPlaying() throws IOException {
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setDataSource(src);
		player.prepare();
		player.start();
		isPlaying = true;
		PlayDialog dialog = new PlayDialog(this, activity);
		dialog.show();
		// getDuration is in milliseconds and integer division truncates, so 3000 ms and 3999 ms
		// both give 3.
		dialog.startPlay(player.getDuration() / 1000);
	}

	public void stopPlaying() {
		player.stop();
		player.release();
		isPlaying = false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		isPlaying = false;
	}
}
