/*
 * Drives the area pickers under Robolectric against the server that TestSupport starts, with a
 * doctor signed in through loginToMain. The first test opens the province picker on its own, waits
 * for the list to load, taps a row and reads the name and id the picker sets as its result. The
 * second test walks the find-doctor screen through the province, city and department pickers and
 * then checks the search results. Each picker is reached with away, which pauses and stops the
 * find screen as a covering screen would, and each result is handed back by back, since nothing
 * else delivers it here.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import static com.hk515.TestSupport.tapRow;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.google.gson.JsonObject;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding a doctor by area: the province tapped in the list (under its pull-to-refresh row) is the
 * one returned; a search by a picked city and a picked department.
 */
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
        // The list fills only after the server answers, so the row is looked up once this wait
        // sees it, not straight after setup.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.find(list, "广东省") != null;
            }
        });
        View row = TestSupport.find(list, "广东省");
        int position = list.getPositionForView(row);
        // getPositionForView counts any header rows above the data, so the position and id passed
        // match what the list would report for a real tap on that row.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        assertEquals("广东省", shadowOf(picker).getResultIntent().getStringExtra("INTENT_KEY_PROVINCE_NAME"));
        assertEquals("44", shadowOf(picker).getResultIntent().getStringExtra("INTENT_KEY_PROVINCE_ID"));
    }

    @Test
    public void aSearchByAPickedCityAndDepartment() {
        TestSupport.startServer();
        TestSupport.loginToMain(1);
        // 王磊 works in 广州 now, in 内分泌科 as 李明 does in 深圳.
        JsonObject wang = StubServer.data().find("doctors", "UserId", "10023");
        // Both properties are set on the seeded record before any screen asks for doctors, so the
        // later search sees 王磊 with this city and department.
        wang.addProperty("CityId", "4401");
        wang.addProperty("ProfessionalDepartmentId", "302");
        // as the contacts page's 找医生 starts it
        ActivityController<ContactsFindDoctorActivity> screen = Robolectric.buildActivity(ContactsFindDoctorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactsFindDoctorActivity.class)).setup();
        ContactsFindDoctorActivity find = screen.get();

        find.findViewById(R.id.lay_city).performClick();
        SelectProvinceActivity provinces = away(screen);
        tapRow((ListView) provinces.findViewById(R.id.list), "广东省");
        // Once the find screen gets the province back, it starts the city picker itself;
        // nextActivity is asked of the find screen, so the test fails if the city picker is
        // started from anywhere else.
        SelectCityActivity cities = TestSupport.nextActivity(back(screen, provinces));
        // The city picker now covers the find screen, so the find screen is paused and stopped
        // again before the city is tapped.
        screen.pause().stop();
        tapRow((ListView) cities.findViewById(R.id.list), "深圳市");
        // The tapped city shows as picked.
        TestSupport.settle(100);
        // getParent climbs from the city's TextView to its row, where the row's radio button is
        // found.
        View shenzhen = (View) TestSupport.find((ListView) cities.findViewById(R.id.list), "深圳市").getParent();
        assertTrue(((RadioButton) shenzhen.findViewById(R.id.item_rdo)).isChecked());
        // top_right confirms the pick and closes the city picker; back then checks that it is
        // finishing.
        cities.findViewById(R.id.top_right).performClick();
        back(screen, cities);
        assertEquals("深圳市", ((TextView) find.findViewById(R.id.txt_city)).getText().toString());

        find.findViewById(R.id.lay_departmentName).performClick();
        SelectDepartementActivity departments = away(screen);
        tapRow((ListView) departments.findViewById(R.id.list), "内分泌科");
        departments.findViewById(R.id.top_right).performClick();
        back(screen, departments);
        // The city is checked again after the department pick, so a second picker's result must
        // not wipe out the first.
        assertEquals("深圳市", ((TextView) find.findViewById(R.id.txt_city)).getText().toString());
        assertEquals("内分泌科", ((TextView) find.findViewById(R.id.txt_departmentName)).getText().toString());

        find.findViewById(R.id.btn_search).performClick();
        SearchDoctorResultActivity result = away(screen);
        final ListView found = (ListView) result.findViewById(R.id.list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.find(found, "李明") != null;
            }
        });
        // Only 李明 matches both the city and the department; each other name is also the failure
        // message, which shows which doctor slipped through.
        for (String other : new String[] {"王磊", "赵敏", "孙丽"}) {
            assertNull(other, TestSupport.find(found, other));
        }
    }

    /** The screen that the find screen started, which covers it. */
    private static <T extends Activity> T away(ActivityController<ContactsFindDoctorActivity> screen) {
        T next = TestSupport.nextActivity(screen.get());
        // The started screen covers the find screen, so the find screen goes through pause and
        // stop before the caller works with the picker.
        screen.pause().stop();
        return next;
    }

    /** The picker closed with its choice: the find screen comes back and gets it. */
    private static ContactsFindDoctorActivity back(ActivityController<ContactsFindDoctorActivity> screen, Activity picker) {
        assertTrue(picker.isFinishing());
        // Restart, then the result, then resume is the order in which Android brings a result back
        // to a stopped activity; receiveResult matches it to the request through the picker's own
        // starting intent.
        screen.restart();
        shadowOf(screen.get()).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        screen.resume();
        return screen.get();
    }
}
