/*
 * Drives the patient chat through its screens under Robolectric. chatWith goes from the home
 * screen through the patients list to a named patient's details, then taps send and returns the
 * chat screen that opens. One test checks a paid patient's tip line, ends his service through the
 * confirmation dialog, and then checks the last message, an older stored message brought in by a
 * top refresh, and the InService flag of the binding for user 20002. The other test waits for the
 * quick replies, picks one into the input, and then adds, edits and deletes replies through the
 * reply screens, checking the fastReplies rows after each change.
 */
package com.hk515.main.patient_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.entity.BaseEntity;
import com.hk515.main.MainSteps;
import com.hk515.utils.im.ChatScreenTest;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The patient chat, reached from the patient's details: his service, ending it, quick
 * replies.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientChatTest {

    /**
     * Each step works on the screen the previous step returned. The details screen is used only
     * after its name field shows the patient, so the send button tapped belongs to that patient.
     * The cast expects the send button to start a PatientChatActivity.
     */
    private static PatientChatActivity chatWith(String name) {
        MainActivity main = MainSteps.home();
        Activity patients = MainSteps.myPatients(main, 2).get();
        Activity details = MainSteps.openRow(patients, (ListView) patients.findViewById(R.id.list), name);
        MainSteps.waitForText(details, R.id.text_name, name);
        return (PatientChatActivity) MainSteps.open(details, details.findViewById(R.id.btn_send));
    }

    @Test
    public void aPaidServiceShowsInTheChatAndIsEnded() {
        final PatientChatActivity chat = chatWith("李强");
        // Waiting for the full tip text first means the patient's service has loaded before the
        // end-service button's visibility is asserted.
        MainSteps.waitForText(chat, R.id.text_tip, "男  55岁 已付费患者 20元/次");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.text_end_service).getVisibility());

        chat.findViewById(R.id.text_end_service).performClick();
        // The confirmation has to be answered before the wait, because the button is expected to
        // disappear only after it.
        TestSupport.answerDialog("确定", "确定");
        // The checks that follow need the end to have gone through, so the test waits until the
        // end-service button is GONE rather than asserting right away.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.findViewById(R.id.text_end_service).getVisibility() == View.GONE;
            }
        });
        assertEquals("本次咨询已结束。", chat.messages.get(chat.messages.size() - 1).getTextContent());
        // The notice is not stored, so a pull for older messages still brings an older stored one.
        ChatScreenTest.store(chat.conversation.getOppositeId(), "上次的化验单", -86400);
        chat.onRefresh(SwipyRefreshLayoutDirection.TOP);
        assertEquals("上次的化验单", chat.messages.get(0).getTextContent());
        // Ending the service must also reach the stored data: the patientBindings row keyed by
        // PatientUserId 20002 must now have InService false.
        assertFalse(MainSteps.row("patientBindings", "PatientUserId", "20002").get("InService").getAsBoolean());
    }

    @Test
    public void quickRepliesComeFromTheServerAndNewOnesAreSaved() {
        final PatientChatActivity chat = chatWith("王芳");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // quickResponses is a static field of PatientChatActivity, so the wait reads it
                // from the class. A first entry with id 3 marks the list as loaded.
                return "3".equals(PatientChatActivity.quickResponses.get(0).getId());
            }
        });
        chat.findViewById(R.id.text_quick_response).performClick();
        // The reply is picked by its row text in the popup's list, and the same text must then
        // appear unchanged in the input box.
        MainSteps.tapRow((ListView) chat.quickResponsePopup.getContentView().findViewById(R.id.list), "请把最近的化验单拍照发给我。");
        assertEquals("请把最近的化验单拍照发给我。", chat.inputEdit.getText().toString());

        chat.findViewById(R.id.text_quick_response).performClick();
        QuickResponseActivity replies = (QuickResponseActivity) MainSteps.open(chat,
                chat.quickResponsePopup.getContentView().findViewById(R.id.top_right));
        NewQuickResponseActivity editor = (NewQuickResponseActivity) MainSteps.open(replies, replies.findViewById(R.id.top_right));
        // Saving before any text is typed is refused with a toast.
        editor.findViewById(R.id.top_right).performClick();
        TestSupport.waitForToast("请输入需要添加的内容");
        // A text over the 40-character limit is cut to it, with the cursor at its end.
        editor.editText.setEditText("请于明天上午八点前空腹到门诊二楼抽血，并携带以往的化验单、病历和正在服用的药物清单，以便医生全面评估。");
        assertEquals(40, editor.editText.getEditContent().length());
        editor.editText.setEditText("明天上午来复诊。");
        editor.findViewById(R.id.top_right).performClick();
        final ShadowActivity shadowEditor = shadowOf(editor);
        // The editor signals a finished save by setting a result, so the test waits for the result
        // intent before it checks the new row with id 4.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowEditor.getResultIntent() != null;
            }
        });
        assertEquals("明天上午来复诊。", MainSteps.row("fastReplies", "FastReplyId", "4").get("Title").getAsString());
        // receiveResult passes the editor's result code and intent back to the replies screen as
        // the editor's return. After that, the new reply is expected at position 0.
        shadowOf(replies).receiveResult(editor.getIntent(), shadowEditor.getResultCode(), shadowEditor.getResultIntent());
        assertEquals("明天上午来复诊。", ((BaseEntity) replies.listView.getAdapter().getItem(0)).getName());

        // Replies that are system defaults cannot be deleted: choosing delete on one only brings a
        // refusal toast.
        MainSteps.longPressRow(replies.listView, "哪里不舒服?");
        TestSupport.answerDialog("删除", "删除");
        TestSupport.waitForToast("当前快捷回复为系统默认，不可删除");
        MainSteps.longPressRow(replies.listView, "请把最近的化验单拍照发给我。");
        TestSupport.answerDialog("编辑", "编辑");
        // Choosing edit starts the update screen from the replies screen, and the test takes that
        // started screen to drive.
        UpdateQuickResponseActivity update = (UpdateQuickResponseActivity) MainSteps.started(replies).get();
        update.editText.setEditText("请把化验单和病历拍照发给我。");
        update.findViewById(R.id.top_right).performClick();
        final ShadowActivity shadowUpdate = shadowOf(update);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowUpdate.getResultIntent() != null;
            }
        });
        shadowOf(replies).receiveResult(update.getIntent(), shadowUpdate.getResultCode(), shadowUpdate.getResultIntent());
        // An edit keeps the reply's id: row 3 holds the new title, and rowWith then looks for the
        // new text in the list.
        assertEquals("请把化验单和病历拍照发给我。", MainSteps.row("fastReplies", "FastReplyId", "3").get("Title").getAsString());
        MainSteps.rowWith(replies.listView, "请把化验单和病历拍照发给我。");
        MainSteps.longPressRow(replies.listView, "明天上午来复诊。");
        TestSupport.answerDialog("删除", "删除");
        TestSupport.waitForToast("删除成功");
        // Once it is deleted, looking up the reply with id 4 returns null.
        assertEquals(null, MainSteps.row("fastReplies", "FastReplyId", "4"));
    }
}
