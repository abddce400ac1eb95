/*
 * Checks zhangwei's patient-service settings: the free question count, the per-consultation price,
 * and the monthly service with its price. Each settings screen is opened from the one before and
 * changed by tapping and typing. The result is then read back from the stub server's
 * serviceConfigs row for DoctorUserId 10001 through config. Two tests cover refusals, one by the
 * server over an unset monthly price and one for the experience account, and both expect the
 * switch to stay off.
 */
package com.hk515.mine;

import static com.hk515.TestSupport.waitFor;
import static com.hk515.mine.MineScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.mine.patient_service.FreeTimesActivity;
import com.hk515.mine.patient_service.MonthConsultAcitivity;
import com.hk515.mine.patient_service.MonthSetPriceActivity;
import com.hk515.mine.patient_service.PatientServiceActivity;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** Patient-service settings: free questions, per-consultation and monthly prices. */
@RunWith(RobolectricTestRunner.class)
public class PatientServiceTest {

    @After
    public void letAnswersArrive() {
        settle();
    }

    /**
     * Finds the row anew on each call, so polling loops see changes the screens make.
     */
    private static JsonObject config() {
        return StubServer.data().find("serviceConfigs", "DoctorUserId", "10001");
    }

    @Test
    public void settingsAreShownAndTheFreeCountIsChanged() {
        PatientServiceActivity service = open(mineTab("zhangwei"), R.id.bar_patient_service);
        // Once loaded, the summary screen shows the seeded free count, per-consultation price and
        // monthly state.
        waitForText(service, R.id.tv_times, "3次");
        assertEquals("29元/次", text(service, R.id.tv_times_consult));
        assertEquals("未开通", text(service, R.id.tv_month_consult));

        final FreeTimesActivity free = open(service, R.id.rl_free_times);
        // The free-times list has 6 choices. Picking position 5 stores FreeConsultationsLimited as
        // -1 and finishes the screen.
        ListView list = rows(free, R.id.listview_free_items, 6);
        tapRow(list, 5);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return free.isFinishing();
            }
        });
        assertEquals(-1, config().get("FreeConsultationsLimited").getAsInt());
    }

    @Test
    public void monthlyServiceIsOpenedAndItsPriceChecked() {
        PatientServiceActivity service = open(mineTab("zhangwei"), R.id.bar_patient_service);
        waitForText(service, R.id.tv_month_consult, "未开通");
        final MonthConsultAcitivity month = open(service, R.id.rl_month_consult);
        // Ticking the checkbox turns the service on, and the wait polls OpenMonthlyService until
        // the stub row reads true.
        tap(month, R.id.checkbox);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return config().get("OpenMonthlyService").getAsBoolean();
            }
        });

        MonthSetPriceActivity price = open(month, R.id.rl_month_consult);
        // 2000 is out of range and refused with the range toast. 299 is then accepted, the screen
        // finishes, and the price is stored as the string 299.
        type(price, R.id.edit_input, "2000");
        tap(price, R.id.top_right);
        waitForToast("价格必须在1-1999之间");
        type(price, R.id.edit_input, "299");
        tap(price, R.id.top_right);
        final MonthSetPriceActivity saving = price;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saving.isFinishing();
            }
        });
        assertEquals("299", config().get("PriceForMonthlyService").getAsString());
        // The finished price screen's result code and intent are handed to the monthly screen by
        // hand, after which its price text reads 299元/月.
        shadowOf(month).receiveResult(price.getIntent(), shadowOf(price).getResultCode(), shadowOf(price).getResultIntent());
        assertEquals("299元/月", text(month, R.id.tv_month_price));
    }

    @Test
    public void aSwitchThatTheServerRefusesTurnsBack() {
        MineIndexFragment tab = mineTab("zhangwei");
        // A monthly price that was never set: switching the service on is refused.
        config().addProperty("PriceForMonthlyService", "");
        PatientServiceActivity service = open(tab, R.id.bar_patient_service);
        waitForText(service, R.id.tv_month_consult, "未开通");
        MonthConsultAcitivity month = open(service, R.id.rl_month_consult);
        final CheckBox box = (CheckBox) month.findViewById(R.id.checkbox);
        // The server refuses with the price range toast, the checkbox is set back to unchecked,
        // and OpenMonthlyService stays false.
        tap(box);
        waitForToast("价格必须在1-1999之间");
        assertFalse(box.isChecked());
        assertFalse(config().get("OpenMonthlyService").getAsBoolean());
    }

    @Test
    public void anExperienceAccountsServiceSwitchStaysAsItWas() {
        // The experience account signs in through the three-argument loginToMain, and tab4 is
        // fetched the same way mineTab does it.
        MineIndexFragment tab = (MineIndexFragment) TestSupport.loginToMain("tiyan", "tiyan123", 4).get()
                .getSupportFragmentManager().findFragmentByTag("tab4");
        PatientServiceActivity service = open(tab, R.id.bar_patient_service);
        // settle lets the summary load before the checkbox state is read.
        settle();
        CheckBox box = (CheckBox) service.findViewById(R.id.checkbox);
        assertFalse(box.isChecked());
        tap(box);
        // The expected toast text comes from the string resource experience rather than from a
        // literal.
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.experience));
        // Refused: the switch shows the service as still off.
        assertFalse(box.isChecked());
    }
}
