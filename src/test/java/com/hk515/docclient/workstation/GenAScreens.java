package com.hk515.docclient.workstation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.docclient.user.UserLoginActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps of the generation A screens' tests (private letters, doctor circle, patient questions). */
public final class GenAScreens {
    private GenAScreens() {
    }

    /** The stand-in with its seed data; then gen A's own login: the doctor signs in on UserLoginActivity, which keeps him in doc.cfg. */
    public static void signIn(String name, String password) {
        TestSupport.startServer();
        final UserLoginActivity login = open(UserLoginActivity.class);
        type(login, R.id.et_userNmae, name);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** The screen started by an intent to the activity in the manifest. */
    public static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits until the list shows a row with the text (the server's answer is in) and returns its position. */
    public static int row(final ListView list, final String text) {
        final int[] position = {-1};
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    if (TestSupport.find(row, text) != null) {
                        position[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return position[0];
    }

    /** The row that the list shows (laid out on the screen) with the text, once it is there. */
    public static View shownRow(final ListView list, final String text) {
        final View[] shown = new View[1];
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getChildCount() && shown[0] == null; i++) {
                    shown[0] = TestSupport.find(list.getChildAt(i), text) != null && list.getChildAt(i).getHeight() > 0
                            ? list.getChildAt(i) : null;
                }
                return shown[0] != null;
            }
        });
        return shown[0];
    }

    /** Where the view is on the screen: {left, top}. */
    public static int[] place(View view) {
        int[] place = new int[2];
        view.getLocationInWindow(place);
        return place;
    }

    /** A row's view, as the list's adapter makes it. */
    public static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the view; the screen's getCurrentFocus() is its window's focused view, as on a device (Robolectric's keeps a hand-set one). */
    public static void tapFocused(Activity screen, View view) {
        org.robolectric.Shadows.shadowOf(screen).setCurrentFocus(screen.getWindow().getDecorView().findFocus());
        TestSupport.tap(view);
    }

    /** Taps the row showing the text and returns the screen that it starts. */
    public static <T extends Activity> T tapRow(Activity activity, ListView list, String text) {
        int position = row(list, text);
        list.performItemClick(rowView(list, position), position, position);
        return TestSupport.nextActivity(activity);
    }
}
