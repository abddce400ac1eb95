/*
 * Exercises notices and points under the settings main screen against the stub server. One test
 * opens a notice, deletes it and checks that it leaves the list once the screen is restarted.
 * Another starts from the letters screen so the bottom menu's badge exists, reads the only unread
 * notice, and checks that the badge and the row's dot are gone. The third reads the points and
 * saves a bank account, checking the stored values. The badge helper waits on visibility and, for
 * a shown badge, on a laid-out width.
 */
package com.hk515.docclient.set;

import static com.hk515.TestSupport.clickToNext;
import static com.hk515.TestSupport.toastOfTap;
import static com.hk515.TestSupport.waitFor;
import static com.hk515.docclient.set.GenASetSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.docclient.workstation.GenAScreens;
import com.hk515.docclient.workstation.SixinAct;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Gen A settings: notices (SettonggaoAct, SettonggaoallAct) and their badge, and points (SetjifenAct, SetjifenbankAct), from SetmainAct. */
@RunWith(RobolectricTestRunner.class)
public class SetNoticeTest {

    @Test
    public void doctorReadsAndDeletesANotice() {
        ActivityController<SetmainAct> main = open(SetmainAct.class);
        signIn(main, R.id.rela_linetonggao, "zhangwei", "abc123");
        ActivityController<? extends Activity> screen = clickToNext(main.get(), R.id.rela_linetonggao);
        SettonggaoAct notices = (SettonggaoAct) screen.get();
        final ListView list = (ListView) notices.findViewById(R.id.tonggao_list);

        // This tapRow takes a row's text and comes from GenASetSteps, not ListViewTap's index
        // form; get() gives the notice detail screen it started.
        SettonggaoallAct notice = (SettonggaoallAct) tapRow(notices, list, "执业证书认证提醒").get();
        assertEquals("请尽快填写执业证书编码，完成认证后可使用全部功能。", ((TextView) notice.findViewById(R.id.tonggao_allcontent)).getText().toString());
        // The toast text is not checked here; the stored delete row for the user is what proves
        // the deletion.
        toastOfTap(notice.findViewById(R.id.btntg_delete));
        assertEquals(1, StubServer.data().where("noticeDeletes", "UserId", "10001").size());

        // Running pause through resume replays coming back to the list, so the list loads again;
        // its answer comes later, hence the wait.
        screen.pause().stop().restart().start().resume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shows(list, "执业证书认证提醒");
            }
        });
        // Finding the other notice's row checks that the delete took away only the one notice.
        row(list, "系统升级通知");
    }

    /** The bottom menu's settings badge and the 公告 row's dot count the doctor's unread notices: reading the last one takes them away. */
    @Test
    public void readingTheLastUnreadNoticeClearsTheBottomMenusBadge() {
        // Signs in directly rather than through a settings row, because this test starts on the
        // letters screen, whose bottom menu holds the settings badge.
        GenAScreens.signIn("zhangwei", "abc123");
        ActivityController<SixinAct> letters = Robolectric.buildActivity(SixinAct.class,
                new Intent(RuntimeEnvironment.getApplication(), SixinAct.class)).setup();
        // Settings from the bottom menu: 系统升级通知 is unread.
        SetmainAct settings = (SetmainAct) clickToNext(letters.get(), R.id.menu05).get();
        // Its title bar has no blank top-right button, nor a 返回 that does nothing.
        assertNull(settings.findViewById(R.id.btnTopMore));
        assertNull(settings.findViewById(R.id.btn_back));
        // pao_menu05 is the badge on the bottom menu's settings entry; both it and the notice
        // row's dot must show before the notice is read.
        badge(settings.findViewById(R.id.pao_menu05), View.VISIBLE);
        badge(settings.findViewById(R.id.rela_linetonggao).findViewById(R.id.pao_notice), View.VISIBLE);
        SettonggaoAct notices = (SettonggaoAct) clickToNext(settings, R.id.rela_linetonggao).get();
        tapRow(notices, (ListView) notices.findViewById(R.id.tonggao_list), "系统升级通知");

        // Back on the letters, the bottom menu has nothing unread to show, nor settings opened again.
        letters.pause().stop().restart().start().resume();
        // The restart makes the letters screen show its badge again; the badge must now be GONE,
        // not merely invisible.
        badge(letters.get().findViewById(R.id.pao_menu05), View.GONE);
        settings = (SetmainAct) clickToNext(letters.get(), R.id.menu05).get();
        badge(settings.findViewById(R.id.rela_linetonggao).findViewById(R.id.pao_notice), View.GONE);
    }

    /** The badge shows (a laid-out dot) or not. */
    private static void badge(final View badge, final int visibility) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A visible badge counts only once its width is above zero, that is, after layout;
                // a badge set VISIBLE but not yet measured has width 0 and keeps the wait going,
                // while for GONE no width is checked.
                return badge.getVisibility() == visibility && (visibility != View.VISIBLE || badge.getWidth() > 0);
            }
        });
    }

    @Test
    public void doctorSeesHisPointsAndSavesHisBankAccount() {
        ActivityController<SetmainAct> main = open(SetmainAct.class);
        signIn(main, R.id.rela_linejifen, "zhangwei", "abc123");
        SetjifenAct points = (SetjifenAct) clickToNext(main.get(), R.id.rela_linejifen).get();
        // The points and the level come from the stub server, so the screen must finish loading
        // before its fields are read.
        loaded(points);
        assertEquals("15", ((TextView) points.findViewById(R.id.jifen_one)).getText().toString());
        assertEquals("初级医生", ((TextView) points.findViewById(R.id.ttextone)).getText().toString());

        SetjifenbankAct bank = (SetjifenbankAct) clickToNext(points, R.id.btn_yinhang).get();
        loaded(bank);
        // The stored bank account of the current version's wallet.
        assertEquals("6225880212345678", ((TextView) bank.findViewById(R.id.et_three)).getText().toString());
        // The stored account number is read back first; clearing the bank name then shows that it
        // is required.
        type(bank, R.id.et_one, "");
        assertEquals("开户行名称没有填写!", toastOfTap(bank.findViewById(R.id.bank_sure)));
        type(bank, R.id.et_one, "工商银行");
        type(bank, R.id.et_five, "440301198001011234");
        type(bank, R.id.et_six, "13800000001");
        // The success toast is not checked; the saved account row, found by the doctor's user id,
        // must carry the new bank name.
        toastOfTap(bank.findViewById(R.id.bank_sure));
        assertEquals("工商银行", StubServer.data().find("paymentAccounts", "DoctorUserId", "10001").get("PaymentAccountName").getAsString());
    }
}
