/*
 * Robolectric tests walk the settings screens opened from the mine tab: password change, cache
 * clearing and logout, the chat text-size dialog, the experience account's banner, and phone
 * rebinding. Each test drives views through the MineScreens helpers, answers dialogs by their
 * text, and checks the outcome in StubServer's data, UserManager's current user, PreferenceUtils
 * or the next started activity. The flows that end the session check afterwards that UserManager
 * holds no user.
 */
package com.hk515.mine;

import static com.hk515.TestSupport.waitFor;
import static com.hk515.mine.MineScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hk515.TestSupport;
import com.hk515.base.login.LoginActivity;
import com.hk515.docclient.R;
import com.hk515.mine.personal_data.PersonalDataActivity;
import com.hk515.mine.set.ChangePasswordActivity;
import com.hk515.mine.set.RebindMobilePhoneActivity;
import com.hk515.mine.set.SettingActivity;
import com.hk515.server.StubServer;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.PreferenceUtils;
import com.hk515.utils.UserManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Settings: password change, cache, logout, chat text size. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Every test in the class ends by calling settle from MineScreens.
     */
    @After
    public void letAnswersArrive() {
        settle();
    }

    @Test
    public void passwordIsChangedAndTheDoctorSignsInAgain() {
        // The bound phone is shown masked, with the first three and last four digits kept.
        SettingActivity settings = open(mineTab("zhangwei"), R.id.bar_set);
        assertEquals("138****0001", text(settings, R.id.text_bind_phone));
        ChangePasswordActivity change = open(settings, R.id.bar_change_password);
        // Three commits hit each check in turn: abc456 against abc789 fails the repeat match, old
        // password abc124 is refused, and abc123 with matching new passwords succeeds and stores
        // abc456.
        type(change, R.id.edit_old_password, "abc123");
        type(change, R.id.edit_new_password, "abc456");
        type(change, R.id.edit_repeat_new_password, "abc789");
        tap(change, R.id.btn_commit);
        waitForToast("两次输入密码不一致");
        type(change, R.id.edit_old_password, "abc124");
        type(change, R.id.edit_repeat_new_password, "abc456");
        tap(change, R.id.btn_commit);
        waitForToast("旧密码不正确");
        type(change, R.id.edit_old_password, "abc123");
        tap(change, R.id.btn_commit);
        waitForToast("密码修改成功，请重新登录");
        assertEquals("abc456", doctor("zhangwei").get("Password").getAsString());
        // shadowOf is written out fully here because this file does not import it statically.
        assertEquals(LoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void cacheIsClearedAndTheDoctorLogsOut() {
        SettingActivity settings = open(mineTab("zhangwei"), R.id.bar_set);
        tap(settings, R.id.bar_clear_cache);
        answerDialog("清理缓存之后所有的数据将丢失，是否执行清理操作？", "确定");
        waitForToast("清理完成");
        tap(settings, R.id.bt_login_off);
        answerDialog("确定退出登录？", "确定");
        assertNull(UserManager.getInstance().getUser());
        assertEquals(LoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatTextSizeIsChosenAndKept() {
        SettingActivity settings = open(mineTab("zhangwei"), R.id.bar_set);
        tap(settings, R.id.bar_change_txt_size);
        // waitForDialog returns the view that shows the given text, and the 大 option must be on
        // screen before it is tapped.
        View large = TestSupport.waitForDialog("大");
        assertTrue(onScreen(large));
        TestSupport.tap(large);
        // The dialog's root view is kept so the wait can end once that window is detached.
        final View window = large.getRootView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !window.isAttachedToWindow();
            }
        });
        // Choosing 大 stores 18 under CHAT_TEXT_SIZE; the 0f default makes a missing value fail the
        // check.
        assertEquals(18f, PreferenceUtils.getFloat("CHAT_TEXT_SIZE", 0f), 0f);

        // Opened again, the dialog marks the size kept.
        tap(settings, R.id.bar_change_txt_size);
        // Each option's check mark sits in the row that holds its label, reached through the
        // label's parent: visible for 大, invisible for 标准.
        View row = (View) TestSupport.waitForDialog("大").getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_checked).getVisibility());
        row = (View) TestSupport.waitForDialog("标准").getParent();
        assertEquals(View.INVISIBLE, row.findViewById(R.id.image_checked).getVisibility());
    }

    /** Native graphics, as in the start: the banner's text has its real width. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void experienceAccountLeavesSettingsByTheBackArrowAndItsBannerStandsApartFromEdit() {
        // The experience account logs in straight to the main screen, and its fragment tagged tab4
        // is cast to the mine tab.
        MineIndexFragment tab = (MineIndexFragment) TestSupport.loginToMain("tiyan", "tiyan123", 4).get()
                .getSupportFragmentManager().findFragmentByTag("tab4");
        SettingActivity settings = open(tab, R.id.bar_set);
        assertTrue(onScreen(settings.findViewById(R.id.text_experience)));
        // The back arrow is tapped where it is drawn; the screen finishes while the user stays
        // signed in.
        tapWhereShown(settings.findViewById(R.id.top_back));
        assertTrue(settings.isFinishing());
        assertNotNull(UserManager.getInstance().getUser());
        // 个人资料: 体验模式 and the word 编辑 beside it read as two, a gap between them.
        PersonalDataActivity data = open(tab, R.id.rl_data);
        TestSupport.idle();
        View banner = data.findViewById(R.id.text_experience);
        View edit = data.findViewById(R.id.top_right);
        int[] bannerAt = new int[2];
        int[] editAt = new int[2];
        banner.getLocationInWindow(bannerAt);
        edit.getLocationInWindow(editAt);
        // Both views must be on screen, and the banner's right edge must lie strictly left of the
        // edit button's left edge, so the two neither touch nor overlap.
        assertTrue(onScreen(banner) && onScreen(edit) && bannerAt[0] + banner.getWidth() < editAt[0]);
    }

    @Test
    public void phoneIsReboundWithTheSmsCode() {
        SettingActivity settings = open(mineTab("zhangwei"), R.id.bar_set);
        RebindMobilePhoneActivity rebind = open(settings, R.id.rl_rebind_mobile_phone);
        // The identity dialog's password goes into DialogHelper's static editText before the
        // dialog is answered.
        DialogHelper.editText.setText("abc123");
        answerDialog("验证身份", "确定");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends when DialogHelper.dialog is null again, so the new number is typed
                // only after the identity dialog is gone.
                return DialogHelper.dialog == null;
            }
        });
        type(rebind, R.id.edit_tel_new, "13800000077");
        tap(rebind, R.id.btn_get_validate_new);
        // The notice shown after a code request uses 知道了 as both its text and its button.
        answerDialog("知道了", "知道了");
        // The code is read from StubServer's captchas row for the new number; appending 1 makes
        // the first try wrong.
        String code = StubServer.data().find("captchas", "MobilePhone", "13800000077").get("Captcha").getAsString();
        type(rebind, R.id.edit_validate_new, code + "1");
        tap(rebind, R.id.btn_post);
        waitForToast("验证码错误");
        type(rebind, R.id.edit_validate_new, code);
        tap(rebind, R.id.btn_post);
        waitForToast("恭喜您，手机号修改成功！请用新手机号登录。");
        assertEquals("13800000077", doctor("zhangwei").get("MobilePhone").getAsString());
        assertNull(UserManager.getInstance().getUser());
    }
}
