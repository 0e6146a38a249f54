/*
 * Checks MyAlertDialog at both extremes. With a title, a red message and three buttons set, every
 * optional part is visible and each button calls its own listener. With only a message set, every
 * optional part is GONE.
 */
package com.dordarex;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAlertDialogTest {
    /** The parts shown only when they are set */
    private static final int[] OPTIONAL_PARTS =
            {R.id.lin_title, R.id.tv_alertred, R.id.btn_midle, R.id.iv_midle, R.id.btn_cancle, R.id.iv_cancle};
    /**
     * JUnit creates a new instance for each test method, so each test gets a fresh dialog on a
     * bare activity.
     */
    private final MyAlertDialog dialog = new MyAlertDialog(Robolectric.setupActivity(Activity.class));

    /**
     * The cast throws if the id does not belong to a TextView.
     */
    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void showsEveryPartSetAndEachButtonCallsItsListener() {
        List<String> clicked = new ArrayList<>();
        dialog.setTitle("更新");
        dialog.setMessage("有新版本");
        dialog.setMessageRed("请在WiFi下载");
        dialog.setPositiveButton("下载", v -> clicked.add("ok"));
        dialog.setMidleButton("稍后", v -> clicked.add("midle"));
        dialog.setNegativeButton("取消", v -> clicked.add("cancel"));
        dialog.show();
        assertEquals("更新", text(R.id.tv_title));
        assertEquals("有新版本", text(R.id.tv_alert));
        assertEquals("请在WiFi下载", text(R.id.tv_alertred));
        assertEquals("稍后", text(R.id.btn_midle));
        // Setting the middle and negative buttons also shows the iv_midle and iv_cancle views
        // beside them.
        for (int id : OPTIONAL_PARTS) {
            assertEquals(View.VISIBLE, visibility(id));
        }
        dialog.findViewById(R.id.btn_ok).performClick();
        dialog.findViewById(R.id.btn_midle).performClick();
        dialog.findViewById(R.id.btn_cancle).performClick();
        // List.of keeps order, so this checks that each click reached exactly its own listener,
        // once, in turn.
        assertEquals(List.of("ok", "midle", "cancel"), clicked);
    }

    @Test
    public void messageAloneHidesTheRest() {
        dialog.setMessage("只有消息");
        dialog.show();
        assertEquals("只有消息", text(R.id.tv_alert));
        for (int id : OPTIONAL_PARTS) {
            // GONE rather than INVISIBLE: the hidden parts take up no space.
            assertEquals(View.GONE, visibility(id));
        }
    }
}
