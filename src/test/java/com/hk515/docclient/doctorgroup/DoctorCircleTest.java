package com.hk515.docclient.doctorgroup;

import static com.hk515.docclient.workstation.GenAScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.docclient.workstation.SixinAct;
import com.hk515.docclient.workstation.SixinfindtosxAct;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Generation A's doctor circle: find a doctor by department, his page, attention, over DoctorCircleServices. */
@RunWith(RobolectricTestRunner.class)
public class DoctorCircleTest {

    @Test
    public void doctorFindsAColleagueAndFollowsHimBack() {
        signIn("zhangwei", "abc123");
        SixinAct letters = open(SixinAct.class);
        letters.findViewById(R.id.btn_validator).performClick();
        SixinfindtosxAct book = TestSupport.nextActivity(letters);
        row((ListView) book.findViewById(R.id.docgroupmain_list), "李明");
        TestSupport.tap(book.findViewById(R.id.rela_finddoc));
        FindByDartAct departments = TestSupport.nextActivity(book);
        DocfinddocAct found = tapRow(departments, (ListView) departments.findViewById(R.id.lv_lv), "呼吸内科");
        ListView list = (ListView) found.findViewById(R.id.docgroupfind_list);
        View wang = rowView(list, row(list, "王磊"));
        assertEquals("加关注", ((Button) wang.findViewById(R.id.btn_question)).getText().toString());

        // His page: he follows the doctor and his friend 李明, so it offers to follow back.
        wang.findViewById(R.id.img_doc).performClick();
        final DoccenterAct page = TestSupport.nextActivity(found);
        waitForText(page, R.id.doccenter_name, "王磊");
        assertEquals("2", ((TextView) page.findViewById(R.id.ttextone)).getText().toString());
        assertEquals("相互关注才能发私信！", TestSupport.toastOfTap(page.findViewById(R.id.centerbtn_sx)));
        page.findViewById(R.id.centerbtn_gz).performClick();
        TestSupport.answerDialog("确定关注王磊", "确定");
        TestSupport.waitForToast("关注成功，你们已相互关注！");
        waitForText(page, R.id.centerbtn_gz, "相互关注");
        // Mutual attention is the current version's friendship.
        assertEquals("10001", StubServer.data().find("doctorFriends", "DoctorUserId", "10023").get("FriendUserId").getAsString());

        // The address book now holds him: doctors in mutual attention may write to each other.
        SixinfindtosxAct again = open(SixinfindtosxAct.class);
        row((ListView) again.findViewById(R.id.docgroupmain_list), "王磊");
    }

    /** Following a doctor who doesn't follow back brings the invitation to follow back, its title readable on the white popup. */
    @Test
    public void doctorFollowsAColleagueAndMayInviteHimBack() {
        signIn("zhangwei", "abc123");
        // 孙丽 has taken back her attention to the doctor: neither follows the other.
        StubServer.data().delete("doctorAttentions", StubServer.data().find("doctorAttentions", "UserId", "10031"));
        SixinfindtosxAct book = open(SixinfindtosxAct.class);
        TestSupport.tap(book.findViewById(R.id.rela_finddoc));
        FindByDartAct departments = TestSupport.nextActivity(book);
        DocfinddocAct found = tapRow(departments, (ListView) departments.findViewById(R.id.lv_lv), "普外科");
        ListView list = (ListView) found.findViewById(R.id.docgroupfind_list);
        rowView(list, row(list, "孙丽")).findViewById(R.id.btn_question).performClick();
        TestSupport.answerDialog("确定关注孙丽", "确定");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow latest = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return latest != null && latest.isShowing();
            }
        });
        View invite = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView title = (TextView) invite.findViewById(R.id.asktome_name);
        assertEquals("关注成功！同时邀请TA关注我", title.getText().toString());
        // Its contrast with the white background, as WCAG reckons it: at least 4.5.
        assertTrue(1.05 / (luminance(title.getCurrentTextColor()) + 0.05) >= 4.5);
    }

    private static double luminance(int color) {
        double sum = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            double c = channels[i] / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    /** Invitations to follow back: agreeing makes friends; clearing refuses the rest; nothing left to clear gets its message. */
    @Test
    public void doctorAnswersInvitations() {
        signIn("zhangwei", "abc123");
        // From the address book: its row of invitations, marked while some wait.
        SixinfindtosxAct book = open(SixinfindtosxAct.class);
        row((ListView) book.findViewById(R.id.docgroupmain_list), "李明");
        View invitations = TestSupport.find(book.findViewById(R.id.set_linear), "TA邀请我加关注");
        assertEquals(View.VISIBLE, book.findViewById(R.id.pao_qsx).getVisibility());
        TestSupport.tap(invitations);
        DocseasonaAct invites = TestSupport.nextActivity(book);
        ListView list = (ListView) invites.findViewById(R.id.docgroupseasons_list);
        row(list, "我是王磊,想加您为好友");
        rowView(list, row(list, "同院的孙丽")).findViewById(R.id.docgroup_btn).performClick();
        TestSupport.waitForToast("关注成功，你们已相互关注！");
        assertEquals("10001", StubServer.data().find("doctorFriends", "DoctorUserId", "10031").get("FriendUserId").getAsString());
        assertEquals("1", StubServer.data().find("doctorValidates", "SenderDoctorId", "10031").get("Status").getAsString());

        final ListView reloaded = (ListView) invites.findViewById(R.id.docgroupseasons_list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reloaded list: the header, 王磊's invitation and the footer.
                return reloaded.getAdapter() != null && reloaded.getAdapter().getCount() == 3;
            }
        });
        row(reloaded, "我是王磊,想加您为好友");

        invites.findViewById(R.id.btnTopMore).performClick();
        TestSupport.waitForToast("清空成功！");
        assertEquals("2", StubServer.data().find("doctorValidates", "SenderDoctorId", "10023").get("Status").getAsString());
    }

    static void waitForText(final android.app.Activity activity, final int id, final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.contentEquals(((TextView) activity.findViewById(id)).getText());
            }
        });
    }
}
