/*
 * Walks the personal centre and its edit screen. The centre must show the stored name and
 * department and open a photo menu. The edit screen must reject an empty expertise field, then
 * save a new expertise and gender. A second visit to the centre must carry the saved values into a
 * new edit screen. The text helper reads a TextView's text by id.
 */
package com.hk515.docclient.set;

import static com.hk515.TestSupport.clickToNext;
import static com.hk515.TestSupport.toastOfTap;
import static com.hk515.docclient.set.GenASetSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Gen A settings: the personal centre (SetcenterAct) and its edit (ModifyDocCenterActivity), from SetmainAct (menu05). */
@RunWith(RobolectricTestRunner.class)
public class SetcenterTest {

    @Test
    public void doctorEditsHisProfile() {
        ActivityController<SetmainAct> main = open(SetmainAct.class);
        signIn(main, R.id.rela_lineziliao, "zhangwei", "abc123");

        SetcenterAct center = (SetcenterAct) clickToNext(main.get(), R.id.rela_lineziliao).get();
        loaded(center);
        assertEquals("张伟", text(center, R.id.center_name));
        assertEquals("心血管内科", text(center, R.id.center_ks));
        // No view's name shows; 更换头像 brings the photo menu.
        assertNull(TestSupport.find(center.getWindow().getDecorView(), "usercenter"));
        TestSupport.tap(TestSupport.find(center.getWindow().getDecorView(), "更换头像"));
        PopupWindow photo = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(photo.isShowing());
        assertNotNull(TestSupport.find(photo.getContentView(), "拍照"));
        photo.dismiss();

        // btnTopMore on the centre opens the edit screen, which arrives filled with the stored
        // city and expertise.
        ModifyDocCenterActivity edit = (ModifyDocCenterActivity) clickToNext(center, R.id.btnTopMore).get();
        assertEquals("深圳市", text(edit, R.id.txt_city));
        assertEquals("高血压、冠心病的诊治", text(edit, R.id.et_goodIllness));
        // Clearing the expertise first checks that it is required; the save is then retried with a
        // value and the female option.
        type(edit, R.id.et_goodIllness, "");
        assertEquals("擅长疾病没有填写！", toastOfTap(edit.findViewById(R.id.btn_next)));
        type(edit, R.id.et_goodIllness, "心力衰竭");
        edit.findViewById(R.id.rdo_female).performClick();
        assertEquals("修改成功！", toastOfTap(edit.findViewById(R.id.btn_next)));
        // The save is checked on the stub server's stored doctor, under the key Expertise.
        assertEquals("心力衰竭", StubServer.data().doctor("zhangwei").get("Expertise").getAsString());

        // The personal centre opened again brings the stored profile to the edit screen.
        SetcenterAct again = (SetcenterAct) clickToNext(main.get(), R.id.rela_lineziliao).get();
        // The second centre must finish loading before its edit button is used, so the edit screen
        // gets the updated profile and not the one the first visit fetched.
        loaded(again);
        ModifyDocCenterActivity second = (ModifyDocCenterActivity) clickToNext(again, R.id.btnTopMore).get();
        assertEquals("心力衰竭", text(second, R.id.et_goodIllness));
        assertEquals(true, ((android.widget.RadioButton) second.findViewById(R.id.rdo_female)).isChecked());
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass of it, such as EditText.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
