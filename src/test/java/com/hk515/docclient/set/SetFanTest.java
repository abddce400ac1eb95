/*
 * Checks that the fans screen, reached from the settings main screen through the personal centre,
 * lists a following doctor with his job title and a follow button.
 */
package com.hk515.docclient.set;

import static com.hk515.TestSupport.clickToNext;
import static com.hk515.docclient.set.GenASetSteps.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.hk515.docclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Gen A settings: the doctor's fans (SetFanActivity), from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class SetFanTest {

    @Test
    public void fansListTheDoctorsWhoFollow() {
        ActivityController<SetmainAct> main = open(SetmainAct.class);
        // signIn gets the id of the row the test clicks next, along with the credentials.
        signIn(main, R.id.rela_lineziliao, "zhangwei", "abc123");
        SetcenterAct center = (SetcenterAct) clickToNext(main.get(), R.id.rela_lineziliao).get();
        SetFanActivity fans = (SetFanActivity) clickToNext(center, R.id.re_fensi).get();
        // 王磊 follows 张伟 without being followed back: his row offers to follow him.
        android.view.View wang = row((ListView) fans.findViewById(R.id.lv), "王磊");
        // The title and the button label are read from the row found by the fan's name, so that
        // row must be filled before these reads.
        assertEquals("主治医师", ((TextView) wang.findViewById(R.id.txt_jobTitle)).getText().toString());
        assertEquals("加关注", ((TextView) wang.findViewById(R.id.btn_question)).getText().toString());
    }
}
