/*
 * Robolectric tests of the my-patients flows, each starting from the seeded doctor with two
 * patients listed. Controllers are kept for the patient list, the main screen and the details, so
 * pause().resume() can make them reload after a child screen changed server data. Each test then
 * checks both the refreshed views and the server rows.
 */
package com.hk515.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.entity.Conversation;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * My patients, new-patient requests, patient details, service charge and diagnosis records.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest {

    @Test
    public void aRefusedRequestLeavesTheListAndAnAcceptedPatientJoinsMyPatients() {
        ActivityController<MainActivity> main = TestSupport.loginToMain(0);
        ActivityController<? extends Activity> patients = MainSteps.myPatients(main.get(), 2);

        // MainSteps.view waits for the new-patient header, which comes with the list's data.
        final PatientValidateActivity requests = (PatientValidateActivity) MainSteps.open(patients.get(),
                MainSteps.view(patients.get(), R.id.new_patient));
        MainSteps.waitForAdapter(requests.listView);
        // Two seeded requests are pending.
        assertEquals(2, requests.validateList.size());
        MainSteps.longPressRow(requests.listView, "孙浩");
        // Refusing the request removes it from the list and sets its server Status to 2.
        TestSupport.answerDialog("拒绝", "拒绝");
        TestSupport.waitForToast("拒绝患者请求成功");
        assertEquals(1, requests.validateList.size());
        assertEquals(2, MainSteps.row("patientValidates", "DoctorValidateMessageId", "pv2").get("Status").getAsInt());

        Activity request = MainSteps.openRow(requests, requests.listView, "赵敏");
        assertEquals("诊断疾病：高血压\n上次就诊时间：2024-05-02\n诊疗方案： 氨氯地平 5mg 每日一次",
                ((TextView) request.findViewById(R.id.text_content)).getText().toString());
        // Agreeing adds doctor 10001 to the patient's DoctorUserIds and opens that patient's
        // details.
        final PatientDetailsActivity details = (PatientDetailsActivity) MainSteps.open(request, request.findViewById(R.id.btn_agree));
        assertTrue(MainSteps.row("patients", "PatientUserId", "20004").getAsJsonArray("DoctorUserIds").toString().contains("10001"));
        MainSteps.waitForText(details, R.id.text_name, "赵敏");

        // Back on the list, the new patient is loaded; the home tab shows his conversation.
        patients.pause().resume();
        // The title count goes from 2 to 3.
        MainSteps.waitForTitle(patients.get(), "我的患者(3)");
        // Resuming main makes the home tab reload, where the new patient's conversation is the
        // only one.
        main.pause().resume();
        final MainIndexFragment home = MainSteps.homeFragment(main.get());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.adapter != null && home.adapter.getCount() == 1;
            }
        });
        assertEquals("赵敏", ((Conversation) home.adapter.getItem(0)).getName());
        // Deleting that conversation empties the list and brings back the no-message hint.
        MainSteps.longPressRow(home.listView, "赵敏");
        TestSupport.answerDialog("确定", "确定");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.adapter.getCount() == 0 && home.noNewMessageView.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void aPatientSetFreeCannotBeDeletedAndAnOrdinaryOneIs() {
        ActivityController<MainActivity> main = TestSupport.loginToMain(0);
        ActivityController<? extends Activity> patients = MainSteps.myPatients(main.get(), 2);
        ListView list = (ListView) patients.get().findViewById(R.id.list);
        // Its controller is kept so the details can be resumed after the charge screen changes the
        // patient.
        ActivityController<? extends Activity> details = MainSteps.openRowController(patients.get(), list, "王芳");
        MainSteps.waitForText(details.get(), R.id.text_content, "已绑定");
        // A patient who is only bound can be deleted, so the top-right button is enabled.
        assertTrue(details.get().findViewById(R.id.top_right).isEnabled());

        ListView menu = (ListView) details.get().findViewById(R.id.patient_list);
        final ServiceChargeActivity charge = (ServiceChargeActivity) MainSteps.openRow(details.get(), menu, "服务收费");
        MainSteps.waitForText(charge, R.id.charge_mark, "已绑定");
        Activity records = MainSteps.open(charge, charge.findViewById(R.id.charge_history));
        MainSteps.waitForAdapter((ListView) records.findViewById(R.id.list));
        // Two seeded payment records are listed, the first one for 2024年05月.
        assertEquals(2, ((HistoricalPaymentRecordsActivity) records).records.size());
        assertEquals("2024年05月", ((HistoricalPaymentRecordsActivity) records).records.get(0).getMaxdate());

        // Setting always-free stores AlwaysFree true and shows the undo button. Resumed details
        // then show the always-free state and disable deletion.
        charge.findViewById(R.id.servie_yes).performClick();
        TestSupport.waitForToast("修改永久免费状态成功");
        assertTrue(MainSteps.row("patientBindings", "PatientUserId", "20001").get("AlwaysFree").getAsBoolean());
        assertEquals(View.VISIBLE, charge.findViewById(R.id.setvice_no).getVisibility());
        details.pause().resume();
        MainSteps.waitForText(details.get(), R.id.text_content, "永久免费");
        assertFalse(details.get().findViewById(R.id.top_right).isEnabled());

        // The same toast again: the one this tap brings.
        assertEquals("修改永久免费状态成功", TestSupport.toastOfTap(charge.findViewById(R.id.setvice_no)));
        // Undoing always-free returns the patient to bound, and deletion is allowed again.
        details.pause().resume();
        MainSteps.waitForText(details.get(), R.id.text_content, "已绑定");
        details.get().findViewById(R.id.top_right).performClick();
        TestSupport.answerDialog("解除", "解除");
        // Deleting removes doctor 10001 from the patient's DoctorUserIds, and the list count drops
        // from 2 to 1.
        TestSupport.waitForToast("删除患者成功");
        assertFalse(MainSteps.row("patients", "PatientUserId", "20001").getAsJsonArray("DoctorUserIds").toString().contains("10001"));
        patients.pause().resume();
        MainSteps.waitForTitle(patients.get(), "我的患者(1)");
    }

    @Test
    public void aPatientInServiceWithAFollowUpPlanShowsTheVisitAndCannotBeDeleted() {
        MainActivity main = MainSteps.home();
        Activity patients = MainSteps.myPatients(main, 2).get();
        Activity details = MainSteps.openRow(patients, (ListView) patients.findViewById(R.id.list), "李强");
        // A patient in paid service shows the price and the next planned follow-up visit, and
        // cannot be deleted.
        MainSteps.waitForText(details, R.id.text_content, "服务中   20元/次");
        MainSteps.waitForText(details, R.id.remind_text, "2036-03-02 09:00 李强高血压随访");
        assertFalse(details.findViewById(R.id.top_right).isEnabled());
    }

    @Test
    public void recordsAreListedByDayAndTheCheckedOnesDeleted() {
        MainActivity main = MainSteps.home();
        Activity patients = MainSteps.myPatients(main, 2).get();
        Activity details = MainSteps.openRow(patients, (ListView) patients.findViewById(R.id.list), "王芳");
        MainSteps.waitForText(details, R.id.text_content, "已绑定");
        ListView menu = (ListView) details.findViewById(R.id.patient_list);
        Activity records = MainSteps.openRow(details, menu, "诊疗记录");
        ListView list = (ListView) records.findViewById(R.id.list);
        MainSteps.waitForAdapter(list);
        // Two records of one day under one date row, oldest first.
        assertEquals(3, list.getAdapter().getCount());
        // The older record sits at position 1, just below the date row at position 0.
        assertEquals(1, MainSteps.rowWith(list, "最近头晕，血压150/95"));

        // The top-right button enters edit mode, where deleting with nothing checked only shows a
        // toast.
        records.findViewById(R.id.top_right).performClick();
        records.findViewById(R.id.btn_delete).performClick();
        TestSupport.waitForToast("请选择需要删除的记录");
        // Checking that record and deleting it removes server record 1.
        MainSteps.checkRow(list, "最近头晕，血压150/95", R.id.checkbox);
        records.findViewById(R.id.btn_delete).performClick();
        TestSupport.waitForToast("删除成功");
        assertEquals(null, MainSteps.row("diagnosisRecords", "DoctorMedicalRecordId", "1"));
        // The reopened list has two rows: the date row and the remaining record.
        Activity reopened = MainSteps.openRow(details, menu, "诊疗记录");
        ListView reopenedList = (ListView) reopened.findViewById(R.id.list);
        MainSteps.waitForAdapter(reopenedList);
        assertEquals(2, reopenedList.getAdapter().getCount());
    }
}
