/*
 * Drives the blacklist screen against the stub server. A blacklist row is stored before sign-in,
 * so it exists by the time the list is filled. The test then goes from the settings screen through
 * privacy settings to the list and lifts the entry through its row button and confirmation dialog.
 * Finally it checks both the reloaded list and the stored rows.
 */
package com.hk515.docclient.set;

import static com.hk515.TestSupport.answerDialog;
import static com.hk515.TestSupport.clickToNext;
import static com.hk515.TestSupport.waitFor;
import static com.hk515.docclient.set.GenASetSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Gen A settings: the blacklist (SetsetBlackAct), from SetmainAct's privacy settings. */
@RunWith(RobolectricTestRunner.class)
public class SetBlacklistTest {

    @Test
    public void doctorTakesADoctorOffHisBlacklist() {
        final ActivityController<SetmainAct> main = open(SetmainAct.class);
        // The doctor blacklisted 王磊 earlier, in the doctor circle.
        JsonObject row = new JsonObject();
        // The later queries filter on this UserId, and this BlackUserId is the doctor whose row
        // the test removes.
        row.addProperty("UserId", "10001");
        row.addProperty("BlackUserId", "10023");
        StubServer.data().insert("doctorBlacklists", row);
        signIn(main, R.id.rela_lineyinsi, "zhangwei", "abc123");
        SetsetAct privacy = (SetsetAct) clickToNext(main.get(), R.id.rela_lineyinsi).get();
        final SetsetBlackAct black = (SetsetBlackAct) clickToNext(privacy, R.id.set_setrelafive).get();

        final ListView list = (ListView) black.findViewById(R.id.lv);
        TestSupport.tap(TestSupport.find(row(list, "王磊"), "解除"));
        answerDialog("确定解除？", "确定");
        // The removal reaches the stub server later, so the test waits until no blacklist row for
        // user 10001 is left.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.data().where("doctorBlacklists", "UserId", "10001").isEmpty();
            }
        });
        // Checking before the list has loaded again could still see the list as it stood before
        // the removal.
        loaded(black);
        assertTrue(!shows(list, "王磊"));
        // The store must hold no row at all for the user, not just lack the row shown on screen.
        assertEquals(0, StubServer.data().where("doctorBlacklists", "UserId", "10001").size());
    }
}
