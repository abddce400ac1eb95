/*
 * Covers the doctor friends list and the new friend requests opened from the doctor circle tab's
 * contact button, checking the screens against the stub server's records. One test reads the
 * friends, their letter headers and side index, then accepts a request, which opens the sender's
 * page and is stored as accepted, and finally reopens the list to see the new friend. Another
 * signs in as a doctor with no friends and checks the empty state's new-friends row sits below the
 * top bar and opens the request list. The last refuses a request in its detail screen, brings the
 * list back through its lifecycle, then deletes the record by long press.
 */
package com.hk515.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.mine.MineScreens;
import com.hk515.server.StubServer;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Doctor friends and the new friend requests, reached from the doctor circle tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorFriendsTest {

    @Test
    public void friendsShowWithTheirLettersAndAcceptedRequestAddsAFriend() {
        MainActivity main = CircleSteps.circleTab();
        main.findViewById(R.id.btn_fun_contact).performClick();
        DoctorFriendsActivity friends = (DoctorFriendsActivity) TestSupport.next(main).get();
        ListView list = (ListView) friends.findViewById(R.id.list);
        CircleSteps.waitForRow(list, "赵敏");
        CircleSteps.waitForRow(list, "李明");
        // The letter header on 李明's row reads L.
        assertEquals("L", ((TextView) CircleSteps.row(list, "李明").findViewById(R.id.text_alpha)).getText().toString());
        final DoctorFriendsActivity screen = friends;
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The side index fills in after the list loads, so it is polled until it reads *,
                // L, Z, #.
                return Arrays.asList(screen.letterView.letters).equals(Arrays.asList("*", "L", "Z", "#"));
            }
        });

        // New friend requests: Wang Lei's is accepted with the row's button.
        CircleSteps.tapText(list, "新的医生好友");
        DoctorValidateListActivity requests = (DoctorValidateListActivity) TestSupport.next(friends).get();
        ListView requestList = (ListView) requests.findViewById(R.id.list);
        CircleSteps.waitForRow(requestList, "王磊");
        CircleSteps.tapText(CircleSteps.row(requestList, "王磊"), "同意");
        // Accepting starts the sender's page only after the server answers, so the started
        // activity is awaited before it is read.
        CircleSteps.waitForStart(requests);
        assertEquals(DoctorPageActivity.class.getName(), shadowOf(requests).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", StubServer.data().find("doctorValidates", "DoctorValidateMessageId", "801").get("Status").getAsString());
        // His row, now accepted, opens his own page.
        CircleSteps.tapRow(requestList, "王磊");
        // The expected id is read from the stored request rather than written out, so the row is
        // checked to open the sender's own page.
        assertEquals(StubServer.data().find("doctorValidates", "DoctorValidateMessageId", "801").get("SenderDoctorId").getAsString(),
                shadowOf(requests).getNextStartedActivity().getStringExtra("EXTRA_DATA"));

        // Opened again, the friends list shows him.
        main.findViewById(R.id.btn_fun_contact).performClick();
        DoctorFriendsActivity reopened = (DoctorFriendsActivity) TestSupport.next(main).get();
        CircleSteps.waitForRow((ListView) reopened.findViewById(R.id.list), "王磊");
    }

    @Test
    public void doctorWithoutFriendsSeesTheNewFriendsRow() {
        MainActivity main = TestSupport.loginToMain("sunli", TestSupport.PASSWORD, 1).get();
        TestSupport.idle();
        main.findViewById(R.id.btn_fun_contact).performClick();
        final DoctorFriendsActivity friends = (DoctorFriendsActivity) TestSupport.next(main).get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.find(friends.getWindow().getDecorView(), "您还没有医生好友，快去添加吧") != null;
            }
        });
        TestSupport.idle();
        // The row is looked for inside the empty-state view, not the list.
        TextView row = TestSupport.find(friends.findViewById(R.id.ll_load_state), "新的医生好友");
        int[] rowAt = new int[2];
        row.getLocationOnScreen(rowAt);
        int[] barAt = new int[2];
        View bar = friends.findViewById(R.id.container_top_bar);
        bar.getLocationOnScreen(barAt);
        assertTrue(MineScreens.onScreen(row));
        // Its top on screen must be at or below the bar's bottom edge, so the bar does not cover
        // it.
        assertTrue(rowAt[1] >= barAt[1] + bar.getHeight());
        TestSupport.tap(row);
        assertEquals(DoctorValidateListActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestRefusedInItsDetailThenDeletedFromTheList() {
        MainActivity main = CircleSteps.circleTab();
        main.findViewById(R.id.btn_fun_contact).performClick();
        DoctorFriendsActivity friends = (DoctorFriendsActivity) TestSupport.next(main).get();
        CircleSteps.waitForRow((ListView) friends.findViewById(R.id.list), "李明");
        CircleSteps.tapText(friends.findViewById(R.id.list), "新的医生好友");
        ActivityController<? extends Activity> listScreen = TestSupport.next(friends);
        DoctorValidateListActivity requests = (DoctorValidateListActivity) listScreen.get();
        ListView list = (ListView) requests.findViewById(R.id.list);
        CircleSteps.waitForRow(list, "孙丽");

        CircleSteps.tapRow(list, "孙丽");
        // The intent is peeked before next() takes it, so it can be handed back with the result
        // below.
        Intent opened = shadowOf(requests).peekNextStartedActivity();
        DoctorValidateDetailActivity detail = (DoctorValidateDetailActivity) TestSupport.next(requests).get();
        assertEquals("附加信息：同院的孙丽", ((TextView) detail.findViewById(R.id.text_content)).getText().toString());
        detail.findViewById(R.id.btn_refuse).performClick();
        TestSupport.waitForToast("操作成功");
        assertTrue(detail.isFinishing());
        // The refused record's Status reads 2, against 1 for the accepted one in the first test.
        assertEquals(2, StubServer.data().find("doctorValidates", "DoctorValidateMessageId", "802").get("Status").getAsInt());

        // Back on the list, the refused request reads so after the refresh.
        shadowOf(requests).receiveResult(opened, Activity.RESULT_OK, null);
        // Taking the list screen through pause, stop, restart, start and resume is what makes it
        // load again from the server.
        listScreen.pause().stop().restart().start().resume();
        final ListView shown = list;
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已拒绝".contentEquals(((TextView) CircleSteps.row(shown, "孙丽").findViewById(R.id.btn)).getText());
            }
        });

        // A long press clears the record, on the server too.
        assertTrue(CircleSteps.longPressRow(list, "孙丽"));
        // The delete takes effect only after the dialog the long press opened is confirmed.
        TestSupport.answerDialog("确定", "确定");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CircleSteps.position(shown, "孙丽") == -1;
            }
        });
        // The record is gone from the server as well as from the list.
        assertNull(StubServer.data().find("doctorValidates", "DoctorValidateMessageId", "802"));
    }
}
