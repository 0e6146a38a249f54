/*
 * A plug-in for captureAudio. It saves the call's CallbackContext and opens a RecordDialog on the
 * UI thread. Later, setAudio answers that saved context with a one-element array that describes
 * the recorded file: its name, absolute path, MPEG type and size.
 */
package org.apache.cordova.mediacapture;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Records audio in a RecordDialog and hands the page the recorded file.
 */
public class Capture extends CordovaPlugin {
	private CallbackContext callbackContext;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		if (!action.equals("captureAudio")) {
			return false;
		}
		// Only the latest call's context is kept, so a second captureAudio before setAudio
		// replaces the first.
		this.callbackContext = callbackContext;
		cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new RecordDialog(cordova.getActivity(), Capture.this).show();
			}
		});
		return true;
	}

	/** Answers the page with the recorded file. */
	public void setAudio(String path) {
		File file = new File(path);
		JSONObject obj = new JSONObject();
		try {
			obj.put("name", file.getName());
			obj.put("fullPath", file.getAbsolutePath());
			obj.put("type", "audio/mpeg");
			// File.length gives 0 when the file does not exist.
			obj.put("size", file.length());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callbackContext.success(new JSONArray().put(obj));
	}
}
