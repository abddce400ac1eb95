/*
 * Robolectric tests drive the personal-data, edit, certification and card screens through the
 * helpers static-imported from MineScreens, then check both the screens and the rows StubServer
 * keeps. Each test opens a screen from the mine tab of a certified or an uncertified fixture
 * account, taps or types into views by id, and waits for toasts, dialogs or text. A finished child
 * screen's result is not handed back to its parent here by itself, so each test passes it on with
 * receiveResult before the parent is checked. Private helpers open the military-ID page, read the
 * SMS intent a share dialog starts, and write a small PNG for the upload paths.
 */
package com.hk515.mine;

import static com.hk515.TestSupport.waitFor;
import static com.hk515.mine.MineScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.view.View;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.base.register.ChooseProfessionalActivity;
import com.hk515.docclient.R;
import com.hk515.mine.personal_data.DoctorAuthenticateActivity;
import com.hk515.mine.personal_data.GoodAtSkillActivity;
import com.hk515.mine.personal_data.MyQrCodeActivity;
import com.hk515.mine.personal_data.NameActivity;
import com.hk515.mine.personal_data.PersonalDataActivity;
import com.hk515.mine.personal_data.PersonalDataEditActivity;
import com.hk515.mine.personal_data.PersonalIntroductionActivity;
import com.hk515.server.StubServer;
import com.hk515.view.AutoChangedEditTextIntro;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Personal data, its edit, the certification and the card. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

    /**
     * Every test in the class ends by calling settle from MineScreens.
     */
    @After
    public void letAnswersArrive() {
        settle();
    }

    @Test
    public void personalDataIsEditedAndShownAgain() {
        // The name must load before the status is read; the status reads the same on the data
        // screen and on the screen its status row opens.
        PersonalDataActivity data = open(mineTab("zhangwei"), R.id.rl_data);
        waitForText(data, R.id.tv_doctor_name, "张伟");
        assertEquals("已认证", text(data, R.id.tv_status));
        assertEquals("已认证", text(open(data, R.id.layout_status), R.id.tv_status));

        PersonalDataEditActivity edit = open(data, R.id.top_right);
        // A certified doctor keeps name, hospital, department and title.
        assertEquals(View.GONE, edit.findViewById(R.id.layout_hospital).getVisibility());
        // One tap on the sex checkbox is what makes Sex 1 on the server and 女 on the data screen,
        // as checked below.
        tap(edit, R.id.chb_sex);
        PersonalIntroductionActivity intro = open(edit, R.id.layout_personal_introductions);
        assertEquals("个人简介", text(intro, R.id.top_title));
        ((AutoChangedEditTextIntro) intro.findViewById(R.id.widget_auto_edit)).setEditText("二十年心内科临床经验。");
        tap(intro, R.id.top_right);
        // Robolectric does not route a finished child's result to its parent, so the intro
        // screen's result intent is given to the edit screen by hand; without it the edit screen
        // would not hold the new intro when saved.
        shadowOf(edit).receiveResult(intro.getIntent(), shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        // Saving sends the sex and the intro together, and the toast confirms that the save
        // succeeded.
        tap(edit, R.id.top_right);
        waitForToast("资料修改成功");

        // Both fields are read back from StubServer's copy of the doctor, not from the screen.
        assertEquals(1, doctor("zhangwei").get("Sex").getAsInt());
        assertEquals("二十年心内科临床经验。", doctor("zhangwei").get("UserDescribe").getAsString());
        // Only the result code goes back to the data screen, with null data, and the data screen
        // then shows the saved sex and intro.
        shadowOf(data).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        assertEquals("女", text(data, R.id.tv_sex));
        assertEquals("二十年心内科临床经验。", text(data, R.id.tv_personal_introduce));
    }

    @Test
    public void expertiseLeftAsItWasChangesNothingAndAClearedIntroIsAskedAbout() {
        PersonalDataActivity data = open(mineTab("zhangwei"), R.id.rl_data);
        waitForText(data, R.id.tv_doctor_name, "张伟");
        PersonalDataEditActivity edit = open(data, R.id.top_right);
        View save = edit.findViewById(R.id.top_right);
        GoodAtSkillActivity skills = open(edit, R.id.layout_skilled);
        // The expertise screen is saved without any change, and its result is handed back.
        tap(skills, R.id.top_right);
        shadowOf(edit).receiveResult(skills.getIntent(), shadowOf(skills).getResultCode(), shadowOf(skills).getResultIntent());
        // Save stays disabled, so returning unchanged expertise leaves the edit screen with
        // nothing to send.
        assertFalse(save.isEnabled());

        // Clearing the intro and going back asks before the edit is dropped.
        skills = open(edit, R.id.layout_skilled);
        ((AutoChangedEditTextIntro) skills.findViewById(R.id.widget_auto_edit)).setEditText("");
        // With the text cleared, back is tapped instead of save, and the test waits for the
        // discard question.
        tap(skills, R.id.top_back);
        TestSupport.waitForDialog("是否放弃此次编辑？");
        // The screen is not finishing while that dialog waits for an answer.
        assertFalse(skills.isFinishing());
    }

    @Test
    public void uncertifiedDoctorMustGiveHisName() {
        // The uncertified account shows 未认证, and its name row opens a name screen filled with the
        // current name.
        PersonalDataActivity data = open(mineTab("liming", 1), R.id.rl_data);
        waitForText(data, R.id.tv_status, "未认证");
        PersonalDataEditActivity edit = open(data, R.id.top_right);
        NameActivity name = open(edit, R.id.layout_doctor_name);
        assertEquals("李明", text(name, R.id.edit_name));
        // image_remove empties the name, so the later save is refused with a toast instead of
        // being sent.
        tap(name, R.id.image_remove);
        tap(name, R.id.top_right);
        shadowOf(edit).receiveResult(name.getIntent(), shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        tap(edit, R.id.top_right);
        waitForToast("您还没填写您的姓名哦");

        // The title comes from the registration's title picker.
        ChooseProfessionalActivity titles = open(edit, R.id.layout_doctor_professional);
        // The first title in the picker is chosen and returned to the edit screen before the name
        // is typed back in.
        ListView list = rows(titles, R.id.list, 4);
        tapRow(list, 0);
        shadowOf(edit).receiveResult(titles.getIntent(), shadowOf(titles).getResultCode(), shadowOf(titles).getResultIntent());
        name = open(edit, R.id.layout_doctor_name);
        type(name, R.id.edit_name, "李明");
        tap(name, R.id.top_right);
        shadowOf(edit).receiveResult(name.getIntent(), shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        tap(edit, R.id.top_right);
        waitForToast("资料修改成功");
        // The title shown on the edit screen after the save must equal the ProfessionalTitleName
        // the server stored.
        assertEquals(text(edit, R.id.tv_doctor_professional), doctor("liming").get("ProfessionalTitleName").getAsString());
    }

    @Test
    public void licenceNumberCertificationGoesToReview() {
        MineIndexFragment tab = mineTab("liming", 1);
        // The certificate reminder row shows for the uncertified account and opens the
        // certification screen.
        assertEquals(View.VISIBLE, tab.rootView.findViewById(R.id.rl_certificate_remind).getVisibility());
        DoctorAuthenticateActivity certify = open(tab, R.id.rl_certificate_remind);
        // Three submissions walk the licence-number checks: empty, then 12345 (five digits, not
        // fifteen), then 110440000054321, which has fifteen digits and is accepted.
        tap(certify, R.id.btn_submit);
        waitForToast("请填写执业证书编号");
        type(certify, R.id.et_card_number, "12345");
        tap(certify, R.id.btn_submit);
        waitForToast("执业证书编号为15位数字");
        type(certify, R.id.et_card_number, "110440000054321");
        tap(certify, R.id.btn_submit);
        waitForToast("发起认证成功、我们将尽快审核您的资料，请留意电话及短信通知。");
        assertTrue(certify.isFinishing());
        // DoctorStatus on the server goes from 1, as the military test sees before submitting, to
        // 2 after a successful request.
        assertEquals(2, doctor("liming").get("DoctorStatus").getAsInt());

        // Back on the tab, the badge says the certification is under review.
        tab.onPageShow(2);
        // onPageShow is called directly, and afterwards the review badge shows and the reminder
        // row is gone.
        assertEquals(View.VISIBLE, tab.rootView.findViewById(R.id.image_authing).getVisibility());
        assertEquals(View.GONE, tab.rootView.findViewById(R.id.rl_certificate_remind).getVisibility());
    }

    /** liming, not yet certified, on the certification screen's military-ID page. */
    private static DoctorAuthenticateActivity militaryIdPage() {
        final DoctorAuthenticateActivity certify = open(mineTab("liming", 1), R.id.rl_certificate_remind);
        tap(certify, R.id.tv_certificate_army_doctor);
        // The wait holds until image_military_id exists, so callers never tap a view the new page
        // has not yet added.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return certify.findViewById(R.id.image_military_id) != null;
            }
        });
        return certify;
    }

    @Test
    public void militaryCertificationNeedsThePhoto() {
        DoctorAuthenticateActivity certify = militaryIdPage();
        // Submitting before any photo is chosen is refused and leaves DoctorStatus at 1.
        tap(certify, R.id.btn_submit);
        waitForToast("请上传军官证照片");
        assertEquals(1, doctor("liming").get("DoctorStatus").getAsInt());

        tap(certify, R.id.image_military_id);
        answerDialog("上传军官证照片", "从相册选取");
        // The gallery choice starts a picker; its intent is taken from the shadow and answered
        // with RESULT_OK and the file URI of a generated PNG.
        Intent pick = shadowOf(certify).getNextStartedActivity();
        shadowOf(certify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(certify))));
        tap(certify, R.id.btn_submit);
        waitForToast("发起认证成功、我们将尽快审核您的资料，请留意电话及短信通知。");
        assertEquals(2, doctor("liming").get("DoctorStatus").getAsInt());
        // MilitaryIdImageMaxUrl must contain /uploads/ after the request.
        assertTrue(doctor("liming").get("MilitaryIdImageMaxUrl").getAsString().contains("/uploads/"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void militaryIdPhotoFromTheCameraIsAccepted() {
        DoctorAuthenticateActivity certify = militaryIdPage();
        tap(certify, R.id.image_military_id);
        // Both photo sources are offered before the camera is chosen.
        assertOptionsShown("上传军官证照片", "拍照", "从相册选取");
        answerDialog("上传军官证照片", "拍照");
        // The camera app writes the photo where the intent asks.
        Intent camera = shadowOf(certify).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File taken = photo(certify);
        // renameTo moves the generated PNG to the path named in EXTRA_OUTPUT, and the assertion
        // fails the test if the move does not happen.
        assertTrue(taken.renameTo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())));
        // The result intent carries no data, so the photo can only be found at the EXTRA_OUTPUT
        // path.
        shadowOf(certify).receiveResult(camera, Activity.RESULT_OK, new Intent());
        tap(certify, R.id.btn_submit);
        waitForToast("发起认证成功、我们将尽快审核您的资料，请留意电话及短信通知。");
        assertTrue(doctor("liming").get("MilitaryIdImageMaxUrl").getAsString().contains("/uploads/"));
    }

    /** A picture in the gallery. */
    private static File photo(Activity activity) {
        // Each call writes the same file name in the activity's cache directory, so a later call
        // overwrites the earlier file.
        File file = new File(activity.getCacheDir(), "military_id.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 60 by 40 ARGB_8888 bitmap is written as PNG; the quality of 100 has no
            // effect because PNG is lossless.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        return file;
    }

    @Test
    public void cardShowsTheQrCodeAndIsShared() {
        final MyQrCodeActivity card = open(mineTab("zhangwei"), R.id.btn_qrcode);
        // The code line is there at once, but the tips text arrives later, hence the wait.
        assertEquals("医客号:D10001", text(card, R.id.tv_doctor_code));
        waitForText(card, R.id.tv_tips, "扫一扫二维码图案、立即找到我。");

        tap(card, R.id.btn_copy_doctor_code);
        ClipboardManager clipboard = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text keeps the braces around the code as literal characters.
        assertEquals("我的医客号是{D10001}", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(card, R.id.btn_share);
        assertOptionsShown("分享给患者", "短信", "微信好友", "朋友圈");
        Intent sms = smsOf(card, "分享给患者");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The message goes out as ACTION_SENDTO, with its text in the sms_body extra.
        assertEquals("市第一人民医院 心血管内科，扫码即可向我咨询", sms.getStringExtra("sms_body"));
    }

    /** The card's share dialog with this title answered with 短信: the message app that opens. */
    private static Intent smsOf(final MyQrCodeActivity card, String dialog) {
        answerDialog(dialog, "短信");
        // peekNextStartedActivity only looks, so the wait can poll without taking the intent;
        // getNextStartedActivity then removes it and leaves any later intent for later calls.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(card).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(card).getNextStartedActivity();
    }

    @Test
    public void cardInviteWithoutTheServersSettingsUsesTheCardsOwnTexts() {
        MineIndexFragment tab = mineTab("zhangwei");
        // The server has no photo of him (null), so its share settings are incomplete.
        doctor("zhangwei").add("AvatarUrl", JsonNull.INSTANCE);
        // The card opens only after the change, so it sees the null avatar.
        final MyQrCodeActivity card = open(tab, R.id.btn_qrcode);
        // A package named com.tencent.mm is registered with Robolectric's package manager before
        // the share taps.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        shadowOf(card.getPackageManager()).installPackage(weChat);

        tap(card, R.id.btn_invite_peer);
        assertOptionsShown("分享给医生", "短信", "微信好友", "朋友圈");
        // The SMS invite uses the card's own text, built from the doctor's name and code.
        assertEquals("我是张伟医生，邀请您一起在这里交流病例、管理患者，搜索我的医客号D10001即可添加我为好友。",
                smsOf(card, "分享给医生").getStringExtra("sms_body"));

        // Each pass shares through one channel, then waits for ShareStatistical to reach i + 1
        // rows, so row i belongs to that pass.
        String[] channels = {"微信好友", "朋友圈"};
        for (int i = 0; i < channels.length; i++) {
            tap(card, R.id.btn_invite_peer);
            answerDialog("分享给医生", channels[i]);
            waitForToast("分享成功");
            // shares is a fixed copy of i + 1, because i changes on every pass and the anonymous
            // Callable can only capture a local that never changes.
            final int shares = i + 1;
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return StubServer.data().table("ShareStatistical").size() == shares;
                }
            });
            JsonObject shared = StubServer.data().table("ShareStatistical").get(i);
            // SharePlatform is 1 for 微信好友 (i = 0) and 3 for 朋友圈 (i = 1).
            assertEquals(i == 0 ? 1 : 3, shared.get("SharePlatform").getAsInt());
            // Both shares record the same ShareURL.
            assertEquals("http://127.0.0.1:18515/share/app", shared.get("ShareURL").getAsString());
        }
    }
}
