/*
 * Exercises the two older registration pickers, which build their lists from built-in samples
 * rather than server answers, so the checks need no waiting. Each picker is built from an intent
 * whose context is the login screen. The hospital test opens the province drop-down popup, picks
 * the first place and checks that the popup closes and the selection is cleared. The department
 * test checks that opening one group closes the other, and that a tap on a child row reaches the
 * picker's toast.
 */
package com.hk515.base.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.base.login.LoginActivity;
import com.hk515.docclient.R;
import com.hk515.entity.Hospital;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The older hospital and department pickers of registration (their own sample lists, no
 * requests), started by an intent from the login screen as the host starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPickersTest {

    @Test
    public void provinceIsPickedFromItsDropDown() {
        LoginActivity login = TestSupport.reachLogin().get();
        // The intent uses the login screen as its context, the same way the login screen would
        // start the picker.
        ChooseHospitalActivityOld picker = Robolectric.buildActivity(ChooseHospitalActivityOld.class,
                new Intent(login, ChooseHospitalActivityOld.class)).setup().get();
        ListView hospitals = (ListView) picker.findViewById(R.id.list);
        // The sample list holds 10 hospitals.
        assertEquals(10, hospitals.getAdapter().getCount());
        assertEquals("深圳市北京医院", ((Hospital) hospitals.getAdapter().getItem(0)).getName());

        TextView province = (TextView) picker.findViewById(R.id.text_province);
        // Tapping the province both marks it selected and opens the popup of places.
        province.performClick();
        assertTrue(province.isSelected());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView places = (ListView) popup.getContentView().findViewById(R.id.list);
        // Passes a real row view for position 0, because the click handler may read the row it
        // gets.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        // Runs the posted work of the click so that the dismissal and the text change take effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("青海省", province.getText().toString());
        assertFalse(popup.isShowing());
        assertFalse(province.isSelected());
    }

    @Test
    public void oneDepartmentGroupIsOpenAtATime() {
        LoginActivity login = TestSupport.reachLogin().get();
        ChooseDepartmentActivityOld picker = Robolectric.buildActivity(ChooseDepartmentActivityOld.class,
                new Intent(login, ChooseDepartmentActivityOld.class)).setup().get();
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.list);
        // The sample department list has 30 groups.
        assertEquals(30, list.getExpandableListAdapter().getGroupCount());
        View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        // The picker itself handles group clicks, so onGroupClick is called on it directly.
        picker.onGroupClick(list, row, 0, 0);
        assertTrue(list.isGroupExpanded(0));
        // Opening group 1 collapses group 0, so at most one group is open.
        picker.onGroupClick(list, row, 1, 0);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
        // A tap on the open group's first department, as the list passes it on.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        list.performItemClick(null, flat, list.getItemIdAtPosition(flat));
        TestSupport.waitForToast("什么什么科");
    }
}
