/*
 * Drives the income screen and the withdrawal password screen under Robolectric. Each screen is
 * started straight from an intent after a doctor has logged in to the main screen. One test
 * withdraws 100 from a balance of 207.00, then checks the success screen and the reloaded balance.
 * One checks that an account without withdrawal credentials gets a prompt instead. One walks the
 * password change through each of its rejections before it succeeds and the server's stored
 * password changes.
 */
package com.hk515.mine.my_income;

import static com.hk515.TestSupport.nextActivity;
import static com.hk515.TestSupport.waitFor;
import static com.hk515.mine.MineScreens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.mine.my_wallet.SuccessWithdrawActivity;
import com.hk515.mine.my_wallet.WithdrawDepositActivity;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The older income screen and its withdrawal password screen, started by an intent as the host starts them. */
@RunWith(RobolectricTestRunner.class)
public class MyIncomeTest {

    /**
     * JUnit runs this after every test of the class, whether it passed or failed, so settle() is
     * still called when an assertion stops a test midway.
     */
    @After
    public void letAnswersArrive() {
        settle();
    }

    /** Logs in as name and starts the screen from the main screen. */
    private static <T extends Activity> ActivityController<T> start(String name, int doctorStatus, Class<T> type) {
        // The main activity only supplies the context for the intent below; its own screen is not
        // driven further.
        Activity main = TestSupport.loginToMain(name, TestSupport.PASSWORD, doctorStatus, 4).get();
        // setup() carries the screen through create, start and resume, so it is visible and has
        // begun loading before the test reads it.
        return Robolectric.buildActivity(type, new Intent(main, type)).setup();
    }

    @Test
    public void withdrawalLowersTheShownBalance() {
        ActivityController<MyIncomeActivity> screen = start("zhangwei", -1, MyIncomeActivity.class);
        MyIncomeActivity income = screen.get();
        waitForText(income, R.id.tv_balance, "207.00");
        assertEquals("58.00", text(income, R.id.tv_price_times));
        settle();
        final WithdrawDepositActivity withdraw = open(income, R.id.btn_tixian);
        waitForText(withdraw, R.id.tv_bank, "招商银行  **** **** **** 5678");
        type(withdraw, R.id.et_password, "666666");
        type(withdraw, R.id.et_money, "100");
        tap(withdraw, R.id.btn_tixian);
        // peekNextStartedActivity leaves the started intent in the queue, so nextActivity below
        // can still take it once the wait ends.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return org.robolectric.Shadows.shadowOf(withdraw).peekNextStartedActivity() != null;
            }
        });
        SuccessWithdrawActivity done = nextActivity(withdraw);
        assertEquals("¥100.00", text(done, R.id.tv_money));
        // Running the screen back through restart and resume makes it reload, and the shown
        // balance should drop from 207.00 to 207.00 - 100 = 107.00.
        screen.pause().stop().restart().start().resume();
        waitForText(income, R.id.tv_balance, "107.00");
    }

    @Test
    public void withdrawalNeedsCredentialsFirst() {
        MyIncomeActivity income = start("liming", -1, MyIncomeActivity.class).get();
        waitForText(income, R.id.tv_balance, "0.00");
        settle();
        tap(income, R.id.btn_tixian);
        // The account has no withdrawal credentials, so the withdraw button is expected to raise
        // this dialog rather than open the withdrawal screen.
        answerDialog("您还未设置提现凭证", "以后再说");
    }

    @Test
    public void withdrawalPasswordIsChanged() {
        AlterWithDrawPasswordActivity alter = start("zhangwei", -1, AlterWithDrawPasswordActivity.class).get();
        // Each commit below breaks one rule at a time and expects its toast, in this order: new
        // equal to old, the two new entries differing, a wrong old password, then success once all
        // three hold.
        type(alter, R.id.et_oldpassword, "666666");
        type(alter, R.id.et_newpassword, "666666");
        tap(alter, R.id.btn_commit);
        waitForToast("新密码不能与旧密码相同");
        type(alter, R.id.et_newpassword, "777777");
        type(alter, R.id.et_newagainpassword, "777778");
        tap(alter, R.id.btn_commit);
        waitForToast("两次密码不一致");
        type(alter, R.id.et_newagainpassword, "777777");
        type(alter, R.id.et_oldpassword, "000000");
        tap(alter, R.id.btn_commit);
        waitForToast("旧提现密码不正确");
        type(alter, R.id.et_oldpassword, "666666");
        tap(alter, R.id.btn_commit);
        waitForToast("提现密码修改成功，请牢记此密码");
        // The password is read back from the server's drawCashSettings row for doctor 10001, so
        // the change must have reached the server and not only the screen.
        assertEquals("777777", StubServer.data().find("drawCashSettings", "DoctorUserId", "10001").get("DrawCashPassword").getAsString());
    }
}
