package org.apache.cordova;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Calls the plug-ins of a started activity as the page's cordova.js does, through the prompt bridge. */
public class PageBridge {
    private final CordovaBridge bridge;
    private final String secret;

    public PageBridge(CordovaActivity activity) {
        bridge = activity.appView.bridge;
        secret = bridge.promptOnJsPrompt("file:///android_asset/www/index.html", "", "gap_init:0");
    }

    /** Returns what the plug-in answered at once, as the bridge encodes it ("S01 id ..." is OK). */
    public String exec(String service, String action, String args) {
        return bridge.promptOnJsPrompt("file:", args,
                "gap:[" + secret + ",\"" + service + "\",\"" + action + "\",\"" + service + "1\"]");
    }

    /** Returns what the plug-ins answered later, or "" when nothing came. */
    public String poll() {
        return bridge.promptOnJsPrompt("file:", "0", "gap_poll:" + secret);
    }

    /** Runs the main looper until the condition holds, for at most 10 s, while other threads work. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }
}
