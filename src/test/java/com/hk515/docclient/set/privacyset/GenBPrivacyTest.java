/*
 * Drives generation B's privacy screens under Robolectric against StubServer. Each test logs in,
 * opens a screen through GenBScreens, types into its fields and taps a button. It then checks the
 * toast that comes back and the row the server stored, and often reopens the screen to see the
 * saved values read back. Loading waits go through until() with a condition, because server
 * answers arrive asynchronously. After every test, settle lets late answers land.
 */
package com.hk515.docclient.set.privacyset;

import static com.hk515.TestSupport.next;
import static com.hk515.TestSupport.nextActivity;
import static com.hk515.TestSupport.settle;
import static com.hk515.TestSupport.submitLogin;
import static com.hk515.TestSupport.toastOfTap;
import static com.hk515.docclient.set.GenBScreens.giveBack;
import static com.hk515.docclient.set.GenBScreens.login;
import static com.hk515.docclient.set.GenBScreens.open;
import static com.hk515.docclient.set.GenBScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hk515.base.MainActivity;
import com.hk515.base.login.LoginActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.patientservice.PatientServiceIndexActivity;
import com.hk515.server.StubServer;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Generation B's privacy settings: password, phone, blacklist, patient service and remote doctor configuration. */
@RunWith(RobolectricTestRunner.class)
public class GenBPrivacyTest {

    @After
    public void letAnswersArrive() {
        // Runs after every test, pass or fail, so that answers still pending from the last tap are
        // handled before the next test begins.
        settle(200);
    }

    @Test
    public void changedPasswordLogsInAgain() {
        login(-1);
        PrivacySetActivity privacy = open(PrivacySetActivity.class);
        privacy.findViewById(R.id.modify_password).performClick();
        // nextActivity picks up the screen that the click on the modify-password row started.
        final ModifyPasswordActivity screen = nextActivity(privacy);
        View confirm = screen.findViewById(R.id.top_right);
        ((EditText) screen.findViewById(R.id.edt_old_password)).setText("wrong1");
        ((EditText) screen.findViewById(R.id.edt_password)).setText("newpass1");
        ((EditText) screen.findViewById(R.id.edt_retype_password)).setText("newpass1");
        // Both new-password fields match, so the only thing that can fail on this tap is the wrong
        // old password; the next tap then fixes just that field.
        assertEquals("旧密码输入错误，请重新输入", toastOfTap(confirm));

        ((EditText) screen.findViewById(R.id.edt_old_password)).setText("abc123");
        assertEquals("密码修改成功，请重新登录", toastOfTap(confirm));
        // The server's doctor row now holds the new password as typed, so the change reached the
        // server and not only the screen.
        assertEquals("newpass1", StubServer.data().doctor("zhangwei").get("Password").getAsString());

        // Once the modify screen is given back, the privacy screen starts the login screen;
        // logging in with the new password and reaching MainActivity shows that the old session
        // was dropped.
        giveBack(privacy, screen);
        LoginActivity loginScreen = nextActivity(privacy);
        submitLogin(loginScreen, "zhangwei", "newpass1");
        assertTrue(next(loginScreen).get() instanceof MainActivity);
    }

    @Test
    public void newPhoneIsBoundWithItsCode() {
        login(-1);
        BindPhoneActivity screen = open(BindPhoneActivity.class);
        // The field starts with the phone number already bound on the server for the logged-in
        // doctor.
        assertEquals("13800000001", screen.phoneEdit.getText().toString());
        View right = screen.findViewById(R.id.top_right);
        right.performClick();
        screen.phoneEdit.setText("13800000099");
        assertTrue(toastOfTap(screen.findViewById(R.id.btn_get_code)).startsWith("验证码已发送"));
        // The real code is read from the server's captchas table for the new number, since no SMS
        // is received in the test.
        String code = StubServer.data().find("captchas", "MobilePhone", "13800000099").get("Captcha").getAsString();

        // The wrong code is whichever of "0000" and "1111" differs from the real one, so it is
        // wrong for any stored code; for example, a stored "0000" gives "1111".
        screen.codeEdit.setText(code.equals("0000") ? "1111" : "0000");
        assertEquals("验证码错误", toastOfTap(right));
        screen.codeEdit.setText(code);
        assertEquals("绑定成功", toastOfTap(right));
        assertEquals("13800000099", StubServer.data().doctor("zhangwei").get("MobilePhone").getAsString());
        // A fresh screen shows the new number, so the screen reads the binding from the server
        // rather than from its own state.
        assertEquals("13800000099", open(BindPhoneActivity.class).phoneEdit.getText().toString());
    }

