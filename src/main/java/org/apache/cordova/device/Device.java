/*
 * Cordova plugin that answers three JavaScript actions: device details, the push binding read from
 * shared preferences, and downloading then installing an update package. getDeviceInfo answers at
 * once, and getDeviceBindInfo answers from a background thread after a five-second pause.
 * updatetVersion starts a DownLoadTask and answers before the download ends. The task, its
 * progress dialog and the Handler that feeds that dialog share the fields dt, downLoadingDialog
 * and hand.
 */
package org.apache.cordova.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dordarex.DownLoadDialog;
import com.dordarex.ShowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimeZone;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This plugin provides device information, the push binding info
 * and the download of an application update.
 */
public class Device extends CordovaPlugin {

	public static final String TAG = "Device";

	/**
	 * The device related info.
	 */
	public static String cordovaVersion = "dev";  // Cordova version
	public static String platform = null;       // Device OS
	public static String uuid = null;           // Device UUID
	
	/**
	 * This is created in onPreExecute and read afterwards by the Handler callback and
	 * onPostExecute, so it stays null until the first download starts.
	 */
	DownLoadDialog downLoadingDialog;
	DownLoadTask dt;
	Thread th;
	/**
	 * The Handler is built when the plugin is constructed, so its messages run on that thread's
	 * Looper. Each message carries a percentage under "value" that becomes both the dialog label
	 * and the progress bar value.
	 */
	Handler hand = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int value = msg.getData().getInt("value");
			downLoadingDialog.setTv("正在下载...\t\t" + value + "%");
			downLoadingDialog.setProValue(value);
			// Returning false lets the Handler also call its own handleMessage, which does nothing
			// by default.
			return false;
		}
	});

	/**
	 * Sets the context of the Command. This can then be used to do things like
	 * get file paths associated with the Activity.
	 *
	 * @param cordova The context of the main Activity.
	 * @param webView The CordovaWebView Cordova is running in.
	 */
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		// The ID is read once here and kept in the static field that getDeviceInfo reports.
		uuid = getUuid();
	}

	/**
	 * Executes the request.
	 *
	 * @param action		The action to execute.
	 * @param args			JSONArry of arguments for the plugin.
	 * @param callbackContext	The callback id used when calling back into JavaScript.
	 * @return				True if the action was valid.
	 * @throws JSONException
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = true;

		if (action.equals("getDeviceInfo")) {
			JSONObject r = new JSONObject();
			r.put("uuid", Device.uuid);
			r.put("version", this.getOSVersion());
			r.put("platform", this.getPlatform());
			r.put("cordova", this.getCordovaVersion());
			r.put("model", this.getModel());
			// udid comes from the telephony device id, unlike uuid, which is the Settings.Secure
			// ANDROID_ID.
			r.put("udid", this.getDeviceId());
			callbackContext.success(r);
		} else if (action.equals("getDeviceBindInfo")) {
			// The object is final so the worker thread can fill it; the callback gets its answer
			// only when that thread calls success.
			final JSONObject r = new JSONObject();
			th = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The preferences are read only after this wait, so the reply carries
						// whatever is stored five seconds after the call; an interrupt only cuts
						// the wait short.
						Thread.sleep(5000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					SharedPreferences share = cordova.getActivity()
							.getSharedPreferences("Baidu_Data", Context.MODE_PRIVATE);
					try {
						// Missing keys yield empty strings, so JavaScript receives both token and
						// channelId either way.
						r.put("token",
								share.getString("userId", ""));
						r.put("channelId",
								share.getString("channelId", ""));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callbackContext.success(r);
				}
			});
			th.start();
		}else if(action.equals("updatetVersion")){
			JSONObject r = new JSONObject();
			dt = new Device.DownLoadTask();
            // The first argument is the package URL; if it is missing, getString throws
            // JSONException out of execute before the task starts.
            dt.execute(args.getString(0));
			// Success is sent at once with an empty object; the outcome of the download is shown
			// in native dialogs, not reported to JavaScript.
			callbackContext.success(r);
		} else {
			// Any other action name returns false and sends nothing on the callback.
			result = false;
			return result;
		}

		return result;
	}

	/**
	 * Get the OS name.
	 *
	 * @return
	 */
	public String getPlatform() {
		String platform;
		if(isAmazonDevice()) {
			platform = AMAZON_PLATFORM;
		}
		else {
			platform = ANDROID_PLATFORM;
		}
		return platform;
	}

	/**
	 * Gets the device's uuid.
	 *
	 * @return
	 */
	public String getUuid() {
		String uuid = Settings.Secure.getString(this.cordova.getActivity().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		return uuid;
	}
	/**
	 * Gets the device id from the telephony service.
	 *
	 * @return
	 */
	public String getDeviceId() {
		TelephonyManager TelephonyMgr = (TelephonyManager)this.cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String uuid = TelephonyMgr.getDeviceId();
		return uuid;
	}

	public String getCordovaVersion() {
		return Device.cordovaVersion;
	}

	public String getModel() {
		String model = android.os.Build.MODEL;
		return model;
	}

	public String getProductName() {
		String productname = android.os.Build.PRODUCT;
		return productname;
	}

	public String getOSVersion() {
		String osversion = android.os.Build.VERSION.RELEASE;
		return osversion;
	}

	public String getSDKVersion() {
		@SuppressWarnings("deprecation")
		String sdkversion = android.os.Build.VERSION.SDK;
		return sdkversion;
	}

	public String getTimeZoneID() {
		TimeZone tz = TimeZone.getDefault();
		return (tz.getID());
	}

	public boolean isAmazonDevice() {
		// The match is exact and case-sensitive: "Amazon" gives amazon-fireos, while "amazon" or
		// any other maker gives Android.
		if(Build.MANUFACTURER.equals(AMAZON_DEVICE)) {
			return true;
		}
		return false;
	}

	private static final String ANDROID_PLATFORM = "Android";
	private static final String AMAZON_PLATFORM = "amazon-fireos";
	private static final String AMAZON_DEVICE = "Amazon";
	
	/**
	 * Downloads the URL into the app's files directory, reports progress through hand, and then
	 * opens the package installer on the file. doInBackground returns null if it fails before
	 * apkFile is assigned. If it fails later, it returns a File whose content was deleted.
	 * onPostExecute tells these two cases apart.
	 */
	class DownLoadTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... arg0) {
			String urlStr = arg0[0];
			InputStream in = null;
			OutputStream out = null;
			File apkFile = null;
			try {
				// With a fixed name, each download overwrites the previous package.
				String apkName = "dordarex.apk";
				// 创建文件夹
				String savePath = cordova.getActivity().getFilesDir().getPath();
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				apkFile = new File(savePath + "/" + apkName);

				// 删除旧的安装文件，重新下载
				if (apkFile.exists() && apkFile.isFile()) {
					apkFile.delete();
				}
				apkFile.createNewFile();
				// In the app's own storage no other app can replace it; the package installer reads it
				apkFile.setReadable(true, false);

				URL url = new URL(urlStr);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				in = conn.getInputStream();
				// If getContentLength throws, dataLength stays at 1. A server that sends no length
				// gives -1, which the check below relies on.
				long dataLength = 1;
				try {
					dataLength = conn.getContentLength();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				out = new FileOutputStream(apkFile);

				byte[] data = new byte[1024 * 4];
				long completed = 0;
				int read = 0;
				while ((read = in.read(data)) != -1) {
					out.write(data, 0, read);
					completed += read;
					try {
						Message msg = new Message();
						Bundle b = new Bundle();
						// Float division keeps the fraction: 4096 of 16384 bytes gives
						// (4096/16384)*100 = 25. Integer division would stay at 0 until the end,
						// and a length of -1 gives a negative value.
						int value = (int) (((float) completed / (float) dataLength) * 100.0f);
						b.putInt("value", value);
						msg.setData(b);
						// No progress without a known length (-1)
						if (dataLength > 0) {
							hand.sendMessage(msg);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
				// A broken download is no package: the empty result shows the failure
				if (apkFile != null) {
					apkFile.delete();
				}
			} finally {
				try {
					in.close();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return apkFile;
		}
		
		@Override
		protected void onPostExecute(File result) {
			try {
				downLoadingDialog.dismiss();
				// Null means the failure came before apkFile was assigned. A failure after that
				// deletes the file, and length() of a missing file is 0, which picks the second
				// alert.
				if (result == null) {
					ShowDialog.showAlert(cordova.getActivity(), "访问超时！请重试！");
				} else if (result.length() == 0) {
					ShowDialog.showAlert(cordova.getActivity(), "安装文件下载失败，请重试！");
				} else {
					Intent intent = new Intent();
					// NEW_TASK lets the installer open as its own task. The activity is then
					// finished, so the app closes behind the installer.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(result),
							"application/vnd.android.package-archive");

					cordova.getActivity().startActivity(intent);
					cordova.getActivity().finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			try {
				downLoadingDialog.setTv("正在下载...\t\t" + values[0] + "%");
				downLoadingDialog.setProValue(values[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override// 执行前
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				downLoadingDialog =
						new DownLoadDialog(cordova.getActivity(), "正在下载...\t\t0%");
				// Back press cancels the dialog, and the listener cancels the task with
				// interruption. AsyncTask then calls onCancelled instead of onPostExecute, so no
				// installer opens. Touches outside the dialog do not cancel it.
				downLoadingDialog.setCancelable(true);
				downLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						try {
							dt.cancel(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				downLoadingDialog.setCanceledOnTouchOutside(false);
				downLoadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
