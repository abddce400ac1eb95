/*
 * Renders Generation B's letter, contact, patient, record, interview and department pages under
 * Robolectric with native graphics, and checks from screenshots that every shown text stands out
 * from its background. Each page is opened with open and held back by showing until a known text
 * is in its view tree. assertReadable then takes a screenshot and walks the views. For each
 * visible TextView it measures the WCAG ratio between the commonest pixel colour in the text's
 * area and the colour farthest from it. The letters part needs the chat service and a second
 * connected account, both closed in a finally block before the later pages run. The record page
 * also checks that its header row is empty to the left of the header's text.
 */
package com.hk515.docclient;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.docclient.doctorgroup.interview.CreateInterviewActivity;
import com.hk515.docclient.doctorgroup.interview.InterviewListActivity;
import com.hk515.docclient.doctorgroup.interview.InterviewSearchActivity;
import com.hk515.docclient.doctorgroup.privateletter.GenBChatTestSupport;
import com.hk515.docclient.doctorgroup.privateletter.PrivateLetterIndexActivity;
import com.hk515.docclient.patientservice.PatientServiceDossierActivity;
import com.hk515.docclient.patientservice.PatientServiceIndexActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Generation B's pages as drawn: the letters, contacts, patients and interviews read
 * clearly on their pages (these screens take the platform's dark theme), and the record's group
 * arrows leave the headers free; the interview's department picker too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GenBPagesTest {
    /**
     * Least contrast (WCAG ratio) of a text's strongest stroke against what surrounds it: the grey
     * secondary text (#999999) on the light pages measures 2.54, dark text on the dark theme below 2.
     */
    private static final double LEAST_CONTRAST = 2.5;

    @Test
    public void lettersPatientsAndInterviewsReadClearly() throws Exception {
        GenBChatTestSupport.reset();
        TestSupport.loginToMain(1);
        GenBChatTestSupport.startService();
        // A second account connects so a letter can arrive from someone other than the logged-in
        // doctor. The finally block closes it and the service, so a failed assertion does not
        // leave them running.
        XMPPTCPConnection li = GenBChatTestSupport.connect("d10021");
        try {
            // The letter is sent before the index opens, so showing can wait for its text in the
            // letter list.
            GenBChatTestSupport.sendLetter(li, "李明", "d10001", "张医生，明天的病例讨论改到下午");
            PrivateLetterIndexActivity letters = open(PrivateLetterIndexActivity.class, new Intent());
            assertReadable(showing(letters, "张医生，明天的病例讨论改到下午"), "genb-letters");
            // The contacts tab is in the same activity, so the same page is measured again once a
            // contact's name appears.
            TestSupport.tap(letters.findViewById(R.id.radio_btn_contact));
            assertReadable(showing(letters, "赵敏"), "genb-contacts");
        } finally {
            li.disconnect();
            GenBChatTestSupport.stopService();
        }

        PatientServiceIndexActivity patients = open(PatientServiceIndexActivity.class, new Intent());
        // The patient list is a second tab of the patient service index, reached the same way as
        // the contacts.
        TestSupport.tap(patients.findViewById(R.id.radio_btn_mypatient));
        assertReadable(showing(patients, "王芳"), "genb-patients");
        // as the patient's chat opens his record
        PatientServiceDossierActivity record = showing(open(PatientServiceDossierActivity.class,
                new Intent().putExtra("INTENT_KEY_PATIENT_ID", "p20001")), "基础资料");
        assertReadable(record, "genb-record");
        // The header is looked up by its text anywhere in the decor view, and its own text area
        // bounds the strip that must stay blank.
        assertNothingBefore(record, TestSupport.find(record.getWindow().getDecorView(), "基础资料"));

        InterviewListActivity interviews = open(InterviewListActivity.class, new Intent());
        assertReadable(showing(interviews, "高血压患者的长期用药"), "genb-interviews");
        // as the list's 更多 opens it
        InterviewSearchActivity search = open(InterviewSearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.edt_search)).setText("高血压");
        TestSupport.tap(search.findViewById(R.id.btn_search));
        assertReadable(showing(search, "高血压患者的长期用药"), "genb-interview-search");
        ListView results = (ListView) search.findViewById(R.id.list);
        TextView found = TestSupport.find(results, "高血压患者的长期用药");
        // getPositionForView maps the found TextView back to its row, and the click passes that
        // row's position and id as a user's tap would.
        int position = results.getPositionForView(found);
        results.performItemClick(found, position, results.getItemIdAtPosition(position));
        // The detail is whichever activity the search result started, so it is typed only as
        // Activity.
        Activity detail = TestSupport.nextActivity(search);
        assertReadable(showing(detail, "一般控制在150/90以下，能耐受可降到140/90。"), "genb-interview");
    }

    @Test
    public void interviewDepartmentsReadClearly() {
        TestSupport.loginToMain(1);
        CreateInterviewActivity create = open(CreateInterviewActivity.class, new Intent());
        // The department picker is a separate activity started by this row, so it is read with
        // nextActivity and not from the create page.
        TestSupport.tap(create.findViewById(R.id.rl_select_department));
        assertReadable(showing(TestSupport.nextActivity(create), "心血管内科"), "genb-interview-departments");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        // setup drives the activity through create, start and resume, so its window exists and can
        // be drawn and screenshotted.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The page once it shows the text. */
    private static <T extends Activity> T showing(final T page, final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition is re-evaluated on each poll, because the text usually arrives
                // after an asynchronous load.
                return TestSupport.find(page.getWindow().getDecorView(), text) != null;
            }
        });
        // Finding the text only proves it is in the tree, so the settle call still runs before the
        // page is handed on for a screenshot.
        TestSupport.settle(300);
        return page;
    }

    /** Drawn as the user sees it, each text on the page stands out from what is behind it. */
    private static void assertReadable(Activity page, String name) {
        // The screenshot is written to a file and decoded back. The bitmap's pixels are then read
        // at the window positions that textArea computes.
        Bitmap drawn = BitmapFactory.decodeFile(TestSupport.screenshot(page, name).getPath());
        assertReadable(page.getWindow().getDecorView(), drawn, name);
    }

    private static void assertReadable(View view, Bitmap drawn, String name) {
        // isShown is false when the view or any ancestor is hidden, so returning here skips the
        // whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, because their area holds only background and would measure a
        // ratio of 1.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            Rect text = textArea((TextView) view);
            // A null area means the text is scrolled or clipped fully out of view, so there is
            // nothing drawn to measure.
            if (text != null) {
                double contrast = contrast(drawn, text);
                assertTrue(name + ": \"" + ((TextView) view).getText() + "\" contrast " + contrast, contrast >= LEAST_CONTRAST);
            }
        }
        // The walk is depth-first over every child, so a single failing text anywhere fails the
        // page and is named in the message.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertReadable(((ViewGroup) view).getChildAt(i), drawn, name);
            }
        }
    }

    /** Where the view draws its text, as far as it is on the screen; null when it is not. */
    private static Rect textArea(TextView view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible.
        if (!view.getGlobalVisibleRect(shown)) {
            return null;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Total paddings include compound drawables, so this box is only the text's own space. For
        // example, a view at 100,200 sized 300 by 60 with paddings of 10 gives 110,210 to 390,250.
        Rect text = new Rect(at[0] + view.getTotalPaddingLeft(), at[1] + view.getTotalPaddingTop(),
                at[0] + view.getWidth() - view.getTotalPaddingRight(), at[1] + view.getHeight() - view.getTotalPaddingBottom());
        // intersect clips the box to the visible part in place and returns false when they do not
        // overlap.
        return text.intersect(shown) ? text : null;
    }

    /** The contrast of the stroke that stands out most from the area's commonest colour (its background). */
    private static double contrast(Bitmap drawn, Rect area) {
        Map<Integer, Integer> counts = new HashMap<>();
        int background = 0;
        int most = 0;
        // Every pixel in the area is counted by exact colour, so anti-aliased edge shades become
        // separate, smaller counts.
        for (int x = area.left; x < area.right; x++) {
            for (int y = area.top; y < area.bottom; y++) {
                int pixel = drawn.getPixel(x, y);
                Integer count = counts.get(pixel);
                counts.put(pixel, count == null ? 1 : count + 1);
                // The comparison is strict, so on a tie the colour that reached the top count
                // first stays the background.
                if (counts.get(pixel) > most) {
                    most = counts.get(pixel);
                    background = pixel;
                }
            }
        }
        // Starting at 1 makes an empty area, or one of a single colour, measure 1, the lowest
        // ratio possible.
        double best = 1;
        for (int pixel : counts.keySet()) {
            // Taking the maximum over all colours means the strongest fully inked pixel decides,
            // not the average of the strokes.
            best = Math.max(best, ratio(luminance(pixel), luminance(background)));
        }
        return best;
    }

    private static double ratio(double a, double b) {
        // Lighter over darker, each plus 0.05, gives values from 1 to 21. White on black gives
        // 1.05 / 0.05 = 21, and #999999 on pure white gives 1.05 / 0.3685, about 2.85.
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }

    private static double luminance(int color) {
        // The weights sum to 1, so white gives 1 and black gives 0.
        return 0.2126 * channel(Color.red(color)) + 0.7152 * channel(Color.green(color)) + 0.0722 * channel(Color.blue(color));
    }

    private static double channel(int value) {
        double c = value / 255.0;
        // Converts an sRGB channel to linear light. Values up to 0.03928 scale linearly; 153
        // (0x99) gives 0.6, then ((0.6 + 0.055) / 1.055)^2.4 ≈ 0.3185.
        return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    /** Nothing is drawn in the header's row before its text (the group's arrow sits elsewhere). */
    private static void assertNothingBefore(Activity page, TextView header) {
        // This takes its own screenshot under a fixed name, apart from the record's readability
        // screenshot.
        Bitmap drawn = BitmapFactory.decodeFile(TestSupport.screenshot(page, "genb-record-header").getPath());
        Rect text = textArea(header);
        // The strip runs from the window's left edge to where the text begins, across the same
        // rows. If the text starts at 0, the strip is empty and measures 1.
        Rect before = new Rect(0, text.top, text.left, text.bottom);
        // Below 1.1 means every colour in the strip is almost the background's, so no arrow or
        // icon is drawn there.
        assertTrue("something drawn before \"" + header.getText() + "\"", contrast(drawn, before) < 1.1);
    }
}
