/*
 * Checks generation B's settings screens against StubServer's data. Each test logs in through
 * GenBScreens.login and opens one screen directly. It then waits with until for a field or a list
 * count, and compares what the screen shows or sent with the StubServer.data() rows. The small
 * helpers read that state: complaints counts the rows for UserId 10001, while notice and rows read
 * a screen's list adapter past its header views, and for rows its footer views too.
 * letAnswersArrive calls settle(200) after each test.
 */
package com.hk515.docclient.set;

import static com.hk515.TestSupport.answerDialog;
import static com.hk515.TestSupport.nextActivity;
import static com.hk515.TestSupport.settle;
import static com.hk515.TestSupport.toastOfTap;
import static com.hk515.docclient.set.GenBScreens.login;
import static com.hk515.docclient.set.GenBScreens.open;
import static com.hk515.docclient.set.GenBScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hk515.docclient.R;
import com.hk515.docclient.set.account.AccountManageActivity;
import com.hk515.docclient.set.integral.IntegralDetailActivity;
import com.hk515.docclient.set.integral.IntegralManagerActivity;
import com.hk515.docclient.set.notice.NoticeActivity;
import com.hk515.docclient.set.notice.NoticeDetailActivity;
import com.hk515.entity.NoticeInfo;
import com.hk515.mine.my_wallet.BankAccountActivity;
import com.hk515.server.StubServer;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Generation B's settings: complaints, push switches, notices, points, certificate, QR card, accounts. */
@RunWith(RobolectricTestRunner.class)
public class GenBSettingsTest {

    @After
    public void letAnswersArrive() {
        settle(200);
    }

    /**
     * Counts complaint rows for UserId 10001; the test expects 4 after sending and 3 after
     * deleting, matching the screen's items.
     */
    private static int complaints() {
        return StubServer.data().where("complaints", "UserId", "10001").size();
    }

