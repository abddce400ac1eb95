package com.hk515.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.entity.BaseFriendInfo;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.Conversation;
import com.hk515.entity.ValidateInfo;
import com.hk515.server.StubServer;
import com.hk515.utils.SingleTextInputActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The doctor circle's test steps: what a user does on its screens (tap a row, a row's button, a
 * dialog's button, a top menu item) and waiting for the answers.
 */
final class CircleSteps {
    private CircleSteps() {
    }

    /** zhangwei on the doctor circle tab, its fragment's views laid out. */
    static MainActivity circleTab() {
        MainActivity main = TestSupport.loginToMain(1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The position (headers counted) of the list row whose item has this name; -1 when none. */
    static int position(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (name.equals(nameOf(item))) {
                return i;
            }
        }
        return -1;
    }

    private static String nameOf(Object item) {
        return item instanceof BaseFriendInfo ? ((BaseFriendInfo) item).getName()
                : item instanceof ValidateInfo ? ((ValidateInfo) item).getName()
                : item instanceof ChatRoom ? ((ChatRoom) item).getRoomName()
                : item instanceof Conversation ? ((Conversation) item).getName() : null;
    }

    static void waitForRow(final ListView list, final String name) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return position(list, name) >= 0;
            }
        });
    }

    static void tapRow(ListView list, String name) {
        int position = position(list, name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean longPressRow(ListView list, String name) {
        int position = position(list, name);
        return list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
    }

    /** The row's view as the list's adapter builds it. */
    static View row(ListView list, String name) {
        return list.getAdapter().getView(position(list, name), null, list);
    }

    /** Taps the view under root that shows this text, or the nearest one holding it that listens to taps. */
    static void tapText(View root, String text) {
        View view = TestSupport.find(root, text);
        if (view == null) {
            throw new AssertionError("nothing to tap shows " + text);
        }
        TestSupport.tap(view);
    }

    /** Opens the top bar's menu and taps its item. */
    static void tapMenu(MainActivity main, String item) {
        main.findViewById(com.hk515.docclient.R.id.top_right2).performClick();
        tapText(main.topBar.menuWindow.getContentView(), item);
    }

    /**
     * On the input screen that from opened: the text there is cleared, text typed and confirmed;
     * from gets the screen's result.
     */
    static void typeOnInputScreen(Activity from, String text) {
        Intent opened = shadowOf(from).peekNextStartedActivity();
        SingleTextInputActivity input = (SingleTextInputActivity) TestSupport.next(from).get();
        input.findViewById(R.id.image_remove).performClick();
        ((EditText) input.findViewById(R.id.edit)).append(text);
        input.findViewById(R.id.top_right).performClick();
        if (!input.isFinishing()) {
            throw new AssertionError("the input screen stays open");
        }
        shadowOf(from).receiveResult(opened, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    /** Another doctor's app posts to the API server as that doctor (password abc123); fails unless the server agrees. */
    static void postAs(String loginName, String route, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.BASE_URL + route).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString((loginName + ":" + TestSupport.PASSWORD).getBytes(StandardCharsets.UTF_8)));
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (Scanner answer = new Scanner(connection.getInputStream(), "UTF-8")) {
            String text = answer.useDelimiter("\\A").next();
            if (!text.contains("\"IsSuccess\":true")) {
                throw new AssertionError(text);
            }
        }
    }

    /** Waits until the activity starts another one. */
    static void waitForStart(final Activity activity) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
    }
}
