/*
 * Tests the Device plug-in through PageBridge on a started HelloWorld: device info read from
 * settings and telephony, the answer to an unknown action, and the update download. update serves
 * bytes from a local HttpServer and asks the plug-in to fetch them. Because the download runs on
 * another thread, the tests drive the main looper with idleUntil. The After method stops the
 * server, if one was started, and then tears down the activity.
 */
package org.apache.cordova.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordarex.DownLoadDialog;
import com.dordarex.HelloWorld;
import com.dordarex.MyAlertDialog;
import com.dordarex.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import org.apache.cordova.PageBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Fields are initialised in order, so the activity is set up before PageBridge reads its
     * bridge.
     */
    private final ActivityController<HelloWorld> controller = Robolectric.buildActivity(HelloWorld.class).setup();
    private final HelloWorld activity = controller.get();
    private final PageBridge page = new PageBridge(activity);
    private HttpServer server;

    @After
    public void destroy() {
        if (server != null) {
            server.stop(0);
        }
        controller.pause().stop().destroy();
    }

    /** Serves body on 127.0.0.1 (chunked, then the connection drops, if drop) and asks Device to download it as the update. */
    private void update(byte[] body, boolean drop) throws Exception {
        // Port 0 lets the system pick a free port, which is read back later with
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // For HttpServer, 0 means chunked transfer and -1 means no body. An empty body
            // therefore uses -1, and a dropped download uses chunked transfer with no length
            // given.
            exchange.sendResponseHeaders(200, drop ? 0 : body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            if (drop) {
                exchange.getResponseBody().flush();
                // Throwing after the flush leaves the response unfinished, so the client sees the
                // connection drop partway through the body.
                throw new IOException("dropped");
            }
            exchange.close();
        });
        server.start();
        // The immediate answer is ignored; the tests check the dialog, the file and the started
        // intents instead.
        page.exec("Device", "updatetVersion", "[\"http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk\"]");
    }

    @Test
    public void deviceInfoAnswersWhatTheDeviceGives() throws Exception {
        // The expected values are set first: uuid should come from ANDROID_ID and udid from the
        // telephony device id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        String answer = page.exec("Device", "getDeviceInfo", "[]");
        // The bridge puts its status and callback id before the JSON, so parsing starts at the
        // first brace.
        JSONObject info = new JSONObject(answer.substring(answer.indexOf('{')));
        assertEquals("a1b2c3d4", info.getString("uuid"));
        assertEquals(Build.VERSION.RELEASE, info.getString("version"));
        assertEquals("Android", info.getString("platform"));
        assertEquals("dev", info.getString("cordova"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals("860000000000001", info.getString("udid"));
    }

    @Test
    public void unknownActionAnswersInvalidAction() {
        // The failure is encoded as F07 followed by the callback id Device1 that exec builds.
        assertTrue(page.exec("Device", "getBattery", "[]").contains("F07 Device1"));
    }

    @Test
    public void updateDownloadsWithProgressAndOpensTheInstaller() throws Exception {
        byte[] apk = new byte[20000];
        // Each byte is its index modulo 256, so a lost or reordered chunk changes the bytes
        // compared below.
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        update(apk, false);
        DownLoadDialog dialog = (DownLoadDialog) ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.tv_down);
        assertTrue(dialog.isShowing());
        // The dialog is already up with 0% before any byte is read.
        assertEquals("正在下载...\t\t0%", text.getText().toString());

        // The activity finishes once the installer is started, so isFinishing marks the end;
        // idleUntil keeps the looper running so posted progress updates take effect.
        assertTrue(PageBridge.idleUntil(activity::isFinishing));
        assertEquals("正在下载...\t\t100%", text.getText().toString());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.iv_pro)).getProgress());
        assertFalse(dialog.isShowing());
        File file = new File(activity.getFilesDir(), "dordarex.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The saved file must be readable by others so that the installer app can open it.
        assertTrue(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_READ));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void emptyOrDroppedDownloadShowsAnAlert() throws Exception {
        // Both failures in one test: false serves an empty body, and true sends 20000 zero bytes
        // and then drops the connection.
        for (boolean drop : new boolean[] {false, true}) {
            update(new byte[drop ? 20000 : 0], drop);
            // idleUntil gives up and returns false after about 10 s without an alert.
            assertTrue(PageBridge.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog));
            MyAlertDialog alert = (MyAlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("安装文件下载失败，请重试！", ((TextView) alert.findViewById(R.id.tv_alert)).getText().toString());
            alert.findViewById(R.id.btn_ok).performClick();
            assertFalse(alert.isShowing());
            // After a failure the activity stays open and no installer is started.
            assertFalse(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Stopping the server and resetting ShadowDialog makes the second round find its own
            // alert rather than the first.
            server.stop(0);
            ShadowDialog.reset();
        }
    }
}