    @Test
    public void complaintIsSentAndDeleted() {
        // Generation A's feedback screen shares these rows: its seeded complaint is the third.
        login(-1);
        final ComplaintActivity screen = open(ComplaintActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.items.size() == 3;
            }
        });
        // Item index 1 holds the seeded reply text, which is checked before anything is sent.
        assertEquals("感谢反馈，我们已优化下载服务。", screen.items.get(1).get("content"));
        // Sending with nothing typed only raises 请输入内容.
        assertEquals("请输入内容", toastOfTap(screen.sendButton));

        screen.contentEdit.setText("希望增加夜间模式");
        screen.sendButton.performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.items.size() == 4;
            }
        });
        // The server count follows the screen's, and the input is cleared after a successful send.
        assertEquals(4, complaints());
        assertEquals("", screen.contentEdit.getText().toString());

        // The listener is called directly with the fourth item's index, 3, plus the header count;
        // one header view, for example, gives position 4.
        screen.listView.getOnItemLongClickListener().onItemLongClick(screen.listView, null,
                3 + screen.listView.getHeaderViewsCount(), 0);
        // Deleting needs the dialog's 删除 answer; only then do the screen and the server drop back
        // to 3.
        answerDialog("是否删除该条投诉？", "删除");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.items.size() == 3;
            }
        });
        assertEquals(3, complaints());
    }

    @Test
    public void pushSwitchIsSavedOnTheServer() {
        login(-1);
        final MessageCallSetActivity screen = open(MessageCallSetActivity.class);
        // configLoaded is the sign that the switches hold the loaded values: information on,
        // private letter off.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.configLoaded;
            }
        });
        assertTrue(screen.informationSwitch.isChecked());
        assertFalse(screen.privateLetterSwitch.isChecked());

        screen.privateLetterSwitch.performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.configSaved;
            }
        });
        // After configSaved, the first pushConfigs row for UserId 10001 must have IsOpen true, and
        // a newly opened screen shows the switch on.
        JsonObject row = StubServer.data().where("pushConfigs", "UserId", "10001").get(0);
        assertTrue(row.get("IsOpen").getAsBoolean());
        assertTrue(open(MessageCallSetActivity.class).privateLetterSwitch.isChecked());
    }

    /** The notices the list shows (its adapter's rows, after the list's header). */
    private static NoticeInfo notice(NoticeActivity list, int index) {
        ListView view = (ListView) list.findViewById(R.id.list);
        // The index is counted after the header views, so notice(list, 0) is the first notice and
        // not a header row.
        return (NoticeInfo) view.getAdapter().getItem(index + view.getHeaderViewsCount());
    }

    private static int rows(android.app.Activity screen) {
        ListView view = (ListView) screen.findViewById(R.id.list);
        // Counts data rows only: for example, an adapter count of 4 with one header and one footer
        // gives 2.
        return view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    @Test
    public void noticeOpenedIsReadOnReload() {
        login(-1);
        final NoticeActivity list = open(NoticeActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == 2;
            }
        });
        assertEquals("系统升级通知", notice(list, 0).getNoticeName());
        assertFalse(notice(list, 0).isIsRead());

        // Opening the first notice must write a noticeReads row for NoticeID 901; waiting for that
        // row is what lets the reload below see the notice as read.
        ListViewTap.tapRow(list, R.id.list, 0);
        final NoticeDetailActivity detail = nextActivity(list);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.data().find("noticeReads", "NoticeID", "901") != null;
            }
        });
        assertEquals("本周六凌晨2:00-4:00系统升级维护，期间暂停服务。", ((TextView) detail.findViewById(R.id.txt_content)).getText().toString());

        // A new NoticeActivity loads the list again, and its first notice must now read as read.
        final NoticeActivity reload = open(NoticeActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(reload) == 2;
            }
        });
        assertTrue(notice(reload, 0).isIsRead());
    }

    @Test
    public void missingNoticeGetsTheServerMessage() {
        login(-1);
        // The detail screen is opened with NoticeID 999, and the test only waits for the 该通告不存在
        // toast.
        open(NoticeDetailActivity.class, new Intent().putExtra("NoticeID", "999"));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("该通告不存在");
            }
        });
    }

    @Test
    public void pointsAndTheirRecords() {
        login(-1);
        final IntegralManagerActivity screen = open(IntegralManagerActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The total of 15 is the sign the screen has loaded before integral_detail is
                // tapped.
                return "15".equals(((TextView) screen.findViewById(R.id.txt_integral)).getText().toString());
            }
        });
        screen.findViewById(R.id.integral_detail).performClick();
        final IntegralDetailActivity detail = nextActivity(screen);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(detail) == 3;
            }
        });
        ListView view = (ListView) detail.findViewById(R.id.list);
        // The first row after the headers is taken as the newest record: -10 points for 下载全文文献.
        Map<?, ?> newest = (Map<?, ?>) view.getAdapter().getItem(view.getHeaderViewsCount());
        assertEquals("-10", newest.get("integral"));
        assertEquals("下载全文文献", newest.get("detail"));
    }

    @Test
    public void certificateNumberIsCheckedThenSentForReview() {
        // login(1) sets DoctorStatus 1 before the certificate screen opens.
        login(1);
        final CertificateNumberActivity screen = open(CertificateNumberActivity.class);
        View sure = screen.findViewById(R.id.btn_sure);
        screen.numberEdit.setText("12345");
        // 12345 has 5 digits and is refused with the 15-digit message.
        assertEquals("执业证书编码必须是15位数字", toastOfTap(sure));

        screen.numberEdit.setText("110440000099999");
        // The 15-digit number is accepted; afterwards the doctor's row holds DoctorStatus 2 and
        // the number, and a new screen shows that number in numberEdit.
        assertEquals("提交成功，请等待审核", toastOfTap(sure));
        JsonObject doctor = StubServer.data().doctor("zhangwei");
        assertEquals(2, doctor.get("DoctorStatus").getAsInt());
        assertEquals("110440000099999", doctor.get("OccupationalPhysicianNumber").getAsString());
        CertificateNumberActivity again = open(CertificateNumberActivity.class);
        assertEquals("110440000099999", again.numberEdit.getText().toString());
    }

    @Test
    public void qrCardShowsTheDoctorsCard() {
        login(-1);
        final MaxCardActivity screen = open(MaxCardActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends only when messageView shows the card text with the doctor's name
                // 张伟.
                return screen.messageView.getText().toString().equals("扫一扫上面的二维码，关注张伟医生");
            }
        });
    }

    @Test
    public void accountRowsOpenTheWalletAccounts() {
        login(-1);
        AccountManageActivity screen = open(AccountManageActivity.class);
        // bank_account starts BankAccountActivity, which lives in the wallet package.
        screen.findViewById(R.id.bank_account).performClick();
        assertEquals(BankAccountActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
