/*
 * Looks up the launcher activity through the package manager instead of naming it, and builds it
 * with the launch intent. It then prints the splash drawable's resource name and, after 5 s of
 * looper time, whether the splash still shows and which URL the WebView loaded. It asserts
 * nothing.
 */
package com.dordarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as Android's launcher does and prints what the screen shows; not part of the tests. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("application " + app.getClass().getName() + ", launcher " + launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog splash = ShadowDialog.getLatestDialog();
        // getCreatedFromResId gives the drawable's resource id, which getResourceName turns into a
        // package:type/name string.
        int splashId = shadowOf(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).getBackground())
                .getCreatedFromResId();
        System.out.println("screen: splash " + app.getResources().getResourceName(splashId) + " showing: " + splash.isShowing());
        // This is looper time, not wall time, so the 5 s splash delay passes at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        WebView web = activity.findViewById(100);
        System.out.println("after 5 s: splash showing: " + splash.isShowing() + "; web view loaded " + shadowOf(web).getLastLoadedUrl());
    }
}
