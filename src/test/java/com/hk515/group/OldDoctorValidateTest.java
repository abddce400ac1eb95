/*
 * Tests the older friend-request screens, the request detail page and the older doctor detail
 * page, each built from a plain intent. One test accepts a request, which opens the new friend's
 * detail page where the friendship is then deleted. The other refuses a request and checks that a
 * detail page started without a doctor id reports this. Taps go through tapAfterASecond, which
 * moves Robolectric's system clock forward before clicking so that each tap is counted.
 */
package com.hk515.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older friend-request list, its detail page and the older doctor detail page, started by an
 * intent as the host starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldDoctorValidateTest {

    private static String text(android.app.Activity activity, int id) {
        // Reads the current text of the TextView with the given id as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap a second after the last one: these screens ignore a tap within 0.5 s of another (DisplayUtil). */
    private static void tapAfterASecond(android.view.View view) {
        // Robolectric's system clock does not move on its own, so it is advanced explicitly to
        // make this tap fall outside the half-second window.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * Polls until the activity is finishing, since agree, refuse and delete close their screens
     * asynchronously.
     */
    private static void waitForFinish(final android.app.Activity activity) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void acceptedRequestOpensTheNewFriendAndDeleteEndsIt() {
        MainActivity main = CircleSteps.circleTab();
        // The request list is built with setup() directly from an intent, not started from the
        // main screen.
        DoctorValidateActivity requests = Robolectric.buildActivity(DoctorValidateActivity.class,
                new Intent(main, DoctorValidateActivity.class)).setup().get();
        ListView list = (ListView) requests.findViewById(R.id.list);
        CircleSteps.waitForRow(list, "王磊");
        CircleSteps.tapRow(list, "王磊");
        ValidateDetailActivity detail = (ValidateDetailActivity) TestSupport.next(requests).get();
        assertEquals("附加信息：我是王磊，想加您为好友", text(detail, R.id.text_content));
        tapAfterASecond(detail.findViewById(R.id.btn_agree));
        // Accepting starts the new friend's page before the detail screen finishes.
        CircleSteps.waitForStart(detail);
        // The server marks request 801 as Status 1 after an accept.
        assertEquals("1", StubServer.data().find("doctorValidates", "DoctorValidateMessageId", "801").get("Status").getAsString());
        assertTrue(detail.isFinishing());

        // The new friend's page: a friend gets the message button; "删除" ends the friendship.
        final DoctorDetailActivity doctor = (DoctorDetailActivity) TestSupport.next(detail).get();
        // The button reads 发消息 only once the page has loaded and shows the doctor as a friend.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发消息".equals(text(doctor, R.id.btn));
            }
        });
        assertEquals("王磊", text(doctor, R.id.text_name));
        assertEquals("D10023", text(doctor, R.id.text_doctor_code));
        // Taps closer together than half a second count as one.
        TestSupport.settle(500);
        tapAfterASecond(doctor.findViewById(R.id.top_right));
        TestSupport.answerDialog("是否删除与王磊医生的好友关系?\n绑定好友删除后，您不会再收到该医生的沟通消息", "删除");
        waitForFinish(doctor);
        // Every doctorFriends row that still names 10023 must belong to 10021, so none is left for
        // 10001. An empty result also passes.
        for (com.google.gson.JsonObject row : StubServer.data().where("doctorFriends", "FriendUserId", "10023")) {
            assertEquals("10021", row.get("DoctorUserId").getAsString());
        }
    }

    @Test
    public void refusedRequestIsMarkedAndAPageWithoutADoctorSaysSo() {
        MainActivity main = CircleSteps.circleTab();
        DoctorValidateActivity requests = Robolectric.buildActivity(DoctorValidateActivity.class,
                new Intent(main, DoctorValidateActivity.class)).setup().get();
        ListView list = (ListView) requests.findViewById(R.id.list);
        CircleSteps.waitForRow(list, "孙丽");
        CircleSteps.tapRow(list, "孙丽");
        ValidateDetailActivity detail = (ValidateDetailActivity) TestSupport.next(requests).get();
        tapAfterASecond(detail.findViewById(R.id.btn_refuse));
        waitForFinish(detail);
        // Refusing marks request 802 with Status 2 on the server.
        assertEquals("2", StubServer.data().find("doctorValidates", "DoctorValidateMessageId", "802").get("Status").getAsString());

        TestSupport.waitForToast("操作成功");
        // Built without any extra, the detail page has no doctor id and shows a toast saying so.
        Robolectric.buildActivity(DoctorDetailActivity.class, new Intent(main, DoctorDetailActivity.class)).setup();
        TestSupport.waitForToast("没有获取到医生Id");
    }
}
