/*
 * Covers doctor registration from the login screen and the profile completion that follows, using
 * the RegisterSteps helpers for typing, code alerts, picker choices and result hand-back. A new
 * phone registers, completes its profile through the province, city, district and hospital pickers
 * and the department and title pickers, and then logs in again. An incomplete seeded account
 * instead types in a hospital that the pickers lack. After each step the server's doctor, captchas
 * and hospitals rows are checked, so a test fails if the app skips a request or sends the wrong
 * ids. One test checks every refusal of the register screen, and that no account is created when
 * the code has expired.
 */
package com.hk515.base.register;

import static com.hk515.base.register.RegisterSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.base.login.LoginActivity;
import com.hk515.docclient.R;
import com.hk515.mine.personal_data.DoctorAuthenticateActivity;
import com.hk515.server.StubServer;
import com.hk515.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Registration from the login screen: the SMS code, the new account, the profile with
 * its pickers, and the checks of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {
    /**
     * An unregistered phone: the refusal test checks that no doctor row exists for it.
     */
    private static final String PHONE = "13900000077";

    @Test
    public void newDoctorRegistersCompletesProfileAndLogsIn() {
        LoginActivity login = TestSupport.reachLogin().get();
        RegisterMainActivity register = (RegisterMainActivity) TestSupport.clickToNext(login, R.id.btn_register).get();
        // Lets the register screen's delayed focus and keyboard messages run before typing.
        settle();
        type(register, R.id.edit_phone, PHONE);
        getCode(register, R.id.btn_get_validate_code);
        // The code filled in from the alert is the captcha the server stored for this phone.
        assertEquals(StubServer.data().find("captchas", "MobilePhone", PHONE).get("Captcha").getAsString(),
                text(register, R.id.edit_validate_code));
        type(register, R.id.edit_password, "pass1234");
        TestSupport.screenshot(register, "register");
        // Registering creates the doctor with DoctorStatus 1, logs in with the phone as login name
        // and opens the profile form in mode 101.
        PerfectDataActivity perfect = (PerfectDataActivity) TestSupport.clickToNext(register, R.id.btn_register).get();
        assertEquals(101, perfect.mode);
        assertEquals(1, doctor(PHONE).get("DoctorStatus").getAsInt());
        assertEquals(PHONE, UserManager.getInstance().getUser().getLoginName());

        type(perfect, R.id.edit_name, "陈新");
        Activity provinces = TestSupport.clickToNext(perfect, R.id.rl_hospital).get();
        // Each choice opens the next picker. The hospital choice ends the chain, so choose returns
        // null for it.
        Activity cities = choose(provinces, "广东省");
        Activity areas = choose(cities, "深圳市");
        Activity hospitals = choose(areas, "南山区");
        assertNull(choose(hospitals, "南山区人民医院"));
        // Results are handed back from the hospital picker up to the form, the last screen first,
        // as the real back stack would.
        returnResults(perfect, provinces, cities, areas, hospitals);
        chooseDepartmentAndTitle(perfect);
        assertEquals("南山区人民医院", text(perfect, R.id.text_hospital));
        TestSupport.screenshot(perfect, "register_profile");
        // Saving the completed profile opens certification, flagged as coming from registration.
        Activity certify = TestSupport.clickToNext(perfect, R.id.btn_update).get();

        // Not yet certified: certification comes next.
        assertTrue(certify instanceof DoctorAuthenticateActivity);
        assertTrue(certify.getIntent().getBooleanExtra("EXTRA_BOOLEAN_FROM_REGISTER", false));
        JsonObject doctor = doctor(PHONE);
        assertEquals("陈新", doctor.get("DoctorName").getAsString());
        // The server got the ids behind the chosen hospital, district and department, not only
        // their names.
        assertEquals("2004", doctor.get("HospitalId").getAsString());
        assertEquals("440305", doctor.get("DistrictId").getAsString());
        assertEquals("302", doctor.get("ProfessionalDepartmentId").getAsString());
        assertEquals("内科", doctor.get("FirstProfessionalDepartmentName").getAsString());
        assertEquals("主治医师", doctor.get("ProfessionalTitleName").getAsString());

        // Logging off and on again with the new password proves that the account and its profile
        // were stored.
        UserManager.getInstance().logoff();
        TestSupport.submitLogin(login, PHONE, "pass1234");
        assertTrue(TestSupport.next(login).get() instanceof MainActivity);
        assertEquals("陈新", UserManager.getInstance().getUser().getName());
    }

    @Test
    public void registrationRefusesMistakesWithItsMessages() {
        LoginActivity login = TestSupport.reachLogin().get();
        RegisterMainActivity register = (RegisterMainActivity) TestSupport.clickToNext(login, R.id.btn_register).get();
        settle();
        // The checks on the code button come first: empty, badly formed, then an already
        // registered number.
        assertEquals("手机号不能为空", toastOf(register, R.id.btn_get_validate_code));
        type(register, R.id.edit_phone, "1380000");
        assertEquals("手机号码格式错误，请重新输入", toastOf(register, R.id.btn_get_validate_code));
        type(register, R.id.edit_phone, "13800000001");
        assertEquals("该手机号已注册", toastOf(register, R.id.btn_get_validate_code));

        type(register, R.id.edit_phone, PHONE);
        getCode(register, R.id.btn_get_validate_code);
        // After a code is sent, the button stays unclickable during its countdown.
        assertFalse(register.getCodeButton.isClickable());
        String code = text(register, R.id.edit_validate_code);
        type(register, R.id.edit_password, "abc");
        assertEquals("请输入6-16个字符的密码", toastOf(register, R.id.btn_register));
        type(register, R.id.edit_password, "密码abc123");
        assertEquals("密码不能包含中文", toastOf(register, R.id.btn_register));
        type(register, R.id.edit_password, "pass1234");
        ((CheckBox) register.findViewById(R.id.checkbox_terms)).setChecked(false);
        assertEquals("请同意并勾选隐私协议", toastOf(register, R.id.btn_register));
        ((CheckBox) register.findViewById(R.id.checkbox_terms)).setChecked(true);
        // A phone changed after the code was sent is refused, even with the right code.
        type(register, R.id.edit_phone, "13900000078");
        assertEquals("当前手机号码与验证号码不匹配", toastOf(register, R.id.btn_register));
        type(register, R.id.edit_phone, PHONE);
        // Always types a wrong code: "0001" when the real one is "0000", otherwise "0000".
        type(register, R.id.edit_validate_code, code.equals("0000") ? "0001" : "0000");
        assertEquals("验证码错误", toastOf(register, R.id.btn_register));
        type(register, R.id.edit_validate_code, code);
        expireCodes(PHONE);
        assertEquals("验证码已过期，请重新获取", toastOf(register, R.id.btn_register));
        // After every refusal there is still no doctor row for the phone, and no screen was
        // started.
        assertNull(doctor(PHONE));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void incompleteProfileIsCompletedWithATypedInHospital() {
        LoginActivity login = TestSupport.reachLogin().get();
        // liuyang has an incomplete profile, and its doctor row has the phone 13800000002, which
        // is checked at the end.
        TestSupport.submitLogin(login, "liuyang", "abc123");
        PerfectDataActivity perfect = (PerfectDataActivity) TestSupport.next(login).get();
        // Mode 103 is the form for completing an existing profile, unlike 101 after registration.
        assertEquals(103, perfect.mode);

        // The save button checks the name, then the hospital, then the department.
        assertEquals("请输入真实姓名", toastOf(perfect, R.id.btn_update));
        type(perfect, R.id.edit_name, "刘洋");
        assertEquals("请选择所在医院", toastOf(perfect, R.id.btn_update));
        Activity provinces = TestSupport.clickToNext(perfect, R.id.rl_hospital).get();
        Activity cities = choose(provinces, "北京市");
        Activity areas = choose(cities, "北京市");
        Activity hospitals = choose(areas, "朝阳区");
        // top_right of the hospital picker opens a screen for typing in a hospital that is not
        // listed.
        Activity notFound = TestSupport.clickToNext(hospitals, R.id.top_right).get();
        settle();
        assertEquals("请输入医院名称", toastOf(notFound, R.id.btn));
        type(notFound, R.id.edit_input, "朝阳社区卫生服务中心");
        notFound.findViewById(R.id.btn).performClick();
        // Six screens hand back their results, the typed-hospital screen first.
        returnResults(perfect, provinces, cities, areas, hospitals, notFound);
        assertEquals("请选择科室", toastOf(perfect, R.id.btn_update));
        chooseDepartmentAndTitle(perfect);
        assertTrue(TestSupport.clickToNext(perfect, R.id.btn_update).get() instanceof DoctorAuthenticateActivity);

        JsonObject doctor = doctor("13800000002");
        // The typed hospital becomes a new hospitals row, found here through the HospitalId stored
        // on the doctor.
        JsonObject hospital = StubServer.data().find("hospitals", "HospitalId", doctor.get("HospitalId").getAsString());
        assertEquals("朝阳社区卫生服务中心", hospital.get("HospitalName").getAsString());
        assertEquals("110105", hospital.get("DistrictId").getAsString());
        // Its DistrictId is 110105 and its HospitalStatus is 0, while the user's profile now
        // counts as complete.
        assertEquals(0, hospital.get("HospitalStatus").getAsInt());
        assertTrue(UserManager.getInstance().getUser().isPerfectInformation());
    }
}
