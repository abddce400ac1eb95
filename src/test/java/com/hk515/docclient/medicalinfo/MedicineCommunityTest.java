/*
 * Follows the medicine community from the medical information screen. It covers the picture list,
 * a picture's content screen, its comment and comment list, its more menu with the collection, and
 * the live list. Each test first signs in through home. The content screen is reached by tapping a
 * row view built from the list's adapter, while the collection and the failing content are started
 * directly with explicit intents. Two tests check refusals: a content that failed to load opens no
 * menu, and a doctor whose certification is under review cannot comment.
 */
package com.hk515.docclient.medicalinfo;

import static com.hk515.TestSupport.DOCTOR;
import static com.hk515.TestSupport.PASSWORD;
import static com.hk515.TestSupport.toastOfTap;
import static com.hk515.TestSupport.waitFor;
import static com.hk515.docclient.medicalinfo.MedicalInfoSteps.category;
import static com.hk515.docclient.medicalinfo.MedicalInfoSteps.clickTo;
import static com.hk515.docclient.medicalinfo.MedicalInfoSteps.home;
import static com.hk515.docclient.medicalinfo.MedicalInfoSteps.loaded;
import static com.hk515.docclient.medicalinfo.MedicalInfoSteps.rows;
import static com.hk515.docclient.medicalinfo.MedicalInfoSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hk515.docclient.R;
import com.hk515.docclient.workstation.HosanswerAct;
import com.hk515.docclient.workstation.HoscenterAct;
import com.hk515.docclient.workstation.HosfourAct;
import com.hk515.docclient.workstation.HosoneAct;
import com.hk515.docclient.workstation.HospinglunAct;
import com.hk515.entity.HosoneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** Generation A's medicine community: a picture list, its content, comments and the collection. */
@RunWith(RobolectricTestRunner.class)
public class MedicineCommunityTest {

    @Test
    public void aCommentAndACollectionShowOnTheirLists() {
        MedicalInfoActivity home = home(DOCTOR, PASSWORD).get();
        HosoneAct pictures = (HosoneAct) category(home, "医学图集");
        // The list's title bar has no 返回 nor top-right button (its code binds none); the content's reads 更多.
        assertNull(com.hk515.TestSupport.find(pictures.getWindow().getDecorView(), "更多"));
        assertNull(com.hk515.TestSupport.find(pictures.getWindow().getDecorView(), "返回"));
        ListView list = (ListView) pictures.findViewById(R.id.hosone_list);
        // Three pictures, two to a row.
        ListAdapter rows = rows(list, 2);
        // getView builds row 0 afresh from the adapter, together with the click listener the
        // adapter sets. Tapping its view_one opens the first picture of that row.
        final HoscenterAct content = (HoscenterAct) clickTo(pictures, rows.getView(0, null, list).findViewById(R.id.view_one));
        loaded(content);

        final HosanswerAct answer = (HosanswerAct) clickTo(content, content.findViewById(R.id.btn_pinglun));
        // With an empty comment, the top-right send button is refused with a toast and the screen
        // stays open.
        assertEquals("回复内容不能为空！", toastOfTap(answer.findViewById(R.id.btnTopMore)));
        ((EditText) answer.findViewById(R.id.et_content)).setText("结构标注很清楚");
        assertEquals("评论成功！", toastOfTap(answer.findViewById(R.id.btnTopMore)));
        // After a successful comment the answer screen finishes itself. This is waited for so the
        // comment list opened next already holds the new comment.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.isFinishing();
            }
        });
        HospinglunAct comments = (HospinglunAct) clickTo(content, content.findViewById(R.id.re_pinglun));
        ListAdapter commentRows = rows((ListView) comments.findViewById(R.id.pinglun_list), 2);
        // The new comment is row 0 of the two, with the signed-in doctor's name as its author.
        assertEquals("结构标注很清楚", ((HosoneInfo) commentRows.getItem(0)).getCommunityContent());
        assertEquals("张伟", ((HosoneInfo) commentRows.getItem(0)).getUserName());

        // The content screen's top-right button reads 更多 and opens a popup menu; it is found by
        // that text in the window and tapped.
        com.hk515.TestSupport.tap(com.hk515.TestSupport.find(content.findViewById(R.id.btnTopMore).getRootView(), "更多"));
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("收藏成功！", toastOfTap(menu.getContentView().findViewById(R.id.txtcollection)));
        // The collection, as the settings screen opens it.
        ConnectionListActivity collection = Robolectric.buildActivity(ConnectionListActivity.class,
                new Intent().setClassName("com.hk515.docclient", ConnectionListActivity.class.getName())).setup().get();
        ListView collected = (ListView) collection.findViewById(R.id.connection_list_lv);
        // rows waits for both collected entries before the first one's title is read.
        assertEquals("心脏解剖图集", ((HosoneInfo) rows(collected, 2).getItem(0)).getTitle());
        tapRow(collected, 0);
        // Tapping the collected row starts the content screen with medicineContentId set to 101,
        // checked here on the started intent rather than by opening it.
        Intent opened = org.robolectric.Shadows.shadowOf(collection).getNextStartedActivity();
        assertEquals(HoscenterAct.class.getName(), opened.getComponent().getClassName());
        assertEquals(101, opened.getIntExtra("medicineContentId", 0));
    }

    @Test
    public void theMenuOfAContentThatFailedToLoadDoesNotOpen() {
        // Only the sign-in and its setup are needed here; the returned controller goes unused.
        home(DOCTOR, PASSWORD);
        // Content 999 fails to load, as the toast below shows, so the screen has no data behind
        // its menu.
        HoscenterAct content = Robolectric.buildActivity(HoscenterAct.class, new Intent().setClassName("com.hk515.docclient",
                HoscenterAct.class.getName()).putExtra("medicineContentId", 999)).setup().get();
        loaded(content);
        assertEquals("获取失败，请检测你的网络！", toastOfTap(content.findViewById(R.id.btnTopMore)));
        // No popup was shown anywhere in this test, so the menu was never opened.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void theLiveListComesByItsPage() {
        HosfourAct live = (HosfourAct) category(home(DOCTOR, PASSWORD).get(), "医学直播");
        loaded(live);
        // The live category's first page holds one entry, which is read for its short text and
        // author.
        HosoneInfo first = (HosoneInfo) rows((ListView) live.findViewById(R.id.hosone_list), 1).getItem(0);
        assertEquals("腹腔镜胆囊切除术实况。", first.getShortContent());
        assertEquals("赵敏", first.getUserName());
    }

    @Test
    public void aDoctorNotYetCertifiedMayNotComment() {
        MedicalInfoActivity home = home("liuyang", PASSWORD).get();
        HosoneAct pictures = (HosoneAct) category(home, "医学图集");
        ListView list = (ListView) pictures.findViewById(R.id.hosone_list);
        // view_two is the second picture of the first row. The refusal below comes from the
        // comment button, before any comment screen starts.
        HoscenterAct content = (HoscenterAct) clickTo(pictures, rows(list, 2).getView(0, null, list).findViewById(R.id.view_two));
        loaded(content);
        assertEquals("请稍候，您的执业资质正在审核中!", toastOfTap(content.findViewById(R.id.btn_pinglun)));
    }
}
