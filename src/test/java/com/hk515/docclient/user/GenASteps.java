package com.hk515.docclient.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.hk515.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps of the generation A account tests: a gen A screen started as its host starts it, typing. */
final class GenASteps {
    private GenASteps() {
    }

    /** The stand-in with its seed data, and the screen started by an intent to the activity in the manifest. */
    static <T extends Activity> T open(Class<T> screen) {
        TestSupport.startServer();
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the view and returns the toast that the screen shows, at once or after the server's answer. */
    static String toastOf(Activity activity, int id) {
        return TestSupport.toastOfTap(activity.findViewById(id));
    }
}
