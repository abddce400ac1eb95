/*
 * Tests generation A's registration under Robolectric against StubServer, from the login screen's
 * register button to the success screen. The form's ActivityController is kept so the test can
 * pause and stop it while a picker or the upload screen covers it, then resume it. On resume the
 * form reads back the choice the picker wrote. The certificate step fakes the camera and crop
 * results through Robolectric shadows. The server's new doctor row is checked at the end, and a
 * second test checks the refusals for mismatched passwords and names or phones already taken.
 */
package com.hk515.docclient.user;

import static com.hk515.docclient.user.GenASteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Generation A's registration: name and password, the doctor with pickers and SMS code, the certificate. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterTest {
    /**
     * A phone number not yet registered on the server, used both for the SMS code and for the
     * stored doctor row.
     */
    private static final String PHONE = "13900000077";

    @Test
    public void doctorRegisters() {
        UserLoginActivity login = open(UserLoginActivity.class);
        login.findViewById(R.id.btn_register).performClick();
        // Registration begins only after the agreement dialog is accepted; only then is the first
        // registration screen started.
        TestSupport.answerDialog("《示例医疗平台服务协议》", "同意");
        Activity first = TestSupport.nextActivity(login);
        type(first, R.id.et_userNmae, "wangfang");
        type(first, R.id.et_password, "pass1234");
        type(first, R.id.et_passwordAgin, "pass1234");
        // The controller, not just the activity, is kept so the form's lifecycle can be driven by
        // hand around each picker.
        ActivityController<? extends Activity> realScreen = TestSupport.clickToNext(first, R.id.btn_next);
        Activity real = realScreen.get();
        type(real, R.id.et_userNmae, "王芳");

        // Each picker covers the form (paused and stopped) and writes its choice, which the form reads back.
        Activity area = TestSupport.clickToNext(real, R.id.rl_city).get();
        // Pausing and stopping the form before the choice, then restarting it after, copies how a
        // covering picker runs; the form shows the choice only on its way back to resumed.
        realScreen.pause().stop();
        // Tapping a province opens its city list, where the city is checked and confirmed.
        tapRow(area, "广东省");
        choose(TestSupport.nextActivity(area), "深圳市");
        realScreen.restart().start().resume();
        assertEquals("深圳市", ((android.widget.TextView) real.findViewById(R.id.txt_city)).getText().toString());
        Activity department = TestSupport.clickToNext(real, R.id.rl_department).get();
        realScreen.pause().stop();
        choose(department, "心血管内科");
        realScreen.restart().start().resume();
        Activity job = TestSupport.clickToNext(real, R.id.rl_job).get();
        realScreen.pause().stop();
        choose(job, "主任医师");
        realScreen.restart().start().resume();

        type(real, R.id.et_hospital, "市第一人民医院");
        type(real, R.id.et_goodIllness, "高血压");
        type(real, R.id.et_phone, PHONE);
        real.findViewById(R.id.btn_validate).performClick();
        TestSupport.waitForDialog("验证码已发送至您的手机，请注意查收！");
        // After the code is sent, the send button stops taking taps.
        assertFalse(real.findViewById(R.id.btn_validate).isClickable());
        // Back from a picker within the minute, the button takes taps again.
        TestSupport.clickToNext(real, R.id.rl_job);
        realScreen.pause().stop();
        // Leaving for a picker and coming back is enough to re-enable the send button, even though
        // no minute has passed.
        realScreen.restart().start().resume();
        assertTrue(real.findViewById(R.id.btn_validate).isClickable());
        // The code that the SMS would bring.
        type(real, R.id.et_validate, StubServer.data().find("captchas", "MobilePhone", PHONE).get("Captcha").getAsString());
        real.findViewById(R.id.btn_next).performClick();
        // The upload screen covers the form, so the form is paused to keep its lifecycle
        // consistent.
        realScreen.pause();
        Activity upload = TestSupport.nextActivity(real);

        // The certificate: camera, then crop into the screen's file.
        upload.findViewById(R.id.btn_uploading).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_take_photo).performClick();
        // The camera returns RESULT_OK with no data; the screen then starts a crop whose output
        // Uri is given the photo stream, so the cropped file can be read.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload.getContentResolver()).registerInputStream((Uri) crop.getParcelableExtra("output"), TestSupport.photo());
        shadowOf(upload).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Activity success = TestSupport.clickToNext(upload, R.id.btn_ok).get();
        // The success toast shows only after the upload screen's confirm has reached the server.
        assertEquals("注册成功，请等待资格审核！", ShadowToast.getTextOfLatestToast());
        success.findViewById(R.id.btn_ok).performClick();
        // The success screen's OK button leads to MedicalInfoActivity, checked by class name since
        // that screen is not started here.
        assertEquals("com.hk515.docclient.medicalinfo.MedicalInfoActivity",
                shadowOf(success).getNextStartedActivity().getComponent().getClassName());

        JsonObject doctor = StubServer.data().doctor("wangfang");
        assertEquals("王芳", doctor.get("DoctorName").getAsString());
        assertEquals(PHONE, doctor.get("MobilePhone").getAsString());
        assertEquals("2001", doctor.get("HospitalId").getAsString());
        assertEquals("4403", doctor.get("CityId").getAsString());
        assertEquals("心血管内科", doctor.get("ProfessionalDepartmentName").getAsString());
        assertEquals("主任医师", doctor.get("ProfessionalTitleName").getAsString());
        assertEquals(2, doctor.get("DoctorStatus").getAsInt());
        // The certificate was uploaded: its stored address is under the local test server.
        assertTrue(doctor.get("QualificationPic").getAsString().startsWith("http://127.0.0.1:18515/"));
    }

    @Test
    public void mistakesGetTheirMessages() {
        UserRegisterActivity first = open(UserRegisterActivity.class);
        type(first, R.id.et_userNmae, "zhangwei");
        type(first, R.id.et_password, "pass1234");
        type(first, R.id.et_passwordAgin, "pass4321");
        // Mismatched passwords are refused before the server is asked; matching ones then hit the
        // name already taken.
        assertEquals("两次密码输入不一致！", toastOf(first, R.id.btn_next));
        type(first, R.id.et_passwordAgin, "pass1234");
        assertEquals("该用户名已被注册！", toastOf(first, R.id.btn_next));
        // After both refusals, no next screen has started.
        assertNull(shadowOf(first).getNextStartedActivity());

        type(first, R.id.et_userNmae, "wangfang");
        Activity real = TestSupport.clickToNext(first, R.id.btn_next).get();
        type(real, R.id.et_phone, "13800000001");
        real.findViewById(R.id.btn_validate).performClick();
        // A phone that is already registered is reported in a dialog when the code is requested,
        // not as a toast.
        TestSupport.waitForDialog("该手机号已被注册！");
    }
}