    @Test
    public void blacklistedDoctorIsRemoved() {
        login(-1);
        final BlackListActivity screen = open(BlackListActivity.class);
        // The list fills in asynchronously; the test waits for both seeded entries before reading
        // them.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.blackInfos.size() == 2;
            }
        });
        assertEquals("王磊", screen.blackInfos.get(0).getName());

        ListView list = (ListView) screen.findViewById(R.id.list);
        // The ListView's adapter counts header rows first, so position getHeaderViewsCount() is
        // the first data row, the entry asserted above.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.btn_remove).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.blackInfos.size() == 1;
            }
        });
        // The server keeps one blacklist row for user 10001, and it is the entry that was not
        // removed.
        List<JsonObject> left = StubServer.data().where("blacklists", "UserId", "10001");
        assertEquals(1, left.size());
        assertEquals("20005", left.get(0).get("BlackUserId").getAsString());
    }

    @Test
    public void openServicesShowTheirRowsStoredFormAndNewPatientButton() {
        login(-1);
        PrivacySetActivity privacy = open(PrivacySetActivity.class);
        // Both service rows are visible only because the seed data has the services open.
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.remote_doctor_set).getVisibility());
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.patient_service_set).getVisibility());
        privacy.findViewById(R.id.patient_service_set).performClick();
        final PatientServiceSetActivity form = nextActivity(privacy);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The form is empty until the stored config arrives; waiting for the price makes
                // the following reads of count and date safe.
                return "29".equals(form.priceEdit.getText().toString());
            }
        });
        assertEquals("40", form.acceptCountEdit.getText().toString());
        assertEquals("2024/03/01", ((TextView) form.findViewById(R.id.tev_open_date_show)).getText().toString());

        PatientServiceIndexActivity index = open(PatientServiceIndexActivity.class);
        // On the patient-service index, the top-right view is the new-patient button; it is
        // visible while the service is open.
        assertEquals(View.VISIBLE, index.findViewById(R.id.top_right).getVisibility());
    }

    @Test
    public void patientServiceOpensWithNumbersInRange() {
        login(-1);
        final PatientServiceSetActivity screen = open(PatientServiceSetActivity.class);
        View confirm = screen.findViewById(R.id.top_right);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "29".equals(screen.priceEdit.getText().toString());
            }
        });
        // A count of 5 is below the 20–100 range and the price 50 is valid, so the count alone
        // causes the rejection toast.
        screen.acceptCountEdit.setText("5");
        screen.priceEdit.setText("50");
        assertEquals("每天接受提问人数在20-100人之间", toastOfTap(confirm));
        screen.acceptCountEdit.setText("30");
        screen.priceEdit.setText("50");
        assertEquals("设置成功", toastOfTap(confirm));
        JsonObject row = StubServer.data().find("serviceConfigs", "DoctorUserId", "10001");
        // The server keeps the daily limit as a number and the price as a string, so each is read
        // with the matching getter.
        assertEquals(30, row.get("PeopleAmountLimitEveryDay").getAsInt());
        assertEquals("50", row.get("PriceForOneTimeService").getAsString());

        // Reopening the form shows the values just saved, which proves they are read back from the
        // server.
        final PatientServiceSetActivity again = open(PatientServiceSetActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "30".equals(again.acceptCountEdit.getText().toString());
            }
        });
        assertEquals("50", again.priceEdit.getText().toString());
    }

    @Test
    public void remoteDoctorPriceIsChecked() {
        login(-1);
        final RemoteDoctorSetActivity screen = open(RemoteDoctorSetActivity.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "150".equals(screen.orderPriceEdit.getText().toString());
            }
        });
        assertEquals("30", screen.serviceCountEdit.getText().toString());
        View confirm = screen.findViewById(R.id.top_right);
        // A price of 50 is below the 100–300 range, so it is refused; 200 is inside it and is
        // stored as the integer Price.
        screen.orderPriceEdit.setText("50");
        assertEquals("订购单价在100-300元之间", toastOfTap(confirm));
        screen.orderPriceEdit.setText("200");
        assertEquals("设置成功", toastOfTap(confirm));
        assertEquals(200, StubServer.data().find("remoteServiceConfigs", "DoctorUserId", "10001").get("Price").getAsInt());
    }
}
