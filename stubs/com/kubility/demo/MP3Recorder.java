// Stand-in for the MP3 recorder library's MP3Recorder, which cannot be had here: it records 16-bit
// mono PCM with android.media.AudioRecord on its own thread and encodes it to MP3 with jump3r.
package com.kubility.demo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
	private final String path;
	private final int sampleRate;
	private volatile boolean recording, paused;
	private Thread thread;
	private Handler handler;

	public MP3Recorder(String path, int sampleRate) {
		this.path = path;
		this.sampleRate = sampleRate;
	}

	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	public void start() {
		recording = true;
		paused = false;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		});
		thread.start();
		send(1);
	}

	public void stop() {
		recording = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void pause() {
		paused = true;
		send(3);
	}

	public void restore() {
		paused = false;
		send(4);
	}

	public boolean isRecording() {
		return recording;
	}

	public boolean isPaus() {
		return paused;
	}

	private void send(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	private void record() {
		int size = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 2048);
		AudioRecord audio = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(sampleRate, 16, 1, true, false),
				32, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		byte[] pcm = new byte[size];
		byte[] mp3 = new byte[encoder.getMP3BufferSize() + size * 2];
		try (FileOutputStream out = new FileOutputStream(path)) {
			audio.startRecording();
			while (recording) {
				int read = audio.read(pcm, 0, pcm.length);
				if (read > 0 && !paused) {
					out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
				}
			}
			out.write(mp3, 0, encoder.encodeFinish(mp3));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			audio.stop();
			audio.release();
			encoder.close();
		}
	}
}
