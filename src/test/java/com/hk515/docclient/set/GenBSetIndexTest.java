/*
 * Checks generation B's settings centre, SetIndexActivity, in one test whose steps depend on their
 * order. It reads the logged-in name and checks the rows that start MaxCardActivity and
 * AppAboutActivity. It then checks the update dialog and logs out, after which the personal data
 * row leads to LoginActivity. letAnswersArrive calls settle(200) after each test so that answers
 * still on their way land first.
 */
package com.hk515.docclient.set;

import static com.hk515.TestSupport.answerDialog;
import static com.hk515.TestSupport.settle;
import static com.hk515.TestSupport.waitForDialog;
import static com.hk515.docclient.set.GenBScreens.login;
import static com.hk515.docclient.set.GenBScreens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.hk515.base.login.LoginActivity;
import com.hk515.docclient.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Generation B's settings centre: its rows open their screens; version check; logout. The screen
 * opens the news screens' collection and download lists.
 */
@RunWith(RobolectricTestRunner.class)
public class GenBSetIndexTest {

    @After
    public void letAnswersArrive() {
        settle(200);
    }

    @Test
    public void rowsOpenTheirScreensUntilLogout() {
        // login(-1) logs in without setting DoctorStatus, as GenBScreens.login documents.
        login(-1);
        Activity screen = open(SetIndexActivity.class);
        assertEquals("张伟", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
        screen.findViewById(R.id.max_card).performClick();
        // getNextStartedActivity takes each started intent off Robolectric's queue, so each check
        // reads only the intent its own click started.
        assertEquals(MaxCardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.app_about).performClick();
        assertEquals(AppAboutActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.check_update).performClick();
        // The version check is judged only by the text of the dialog it shows; the dialog is left
        // unanswered.
        waitForDialog("发现新版本2.0：新增随访计划与群聊\n是否立即更新？");

        screen.findViewById(R.id.btn_login_out).performClick();
        answerDialog("是否退出登录？", "确定");
        // Once logout is confirmed, the login button shows and the name is empty, which is why
        // personal_data then starts LoginActivity.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_login).getVisibility());
        assertEquals("", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
        screen.findViewById(R.id.personal_data).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
