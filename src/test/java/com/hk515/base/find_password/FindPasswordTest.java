/*
 * Walks the lost-password flow from the login screen: a first screen for the phone number and SMS
 * code, then a second screen for the new password, with results handed back to the first. The
 * RegisterSteps helpers type into fields, press "知道了" on the code alert and return the toast a tap
 * brings. The server's doctor and captchas rows show whether the password really changed. One test
 * follows the happy path to a login with the new password. The other checks each refusal and that
 * nothing is saved when the code has expired.
 */
package com.hk515.base.find_password;

import static com.hk515.base.register.RegisterSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.base.login.LoginActivity;
import com.hk515.docclient.R;
import com.hk515.server.XmppAccounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Finding a lost password from the login screen: SMS code, new password, login with it. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {
    /**
     * A seeded doctor whose password is abc123, the value both tests expect before any change.
     */
    private static final String PHONE = "13800000031";

    /** The chat server outlives the test's data: its account gets the seeded password back. */
    @After
    public void restoreChatPassword() {
        XmppAccounts.register(doctor(PHONE).get("DoctorChatId").getAsString(), "abc123");
    }

    @Test
    public void newPasswordLogsIn() {
        LoginActivity login = TestSupport.reachLogin().get();
        // The name typed on the login screen is carried into the first step's phone field.
        type(login, R.id.edit_login_name, PHONE);
        FindPasswordFirstActivity first = (FindPasswordFirstActivity) TestSupport.clickToNext(login, R.id.btn_find_password).get();
        assertEquals(PHONE, text(first, R.id.edit_1));
        getCode(first, R.id.text_validate_code);
        // Once a code has been asked for, the phone number can no longer be edited.
        assertFalse(first.phoneEdit.isEnabled());
        Activity second = TestSupport.clickToNext(first, R.id.btn).get();
        type(second, R.id.edit_1, "newpass88");
        type(second, R.id.edit_2, "newpass88");
        // The success toast comes from the second step's button, after the server has accepted the
        // new password.
        assertEquals("密码修改成功，请重新登录", toastOf(second, R.id.btn));
        // The first step only finishes when it receives the second step's result.
        returnResults(first, second);
        assertTrue(first.isFinishing());

        // The old password is now refused and the new one is accepted.
        TestSupport.submitLogin(login, PHONE, "abc123");
        assertEquals("帐号或密码不正确", ShadowToast.getTextOfLatestToast());
        TestSupport.submitLogin(login, PHONE, "newpass88");
        assertTrue(TestSupport.next(login).get() instanceof MainActivity);
    }

    @Test
    public void mistakesGetTheirMessages() {
        LoginActivity login = TestSupport.reachLogin().get();
        FindPasswordFirstActivity first = (FindPasswordFirstActivity) TestSupport.clickToNext(login, R.id.btn_find_password).get();
        // The first-step checks run in this order: empty number, spaces or Chinese characters,
        // unregistered number, then no code fetched yet.
        assertEquals("手机号不能为空", toastOf(first, R.id.text_validate_code));
        type(first, R.id.edit_1, "138 0000");
        assertEquals("手机号不能包含空格或中文", toastOf(first, R.id.text_validate_code));
        type(first, R.id.edit_1, "13900000099");
        assertEquals("该手机号未注册", toastOf(first, R.id.text_validate_code));
        type(first, R.id.edit_1, PHONE);
        assertEquals("请先获取验证码", toastOf(first, R.id.btn));
        getCode(first, R.id.text_validate_code);
        String code = text(first, R.id.edit_2);
        // Always types a wrong code: "0001" when the real code is "0000", otherwise "0000".
        type(first, R.id.edit_2, code.equals("0000") ? "0001" : "0000");
        assertEquals("验证码错误", toastOf(first, R.id.btn));
        type(first, R.id.edit_2, code);
        Activity second = TestSupport.clickToNext(first, R.id.btn).get();

        assertEquals("请输入密码", toastOf(second, R.id.btn));
        type(second, R.id.edit_1, "abc");
        assertEquals("请输入6-16个字符的密码", toastOf(second, R.id.btn));
        type(second, R.id.edit_1, "new pass");
        assertEquals("密码不能包含空格", toastOf(second, R.id.btn));
        type(second, R.id.edit_1, "newpass88");
        type(second, R.id.edit_2, "newpass99");
        assertEquals("两次输入不一致", toastOf(second, R.id.btn));
        type(second, R.id.edit_2, "newpass88");
        // Expiry is set only after the first step has accepted the code, so the refusal comes on
        // the final submit of the second step.
        expireCodes(PHONE);
        assertEquals("验证码已过期，请重新获取", toastOf(second, R.id.btn));
        // The refused submit leaves the password at abc123, the screen open and its result code at
        // 0.
        assertEquals("abc123", doctor(PHONE).get("Password").getAsString());
        assertFalse(second.isFinishing());
        assertEquals(0, shadowOf(second).getResultCode());
    }
}
