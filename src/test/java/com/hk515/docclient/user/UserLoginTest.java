package com.hk515.docclient.user;

import static com.hk515.docclient.user.GenASteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.hk515.TestSupport;
import com.hk515.common.Encryption;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.R;
import com.hk515.entity.GetBubblingManager;
import com.hk515.entity.UserLogin;
import com.hk515.http.JsonLoading;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.json.JSONStringer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Generation A's login: the doctor signs in through UserServices/DoctorLogin and is kept in doc.cfg. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    @Test
    public void doctorSignsInAndIsKept() {
        final UserLoginActivity login = open(UserLoginActivity.class);
        int logins = StubServer.data().doctor("zhangwei").get("LoginCount").getAsInt();
        type(login, R.id.et_userNmae, "zhangwei");
        type(login, R.id.et_password, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });

        UserLogin user = new PropertiesManage().GetUser();
        assertEquals("10001", user.getId());
        assertEquals("张伟", user.getDoctorName());
        assertEquals("2", user.getIsExperienceState());
        // Fields that the server sends encrypted, as PropertiesManage decoded them.
        assertEquals("abc123", user.getPasswordDecrypt());
        assertEquals("13800000001", user.getPhone());
        assertEquals(logins + 1, StubServer.data().doctor("zhangwei").get("LoginCount").getAsInt());

        // The next gen A screen is signed in: it logs in again with the kept name and password
        // (auto-login), and its bottom menu's badges show the doctor's two waiting friend requests
        // and his patients' two unread questions.
        UserLoginActivity next = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        next.loginRegister();
        assertEquals(logins + 2, StubServer.data().doctor("zhangwei").get("LoginCount").getAsInt());
        GetBubblingManager badges = next.getNotRead(next.myVersion());
        assertEquals(2, badges.getSeekingAttentionNotCount());
        assertEquals(2, badges.getQuestionNotCount());
    }

    /** The options menu's update check (upgrade.Version): the stand-in's newest version (2.0) is not the app's (1.0). */
    @Test
    public void updateCheckOffersTheNewerVersion() {
        UserLoginActivity login = open(UserLoginActivity.class);
        shadowOf(login).clickMenuItem(3);
        TestSupport.answerDialog("发现新版本，是否立即更新？", "立即更新");
        assertEquals("market://details?id=com.hk515.docclient", shadowOf(login).getNextStartedActivity().getDataString());
    }

    /** The wire format: a body whose MD5 is not that of its encrypted JSON is refused. */
    @Test
    public void tamperedRequestIsRefused() throws Exception {
        open(UserLoginActivity.class);
        String json = "{\"UserName\":\"zhangwei\",\"PassWord\":\"abc123\",\"PlatformType\":1}";
        JSONObject res = new JsonLoading().postLoading("UserServices/DoctorLogin", new JSONStringer().object()
                .key("ParaHashMd5").value(Encryption.getMD5(json.replace("abc123", "abc999")))
                .key("ParaHashCBC").value(Encryption.getEncryption(json).get("CBCString")).endObject().toString());
        assertFalse(res.getBoolean("IsSuccess"));
        assertEquals("参数校验失败", res.getString("ReturnMessage"));
    }

    @Test
    public void mistakesGetTheirMessages() {
        UserLoginActivity login = open(UserLoginActivity.class);
        type(login, R.id.et_userNmae, "zh");
        assertEquals("用户名输入的长度4-30个字符！", toastOf(login, R.id.btn_login));
        type(login, R.id.et_userNmae, "zhangwei");
        type(login, R.id.et_password, "abc");
        assertEquals("密码输入的长度6-16个字符！", toastOf(login, R.id.btn_login));
        type(login, R.id.et_password, "abc999");
        assertEquals("用户名或密码错误！", toastOf(login, R.id.btn_login));
        assertFalse(new PropertiesManage().IsLogin());
        assertTrue(!login.isFinishing());
    }
}
