/*
 * Checks the studio list screens under Robolectric: the user's own tab, the recommended tab, and
 * the rules on who may create a studio. Rows are read by building views straight from the
 * fragments' adapters. Navigation is checked through the intent that the Robolectric shadow
 * records, not by starting the next screen. One check builds a StudioListAdapter by hand to cover
 * the status tags.
 */
package com.hk515.group.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.entity.Studio;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Studio lists: the doctor's own and joined studios, the recommended ones, and who may create one. */
@RunWith(RobolectricTestRunner.class)
public class StudioListTest {
    @Test
    public void listsShowOwnJoinedAndRecommendedStudios() {
        StudioListActivity list = StudioScreens.openStudioList("zhangwei");
        MyStudioFragment mine = StudioScreens.myStudios(list);

        // Created studios first, then joined ones, each group under its heading.
        ListView rows = mine.listView;
        // Two rows, one created and one joined, and each row carries its own heading text.
        assertEquals(2, rows.getAdapter().getCount());
        View created = rows.getAdapter().getView(0, null, rows);
        assertEquals("创建的工作室", text(created, R.id.text_different));
        assertEquals("张伟心血管医客工作室", text(created, R.id.text_workroom));
        View joined = rows.getAdapter().getView(1, null, rows);
        assertEquals("加入的工作室", text(joined, R.id.text_different));
        assertEquals("李明糖尿病医客工作室", text(joined, R.id.text_workroom));
        assertEquals("李明", text(joined, R.id.text_name));
        // A doctor who has a studio is offered no second one.
        assertEquals(View.GONE, mine.footView.getVisibility());

        // The other tab lists the recommended studios in the server's order; a tap opens one.
        list.findViewById(R.id.tv_all_work_room).performClick();
        // Fragment index 1 is the recommended tab; index 0 is the MyStudioFragment that
        // StudioScreens.myStudios reads.
        final AllSudioFragment all = (AllSudioFragment) list.getSupportFragmentManager().getFragments().get(1);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is set only once the recommended studios have loaded, so a non-null
                // adapter marks that the data is ready.
                return all.studioAdapter != null;
            }
        });
        assertEquals(2, all.studios.size());
        assertEquals("501", all.studios.get(0).getRoomId());
        assertEquals("502", all.studios.get(1).getRoomId());
        StudioScreens.tapRow(all.listView, "李明糖尿病医客工作室");
        Intent home = shadowOf(list).getNextStartedActivity();
        assertEquals(StudioMainPageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("502", home.getStringExtra("EXTRA_KEY_STUDIO_ID"));

        // The studio list adapter tags a studio in audit (1) and one not passed (2).
        Studio audit = new Studio();
        audit.setStatus(1);
        Studio notThrough = new Studio();
        notThrough.setStatus(2);
        // Built directly from two Studio objects, so statuses 1 and 2 are checked without any
        // server data; rows serves only as the parent view.
        StudioListAdapter adapter = new StudioListAdapter(list, Arrays.asList(audit, notThrough));
        // getCreatedFromResId gives the drawable resource that the background was made from.
        assertEquals(R.drawable.tag_audit, shadowOf(adapter.getView(0, null, rows).findViewById(R.id.image_state).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.tag_not_through, shadowOf(adapter.getView(1, null, rows).findViewById(R.id.image_state).getBackground()).getCreatedFromResId());
    }

    @Test
    public void uncertifiedDoctorIsAskedToCertifyBeforeCreating() {
        // Logging in with doctor status 1 leaves authStatusCode at 201000. The footer is still
        // shown, but its button only opens a dialog.
        StudioListActivity list = StudioScreens.openStudioList("zhaomin", 1);
        MyStudioFragment mine = StudioScreens.myStudios(list);
        assertEquals("201000", mine.authStatusCode);
        assertEquals(View.VISIBLE, mine.footView.getVisibility());

        mine.getView().findViewById(R.id.btn_foot_mystudio).performClick();
        assertTrue(StudioScreens.dialogShowing(list.getString(R.string.no_auth)));
        // Null shows that the button started no activity, only the dialog.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
