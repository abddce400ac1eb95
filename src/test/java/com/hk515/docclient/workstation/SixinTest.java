package com.hk515.docclient.workstation;

import static com.hk515.docclient.workstation.GenAScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Generation A's private letters: the list, a talk, sending, over PrivateLetterServices. */
@RunWith(RobolectricTestRunner.class)
public class SixinTest {

    @Test
    public void doctorReadsAndWritesToAFriend() {
        signIn("zhangwei", "abc123");
        SixinAct letters = open(SixinAct.class);
        ListView list = (ListView) letters.findViewById(R.id.sixinmain_list);
        // The friend's talk shows its latest letter and one unread; the circle is listed too.
        int position = row(list, "好的，我把病历先发给您。");
        View friend = rowView(list, position);
        assertEquals("李明", ((TextView) friend.findViewById(R.id.sixinmain_name)).getText().toString());
        assertEquals(View.VISIBLE, friend.findViewById(R.id.pao_sx).getVisibility());
        row(list, "[私信圈]高血压协作组");

        // The doctor's taps keep the screen in touch mode, where no view takes the focus by itself.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        SixinsentAct talk = tapRow(letters, list, "好的，我把病历先发给您。");
        ListView letterList = (ListView) talk.findViewById(R.id.sixinsent_list);
        row(letterList, "定在周三下午两点。");
        // 更多, tapped as soon as the talk opens, opens the input modes, each reading what it does:
        // text, the picture menu, voice; in voice mode 更多 opens them again, and 文字 brings the input back.
        tapMore(talk);
        assertNotNull(TestSupport.find(talk.findViewById(R.id.tb_tip), "文字"));
        TestSupport.tap(TestSupport.find(talk.findViewById(R.id.tb_tip), "图片"));
        PopupWindow pictures = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pictures.isShowing());
        assertNotNull(TestSupport.find(pictures.getContentView(), "拍照"));
        pictures.dismiss();
        tapMore(talk);
        TestSupport.tap(TestSupport.find(talk.findViewById(R.id.tb_tip), "语音"));
        assertEquals(View.VISIBLE, talk.findViewById(R.id.btn_luyin).getVisibility());
        assertEquals(View.INVISIBLE, talk.findViewById(R.id.et_input).getVisibility());
        tapMore(talk);
        TestSupport.tap(TestSupport.find(talk.findViewById(R.id.tb_tip), "文字"));
        assertEquals(View.VISIBLE, talk.findViewById(R.id.et_input).getVisibility());
        assertEquals("私信内容不能为空！", TestSupport.toastOfTap(talk.findViewById(R.id.btn_send)));

        type(talk, R.id.et_input, "周三见，请带上心电图。");
        talk.findViewById(R.id.btn_send).performClick();
        row(letterList, "周三见，请带上心电图。");
        List<JsonObject> sent = StubServer.data().where("privateLetters", "Content", "周三见，请带上心电图。");
        assertEquals("10021", sent.get(0).get("ReceiverId").getAsString());
        // The doctor's own letter stands on the other side: its text at the end, his photo after it.
        View mine = shownRow(letterList, "周三见，请带上心电图。");
        View theirs = shownRow(letterList, "好的，我把病历先发给您。");
        assertTrue(place(mine.findViewById(R.id.img_right))[0] > place(mine.findViewById(R.id.message_chat_right))[0]);
        assertTrue(place(mine.findViewById(R.id.message_chat_right))[0] > place(theirs.findViewById(R.id.wb_xinxi))[0]);
        assertTrue(place(theirs.findViewById(R.id.img_left))[0] < place(theirs.findViewById(R.id.wb_xinxi))[0]);

