/*
 * Covers the password change and the online state under the settings main screen. The password
 * test feeds the form wrong input in turn, each wrong input drawing its own toast, then a valid
 * change. It then checks that the client goes to login and that the stub server accepts only the
 * new password. The online test builds the online-state screen fresh three times, and each build
 * must show the state the previous save stored.
 */
package com.hk515.docclient.set;

import static com.hk515.TestSupport.clickToNext;
import static com.hk515.TestSupport.toastOfTap;
import static com.hk515.docclient.set.GenASetSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.hk515.docclient.R;
import com.hk515.docclient.user.UserLoginActivity;
import com.hk515.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Gen A settings: the password change (SetsetModifyPasswordAct), from SetmainAct's privacy settings; the online state. */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordTest {

    @Test
    public void doctorChangesHisPassword() {
        ActivityController<SetmainAct> main = open(SetmainAct.class);
        signIn(main, R.id.rela_lineyinsi, "zhangwei", "abc123");
        SetsetAct privacy = (SetsetAct) clickToNext(main.get(), R.id.rela_lineyinsi).get();
        SetsetModifyPasswordAct change = (SetsetModifyPasswordAct) clickToNext(privacy, R.id.set_setrelatwo).get();

        // The field with id et_newPassword takes the current password: a wrong value draws the
        // old-password toast, and the right one lets the next check run.
        type(change, R.id.et_newPassword, "abc999");
        assertEquals("旧密码不正确！", toastOfTap(change.findViewById(R.id.btn_next)));
        type(change, R.id.et_newPassword, "abc123");
        type(change, R.id.et_password, "newpass1");
        type(change, R.id.et_passwordAgin, "newpass2");
        assertEquals("两次密码输入不一致！", toastOfTap(change.findViewById(R.id.btn_next)));
        type(change, R.id.et_passwordAgin, "newpass1");
        assertEquals("密码修改成功，请重新登录！", toastOfTap(change.findViewById(R.id.btn_next)));

        // Signed out and sent to login; the stored password, which every login checks, is the new one.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        // authenticate gives null for a rejected pair and non-null for an accepted one, so these
        // two lines show the old password is gone and the new one works.
        assertNull(StubServer.data().authenticate("zhangwei", "abc123"));
        assertNotNull(StubServer.data().authenticate("zhangwei", "newpass1"));
    }

    /** The online state (SetsetLineAct, which nothing in the tree starts: opened as its host opens it): set, unset, shown as stored. */
    @Test
    public void doctorSetsAndUnsetsHisOnlineState() {
        ActivityController<SetmainAct> main = open(SetmainAct.class);
        signIn(main, R.id.rela_lineyinsi, "zhangwei", "abc123");
        // online() builds a new activity on each call, so each check sees what the server stored
        // rather than state left in an earlier instance.
        SetsetLineAct line = online();
        CheckBox box = (CheckBox) line.findViewById(R.id.cb);
        assertEquals("在线", box.getText().toString());
        assertFalse(box.isChecked());
        // The box starts unchecked; one click checks it, and the save finishes the screen.
        box.performClick();
        assertEquals("设置成功！", toastOfTap(line.findViewById(R.id.btn_next)));
        assertTrue(line.isFinishing());

        SetsetLineAct again = online();
        assertTrue(((CheckBox) again.findViewById(R.id.cb)).isChecked());
        again.findViewById(R.id.cb).performClick();
        assertEquals("设置成功！", toastOfTap(again.findViewById(R.id.btn_next)));
        // A third fresh screen confirms that unchecking was stored too.
        assertFalse(((CheckBox) online().findViewById(R.id.cb)).isChecked());
    }

    private static SetsetLineAct online() {
        // setup() runs the activity from create to resume, and loaded then waits for the stored
        // state to fill the checkbox.
        SetsetLineAct line = Robolectric.buildActivity(SetsetLineAct.class,
                new Intent(RuntimeEnvironment.getApplication(), SetsetLineAct.class)).setup().get();
        loaded(line);
        return line;
    }
}
