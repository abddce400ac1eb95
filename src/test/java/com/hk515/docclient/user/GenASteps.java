package com.hk515.docclient.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.docclient.R;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps of the generation A account tests: a gen A screen started as its host starts it, typing, the pickers. */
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

    /** A picker's list once the server's rows are in: the position of the row showing the name (the row view in row[0]). */
    static int row(Activity picker, String name, View[] row) {
        final ListView list = (ListView) picker.findViewById(R.id.lv_lv);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            row[0] = adapter.getView(i, null, list);
            if (TestSupport.find(row[0], name) != null) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Area list: taps the row. */
    static void tapRow(Activity picker, String name) {
        View[] row = new View[1];
        int position = row(picker, name, row);
        ListView list = (ListView) picker.findViewById(R.id.lv_lv);
        list.performItemClick(row[0], position, position);
    }

    /** City, department, title: checks the row's choice and confirms. */
    static void choose(Activity picker, String name) {
        View[] row = new View[1];
        int position = row(picker, name, row);
        ((RadioButton) row[0].findViewById(position)).performClick();
        picker.findViewById(R.id.btnTopMore).performClick();
    }
}