        // A long press on his earlier letter, then 删除消息: gone from the doctor's talk (not from his friend's).
        final ListView shown = letterList;
        int earlier = row(shown, "定在周三下午两点。");
        shown.getOnItemLongClickListener().onItemLongClick(shown, rowView(shown, earlier), earlier, earlier);
        talk.onContextItemSelected(new RoboMenuItem(0));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.getAdapter().getCount() == 5;
            }
        });
        assertEquals("[\"10001\"]", StubServer.data().find("privateLetters", "PrivateLetterId", "2").get("HiddenFor").toString());

        // The list, loaded again, shows the new letter and nothing unread.
        SixinAct again = open(SixinAct.class);
        ListView newList = (ListView) again.findViewById(R.id.sixinmain_list);
        View row = rowView(newList, row(newList, "周三见，请带上心电图。"));
        assertTrue(row.findViewById(R.id.pao_sx).getVisibility() != View.VISIBLE);
    }

    /** Taps 更多 with the talk's real focus. */
    private static void tapMore(SixinsentAct talk) {
        tapFocused(talk, TestSupport.find(talk.findViewById(R.id.sixin_sent), "更多"));
    }

    /** Gen A's lists (MyListView): the refresh row is out of sight but while pulled; let go, the list loads again. */
    @Test
    public void theRefreshRowShowsOnlyWhilePulled() {
        signIn("zhangwei", "abc123");
        SixinAct letters = open(SixinAct.class);
        final ListView list = (ListView) letters.findViewById(R.id.sixinmain_list);
        shownRow(list, "好的，我把病历先发给您。");
        // The header (the refresh row) takes no room: the first row is at the top.
        assertEquals(0, list.getChildAt(0).getHeight());
        assertTrue(list.getChildAt(1).getTop() <= list.getDividerHeight());

        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, 340, 0));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildAt(0).getHeight() > 0;
            }
        });
        assertNotNull(TestSupport.find(list.getChildAt(0), "松开刷新数据"));
        // Let go: the list loads again, then the row goes out of sight.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 50, 340, 0));
        assertNotNull(TestSupport.find(list.getChildAt(0), "正在刷新..."));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildAt(0).getHeight() == 0 && list.getChildAt(1).getTop() <= list.getDividerHeight();
            }
        });
    }

    /** A circle is made of friends; a letter goes only to a friend (mutual attention), else the server's message. */
    @Test
    public void doctorMakesACircleAndMayNotWriteToAStranger() {
        signIn("zhangwei", "abc123");
        SinxinnameAct name = open(SinxinnameAct.class);
        assertEquals("请输入私信圈主题名字", TestSupport.toastOfTap(name.findViewById(R.id.setbtn_createsixin)));
        type(name, R.id.sixincreat_editname, "房颤随访组");
        name.findViewById(R.id.setbtn_createsixin).performClick();
        SixincreateAct choose = TestSupport.nextActivity(name);
        assertEquals("请至少选择一位用户创建私信圈！", TestSupport.toastOfTap(choose.findViewById(R.id.galary_sure)));
        ListView friends = (ListView) choose.findViewById(R.id.sixincreat_list);
        rowView(friends, row(friends, "李明")).findViewById(R.id.createlist_btn).performClick();
        choose.findViewById(R.id.galary_sure).performClick();
        TestSupport.waitForToast("创建成功！");
        SixinsentAct circle = TestSupport.nextActivity(choose);
        assertEquals("房颤随访组", ((TextView) circle.findViewById(R.id.topMenuTitle)).getText().toString());
        JsonObject stored = StubServer.data().find("privateLetterCircles", "CircleName", "房颤随访组");
        assertEquals("[\"10001\",\"10021\"]", stored.get("MemberUserIds").toString());
        // On the letters' list, the new circle has no letter yet: no voice mark.
        SixinAct letters = open(SixinAct.class);
        ListView list = (ListView) letters.findViewById(R.id.sixinmain_list);
        assertNull(rowView(list, row(list, "[私信圈]房颤随访组")).findViewById(R.id.img_sixin).getBackground());

        // 王磊 follows the doctor, but the doctor not him: no letters between them.
        android.content.Intent toWang = new android.content.Intent(circle, SixinsentAct.class)
                .putExtra("sendUserId", 10023).putExtra("sendName", "王磊");
        SixinsentAct stranger = org.robolectric.Robolectric.buildActivity(SixinsentAct.class, toWang).setup().get();
        type(stranger, R.id.et_input, "您好");
        assertEquals("相互关注才能发私信！", TestSupport.toastOfTap(stranger.findViewById(R.id.btn_send)));
    }
}
