/*
 * Exercises the literature and evidence-based guide categories of the medical information screen.
 * The document test searches for a keyword and taps the single result, which starts the download
 * list. It waits there until that download succeeds, then checks that the download list and a
 * second tap on the same result both open the PDF reader with the same file path. The guide test
 * signs in as a second doctor whose certification is under review and expects a tap on a guide to
 * be refused with a toast.
 */
package com.hk515.docclient.medicalinfo;

import static com.hk515.TestSupport.DOCTOR;
import static com.hk515.TestSupport.PASSWORD;
import static com.hk515.TestSupport.toastOf;
import static com.hk515.TestSupport.waitFor;
import static com.hk515.docclient.medicalinfo.MedicalInfoSteps.category;
import static com.hk515.docclient.medicalinfo.MedicalInfoSteps.home;
import static com.hk515.docclient.medicalinfo.MedicalInfoSteps.loaded;
import static com.hk515.docclient.medicalinfo.MedicalInfoSteps.rows;
import static com.hk515.docclient.medicalinfo.MedicalInfoSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.docclient.download.DownloadInfo;
import com.hk515.entity.Documents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

/** Generation A's literature: searched, downloaded and read. */
@RunWith(RobolectricTestRunner.class)
public class MedicalDocumentTest {

    /**
     * Runs before each test: downloads are written to external storage, so that storage is marked
     * mounted and given free space first.
     */
    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks, 50000 free and 50000 available, for the storage directory, so
        // StatFs reads on it report room for the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    @Test
    public void aFoundDocumentIsDownloadedAndRead() {
        MedicalInfo_literatureActivity literature = (MedicalInfo_literatureActivity) category(home(DOCTOR, PASSWORD).get(), "医学文献");
        ListView list = (ListView) literature.findViewById(R.id.lv);
        // The search button comes with the text.
        assertEquals(View.GONE, literature.findViewById(R.id.btn_search_literature).getVisibility());
        ((EditText) literature.findViewById(R.id.et_search_literature)).setText("糖尿病");
        // Tapping search sends the typed keyword and reloads the list, so loaded waits for the
        // loading dialog to close before the rows are read.
        literature.findViewById(R.id.btn_search_literature).performClick();
        loaded(literature);
        // rows waits until the list holds exactly one document, the single hit for the keyword;
        // its title is read through the entity's getTitlte getter as named.
        assertEquals("2型糖尿病胰岛素治疗进展", ((Documents) rows(list, 1).getItem(0)).getTitlte());

        tapRow(list, 0);
        // The tap does not open the document directly: it starts the download list, and the file
        // is opened from there.
        final DownloadListActivity downloads = TestSupport.nextActivity(literature);
        final ListView loads = (ListView) downloads.findViewById(R.id.download_list_lv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the first download entry until its state reaches STATE_SUCCESS; any other
                // state means the file is still being fetched.
                return ((DownloadInfo) loads.getAdapter().getItem(0)).getState() == DownloadInfo.STATE_SUCCESS;
            }
        });
        // Position 0 goes straight to performItemClick here, unlike tapRow, which first adds the
        // list's header views.
        loads.performItemClick(null, 0, 0);
        Intent reader = Shadows.shadowOf(downloads).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(reader.getStringExtra("bookpath").endsWith("/52.pdf"));
        // Downloaded once, it opens at once.
        tapRow(list, 0);
        // The second tap on the same row starts the reader from the literature screen itself, with
        // the same bookpath as the first time.
        assertEquals(reader.getStringExtra("bookpath"), Shadows.shadowOf(literature).getNextStartedActivity().getStringExtra("bookpath"));
    }

    @Test
    public void aDoctorNotYetCertifiedMayNotReadGuides() {
        final MedicalInfo_GuideActivity guides = (MedicalInfo_GuideActivity) category(home("liuyang", PASSWORD).get(), "循证医学");
        loaded(guides);
        final ListView list = (ListView) guides.findViewById(R.id.lv);
        // Waits for the two guides before tapping, so the tap lands on a loaded row rather than an
        // empty list.
        rows(list, 2);
        assertEquals("请稍候，您的执业资质正在审核中!", toastOf(new Runnable() {
            @Override
            public void run() {
                tapRow(list, 0);
            }
        }));
    }
}
