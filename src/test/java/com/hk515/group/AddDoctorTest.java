/*
 * Drives the add-doctor screens reached from the doctor circle tab's top menu and checks both the
 * screens and the stub server's stored data. Each test starts from addDoctorScreen, which signs in
 * on the circle tab, taps 添加医生 in the menu and takes the screen that opens. From there a test
 * follows one way to find a doctor (keyword search, the recommended list, the same-hospital list
 * or the phone's contacts) to the friend request or SMS invite it leads to. The nested
 * ContactsProvider answers the contacts queries in the last test and must be registered before
 * that screen opens.
 */
package com.hk515.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Adding a doctor from the doctor circle tab's menu: search, same hospital, recommended doctors,
 * phone contacts, and the friend request they lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDoctorTest {

    /**
     * Each call signs in afresh through CircleSteps.circleTab, so every test begins from its own
     * main screen with the circle tab laid out.
     */
    private static AddDoctorFriendActivity addDoctorScreen() {
        MainActivity main = CircleSteps.circleTab();
        CircleSteps.tapMenu(main, "添加医生");
        return (AddDoctorFriendActivity) TestSupport.next(main).get();
    }

    @Test
    public void searchedDoctorGetsAFriendRequest() {
        AddDoctorFriendActivity add = addDoctorScreen();
        // The code shown is the signed-in doctor's id 10001 with a D in front; the same id comes
        // back as SenderDoctorId below.
        assertEquals("我的医客号:D10001", ((TextView) add.findViewById(R.id.text_my_doctor_code)).getText().toString());
        add.findViewById(R.id.text_search).performClick();
        SearchDoctorActivity search = (SearchDoctorActivity) TestSupport.next(add).get();
        EditText keyword = (EditText) search.findViewById(R.id.edit_input);
        keyword.setText("sun");
        // Fires the keyboard's search action on the field, which is what starts the search;
        // setting the text alone does not.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) search.findViewById(R.id.list);
        // Results arrive asynchronously, so the row is polled for before the adapter is asked to
        // build it.
        CircleSteps.waitForRow(results, "孙丽");
        CircleSteps.tapText(CircleSteps.row(results, "孙丽"), "添加");
        SendValidateMessageActivity send = (SendValidateMessageActivity) TestSupport.next(search).get();

        // An empty request is the app's own refusal; a written one reaches the server.
        send.findViewById(R.id.btn_send).performClick();
        // The refusal is checked by its toast, and the next line proves nothing was stored for 孙丽
        // (10031), so no request went out.
        TestSupport.waitForToast("请输入验证内容");
        assertTrue(StubServer.data().where("doctorValidates", "ToUserId", "10031").isEmpty());
        ((EditText) send.findViewById(R.id.edit_input)).setText("我是张伟");
        send.findViewById(R.id.btn_send).performClick();
        TestSupport.waitForToast("验证消息发送成功");
        // A successful send closes the screen.
        assertTrue(send.isFinishing());
        JsonObject request = StubServer.data().where("doctorValidates", "ToUserId", "10031").get(0);
        assertEquals("我是张伟", request.get("Content").getAsString());
        assertEquals("10001", request.get("SenderDoctorId").getAsString());
    }

    /**
     * The server's own refusal reaches the screen as a dialog, not a toast, and the screen stays
     * open.
     */
    @Test
    public void requestToSomeoneWhoBecameAFriendShowsTheServersRefusal() {
        AddDoctorFriendActivity add = addDoctorScreen();
        add.findViewById(R.id.bar_friends_recommend).performClick();
        RecommendDoctorActivity recommend = (RecommendDoctorActivity) TestSupport.next(add).get();
        ListView list = (ListView) recommend.findViewById(R.id.list);
        CircleSteps.waitForRow(list, "王磊");
        CircleSteps.tapText(CircleSteps.row(list, "王磊"), "添加");
        SendValidateMessageActivity send = (SendValidateMessageActivity) TestSupport.next(recommend).get();

        // Meanwhile Wang Lei added zhangwei himself.
        JsonObject friendship = new JsonObject();
        friendship.addProperty("DoctorUserId", "10023");
        friendship.addProperty("FriendUserId", "10001");
        // The friendship row is inserted after the send screen is open but before sending, so only
        // the server's check on send can notice it.
        StubServer.data().insert("doctorFriends", friendship);
        ((EditText) send.findViewById(R.id.edit_input)).setText("你好");
        send.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check comes first because no dialog exists until the server answers,
                // and the decor view is only searched once one does.
                return ShadowDialog.getLatestDialog() != null
                        && TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "对方已经是您的好友") != null;
            }
        });
        assertEquals(false, send.isFinishing());
    }

    @Test
    public void sameHospitalListGroupsDepartmentAndHospital() {
        AddDoctorFriendActivity add = addDoctorScreen();
        add.findViewById(R.id.bar_friends_the_same).performClick();
        TheSameHospitalDepartmentActivity same = (TheSameHospitalDepartmentActivity) TestSupport.next(add).get();
        ListView list = (ListView) same.findViewById(R.id.list);
        CircleSteps.waitForRow(list, "孙丽");
        // CircleSteps.position counts adapter items, so the section titles are items too: the
        // department title at 0, 赵敏 under it at 1, then the hospital title at 2.
        assertEquals(0, CircleSteps.position(list, "同科医生"));
        assertEquals(1, CircleSteps.position(list, "赵敏"));
        assertEquals(2, CircleSteps.position(list, "同院医生"));
        // 赵敏 is already a friend, so her row's button reads 已添加 instead of offering 添加.
        assertEquals("已添加", ((TextView) CircleSteps.row(list, "赵敏").findViewById(R.id.btn)).getText().toString());
    }

    @Test
    public void phoneContactsShowRegisteredDoctorsAndInviteTheOthers() {
        // Registered before the screen opens, so the contacts screen's queries under the contacts
        // authority are answered by ContactsProvider below.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        AddDoctorFriendActivity add = addDoctorScreen();
        add.findViewById(R.id.bar_friends_contacts).performClick();
        PhoneContactActivity contacts = (PhoneContactActivity) TestSupport.next(add).get();
        ListView list = (ListView) contacts.findViewById(R.id.list);
        CircleSteps.waitForRow(list, "王磊");
        assertEquals("添加", ((TextView) CircleSteps.row(list, "王磊").findViewById(R.id.btn)).getText().toString());
        CircleSteps.tapText(CircleSteps.row(list, "老同学"), "邀请");
        // The invite is an SMS intent; 老同学's number, served as +139 1234 5678, arrives with the
        // plus sign and spaces gone.
        assertEquals("smsto:13912345678", shadowOf(contacts).getNextStartedActivity().getData().toString());
    }

    /** The phone's address book: two contacts, one of them a registered doctor. */
    public static class ContactsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the contacts list itself gets the two named rows, each with its _id.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "sort_key", "_id"});
                cursor.addRow(new Object[]{"王磊", "wang lei", "1"});
                cursor.addRow(new Object[]{"老同学", "lao tong xue", "2"});
                return cursor;
            }
            // Every other query is treated as a phone lookup: the selection contact_id=1 gives
            // 王磊's number, any other selection gives the second number.
            MatrixCursor phones = new MatrixCursor(new String[]{"data1"});
            phones.addRow(new Object[]{"contact_id=1".equals(selection) ? "138-0000-0023" : "+139 1234 5678"});
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
