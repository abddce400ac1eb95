package com.hk515.docclient.set;

import static com.hk515.TestSupport.clickToNext;
import static com.hk515.TestSupport.toastOfTap;
import static com.hk515.docclient.set.GenASetSteps.*;
import static com.hk515.docclient.workstation.GenAScreens.tapFocused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hk515.TestSupport;
import com.hk515.docclient.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Gen A settings: feedback (SetideaAct, SetsendideaAct), from SetmainAct (menu05). */
@RunWith(RobolectricTestRunner.class)
public class SetFeedbackTest {

    @Test
    public void doctorSendsFeedback() {
        ActivityController<SetmainAct> main = open(SetmainAct.class);
        signIn(main, R.id.rela_linetoushu, "zhangwei", "abc123");
        ActivityController<? extends Activity> screen = clickToNext(main.get(), R.id.rela_linetoushu);
        SetideaAct ideas = (SetideaAct) screen.get();
        ListView list = (ListView) ideas.findViewById(R.id.idea_list);
        // The doctor's earlier complaint with the administrator's reply, under 医生工作站管理.
        View reply = row(list, "感谢建议，我们会在下个版本加入提醒。").findViewById(R.id.ll_answer);
        assertNotNull(TestSupport.find(reply, "医生工作站管理"));
        assertNotNull(TestSupport.find(reply, "感谢建议，我们会在下个版本加入提醒。"));

        SetsendideaAct send = suggestionForm(ideas);
        assertEquals("投诉或建议内容不能为空！", toastOfTap(send.findViewById(R.id.btnTopMore)));
        type(send, R.id.et_content, "公告列表希望能按科室筛选。");
        attachPhoto(send);
        assertEquals("发送成功，感谢您的反馈！", toastOfTap(send.findViewById(R.id.btnTopMore)));
        assertTrue(send.isFinishing());

        // Back on the list, it is loaded again and shows the new complaint.
        assertFalse(shows(list, "公告列表希望能按科室筛选。"));
        screen.pause().stop().restart().start().resume();
        // No reply yet: no reply block, and the complaint's own picture right after its text.
        View mine = row(list, "公告列表希望能按科室筛选。");
        assertNull(TestSupport.find(mine, "医生工作站管理"));
        View text = TestSupport.find(mine, "公告列表希望能按科室筛选。");
        View picture = mine.findViewById(R.id.img_question);
        assertEquals(View.VISIBLE, picture.getVisibility());
        ViewGroup complaint = (ViewGroup) text.getParent();
        assertEquals(complaint.indexOfChild(text) + 1, complaint.indexOfChild(picture));
    }

    /** The picture slot's 拍照: the camera, then the crop into the form's file. */
    private static void attachPhoto(SetsendideaAct send) {
        tapFocused(send, send.findViewById(R.id.img));
        PopupWindow pictures = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pictures.getContentView().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity form = Shadows.shadowOf(send);
        form.receiveResult(form.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Intent crop = form.getNextStartedActivityForResult().intent;
        Shadows.shadowOf(send.getContentResolver()).registerInputStream((Uri) crop.getParcelableExtra("output"), TestSupport.photo());
        form.receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** The picture slot shows the add-picture placeholder; tapped in touch mode (no view takes the focus by itself) as soon as the form opens, it opens the picture choices. */
    @Test
    public void thePictureSlotOpensThePictureChoices() {
        ActivityController<SetmainAct> main = open(SetmainAct.class);
        signIn(main, R.id.rela_linetoushu, "zhangwei", "abc123");
        SetideaAct ideas = (SetideaAct) clickToNext(main.get(), R.id.rela_linetoushu).get();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        SetsendideaAct send = suggestionForm(ideas);
        ImageView img = (ImageView) send.findViewById(R.id.img);
        assertEquals(R.drawable.addpic, Shadows.shadowOf(img.getDrawable()).getCreatedFromResId());
        tapFocused(send, img);
        PopupWindow pictures = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pictures.isShowing());
        assertNotNull(TestSupport.find(pictures.getContentView(), "拍照"));
    }

    /** The form of 功能建议, tapped once the complaint types' buttons are in (they come with their own answer). */
    private static SetsendideaAct suggestionForm(SetideaAct ideas) {
        final View types = ideas.findViewById(R.id.linbutton);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.find(types, "功能建议") != null;
            }
        });
        return (SetsendideaAct) tapToNext(ideas, TestSupport.find(types, "功能建议"));
    }
}
