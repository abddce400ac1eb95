/*
 * Drives the follow-up template screens from the tools page: the list with its system and personal
 * sections, the template details screen, and the create and edit screen. Tests act through
 * ToolScreens helpers and assert each toast. They then read the stub server's followUpTemplates
 * rows to confirm what was copied, created, renamed or deleted. The default login's templates are
 * filed under DoctorUserId 10001. The last test signs in as the experience account instead and
 * expects the copy to be refused.
 */
package com.hk515.main.tool;

import static com.hk515.TestSupport.toastOf;
import static com.hk515.TestSupport.waitFor;
import static com.hk515.main.tool.ToolScreens.awaitText;
import static com.hk515.main.tool.ToolScreens.click;
import static com.hk515.main.tool.ToolScreens.clickOn;
import static com.hk515.main.tool.ToolScreens.clickRow;
import static com.hk515.main.tool.ToolScreens.dialog;
import static com.hk515.main.tool.ToolScreens.home;
import static com.hk515.main.tool.ToolScreens.next;
import static com.hk515.main.tool.ToolScreens.open;
import static com.hk515.main.tool.ToolScreens.remove;
import static com.hk515.main.tool.ToolScreens.row;
import static com.hk515.main.tool.ToolScreens.tools;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.hk515.docclient.R;
import com.hk515.main.tool.view.VisitModel_Item_View;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Follow-up templates: list, system template copied into mine, create, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class VisitTemplateTest {

    @Test
    public void copiesSystemTemplateAndDeletesOwn() {
        // Waiting for a personal template name ensures the lists have loaded before a system row
        // is clicked.
        final VisitTemplateActivity list = open(tools(home()), R.id.vsitstencil);
        awaitText(list, "冠心病术后随访");
        clickRow(list.systemList, "高血压随访");
        SystemVisitModelActivity system = next(list);
        awaitText(system, "来源 : 中国高血压防治指南");
        assertTrue(ToolScreens.shows(system, "复诊调整用药"));

        // Saving a system template shows a toast and finishes the details screen.
        assertEquals("已经添加到我的随访模板", toastOf(clickOn(system, "保存到我的随访模板")));
        assertTrue(system.isFinishing());
        ToolScreens.resume(list);
        // After resume the list reloads asynchronously. The wait ends when myTemplates holds 2
        // entries, the seeded one plus the copy, and myAdapter has been set.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.myTemplates.size() == 2 && list.myAdapter != null;
            }
        });

        clickRow(list.templateList, "冠心病术后随访");
        SystemVisitModelActivity mine = next(list);
        awaitText(mine, "门诊复查心电图");
        click(mine, "删除该模板");
        assertEquals("删除随访模板成功!", toastOf(clickOn(dialog(), "删除")));
        // Deleting the seeded template leaves only the copy, so exactly 1 row remains for
        // DoctorUserId 10001.
        assertEquals(1, StubServer.data().where("followUpTemplates", "DoctorUserId", "10001").size());
    }

    @Test
    public void createChecksNameAndSchedules() {
        VisitTemplateActivity list = open(tools(home()), R.id.vsitstencil);
        awaitText(list, "+ 创建我的随访模板");
        click(list, "+ 创建我的随访模板");
        ModelCompileActivity create = next(list);
        // The name is checked first; once a name is given, the create button checks the schedule
        // rows.
        assertEquals("模板名称不能为空", toastOf(clickOn(create, "创建")));

        ((EditText) create.findViewById(R.id.visit_name)).setText("术后康复随访");
        VisitModel_Item_View first = row(create, 0);
        first.editText.setText("出院宣教");
        // This is still refused because rows 1 to 3 are blank. Row 0 itself needs no cycle, as its
        // saved IntervalType 0 and IntervalValue 0 below show.
        assertEquals("日程内容/日程周期不能为空", toastOf(clickOn(create, "创建")));

        VisitModel_Item_View second = row(create, 1);
        second.editText.setText("复查伤口");
        second.findViewById(R.id.visit_click_date).performClick();
        // In the cycle dialog, choosing 周 and then the list item at position 1 yields the text 2周,
        // so position 1 stands for a value of 2.
        View picker = dialog();
        click(picker, "周");
        ListView days = (ListView) picker.findViewById(R.id.list);
        days.performItemClick(days.getChildAt(1), 1, 1);
        click(picker, "确定");
        assertEquals("2周", second.dateView.getText().toString());
        // Rows 3 then 2 are removed, highest first, so index 2 still names the intended row.
        remove(row(create, 3));
        remove(row(create, 2));

        assertEquals("创建随访模板成功", toastOf(clickOn(create, "创建")));
        com.google.gson.JsonObject saved = StubServer.data().find("followUpTemplates", "TemplateName", "术后康复随访");
        // Saved items keep row order. Row 1's choice of 2 in unit 周 comes out as IntervalType 2
        // with IntervalValue 2.
        assertEquals("[{\"ScheduleName\":\"出院宣教\",\"IntervalType\":0,\"IntervalValue\":0},"
                + "{\"ScheduleName\":\"复查伤口\",\"IntervalType\":2,\"IntervalValue\":2}]", saved.get("TemplateItems").toString());
    }

    @Test
    public void editRenamesOwnTemplate() {
        VisitTemplateActivity list = open(tools(home()), R.id.vsitstencil);
        awaitText(list, "冠心病术后随访");
        clickRow(list.templateList, "冠心病术后随访");
        SystemVisitModelActivity mine = next(list);
        awaitText(mine, "门诊复查心电图");
        // The top-right button of a personal template's details opens the editor for that
        // template.
        ModelCompileActivity edit = open(mine, R.id.top_right);
        ((EditText) edit.findViewById(R.id.visit_name)).setText("冠心病介入术后随访");
        assertEquals("保存随访模板成功", toastOf(clickOn(edit, "保存")));

        // The resumed details screen reloads, and waiting for a schedule text ensures the reload
        // finished before the name is read; TemplateId 3 is the template edited here.
        ToolScreens.resume(mine);
        awaitText(mine, "门诊复查心电图");
        assertEquals("冠心病介入术后随访", ((EditText) mine.findViewById(R.id.visit_name)).getText().toString());
        assertEquals("冠心病介入术后随访", StubServer.data().find("followUpTemplates", "TemplateId", "3").get("TemplateName").getAsString());
    }

    @Test
    public void experienceAccountCannotCopy() {
        // home with these credentials signs in as the experience account instead of the default
        // doctor.
        VisitTemplateActivity list = open(tools(home("tiyan", "tiyan123")), R.id.vsitstencil);
        awaitText(list, "糖尿病随访");
        clickRow(list.systemList, "糖尿病随访");
        SystemVisitModelActivity system = next(list);
        awaitText(system, "空腹血糖检测");
        assertEquals("体验帐号不能使用此功能，请注册后使用", toastOf(clickOn(system, "保存到我的随访模板")));
        // The refusal leaves the details screen open, and no template is stored under DoctorUserId
        // 10009.
        assertFalse(system.isFinishing());
        assertTrue(StubServer.data().where("followUpTemplates", "DoctorUserId", "10009").isEmpty());
    }
}
