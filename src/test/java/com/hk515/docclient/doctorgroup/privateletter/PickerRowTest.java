package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hk515.TestSupport;
import com.hk515.docclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Finding a doctor by area: the province tapped in the list (under its pull-to-refresh row) is the one returned. */
@RunWith(RobolectricTestRunner.class)
public class PickerRowTest {

    @Test
    public void theTappedProvinceIsReturned() {
        TestSupport.startServer();
        TestSupport.loginToMain(1);
        // as the find-doctor screen's area row starts it
        SelectProvinceActivity picker = Robolectric.buildActivity(SelectProvinceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectProvinceActivity.class)).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.find(list, "广东省") != null;
            }
        });
        View row = TestSupport.find(list, "广东省");
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        assertEquals("广东省", shadowOf(picker).getResultIntent().getStringExtra("INTENT_KEY_PROVINCE_NAME"));
        assertEquals("44", shadowOf(picker).getResultIntent().getStringExtra("INTENT_KEY_PROVINCE_ID"));
    }
}
