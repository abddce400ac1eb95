/*
 * Feeds pushed IM messages into the app and checks the screens that list them. push builds a Smack
 * chat message whose JSON body names the role as the sender and carries the item as its remark,
 * and hands it to the dispatcher. It then waits for the conversation to appear in the local
 * database and pauses and resumes the home screen. Each test then opens its role's conversation
 * from the home list. Schedule reminders (103) open a visit plan and can be deleted.
 * Recommendations (105) open a page with the item's link and title.
 */
package com.hk515.main.tool;

import static com.hk515.TestSupport.toastOf;
import static com.hk515.TestSupport.waitFor;
import static com.hk515.main.tool.ToolScreens.awaitText;
import static com.hk515.main.tool.ToolScreens.dialog;
import static com.hk515.main.tool.ToolScreens.home;
import static com.hk515.main.tool.ToolScreens.clickOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.hk515.base.MainActivity;
import com.hk515.main.ScheduleRemindActivity;
import com.hk515.main.YikeRecommendListActivity;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.im.ImMessageDispatcher;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push lists: reminders and recommendations pushed over IM, kept in the local database. */
@RunWith(RobolectricTestRunner.class)
public class PushListTest {

    @Test
    public void scheduleRemindersOpenPlanAndDelete() {
        MainActivity home = home();
        push(home, 103, "日程提醒", json("title", "随访提醒", "content", "请为王芳做电话随访", "username", "王芳",
                "effectiveDatetime", "2036-03-02 09:00:00", "planid", "1", "planCycleid", "1-1"));
        ScheduleRemindActivity reminders = ToolScreens.conversation(home, 103);
        View row = awaitText(reminders, "请为王芳做电话随访");
        // The reminder shows its effective time without seconds, followed by the username.
        assertTrue(ToolScreens.shows(reminders, "2036-03-02 09:00 王芳"));

        // The matched text sits two levels below the row that takes the clicks, so the row is
        // reached through two getParent calls.
        View item = (View) row.getParent().getParent();
        item.performClick();
        Intent plan = ToolScreens.started(reminders);
        assertEquals(VisitPlanDetailsActivity.class.getName(), plan.getComponent().getClassName());
        // The planid in the remark is passed on as VISIT_PLAN_ID.
        assertEquals("1", plan.getStringExtra("VISIT_PLAN_ID"));

        // A long press asks whether to delete the reminder. Once confirmed, the list shows that it
        // is empty.
        item.performLongClick();
        assertEquals("操作成功", toastOf(clickOn(dialog(), "确定")));
        awaitText(reminders, "暂无数据");
    }

    @Test
    public void recommendationsOpenTheirPage() {
        MainActivity home = home();
        push(home, 105, "医客推荐", json("title", "高血压新指南解读", "brief", "五分钟读懂新版指南",
                "publishDateTime", "2025-05-01 10:00:00", "picUrl", "", "linkUrl", "http://web.example/guide.html"));
        YikeRecommendListActivity list = ToolScreens.conversation(home, 105);
        View title = awaitText(list, "高血压新指南解读");
        ((View) title.getParent()).performClick();
        Intent page = ToolScreens.started(list);
        assertEquals("http://web.example/guide.html", page.getStringExtra("EXTRA_DATA"));
        assertEquals("高血压新指南解读", page.getStringExtra("EXTRA_TITLE"));
    }

    /** Hands a push of the role to the app's IM receiver, as the IM server delivers it. */
    private static void push(MainActivity home, int role, String sender, JsonObject remark) {
        final String userId = UserManager.getInstance().getUser().getId();
        // The role number also serves as the sender's id, so the conversation is looked up by the
        // user's id and the role as the opposite id.
        final String oppositeId = String.valueOf(role);
        Message message = new Message(userId + "@localhost", Message.Type.chat);
        // textContent repeats the remark's title, and the whole remark goes in as a JSON string
        // nested inside the body.
        JsonObject body = json("fromUserID", oppositeId, "fromUserName", sender, "textContent", remark.get("title").getAsString(),
                "sendTimestamp", "2025-05-01 10:00:00", "remark", remark.toString());
        // messageType and messageContentType are added as numbers, while json() adds every value
        // as a string.
        body.addProperty("messageType", role);
        body.addProperty("messageContentType", 1);
        message.setBody(body.toString());
        ImMessageDispatcher.getInstance().onMessageReceived(message);
        // The home screen is resumed only once a conversation exists for this user and role.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConversationDao.getConversation(userId, oppositeId) != null;
            }
        });
        ToolScreens.resume(home);
    }

    /**
     * pairs must alternate key and value and have an even count, since each step reads pairs[i +
     * 1].
     */
    private static JsonObject json(String... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.addProperty(pairs[i], pairs[i + 1]);
        }
        return object;
    }
}
