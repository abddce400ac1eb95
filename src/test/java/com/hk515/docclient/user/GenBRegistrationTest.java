/*
 * Walks generation B's four registration screens under Robolectric against StubServer, each screen
 * picked up with nextActivity from the one before it. The city, department and title choices go
 * through pick, and results are returned to the caller with giveBack in reverse order of opening.
 * Screens that wait on a server answer before starting the next one are polled with until on the
 * shadow's next started activity. The test ends by logging the new doctor in on the login screen
 * that the success screen leads to.
 */
package com.hk515.docclient.user;

import static com.hk515.TestSupport.next;
import static com.hk515.TestSupport.nextActivity;
import static com.hk515.TestSupport.settle;
import static com.hk515.TestSupport.startServer;
import static com.hk515.TestSupport.submitLogin;
import static com.hk515.TestSupport.toastOfTap;
import static com.hk515.docclient.set.GenBScreens.giveBack;
import static com.hk515.docclient.set.GenBScreens.open;
import static com.hk515.docclient.set.GenBScreens.until;
import static com.hk515.docclient.set.ListViewTap.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hk515.base.MainActivity;
import com.hk515.base.login.LoginActivity;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Generation B's registration: four steps with their pickers; the new doctor logs in on the current login screen. */
@RunWith(RobolectricTestRunner.class)
public class GenBRegistrationTest {

    @After
    public void letAnswersArrive() {
        // Runs after the test so that answers still pending from the last tap are handled before
        // another test starts.
        settle(200);
    }

    /**
     * Every field typed here is an EditText; a view of another type would fail the cast.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the row of a picker once its list has it, then its confirm button when it has one. */
    private static Activity pick(Activity from, final int row, boolean confirm) {
        // The picker must already have been started by a tap on `from`; nextActivity only collects
        // it.
        final Activity picker = nextActivity(from);
        until(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) picker.findViewById(R.id.list);
                // Waits until the list holds the requested data row after its headers; for
                // example, row 1 with one header needs a count greater than 2.
                return list.getAdapter() != null && list.getAdapter().getCount() > row + list.getHeaderViewsCount();
            }
        });
        tapRow(picker, R.id.list, row);
        if (confirm) {
            // The area picker moves on by its row tap alone; the other pickers also need their
            // top-right confirm.
            picker.findViewById(R.id.top_right).performClick();
        }
        return picker;
    }

    @Test
    public void registeredDoctorLogsIn() {
        startServer();
        final RegistFirstActivity first = open(RegistFirstActivity.class);
        type(first, R.id.et_userNmae, "13800000001");
        type(first, R.id.et_password, "pass123");
        // An already-registered phone is refused with a toast, and no second screen starts.
        assertEquals("该手机号已注册，请直接登录", toastOfTap(first.findViewById(R.id.top_right)));
        type(first, R.id.et_userNmae, "13911112222");
        // The next screen starts only after the server's answer, so the test polls for it before
        // collecting it with nextActivity.
        first.findViewById(R.id.top_right).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(first).peekNextStartedActivity() != null;
            }
        });
        RegistSecondActivity second = nextActivity(first);
        assertEquals("13911112222", ((EditText) second.findViewById(R.id.et_phone)).getText().toString());
        assertTrue(toastOfTap(second.findViewById(R.id.btn_get_code)).startsWith("验证码已发送"));
        // The code is taken from the server's captchas table for the new number instead of from an
        // SMS.
        type(second, R.id.et_code, StubServer.data().find("captchas", "MobilePhone", "13911112222").get("Captcha").getAsString());
        second.findViewById(R.id.top_right).performClick();

        RegistThirdActivity third = nextActivity(second);
        type(third, R.id.et_userNmae, "周杰");
        type(third, R.id.et_hospital, "市第一人民医院");
        type(third, R.id.et_goodIllness, "糖尿病");
        // With name, hospital and specialty filled but no city, confirm is refused with the city
        // prompt.
        assertEquals("请选择所在城市", toastOfTap(third.findViewById(R.id.top_right)));
        third.findViewById(R.id.ll_city).performClick();
        // Row 1 of the area list opens the city picker; its confirmed choice is given back to the
        // area screen first, then the area screen is given back to the form.
        Activity area = pick(third, 1, false);
        Activity city = pick(area, 1, true);
        giveBack(area, city);
        giveBack(third, area);
        third.findViewById(R.id.ll_department).performClick();
        giveBack(third, pick(third, 1, true));
        third.findViewById(R.id.ll_profession).performClick();
        giveBack(third, pick(third, 2, true));
        // The city text appears on the form only after both give-backs have carried the choice up
        // the chain.
        assertEquals("深圳市", ((TextView) third.findViewById(R.id.txt_city)).getText().toString());
        third.findViewById(R.id.top_right).performClick();

        final RegistFourthActivity fourth = nextActivity(third);
        fourth.findViewById(R.id.btn_later).performClick();
        fourth.findViewById(R.id.top_right).performClick();
        // Confirm on the fourth screen waits for the server before starting the success screen,
        // hence the poll.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(fourth).peekNextStartedActivity() != null;
            }
        });
        RegistSuccessActivity success = nextActivity(fourth);
        // The doctor row is looked up by the phone number that served as the user name, and it
        // holds the choices made in the pickers.
        JsonObject doctor = StubServer.data().doctor("13911112222");
        assertEquals("周杰", doctor.get("DoctorName").getAsString());
        assertEquals("内分泌科", doctor.get("ProfessionalDepartmentName").getAsString());
        assertEquals("主治医师", doctor.get("ProfessionalTitleName").getAsString());

        success.findViewById(R.id.btn_ok).performClick();
        MainActivity main = nextActivity(success);
        // MainActivity, started from the success screen, in turn starts the login screen, where
        // the new account must be accepted.
        LoginActivity login = nextActivity(main);
        submitLogin(login, "13911112222", "pass123");
        assertTrue(next(login).get() instanceof MainActivity);
    }
}
