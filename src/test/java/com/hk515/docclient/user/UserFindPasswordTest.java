/*
 * Tests generation A's find-password flow under Robolectric against StubServer. The user name and
 * the captcha copied from the screen's own label lead to a choice between bound phone and e-mail.
 * A matching phone makes the server put an SMS with a new password in its outbox table. The test
 * reads that password back and logs in with it, while the second test checks the toast for each
 * wrong input. After each test, the chat account's password is registered again.
 */
package com.hk515.docclient.user;

import static com.hk515.docclient.user.GenASteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;
import com.hk515.server.XmppAccounts;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Generation A's find password: the user name, the bound phone, a new password sent there. */
@RunWith(RobolectricTestRunner.class)
public class UserFindPasswordTest {
    /**
     * The number bound to the seeded account used by the first test; the screen shows it masked
     * and the user must type it in full.
     */
    private static final String PHONE = "13800000031";

    /** The chat server outlives the test's data: its account gets the seeded password back. */
    @After
    public void restoreChatPassword() {
        // As an @After method, this runs even when a test fails, so a changed password never
        // carries into later tests.
        XmppAccounts.register("d10031", "abc123");
    }

    @Test
    public void newPasswordArrivesAndLogsIn() {
        UserLoginActivity login = open(UserLoginActivity.class);
        Activity first = TestSupport.clickToNext(login, R.id.txt_findPassword).get();
        type(first, R.id.et_userNmae, "sunli");
        // The captcha is copied from the screen's own label, so it matches whatever the screen
        // generated.
        type(first, R.id.et_validator, text(first, R.id.txt_validate));
        Activity second = TestSupport.clickToNext(first, R.id.btn_next).get();
        // sunli has a bound phone and no bound e-mail.
        assertEquals(View.GONE, second.findViewById(R.id.btn_email).getVisibility());
        assertEquals("通过绑定手机找回：138****0031", text(second, R.id.btn_phone));
        Activity third = TestSupport.clickToNext(second, R.id.btn_phone).get();
        assertEquals("手机号码：", text(third, R.id.txt_value));
        type(third, R.id.et_value, PHONE);
        third.findViewById(R.id.btn_next).performClick();
        // Confirming the success dialog returns to a new login screen, collected just below.
        TestSupport.answerDialog("新密码已发送至您的手机，请注意查收！", "确定");
        final Activity again = TestSupport.nextActivity(third);
        assertTrue(again instanceof UserLoginActivity);

        // The SMS that the outbox holds brings the new password.
        JsonObject sms = StubServer.data().find("outbox", "To", PHONE);
        // The regex keeps the word characters between the new-password marker and the following
        // comma; if the SMS text does not match, replaceAll returns the whole content unchanged
        // and the login below fails.
        String password = sms.get("Content").getAsString().replaceAll(".*新密码为：(\\w+)，.*", "$1");
        type(again, R.id.et_userNmae, "sunli");
        type(again, R.id.et_password, "abc123");
        // The seeded password no longer works, so the server really replaced it.
        assertEquals("用户名或密码错误！", toastOf(again, R.id.btn_login));
        type(again, R.id.et_password, password);
        again.findViewById(R.id.btn_login).performClick();
        // The login screen finishes only after a successful login, which is what the test waits
        // for.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.isFinishing();
            }
        });
        assertEquals(password, new PropertiesManage().GetUser().getPasswordDecrypt());
    }

    @Test
    public void mistakesGetTheirMessages() {
        FindPasswordActivity first = open(FindPasswordActivity.class);
        type(first, R.id.et_userNmae, "nobody");
        // Wrong captcha is checked first; the unknown user is reported only once the captcha is
        // right.
        type(first, R.id.et_validator, "x");
        assertEquals("验证码输入不正确！", toastOf(first, R.id.btn_next));
        type(first, R.id.et_validator, text(first, R.id.txt_validate));
        assertEquals("该用户不存在！", toastOf(first, R.id.btn_next));
        type(first, R.id.et_userNmae, "zhangwei");
        Activity second = TestSupport.clickToNext(first, R.id.btn_next).get();
        Activity third = TestSupport.clickToNext(second, R.id.btn_email).get();
        type(third, R.id.et_value, "other@example.com");
        assertEquals("与绑定邮箱不匹配！", toastOf(third, R.id.btn_next));
        // None of the refused attempts may leave an SMS in the outbox.
        assertFalse(StubServer.data().table("outbox").size() > 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
