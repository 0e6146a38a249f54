/*
 * Robolectric tests of HelloWorld: the splash dialog and start page, the push bind that
 * PushReceiver stores, the bind info that reaches the page through PageBridge, and ScreenManager's
 * stack. Each test starts its activity through the shared controller, and the After method pauses,
 * stops and destroys it.
 */
package com.dordarex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.android.pushservice.PushConstants;

import java.time.Duration;

import org.apache.cordova.Config;
import org.apache.cordova.PageBridge;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelloWorldTest {
    private final ActivityController<HelloWorld> controller = Robolectric.buildActivity(HelloWorld.class);

    @After
    public void destroy() {
        controller.pause().stop().destroy();
    }

    @Test
    public void startShowsSplashThenStartPageAndBindsPush() {
        HelloWorld activity = controller.setup().get();
        // Runs the tasks queued on the main looper during start-up, so the splash and the page
        // load are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // The splash's content holds one child, and its background must be created from the
        // login_bg drawable.
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(R.drawable.login_bg,
                shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId());
        WebView web = activity.findViewById(100);
        assertEquals("file:///android_asset/www/index.html", Config.getStartUrl());
        assertEquals(Config.getStartUrl(), shadowOf(web).getLastLoadedUrl());

        // This advances looper time, not wall time; after 5 s the splash must be gone, which idle
        // alone would not reach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(splash.isShowing());

        SharedPreferences prefs = activity.getSharedPreferences("Baidu_Data", Context.MODE_PRIVATE);
        // The first broadcast in the app must be the bind result. Its extras must equal what
        // PushReceiver stored, and a non-empty userId shows the extra was really there.
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(PushConstants.ACTION_RECEIVE, bind.getAction());
        assertEquals(bind.getStringExtra(PushConstants.EXTRA_USER_ID), prefs.getString("userId", null));
        assertEquals(bind.getStringExtra(PushConstants.EXTRA_CHANNEL_ID), prefs.getString("channelId", null));
        assertFalse(prefs.getString("userId", "").isEmpty());
    }

    @Test
    public void bindInfoReachesThePageAfterFiveSeconds() throws Exception {
        HelloWorld activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = activity.getSharedPreferences("Baidu_Data", Context.MODE_PRIVATE);
        PageBridge page = new PageBridge(activity);
        // The empty immediate answer means getDeviceBindInfo replies only later, through poll.
        assertEquals("", page.exec("Device", "getDeviceBindInfo", "[]"));
        // A real sleep, because the reply comes after 5 s of wall time; 5.5 s leaves a half-second
        // margin.
        Thread.sleep(5500);
        String answer = page.poll();
        // The page receives the stored userId under the key token.
        assertTrue(answer, answer.contains("\"token\":\"" + prefs.getString("userId", null) + "\""));
        assertTrue(answer, answer.contains("\"channelId\":\"" + prefs.getString("channelId", null) + "\""));
    }

    @Test
    public void popAllActivityExceptOneKeepsTheLastPushed() {
        HelloWorld first = controller.setup().get();
        ActivityController<HelloWorld> second = Robolectric.buildActivity(HelloWorld.class).setup();
        // The oldest entry is removed from index 0 first, so first is finished and second, pushed
        // last, stays open.
        ScreenManager.getScreenManager().popAllActivityExceptOne();
        assertTrue(first.isFinishing());
        assertFalse(second.get().isFinishing());
        // second has its own controller, so it is torn down here; the After method handles only
        // first.
        second.pause().stop().destroy();
    }
}
