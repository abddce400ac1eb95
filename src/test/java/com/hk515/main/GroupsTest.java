/*
 * Robolectric tests that drive the patient-group screens through their own views and then check
 * the seeded server rows after each step. One helper logs in, opens my patients and then the group
 * list. A second helper opens a group's details and taps the top-right button to start editing.
 * The tests add, delete, rename and refill groups, and pick patients. Picker results are handed
 * back by replaying the shadow activity's result code and intent into the calling screen. Every
 * step waits for its toast, dialog or list data before asserting, because the screens load over
 * background requests.
 */
package com.hk515.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.entity.PatientInfo;
import com.hk515.main.tool.MassTextingActivity;
import com.hk515.server.StubServer;
import com.hk515.utils.DialogHelper;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Patient groups and the patient picker.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /**
     * The count 2 passed to myPatients makes the walk wait until the patient list's title shows
     * both seeded patients, so the data has loaded before the groups shortcut is tapped.
     */
    private static PatientGroupingActivity groups() {
        MainActivity main = MainSteps.home();
        Activity patients = MainSteps.myPatients(main, 2).get();
        final PatientGroupingActivity groups = (PatientGroupingActivity) MainSteps.open(patients,
                MainSteps.view(patients, R.id.rl_patients));
        // Later row lookups need the group rows, so this waits for the group request to fill the
        // list first.
        MainSteps.waitForAdapter(groups.listView);
        return groups;
    }

    /**
     * Opens the named group and taps the top-right button once, which puts the details into edit
     * mode; the idle call runs that click's work before the caller taps member rows.
     */
    private static PatientGroupingDetailsActivity editGroup(PatientGroupingActivity groups, String name) {
        PatientGroupingDetailsActivity details = (PatientGroupingDetailsActivity) MainSteps.openRow(groups, groups.listView, name);
        MainSteps.waitForAdapter(details.listView);
        details.findViewById(R.id.top_right).performClick();
        TestSupport.idle();
        return details;
    }

    @Test
    public void groupsAreAddedDeletedRenamedAndTheirMembersChanged() {
        final PatientGroupingActivity groups = groups();
        // The seeded data holds two groups, with ids 1 and 2.
        assertEquals("2个分组", groups.countView.getText().toString());

        groups.findViewById(R.id.top_right).performClick();
        // Confirming with the name field still empty only brings the name-required toast, and no
        // group is added.
        TestSupport.answerDialog("确定", "确定");
        TestSupport.waitForToast("请输入分组名称。");
        // DialogHelper.editText is the dialog's input, filled between the two answers so that the
        // second confirm submits the name.
        DialogHelper.editText.setText("随访");
        TestSupport.answerDialog("确定", "确定");
        TestSupport.waitForToast("添加分组成功");
        // The new group takes id 3, the next after the two seeded groups.
        assertEquals("随访", MainSteps.row("patientGroups", "GroupId", "3").get("GroupName").getAsString());

        // Adding a name that a group already has is refused with its own toast.
        groups.findViewById(R.id.top_right).performClick();
        DialogHelper.editText.setText("高血压");
        TestSupport.answerDialog("确定", "确定");
        TestSupport.waitForToast("分组名称已存在");

        // A long press on the second seeded group offers deletion; its row is then gone, and the
        // count falls from three back to two.
        MainSteps.longPressRow(groups.listView, "复诊");
        TestSupport.answerDialog("确定", "确定");
        TestSupport.waitForToast("删除分组成功");
        assertEquals(null, MainSteps.row("patientGroups", "GroupId", "2"));
        assertEquals("2个分组", groups.countView.getText().toString());

        final PatientGroupingDetailsActivity details = editGroup(groups, "高血压");
        // In edit mode, tapping a member row unchecks that member; a name of one space is refused
        // before anything is saved.
        MainSteps.tapRow(details.listView, "李强");
        details.nameEdit.setText(" ");
        details.findViewById(R.id.top_right).performClick();
        TestSupport.waitForToast("分组名称不能为空");
        details.nameEdit.setText("高血压患者");
        details.findViewById(R.id.top_right).performClick();
        TestSupport.waitForDialog("修改分组成功");
        TestSupport.answerDialog("知道了", "知道了");
        // After the success dialog is closed, the screen reloads: one member is left and the
        // details are back in read-only mode.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.patients.size() == 1 && details.readOnly;
            }
        });
        assertEquals("高血压患者", MainSteps.row("patientGroups", "GroupId", "1").get("GroupName").getAsString());
        // PatientIds is kept as a JSON array; with the unchecked member 20002 gone, only 20001
        // remains.
        assertEquals("[\"20001\"]", MainSteps.row("patientGroups", "GroupId", "1").get("PatientIds").toString());
    }

    @Test
    public void aFailedSaveChecksTheUncheckedMembersAgain() {
        // Group 1 is removed from the server after the details have loaded, so the screen still
        // shows it while every save fails.
        PatientGroupingDetailsActivity details = editGroup(groups(), "高血压");
        // The group is deleted elsewhere meanwhile, so each save fails and its edit is undone.
        StubServer.data().delete("patientGroups", MainSteps.row("patientGroups", "GroupId", "1"));
        // Two rounds show that the rollback repeats. Each tap unchecks a member, the save fails
        // with the dialog saying the group does not exist, and every member is checked again with
        // no pending change, so round two starts from the same state.
        for (int attempt = 0; attempt < 2; attempt++) {
            MainSteps.tapRow(details.listView, "李强");
            details.findViewById(R.id.top_right).performClick();
            TestSupport.answerDialog("该分组不存在", "知道了");
            for (PatientInfo patient : details.patients) {
                assertTrue(patient.getName(), patient.isChecked());
            }
            assertFalse(details.hasChanges());
        }
    }

    @Test
    public void thePickerOffersTheOtherPatientsAndAddsTheCheckedOnes() {
        PatientGroupingActivity groups = groups();
        PatientGroupingDetailsActivity details = editGroup(groups, "复诊");
        AddPatientActivity picker = (AddPatientActivity) MainSteps.open(details, details.findViewById(R.id.foot_txt));
        MainSteps.waitForAdapter(picker.listView);
        // Group 2 holds one of the two seeded patients, so the picker offers only the other one.
        assertEquals(1, picker.patients.size());

        // Finishing with nothing checked asks whether to keep picking; the answer keeps the picker
        // open.
        picker.findViewById(R.id.top_right).performClick();
        TestSupport.waitForDialog("未选择患者，是否继续选取患者？");
        TestSupport.answerDialog("继续选取", "继续选取");
        MainSteps.tapRow(picker.listView, "王芳");
        // Back with a patient checked asks first and keeps the picker open.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSupport.answerDialog("确定不保存分组设置吗？", "继续编辑");
        assertFalse(picker.isFinishing());
        // With one patient checked, finishing sets the picker's result. The shadow then hands that
        // result code and intent to the details screen, which now lists two members.
        picker.findViewById(R.id.top_right).performClick();
        ShadowActivity shadowPicker = shadowOf(picker);
        shadowOf(details).receiveResult(picker.getIntent(), shadowPicker.getResultCode(),
                shadowPicker.getResultIntent());
        assertEquals(2, details.patients.size());

        details.findViewById(R.id.top_right).performClick();
        TestSupport.waitForDialog("修改分组成功");
        // The picked patient 20001 goes after the existing member 20002.
        assertEquals("[\"20002\",\"20001\"]", MainSteps.row("patientGroups", "GroupId", "2").get("PatientIds").toString());
    }

    @Test
    public void theMassMessagePickerChecksThePatientsOfTheChosenGroups() {
        MainActivity main = MainSteps.home();
        Activity tools = MainSteps.open(main, MainSteps.view(main, R.id.rl_fun_doctor_tools));
        AddPatientActivity picker = (AddPatientActivity) MainSteps.open(tools, tools.findViewById(R.id.sendsinformation));
        MainSteps.waitForAdapter(picker.listView);
        // The whole header row takes the tap.
        PatientGroupingActivity choice = (PatientGroupingActivity) MainSteps.open(picker,
                (View) MainSteps.view(picker, R.id.rl_patients).getParent());
        MainSteps.waitForAdapter(choice.listView);
        // Finishing with no group chosen asks whether to give up; the answer keeps the choice
        // screen open.
        choice.findViewById(R.id.top_right).performClick();
        TestSupport.waitForDialog("并未选取分组，是否放弃分组患者选取？");
        TestSupport.answerDialog("继续", "继续");
        MainSteps.tapRow(choice.listView, "复诊");
        choice.findViewById(R.id.top_right).performClick();
        final ShadowActivity shadowChoice = shadowOf(choice);
        // The result intent is set only after the chosen group's patients arrive, so the test
        // waits for it before forwarding it.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowChoice.getResultIntent() != null;
            }
        });
        shadowOf(picker).receiveResult(choice.getIntent(), shadowChoice.getResultCode(), shadowChoice.getResultIntent());
        // The next button counts checked patients: the chosen group's one member gives (1).
        MainSteps.waitForText(picker, R.id.top_right, "下一步(1)");
        picker.findViewById(R.id.top_right).performClick();
        // The next step starts the mass texting screen, and its MassPatients extra is an array of
        // PatientInfo whose first entry is that group's member.
        Intent mass = shadowOf(picker).getNextStartedActivity();
        assertEquals(MassTextingActivity.class.getName(), mass.getComponent().getClassName());
        assertEquals("李强", ((PatientInfo) ((Object[]) mass.getSerializableExtra("MassPatients"))[0]).getName());
    }

    @Test
    public void aPatientsGroupsAreChosenFromHisDetails() {
        MainActivity main = MainSteps.home();
        Activity patients = MainSteps.myPatients(main, 2).get();
        Activity details = MainSteps.openRow(patients, (ListView) patients.findViewById(R.id.list), "王芳");
        MainSteps.waitForText(details, R.id.text_content, "已绑定");
        PatientGroupingActivity choice = (PatientGroupingActivity) MainSteps.openRow(details,
                (ListView) details.findViewById(R.id.patient_list), "分组设置");
        MainSteps.waitForAdapter(choice.listView);
        // He is in the first group only; unchecked, he would be in none, which is refused.
        MainSteps.tapRow(choice.listView, "高血压");
        choice.findViewById(R.id.top_right).performClick();
        // Unchecking the patient's only group is refused with the choose-a-group toast, and
        // nothing is saved.
        TestSupport.waitForToast("请选择分组");
        MainSteps.tapRow(choice.listView, "复诊");
        choice.findViewById(R.id.top_right).performClick();
        // The save moves 20001 from group 1 to group 2: group 1 keeps 20002, and group 2 gains
        // 20001 after 20002.
        TestSupport.waitForToast("设置分组成功");
        assertEquals("[\"20002\"]", MainSteps.row("patientGroups", "GroupId", "1").get("PatientIds").toString());
        assertEquals("[\"20002\",\"20001\"]", MainSteps.row("patientGroups", "GroupId", "2").get("PatientIds").toString());
    }
}
