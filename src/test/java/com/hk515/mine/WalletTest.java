/*
 * Robolectric tests cover the wallet screen reached from the mine tab and the screens it opens:
 * withdrawal, income history, account safety, Alipay and bank accounts, the withdrawal password
 * and withdrawal credentials. walletScreen opens the wallet, waits for its load state to go,
 * checks the balance and hands back the ActivityController, so a test can replay the wallet's
 * lifecycle. Each test then drives the child screens with the MineScreens helpers, feeds child
 * results back with receiveResult, and checks StubServer tables such as drawCashes,
 * paymentAccounts and drawCashSettings. One fixture account has a 207.00 balance, a bank account
 * and a withdrawal password; the account with id 10021 has a 0.00 balance and no credentials.
 */
package com.hk515.mine;

import static com.hk515.TestSupport.nextActivity;
import static com.hk515.TestSupport.waitFor;
import static com.hk515.mine.MineScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.main.HistoricalPaymentRecordsActivity;
import com.google.gson.JsonObject;
import com.hk515.mine.my_wallet.AccountSafetyActivity;
import com.hk515.mine.my_wallet.AddBankAccountActivity;
import com.hk515.mine.my_wallet.BankAccountActivity;
import com.hk515.mine.my_wallet.ChooseBankActivity;
import com.hk515.mine.my_wallet.EditingBankAccountActivity;
import com.hk515.mine.my_wallet.AddAlipayAccountActivity;
import com.hk515.mine.my_wallet.AlipayAccountActivity;
import com.hk515.mine.my_wallet.ChooseAccountActivity;
import com.hk515.mine.my_wallet.IncomeDetailActivity;
import com.hk515.mine.my_wallet.ModifyWithDrawPasswordActivity;
import com.hk515.mine.my_wallet.SuccessWithdrawActivity;
import com.hk515.mine.my_wallet.WithdrawDepositActivity;
import com.hk515.mine.my_wallet.WithdrawalCredentialsActivity;
import com.hk515.mine.my_wallet.my_wallet_mvp.MyWalletActivity;
import com.hk515.server.StubServer;
import com.hk515.utils.DialogHelper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The wallet: balance, income history, withdrawal, withdrawal password, payment accounts. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Every test in the class ends by calling settle from MineScreens.
     */
    @After
    public void letAnswersArrive() {
        settle();
    }

    /**
     * Opens the wallet for the named account and returns its controller; the balance must read
     * 207.00 for zhangwei and 0.00 for any other name.
     */
    private static ActivityController<MyWalletActivity> walletScreen(String name) {
        MineIndexFragment tab = mineTab(name);
        tap(tab.rootView.findViewById(R.id.bar_my_income));
        @SuppressWarnings("unchecked")
        ActivityController<MyWalletActivity> wallet = (ActivityController<MyWalletActivity>) TestSupport.next(tab.getActivity());
        final MyWalletActivity screen = wallet.get();
        // All three answers are in once the load state is gone.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.ll_load_state).getVisibility() == View.GONE;
            }
        });
        assertEquals(name.equals("zhangwei") ? "207.00" : "0.00", text(screen, R.id.tv_balance));
        return wallet;
    }

    /**
     * Does the same as walletScreen for tests that need no control over the wallet's lifecycle.
     */
    private static MyWalletActivity wallet(String name) {
        return walletScreen(name).get();
    }

    @Test
    public void withdrawalLowersTheBalance() {
        ActivityController<MyWalletActivity> screen = walletScreen("zhangwei");
        MyWalletActivity wallet = screen.get();
        assertEquals("58.00", text(wallet, R.id.tv_price_times));
        final WithdrawDepositActivity withdraw = open(wallet, R.id.btn_tixian);
        // The bank line loads after the screen opens, so it is awaited before typing.
        waitForText(withdraw, R.id.tv_bank, "招商银行  **** **** **** 5678");
        type(withdraw, R.id.et_password, "666666");
        type(withdraw, R.id.et_money, "100");
        // The form shows: a touch where the button is reaches the button.
        tapWhereShown(withdraw.findViewById(R.id.btn_tixian));
        // A successful withdrawal starts another activity; the wait polls with peek, so the intent
        // is still there for nextActivity.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(withdraw).peekNextStartedActivity() != null;
            }
        });
        SuccessWithdrawActivity done = nextActivity(withdraw);
        assertEquals("¥100.00", text(done, R.id.tv_money));
        // Back on the wallet, it loads again.
        screen.pause().stop().restart().start().resume();
        waitForText(wallet, R.id.tv_balance, "107.00");
    }

    @Test
    public void withdrawalRulesGiveTheirMessages() {
        final WithdrawDepositActivity withdraw = open(wallet("zhangwei"), R.id.btn_tixian);
        waitForText(withdraw, R.id.tv_bank, "招商银行  **** **** **** 5678");
        // The messages come in order: no password, then 5 (not above 10), then 300 (above the
        // 207.00 balance), then the wrong password 123456 with a valid 20.
        tap(withdraw, R.id.btn_tixian);
        waitForToast("请输入密码");
        type(withdraw, R.id.et_password, "666666");
        type(withdraw, R.id.et_money, "5");
        tap(withdraw, R.id.btn_tixian);
        waitForToast("提现金额必须大于10且小于等于账户余额");
        type(withdraw, R.id.et_money, "300");
        tap(withdraw, R.id.btn_tixian);
        waitForToast("提现金额必须大于10且小于等于账户余额");
        type(withdraw, R.id.et_password, "123456");
        type(withdraw, R.id.et_money, "20");
        tap(withdraw, R.id.btn_tixian);
        waitForToast("提现密码错误");
        // drawCashes still holds one row after these rejected submissions.
        assertEquals(1, StubServer.data().table("drawCashes").size());

        // The account is picked from the list of the doctor's accounts.
        ChooseAccountActivity choose = open(withdraw, R.id.rl_accountbank);
        // The choose screen's list holds the one bank account, and the withdrawal screen shows it
        // again after receiving the result.
        ListView list = rows(choose, R.id.list, 1);
        tapRow(list, 0);
        shadowOf(withdraw).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("招商银行  **** **** **** 5678", text(withdraw, R.id.tv_bank));
    }

    @Test
    public void incomeHistoryOpensTheDetail() {
        // Tapping the first of the two income rows opens IncomeDetailActivity, which shows that
        // row's name and number.
        final HistoricalPaymentRecordsActivity history = open(wallet("zhangwei"), R.id.rl_times_consult);
        ListView list = rows(history, R.id.list, 2);
        tapRow(list, 0);
        IncomeDetailActivity detail = nextActivity(history);
        assertEquals("王芳", text(detail, R.id.tv_name));
        assertEquals("202405200001", text(detail, R.id.tv_number));
    }

    @Test
    public void alipayAccountIsAddedAfterTheCheck() {
        AccountSafetyActivity safety = open(wallet("zhangwei"), R.id.btn_accountsafety);
        waitForText(safety, R.id.tv_password, "修改提现密码");
        AlipayAccountActivity alipay = open(safety, R.id.rl_myalipay);
        // 点击添加 on the row means there is no account yet, and the row opens the add screen.
        waitForText(alipay, R.id.tv_account, "点击添加");
        AddAlipayAccountActivity add = open(alipay, R.id.rl_account);
        TestSupport.settle(300);
        // An account that ends at the @ is refused; a full example.com address is accepted.
        type(add, R.id.et_account, "zhangwei@");
        tap(add, R.id.btn_save);
        waitForToast("请输入有效的支付宝账号");
        type(add, R.id.et_account, "zhangwei@example.com");
        tap(add, R.id.btn_save);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait counts paymentAccounts rows with AccountType 2, which is what the new
                // account is stored under, and expects exactly one.
                return StubServer.data().where("paymentAccounts", "AccountType", "2").size() == 1;
            }
        });
        assertEquals("支付宝", StubServer.data().where("paymentAccounts", "AccountType", "2").get(0).get("PaymentAccountName").getAsString());
        TestSupport.settle(200);
        assertTrue(add.isFinishing());
        // The account screen stays open for the add screen's result and shows the new account.
        assertFalse(alipay.isFinishing());
        shadowOf(alipay).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The shown account keeps the first three characters before the @ and replaces the rest of
        // that part with ***.
        assertEquals("zha***@example.com", text(alipay, R.id.tv_account));
    }

    @Test
    public void bankAccountIsAddedWithAPickedBank() {
        AccountSafetyActivity safety = open(wallet("liming"), R.id.btn_accountsafety);
        // Without withdrawal credentials the safety row reads 设置提现凭证 instead of 修改提现密码.
        waitForText(safety, R.id.tv_password, "设置提现凭证");
        BankAccountActivity bank = open(safety, R.id.rl_mybankaccount);
        waitForText(bank, R.id.tv_account, "点击添加");
        AddBankAccountActivity add = open(bank, R.id.rl_account);
        ChooseBankActivity banks = open(add, R.id.rl_bank);
        // The picker's first bank is 中国工商银行, which is later stored with AccountIdentify ICBC.
        tapRow(rows(banks, R.id.list, 3), 0);
        shadowOf(add).receiveResult(banks.getIntent(), shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("中国工商银行", text(add, R.id.tv_bank));
        type(add, R.id.et_bankname, "广州分行");
        // A 15-digit card number is refused, and the 19-digit one below is accepted.
        type(add, R.id.et_bankaccount, "622202020011223");
        tap(add, R.id.btn_add);
        waitForToast("银行卡号输入错误，请重新输入");
        type(add, R.id.et_bankaccount, "6222020200112233445");
        tap(add, R.id.btn_add);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 10021 is this account's DoctorUserId, so the new row is found by it.
                return StubServer.data().find("paymentAccounts", "DoctorUserId", "10021") != null;
            }
        });
        JsonObject account = StubServer.data().find("paymentAccounts", "DoctorUserId", "10021");
        assertEquals("ICBC", account.get("AccountIdentify").getAsString());
        // Without withdrawal credentials the doctor is sent on to set them.
        TestSupport.settle(200);
        assertEquals(WithdrawalCredentialsActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bankAccountIsEditedAfterThePasswordCheck() {
        AccountSafetyActivity safety = open(wallet("zhangwei"), R.id.btn_accountsafety);
        BankAccountActivity bank = open(safety, R.id.rl_mybankaccount);
        waitForText(bank, R.id.tv_account, "招商银行 **** **** **** 5678");
        final EditingBankAccountActivity edit = open(bank, R.id.rl_account);
        // Tapping edit asks for the login password first: abc12 is refused, and abc123 unlocks the
        // form, whose right button then reads 保存.
        tap(edit, R.id.top_right);
        DialogHelper.editText.setText("abc12");
        answerDialog("验证身份", "确定");
        waitForToast("登录密码输入错误");
        DialogHelper.editText.setText("abc123");
        answerDialog("验证身份", "确定");
        waitForText(edit, R.id.top_right, "保存");
        // The bank row now takes a finger's tap and opens the bank picker.
        tapWhereShown(edit.findViewById(R.id.rl_bank));
        // Only the intent that was started is checked; the picker screen itself is not driven.
        assertEquals(ChooseBankActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        type(edit, R.id.et_bankaccount, "6225880299998888");
        tap(edit, R.id.top_right);
        // The wait ends when the edit screen finishes after the save.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("6225880299998888", StubServer.data().find("paymentAccounts", "DoctorPaymentAccountId", "1").get("AccountId").getAsString());
        shadowOf(bank).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The bank line keeps the last four digits: 8888, from 6225880299998888.
        assertEquals("招商银行 **** **** **** 8888", text(bank, R.id.tv_account));
    }

    @Test
    public void withdrawalPasswordIsChanged() {
        AccountSafetyActivity safety = open(wallet("zhangwei"), R.id.btn_accountsafety);
        waitForText(safety, R.id.tv_password, "修改提现密码");
        ModifyWithDrawPasswordActivity modify = open(safety, R.id.rl_setwithdrawpassword);
        // 777777 against 777778 fails the repeat match, old password 000000 is refused, and 666666
        // succeeds and stores 777777 for user 10001.
        type(modify, R.id.et_oldpassword, "666666");
        type(modify, R.id.et_newpassword, "777777");
        type(modify, R.id.et_newagainpassword, "777778");
        tap(modify, R.id.btn_commit);
        waitForToast("两次密码不一致");
        type(modify, R.id.et_oldpassword, "000000");
        type(modify, R.id.et_newagainpassword, "777777");
        tap(modify, R.id.btn_commit);
        waitForToast("旧提现密码不正确");
        type(modify, R.id.et_oldpassword, "666666");
        tap(modify, R.id.btn_commit);
        waitForToast("提现密码修改成功，请牢记此密码");
        assertEquals("777777", StubServer.data().find("drawCashSettings", "DoctorUserId", "10001").get("DrawCashPassword").getAsString());
    }

    @Test
    public void withdrawalCredentialsAreSetWithAValidIdCard() {
        MyWalletActivity wallet = wallet("liming");
        // With no credentials set, tapping withdraw asks to set them, and 马上设置 opens
        // WithdrawalCredentialsActivity.
        tap(wallet, R.id.btn_tixian);
        answerDialog("您还未设置提现凭证", "马上设置");
        WithdrawalCredentialsActivity credentials = nextActivity(wallet);
        // A 10-character ID is refused as a bad format; the 18-character one passes, and the
        // password check comes next.
        type(credentials, R.id.et_Id_card, "4403011980");
        tap(credentials, R.id.btn_commit);
        waitForToast("请输入正确的身份证格式");
        type(credentials, R.id.et_Id_card, "440301198501011234");
        type(credentials, R.id.et_withdrawal_password, "abc123");
        tap(credentials, R.id.btn_commit);
        // abc123 is refused with the toast saying the withdrawal password may not match the login
        // password.
        waitForToast("提现密码不能与登录密码一致");
        type(credentials, R.id.et_withdrawal_password, "888888");
        tap(credentials, R.id.btn_commit);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait is the test's last check: it ends once drawCashSettings has a row for
                // user 10021.
                return StubServer.data().find("drawCashSettings", "DoctorUserId", "10021") != null;
            }
        });
    }
}
