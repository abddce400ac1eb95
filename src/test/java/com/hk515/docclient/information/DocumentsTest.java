/*
 * Runs generation B's documents screens under Robolectric, against StubServer's data, with the
 * doctor signed in through NewsScreens.login. documentsPage and departmentDocuments lead from the
 * news home to a department's document list, and downloadFirst pays for and downloads its first
 * document up to the start of the reader. Tests that write files first mount the shadow external
 * storage and give it free blocks. The tests check both what the screens show and what the
 * server's tables now hold: downloads, collections and search history. An @After settle lets late
 * answers arrive before the next test starts.
 */
package com.hk515.docclient.information;

import static com.hk515.TestSupport.answerDialog;
import static com.hk515.TestSupport.find;
import static com.hk515.TestSupport.next;
import static com.hk515.TestSupport.nextActivity;
import static com.hk515.TestSupport.settle;
import static com.hk515.TestSupport.toastOfTap;
import static com.hk515.TestSupport.waitForToast;
import static com.hk515.docclient.information.NewsScreens.login;
import static com.hk515.docclient.information.NewsScreens.open;
import static com.hk515.docclient.information.NewsScreens.rows;
import static com.hk515.docclient.information.NewsScreens.tapRow;
import static com.hk515.docclient.information.NewsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;
import com.hk515.utils.DocumentOpener;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Generation B's documents: departments to a download paid with points, the downloads, the collection in the reader, search history. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    @After
    public void letAnswersArrive() {
        // Requests still in flight after a test's last assertion get time to finish, so they don't
        // land in the next test.
        settle(500);
    }

    /** The news home on its documents page. */
    private static InformationIndexActivity documentsPage() {
        login();
        InformationIndexActivity home = open(InformationIndexActivity.class, new Intent());
        // Page 3 of the view pager holds the documents buttons used below, and settle lets the
        // page change take effect.
        home.viewPager.setCurrentItem(3);
        settle(100);
        return home;
    }

    /** The documents of a department, from the news home's documents page. */
    private static DocumentSearchActivity departmentDocuments(InformationIndexActivity home, int row, int documents) {
        home.findViewById(R.id.btn_doc_department).performClick();
        DocumentCategoryActivity departments = nextActivity(home);
        // The department list is expected to show its two departments before a row is tapped.
        rows((ListView) departments.findViewById(R.id.list), 2);
        tapRow((ListView) departments.findViewById(R.id.list), row);
        DocumentSearchActivity list = nextActivity(departments);
        // The number of documents the test expects is checked before the list is returned.
        rows(list.listView, documents);
        return list;
    }

    /** Downloads the list's first document (基层高血压管理研究, 15 points on hand) until the reader is started. */
    private static DocumentDownloadActivity downloadFirst(DocumentSearchActivity list) {
        tapRow(list.listView, 0);
        final DocumentDownloadActivity download = nextActivity(list);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The balance is loaded from the server after the screen opens; contentEquals
                // compares the TextView's CharSequence with the text, and pressing download before
                // it shows 15 would test against no balance.
                return "15".contentEquals(download.userScoreText.getText());
            }
        });
        download.downloadButton.performClick();
        answerDialog("您确定要下载“基层高血压管理研究”吗？", "确定");
        until(new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity leaves the intent in place, so the caller can still take
                // it with getNextStartedActivity.
                return shadowOf(download).peekNextStartedActivity() != null;
            }
        });
        return download;
    }

    @Test
    public void downloadIsPaidWithPointsAndOpens() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The external storage directory is given 1000 blocks, of which 500 are free and 500 are
        // available, so the download has room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        DocumentSearchActivity list = departmentDocuments(documentsPage(), 0, 2);
        assertEquals("基层高血压管理研究", list.adapter.documents.get(0).getTitle());
        final DocumentDownloadActivity download = downloadFirst(list);
        // The balance falls from 15 to 5, so this document cost 10 points.
        assertEquals("5", download.userScoreText.getText().toString());
        Intent read = shadowOf(download).getNextStartedActivity();
        assertEquals(ReadDocumentActivity.class.getName(), read.getComponent().getClassName());
        // The saved file is named after the document's id, 51, the same id as the server's new
        // download record.
        assertTrue(read.getData().getPath().endsWith("51.pdf"));
        assertNotNull(StubServer.data().find("documentDownloads", "MedicalDocumentId", "51"));
        // A second press on the same document is refused with a toast, and no new charge is made.
        assertEquals("该文件已下载", toastOfTap(download.downloadButton));
    }

    @Test
    public void newDownloadShowsInMyDocumentsAtOnce() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        InformationIndexActivity home = documentsPage();
        home.findViewById(R.id.btn_doc_download).performClick();
        DocumentDownloadListActivity mine = nextActivity(home);
        // The seeded download is listed before the new one is made.
        rows(mine.listView, 1);

        DocumentSearchActivity list = departmentDocuments(home, 0, 2);
        downloadFirst(list);

        home.findViewById(R.id.btn_doc_download).performClick();
        DocumentDownloadListActivity again = nextActivity(home);
        // The new download must appear at the top of a freshly opened list, along with the earlier
        // one.
        rows(again.listView, 2);
        assertEquals("基层高血压管理研究", again.downloadList.get(0).getFileName());
    }

    @Test
    public void downloadBeyondTheBalanceIsRefused() {
        // Department row 1 has a single document; the balance is 15, and the toast shows that the
        // document costs more than that.
        DocumentSearchActivity list = departmentDocuments(documentsPage(), 1, 1);
        tapRow(list.listView, 0);
        final DocumentDownloadActivity download = nextActivity(list);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "15".contentEquals(download.userScoreText.getText());
            }
        });
        assertEquals("积分余额不足，暂不能下载文档", toastOfTap(download.downloadButton));
    }

    @Test
    public void downloadsAreListedAndTakenOff() {
        login();
        final DocumentDownloadListActivity downloads = open(DocumentDownloadListActivity.class, new Intent().putExtra("PAGE_FLAG", 1));
        rows(downloads.listView, 1);
        assertEquals("冠心病介入治疗随访观察", downloads.downloadList.get(0).getFileName());
        // The long-click listener is called directly; position getHeaderViewsCount() is the first
        // data row below any headers, and the listener is given no view.
        downloads.listView.getOnItemLongClickListener().onItemLongClick(downloads.listView, null,
                downloads.listView.getHeaderViewsCount(), 0);
        answerDialog("确定删除“冠心病介入治疗随访观察”吗？", "删除");
        waitForToast("删除成功");
        rows(downloads.listView, 0);
        // The download record is gone from the server's data too, not only from the screen.
        assertEquals(0, StubServer.data().where("documentDownloads", "UserId", "10001").size());
    }

    /** Taps the reader's collect button and waits for its answer: the toast, then the button's new text. */
    private static String tapCollect(final Button more, final String next) {
        String toast = toastOfTap(more);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for the new label means the server's answer was handled, not just the
                // toast shown.
                return next.contentEquals(more.getText());
            }
        });
        return toast;
    }

    @Test
    public void seededDownloadIsFetchedAndOpens() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        login();
        final DocumentDownloadListActivity downloads = open(DocumentDownloadListActivity.class, new Intent());
        rows(downloads.listView, 1);
        tapRow(downloads.listView, 0);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for either end state lets a failed download fail the assertion below
                // rather than time out here.
                return downloads.downloadList.get(0).getState() == HttpHandler.State.SUCCESS
                        || downloads.downloadList.get(0).getState() == HttpHandler.State.FAILURE;
            }
        });
        assertEquals(HttpHandler.State.SUCCESS, downloads.downloadList.get(0).getState());
        // Once fetched, a tap on the same row opens the file in the reader.
        tapRow(downloads.listView, 0);
        Intent read = shadowOf(downloads).getNextStartedActivity();
        assertEquals(ReadDocumentActivity.class.getName(), read.getComponent().getClassName());
        // The file the reader is given exists and is not empty.
        assertTrue(new File(read.getData().getPath()).length() > 0);
    }

    @Test
    public void documentIsCollectedAndUncollectedInItsReader() {
        login();
        CollectionListActivity collection = open(CollectionListActivity.class, new Intent());
        rows(collection.listView, 1);
        tapRow(collection.listView, 0);
        final ReadDocumentActivity reader = nextActivity(collection);
        until(new Callable<Boolean>() {
            public Boolean call() {
                View more = reader.findViewById(R.id.top_more);
                // The button is created only once the reader has loaded; its label shows that this
                // document is already collected.
                return more != null && "取消收藏".contentEquals(((Button) more).getText());
            }
        });
        // The document has a single page.
        assertEquals("1 / 1", reader.mPageNumberView.getText().toString());
        Button more = (Button) reader.findViewById(R.id.top_more);
        assertEquals("已取消收藏", tapCollect(more, "收藏"));
        assertEquals(0, StubServer.data().where("documentCollections", "UserId", "10001").size());
        assertEquals("收藏成功", tapCollect(more, "取消收藏"));
        // Collecting again writes a server row whose ContentId is 51.
        assertEquals("51", StubServer.data().where("documentCollections", "UserId", "10001").get(0).get("ContentId").getAsString());
        assertEquals("已取消收藏", tapCollect(more, "收藏"));
        reader.findViewById(R.id.top_back).performClick();
        // The reader's result is handed to the collection by hand, as Robolectric does not deliver
        // it; the list then reloads and shows no rows, since the last tap uncollected the
        // document.
        shadowOf(collection).receiveResult(reader.getIntent(), shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        rows(collection.listView, 0);
    }

    @Test
    public void closingTheReaderKeepsTheDownloads() throws Exception {
        login();
        // Over 10 MB of downloads: 冠心病介入治疗随访观察 (53) downloaded, a sparse file taking no room on the disk.
        File download = DocumentOpener.getPdfFileByUrl("http://127.0.0.1:18515/Find/DocumentFile/53", true);
        RandomAccessFile file = new RandomAccessFile(download, "rw");
        // setLength makes the file 11 MB without writing any bytes, so it takes no room on the
        // disk yet counts as over 10 MB.
        file.setLength(11 * 1024 * 1024);
        file.close();
        CollectionListActivity collection = open(CollectionListActivity.class, new Intent());
        rows(collection.listView, 1);
        tapRow(collection.listView, 0);
        final ActivityController<? extends android.app.Activity> reader = next(collection);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ((ReadDocumentActivity) reader.get()).mPageNumberView != null;
            }
        });
        reader.get().findViewById(R.id.top_back).performClick();
        // Pausing the reader runs its leaving steps, which must not remove the downloaded files.
        reader.pause();
        DocumentDownloadListActivity mine = open(DocumentDownloadListActivity.class, new Intent());
        rows(mine.listView, 1);
        // The download is still listed as downloaded after the reader has closed.
        assertNotNull(find(mine.listView, "已下载"));
        assertTrue(download.exists());
        // The file is deleted here, as it sits outside what each test resets.
        download.delete();
    }

    @Test
    public void searchKeepsItsHistory() {
        login();
        DocumentSearchActivity search = open(DocumentSearchActivity.class, new Intent());
        rows(search.listView, 3);
        // An empty search is refused with a toast before any request is sent.
        assertEquals("请输入搜索关键字", toastOfTap(search.findViewById(R.id.btn_search)));
        search.searchEdit.setText("糖尿病");
        search.findViewById(R.id.btn_search).performClick();
        rows(search.listView, 1);
        // With FLAG 126 this screen lists the search history, as the assertions on categories
        // show.
        DocumentCategoryActivity history = open(DocumentCategoryActivity.class, new Intent().putExtra("FLAG", 126));
        // The search just made is first in the history.
        assertEquals("糖尿病", history.categories.get(0));
        history.clearHistoryButton.performClick();
        assertEquals(0, history.categories.size());
    }

    /** A typed line shows whole in the search box: the box's height holds the line and the box's padding. */
    private static void assertShowsWhole(EditText box) {
        box.setText("关节");
        TestSupport.idle();
        // The text layout's height is the height of the one typed line.
        int line = box.getLayout().getHeight();
        // The failure message gives the box's height and the line's height, so a cut-off box shows
        // by how much.
        assertTrue(box.getHeight() + " < " + line + " + padding",
                box.getHeight() >= line + box.getCompoundPaddingTop() + box.getCompoundPaddingBottom());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchBoxesShowTheirTextWhole() {
        InformationIndexActivity home = documentsPage();
        home.findViewById(R.id.btn_doc_download).performClick();
        assertShowsWhole(((DocumentDownloadListActivity) nextActivity(home)).searchInput);
        home.findViewById(R.id.btn_doc_search).performClick();
        assertShowsWhole(((DocumentSearchActivity) nextActivity(home)).searchEdit);
        home.findViewById(R.id.top_right2).performClick();
        // The news search box is reached from top_right2 on the same home screen.
        assertShowsWhole(((InformationSearchActivity) nextActivity(home)).searchInput);
    }
}
