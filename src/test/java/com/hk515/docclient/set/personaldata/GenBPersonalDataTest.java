/*
 * Tests the generation B personal-data screens against the stub server. Each test signs in and
 * opens its screen, and because data arrives later, it uses until to wait for the expected content
 * before asserting. The first test follows the path from settings to personal data, the fans and
 * followed lists, and the edit screen, handing the edit screen's result back to the personal-data
 * screen. The others open the list with each type, and the edit screen, on their own. The
 * after-hook gives late answers time to arrive.
 */
package com.hk515.docclient.set.personaldata;

import static com.hk515.TestSupport.nextActivity;
import static com.hk515.TestSupport.settle;
import static com.hk515.TestSupport.toastOfTap;
import static com.hk515.docclient.set.GenBScreens.giveBack;
import static com.hk515.docclient.set.GenBScreens.login;
import static com.hk515.docclient.set.GenBScreens.open;
import static com.hk515.docclient.set.GenBScreens.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hk515.docclient.R;
import com.hk515.docclient.set.SetIndexActivity;
import com.hk515.server.StubServer;
import com.hk515.utils.UserManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Generation B's personal data: from the settings to fans, followed doctors and the edit screen; the lists; editing the profile. */
@RunWith(RobolectricTestRunner.class)
public class GenBPersonalDataTest {

    /**
     * Settling for 200 after every test lets answers still on their way arrive before the next
     * test begins.
     */
    @After
    public void letAnswersArrive() {
        settle(200);
    }

    @Test
    public void settingsPersonalDataOpensFansFollowsAndTheEditScreen() {
        login(-1);
        SetIndexActivity settings = open(SetIndexActivity.class);
        settings.findViewById(R.id.personal_data).performClick();
        final PersonalDataActivity data = nextActivity(settings);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // A filled name means the profile answer has arrived, so the counts below are read
                // only after it.
                return "张伟".contentEquals(((TextView) data.findViewById(R.id.txt_name)).getText());
            }
        });
        assertEquals("2", ((TextView) data.findViewById(R.id.txt_fans)).getText().toString());
        assertEquals("2", ((TextView) data.findViewById(R.id.txt_attention)).getText().toString());

        data.findViewById(R.id.ll_fans).performClick();
        // Each click starts its own list activity, and nextActivity picks them up in the order
        // they were started: fans first, then followed.
        final DoctorListActivity fans = nextActivity(data);
        data.findViewById(R.id.ll_attention).performClick();
        final DoctorListActivity followed = nextActivity(data);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Both lists fill later; the wait ends only when each holds two doctors, matching
                // the counts on the personal-data screen.
                return fans.doctors.size() == 2 && followed.doctors.size() == 2;
            }
        });
        assertEquals("粉丝列表", ((TextView) fans.findViewById(R.id.top_title)).getText().toString());
        assertEquals("关注列表", ((TextView) followed.findViewById(R.id.top_title)).getText().toString());

        data.findViewById(R.id.top_right).performClick();
        ModifyDataActivity edit = nextActivity(data);
        // The name field arrives already filled, with a suffix marking it as not editable.
        assertEquals("张伟(不可修改)", ((EditText) edit.findViewById(R.id.et_userNmae)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_goodIllness)).setText("高血压、心力衰竭");
        assertEquals("修改成功", toastOfTap(edit.findViewById(R.id.top_right)));
        // giveBack hands the edit screen's result to the personal-data screen, and the wait covers
        // that screen showing the new expertise.
        giveBack(data, edit);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "高血压、心力衰竭".contentEquals(((TextView) data.findViewById(R.id.txt_skill)).getText());
            }
        });
    }

    @Test
    public void fansAndFollowedDoctors() {
        login(-1);
        // Type 1 and type 2 are the two list kinds; the names checked below are the doctors this
        // test expects for type 1.
        final DoctorListActivity fans = open(DoctorListActivity.class, new Intent().putExtra(DoctorListActivity.KEY_TYPE, 1));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return fans.doctors.size() == 2;
            }
        });
        // The order is fixed by the answer: the first row must be the first stored fan.
        assertEquals("李明", fans.doctors.get(0).getName());
        assertEquals("赵敏", fans.doctors.get(1).getName());

        final DoctorListActivity followed = open(DoctorListActivity.class, new Intent().putExtra(DoctorListActivity.KEY_TYPE, 2));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return followed.doctors.size() == 2;
            }
        });
        assertEquals("内分泌科", followed.doctors.get(0).getDepartment());
    }

    @Test
    public void profileEditNeedsTheSkillThenIsSaved() {
        login(-1);
        ModifyDataActivity screen = open(ModifyDataActivity.class,
                new Intent().putExtra("Data", UserManager.getInstance().getUser()));
        View confirm = screen.findViewById(R.id.top_right);
        ((EditText) screen.findViewById(R.id.et_goodIllness)).setText("  ");
        // Text of spaces only is rejected the same way as empty text.
        assertEquals("擅长治疗未填写", toastOfTap(confirm));

        ((EditText) screen.findViewById(R.id.et_goodIllness)).setText("高血压、心力衰竭");
        ((EditText) screen.findViewById(R.id.et_detail)).setText("心内科医生二十年。");
        assertEquals("修改成功", toastOfTap(confirm));
        // The save is checked on the stored doctor's Expertise and UserDescribe fields.
        JsonObject doctor = StubServer.data().doctor("zhangwei");
        assertEquals("高血压、心力衰竭", doctor.get("Expertise").getAsString());
        assertEquals("心内科医生二十年。", doctor.get("UserDescribe").getAsString());
    }
}
