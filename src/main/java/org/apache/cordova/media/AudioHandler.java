/*
 * A Cordova plug-in with a single action. startPlayingAudio starts an AudioPlayer on the UI thread
 * and answers success once playback has begun, or an error carrying the exception's text; any
 * other action returns false.
 */
package org.apache.cordova.media;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The Media plug-in: plays audio with a PlayDialog showing the progress.
 */
public class AudioHandler extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
		if (!action.equals("startPlayingAudio")) {
			return false;
		}
		// Index 1: the first argument is not read here.
		final String src = args.getString(1);
		cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					new AudioPlayer(cordova.getActivity(), src).startPlaying();
					callbackContext.success();
				} catch (Exception e) {
					callbackContext.error(e.toString());
				}
			}
		});
		return true;
	}
}
