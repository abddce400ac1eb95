/*
 * Walks the document library, entered from the main screen's document button, through its lists
 * backed by the stub server. One test fakes a mounted memory card with free space, opens the
 * newest documents, accepts the large-file warning and expects the PDF to download into the
 * reader, while a web document opens as a page. Another searches, repeats a search from the
 * history, lists a journal's documents and picks a department in two steps. The last stops the
 * stub server so the journal list fails, then restarts it and retries. Lists filled off the main
 * thread are awaited before they are used.
 */
package com.hk515.discover.document;

import static com.hk515.TestSupport.nextActivity;
import static com.hk515.discover.DiscoverScreens.waitForSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.entity.BaseEntity;
import com.hk515.server.StubServer;
import com.hk515.utils.CommonWebActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The document library: newest documents, the PDF reader, web documents, search history, journals. */
@RunWith(RobolectricTestRunner.class)
public class DocumentLibraryTest {

    @Test
    public void newestPdfDownloadsIntoTheReaderAndWebDocumentsOpenAsPages() {
        // A phone on mobile data with a memory card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The external storage directory gets 1000 blocks, 500 free and 500 available, so a
        // free-space check sees a card that is neither full nor empty.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        DocumentActivity library = openLibrary();
        // The one advert image marks that the library's first load has finished.
        waitForSize(library.advertImages, 1);

        library.findViewById(R.id.newest_issue).performClick();
        final DocumentListDetailsActivity newest = nextActivity(library);
        waitForSize(newest.documents, 3);
        assertEquals("基层高血压管理研究", newest.documents.get(0).getTitle());

        // The size warning comes first; once told not to ask again, the PDF downloads and opens.
        newest.listView.performItemClick(null, 0, 0);
        // The first tap only raises the warning, and answering it with the do-not-ask button does
        // not open the document, so the same row is tapped again.
        TestSupport.answerDialog("由于文献类文件较大，建议您在wifi网络环境下阅读！", "不再提示");
        newest.listView.performItemClick(null, 0, 0);
        // The download runs in the background; the wait peeks at the next started activity without
        // removing it, so nextActivity can still take it.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(newest).peekNextStartedActivity() != null;
            }
        });
        ReadDocumentActivity reader = nextActivity(newest);
        // The reader is handed the downloaded file, checked by the ending of its path.
        assertTrue(reader.getIntent().getData().getPath().endsWith("download/pdf/51.pdf"));
        // A page indicator of "1 / 1" shows the PDF was opened and its single page counted.
        assertEquals("1 / 1", reader.mPageNumberView.getText().toString());

        // Row 2 is a web document: it starts a CommonWebActivity with the document's preview
        // address instead of downloading.
        newest.listView.performItemClick(null, 2, 0);
        Intent page = shadowOf(newest).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(newest.documents.get(2).getPreviewUrl(), page.getStringExtra("EXTRA_DATA"));
    }

    @Test
    public void searchesAreKeptAsHistoryAndJournalsListTheirDocuments() {
        DocumentActivity library = openLibrary();
        library.findViewById(R.id.simpleid).performClick();
        final DocumentListDetailsActivity search = nextActivity(library);
        search.searchEditText.setText("高血压");
        // Clicking cancelButton submits the text in searchEditText; the first keyword yields one
        // document.
        search.cancelButton.performClick();
        waitForSize(search.documents, 1);
        search.searchEditText.setText("骨科");
        search.cancelButton.performClick();
        // No document matches the second keyword, so the wait is for the message view to be shown.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.messageText.isShown();
            }
        });
        assertEquals("暂无搜索结果\n换个关键字试试", search.messageText.getText().toString());

        // The history lists the newest search first; a tap searches again.
        library.findViewById(R.id.history_retrieval).performClick();
        RetrievalActivity history = nextActivity(library);
        waitForSize(history.categories, 2);
        // Both searches are kept, newest first, so row 1 repeats the earlier search and its single
        // hit.
        assertEquals("骨科", history.categories.get(0).getCategoryName());
        history.listView.performItemClick(null, 1, 0);
        DocumentListDetailsActivity again = nextActivity(history);
        waitForSize(again.documents, 1);

        // The journals come from the server; a journal lists its documents.
        library.findViewById(R.id.magazine_sort).performClick();
        RetrievalActivity journals = nextActivity(library);
        waitForSize(journals.categories, 2);
        journals.listView.performItemClick(null, 0, 0);
        DocumentListDetailsActivity journal = nextActivity(journals);
        // The first journal lists two documents, and the publisher is checked on the second.
        waitForSize(journal.documents, 2);
        assertEquals("中华心血管病杂志", journal.documents.get(1).getPublisher());

        // A department, chosen in two steps, lists its documents.
        library.findViewById(R.id.keshi_sort).performClick();
        DocumentChooseDepartmentFirstActivity first = nextActivity(library);
        // pick finds the department by name rather than by position.
        pick((ListView) first.findViewById(R.id.list), "内科");
        DocumentChooseDepartmentSecondActivity second = nextActivity(first);
        pick((ListView) second.findViewById(R.id.list), "心血管内科");
        DocumentListDetailsActivity department = nextActivity(second);
        waitForSize(department.documents, 2);
        assertEquals("心血管内科", department.documents.get(0).getDepartmentName());
    }

    @Test
    public void journalsThatFailToLoadLoadOnRetry() throws Exception {
        DocumentActivity library = openLibrary();
        // Stopping the server makes the journal load fail; restarting it in finally keeps a server
        // for what follows even if the wait fails.
        StubServer.stop();
        final RetrievalActivity journals;
        try {
            library.findViewById(R.id.magazine_sort).performClick();
            journals = nextActivity(library);
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return journals.findViewById(R.id.btn_refresh).isShown();
                }
            });
        } finally {
            StubServer.start();
        }
        // The refresh button shown on failure reloads; once the two journals arrive, the
        // load-state layout is gone.
        journals.findViewById(R.id.btn_refresh).performClick();
        waitForSize(journals.categories, 2);
        assertEquals(View.GONE, journals.findViewById(R.id.ll_load_state).getVisibility());
    }

    /**
     * Waits for a non-empty adapter, then clicks the first row whose BaseEntity name equals the
     * one given; rows of other types are skipped, and no match fails the test.
     */
    private static void pick(final ListView list, String name) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BaseEntity && name.equals(((BaseEntity) item).getName())) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError(name + " is not in the list");
    }

    private static DocumentActivity openLibrary() {
        // Logs in, then the main screen's document button opens the library.
        MainActivity main = TestSupport.loginToMain(2).get();
        main.findViewById(R.id.btn_fun_document).performClick();
        return nextActivity(main);
    }
}
