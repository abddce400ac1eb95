/*
 * Covers the studio home page under Robolectric, opened from the user's list of studios. Each test
 * first waits for an article title, as the sign that the page's data has arrived. The creator's
 * edits go through child editor screens. A test waits until each editor is finishing, hands its
 * result back with StudioScreens.returnResult, then checks both the page and the stored studio
 * record. tearDown stops the chat service after every test.
 */
package com.hk515.group.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.entity.Conversation;
import com.hk515.group.group_chat.DoctorGroupChatActivity;
import com.hk515.view.lableview.LableItemView;
import com.hk515.view.lableview.LableViewGroup;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The studio home page: introduction, labels, articles, appraises and members, and the creator's edits. */
@RunWith(RobolectricTestRunner.class)
public class StudioHomeTest {
    @After
    public void tearDown() {
        TestSupport.stopChatService();
    }

    @Test
    public void creatorEditsIntroductionAndLabels() {
        StudioListActivity list = StudioScreens.openStudioList("zhangwei");
        MyStudioFragment mine = StudioScreens.myStudios(list);
        StudioScreens.tapRow(mine.listView, "张伟心血管医客工作室");
        final StudioMainPageActivity home = TestSupport.nextActivity(list);
        // The article list loads asynchronously, and this title is used as the sign that the page
        // has arrived.
        waitForText(home, "· 高血压患者的家庭血压监测");
        // Introduction, labels, the two newest articles with a "more" link, and the appraises.
        assertTrue(StudioScreens.shows(home, "由市第一人民医院心血管内科医生组成，为高血压、冠心病患者提供诊疗咨询与长期随访。"));
        assertTrue(StudioScreens.shows(home, "· 冠心病二级预防要点"));
        assertTrue(home.findViewById(R.id.btn_article_more).isShown());
        waitForText(home, "医生很耐心，血压控制得很好。");
        // One child view per appraise, so two appraises give a count of 2.
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.ll_service_evaluation)).getChildCount());

        // An empty introduction is refused with the editor's own message.
        home.findViewById(R.id.btn_edit_intro).performClick();
        UpdateStudioIntroduceActivity editor = TestSupport.nextActivity(home);
        editor.introEdit.editText.setText("");
        editor.findViewById(R.id.top_right).performClick();
        TestSupport.waitForToast("请输入您的团队简介！");
        // After the toast the editor is still open, so the same screen can take the next attempt.
        assertFalse(editor.isFinishing());
        // A new one is saved on the server and shown.
        editor.introEdit.editText.setText("心内科团队，提供高血压长期管理。");
        editor.findViewById(R.id.top_right).performClick();
        // The editor finishes only once its save completes. returnResult asserts that the callee
        // is finishing, so the wait must come first.
        waitForFinish(editor);
        StudioScreens.returnResult(home, editor);
        assertTrue(StudioScreens.shows(home, "心内科团队，提供高血压长期管理。"));
        assertEquals("心内科团队，提供高血压长期管理。", StudioScreens.studio("501").get("Introduction").getAsString());

        // A label is added in the label editor and saved on the server.
        home.findViewById(R.id.btn_edit_special).performClick();
        Studio_LableCompileActivity labels = TestSupport.nextActivity(home);
        LableViewGroup group = labels.lableGroup;
        ((LableItemView) group.getChildAt(group.getChildCount() - 1)).inputView.setText("心力衰竭");
        labels.findViewById(R.id.top_right).performClick();
        waitForFinish(labels);
        StudioScreens.returnResult(home, labels);
        JsonArray stored = StudioScreens.studio("501").getAsJsonArray("GoodAtLabel");
        assertEquals("[\"高血压\",\"冠心病\",\"心力衰竭\"]", stored.toString());

        // Back on the list, which reloads: the row shows the new introduction.
        home.finish();
        StudioScreens.returnResult(list, home);
        final ListView rows = mine.listView;
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Row 0 is rebuilt from the adapter on each poll, so the check sees the reloaded
                // data rather than a view built earlier.
                View row = rows.getAdapter().getView(0, null, rows);
                return "心内科团队，提供高血压长期管理。".equals(((TextView) row.findViewById(R.id.text_introduce)).getText().toString());
            }
        });
    }

    @Test
    public void membersTabAndArticleList() {
        StudioListActivity list = StudioScreens.openStudioList("zhangwei");
        StudioScreens.tapRow(StudioScreens.myStudios(list).listView, "张伟心血管医客工作室");
        StudioMainPageActivity home = TestSupport.nextActivity(list);
        waitForText(home, "· 高血压患者的家庭血压监测");

        // The members, the owner first and marked; members may enter the studio's chat.
        home.findViewById(R.id.rb_member).performClick();
        // Waits until a member's name appears after the tab switch before counting rows.
        waitForText(home, "赵敏");
        LinearLayout members = (LinearLayout) home.findViewById(R.id.ll_member_contain);
        assertEquals(2, members.getChildCount());
        assertEquals("张伟", ((TextView) members.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
        // The creator mark is visible on the first row only, and gone on the other.
        assertEquals(View.VISIBLE, members.getChildAt(0).findViewById(R.id.image_creater).getVisibility());
        assertEquals(View.GONE, members.getChildAt(1).findViewById(R.id.image_creater).getVisibility());
        assertTrue(home.findViewById(R.id.rl_studio_member_group).isShown());
        assertEquals("(2)", ((TextView) home.findViewById(R.id.tv_studio_member_group_count)).getText().toString());

        // "More" lists all of the studio's articles, newest first.
        home.findViewById(R.id.rb_introduce).performClick();
        home.findViewById(R.id.btn_article_more).performClick();
        final ArticleListActivity articles = TestSupport.nextActivity(home);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return articles.list.getAdapter() != null;
            }
        });
        // Three articles in all, against the two shown on the home page.
        assertEquals(3, articles.list.getAdapter().getCount());
        // Index 2 is the last row, which holds the oldest article.
        assertEquals("降压药物的合理选择", articles.articles.get(2).getName());
        // Members of the studio are told how to upload one.
        assertTrue(StudioScreens.shows(articles, "如何上传文章？"));
    }

    @Test
    public void memberJoinsTheStudioChatGroup() {
        StudioListActivity list = StudioScreens.openStudioList("zhangwei");
        TestSupport.startChatService();
        StudioScreens.tapRow(StudioScreens.myStudios(list).listView, "李明糖尿病医客工作室");
        StudioMainPageActivity home = TestSupport.nextActivity(list);
        waitForText(home, "李明糖尿病医客工作室交流群");
        // "(1)" before joining. After the join, the stored member ids of studio 502 gain 10001 at
        // the end.
        assertEquals("(1)", ((TextView) home.findViewById(R.id.tv_studio_chat_group_count)).getText().toString());

        home.findViewById(R.id.rl_studio_chat_group).performClick();
        TestSupport.answerDialog("加入交流群可直接与工作室医生交流哦~", "确定");
        TestSupport.waitForToast("加入群组成功");
        assertEquals("[\"10021\",\"10001\"]", StudioScreens.studio("502").get("CommunicationGroupUserIds").toString());
        Intent room = shadowOf(home).getNextStartedActivity();
        assertEquals(DoctorGroupChatActivity.class.getName(), room.getComponent().getClassName());
        // The chat opens with a Conversation whose opposite id is the studio id prefixed with wg,
        // so 502 becomes wg502.
        assertEquals("wg502", ((Conversation) room.getSerializableExtra("EXTRA_DATA")).getOppositeId());
    }

    private static void waitForText(final StudioMainPageActivity home, final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Searches the whole window, not a single view, for a TextView showing text.
                return TestSupport.find(home.getWindow().getDecorView(), text) != null;
            }
        });
    }

    static void waitForFinish(final android.app.Activity activity) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until finish() has been called, because returnResult fails its assertion
                // while a save is still running.
                return activity.isFinishing();
            }
        });
    }
}
