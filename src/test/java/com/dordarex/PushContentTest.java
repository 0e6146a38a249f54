/*
 * Tests that PushContent loads the URL of a tapped push. tap sends the click broadcast so that the
 * app's own receiver builds the start intent, and loaded idles the main looper and reads the last
 * URL loaded by the WebView with id 100.
 */
package com.dordarex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.baidu.android.pushservice.PushConstants;

import org.apache.cordova.Config;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushContentTest {
    private String loaded(ActivityController<PushContent> controller) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) controller.get().findViewById(100)).getLastLoadedUrl();
    }

    /** The user taps a push: the push service hands it to the app's receiver, which starts PushContent. */
    private Intent tap(String msgUrl) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage makes the broadcast explicit to this app; MsgUrl in the JSON extra becomes
        // the msgurl extra.
        app.sendBroadcast(new Intent(PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK).setPackage(app.getPackageName())
                .putExtra(PushConstants.EXTRA_EXTRA, "{\"MsgTitle\":\"t\",\"MsgUrl\":\"" + msgUrl + "\",\"MsgId\":\"7\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent that PushReceiver started, which the caller then passes to the activity
        // under test.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PushContent.class.getName(), open.getComponent().getClassName());
        return open;
    }

    @Test
    public void tappedPushOpensItsUrlAndALaterPushArrivesThroughOnNewIntent() {
        ActivityController<PushContent> controller = Robolectric.buildActivity(PushContent.class, tap("news.html?id=7")).setup();
        // The expected URL is Config.getStartUrl() with msgurl appended unchanged.
        assertEquals(Config.getStartUrl() + "news.html?id=7", loaded(controller));
        // newIntent delivers a second tap to the running activity, which must load the new URL
        // instead of keeping the first.
        controller.newIntent(tap("news.html?id=8"));
        assertEquals(Config.getStartUrl() + "news.html?id=8", loaded(controller));
        controller.pause().stop().destroy();
    }

    @Test
    public void intentWithoutMsgurlLoadsNothing() {
        ActivityController<PushContent> controller = Robolectric.buildActivity(PushContent.class).setup();
        // With no msgurl extra the WebView never loads anything, so getLastLoadedUrl stays null.
        assertNull(loaded(controller));
        controller.pause().stop().destroy();
    }
}
