/*
 * Books, lists and cancels a patient's appointment through the doctor tools, checking the
 * StubServer data at each step. picker and chooseAfternoon take a test from the home screen to the
 * date picker for 王芳 and choose the afternoon's first slot. The booking test checks the stored
 * registration, the chat screen the booking starts, the schedule for tomorrow, the details screen
 * and the cancellation. A second test goes through the picker's refusals in turn: no date, a past
 * day, a day too far ahead, and an over-long remark. A third test seeds a booking for the same
 * slot and expects the server to refuse another.
 */
package com.hk515.main.tool;

import static com.hk515.TestSupport.toastOf;
import static com.hk515.TestSupport.waitFor;
import static com.hk515.main.tool.ToolScreens.awaitText;
import static com.hk515.main.tool.ToolScreens.click;
import static com.hk515.main.tool.ToolScreens.clickRow;
import static com.hk515.main.tool.ToolScreens.daysFromNow;
import static com.hk515.main.tool.ToolScreens.dialog;
import static com.hk515.main.tool.ToolScreens.home;
import static com.hk515.main.tool.ToolScreens.next;
import static com.hk515.main.tool.ToolScreens.open;
import static com.hk515.main.tool.ToolScreens.tapDay;
import static com.hk515.main.tool.ToolScreens.tools;
import static com.hk515.main.tool.ToolScreens.clickOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.main.MyscheduleActivity;
import com.hk515.main.RegistrationDetailsActivity;
import com.hk515.main.TodayRegistrationActivity;
import com.hk515.main.patient_chat.PatientChatActivity;
import com.hk515.server.StubServer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Appointments: booking a patient from the doctor tools, the day's list, details, cancel. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    @Test
    public void booksListsAndCancelsAppointment() {
        MainActivity home = home();
        // No day is tapped in this test, yet the booking is later found on tomorrow's date,
        // day(1).
        PlusSelectDateActivity date = picker(home);
        chooseAfternoon(date);
        date.findViewById(R.id.start_plus).performClick();
        View remark = dialog();
        ((EditText) remark.findViewById(R.id.edit)).setText("请空腹");
        click(remark, "确定");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The booking is sent after the remark dialog is confirmed, so the test waits
                // until the registrations table gains a row.
                return !StubServer.data().table("registrations").isEmpty();
            }
        });
        // The afternoon tab's first slot is booked as the afternoon (2).
        assertEquals(2, StubServer.data().table("registrations").get(0).get("HourPeriodType").getAsInt());
        // awaitStarted reads the next activity started anywhere in the application, so it catches
        // the chat screen started after the booking without knowing which screen started it.
        Intent chat = ToolScreens.awaitStarted();
        assertEquals(PatientChatActivity.class.getName(), chat.getComponent().getClassName());
        assertNotNull(chat.getSerializableExtra("EXTRA_ADD_NUMBER"));

        MyscheduleActivity schedule = ToolScreens.schedule(home);
        // Today has no bookings. After the today label is tapped, tomorrow is tapped on the
        // current month's grid. That grid's six week rows run 42 days from the Sunday before the
        // 1st, so tomorrow still falls on it when today is the month's last day.
        awaitText(schedule, "暂无患者预约");
        schedule.findViewById(R.id.today_text).performClick();
        tapDay(schedule.findViewById(R.id.canlendar), new Date(), daysFromNow(1));
        awaitText(schedule, "共1位患者预约");
        TodayRegistrationActivity registrations = open(schedule, R.id.today_gh);
        awaitText(registrations, "12:00~12:30");
        clickRow((ListView) registrations.findViewById(R.id.list), "王芳");
        RegistrationDetailsActivity details = next(registrations);
        awaitText(details, "请空腹");
        // The details show the date in the yyyy-MM-dd form of day(1), followed by the slot.
        assertTrue(ToolScreens.shows(details, day(1) + " 12:00~12:30"));

        click(details, "取消预约");
        // A cancellation keeps the registration and sets its Status to 3, which is why get(0)
        // still finds it.
        assertEquals("删除预约成功", toastOf(clickOn(dialog(), "确定")));
        assertEquals(3, StubServer.data().table("registrations").get(0).get("Status").getAsInt());
        // The details screen's result is passed back to the day's list, which must then show that
        // there are no bookings.
        shadowOf(registrations).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        awaitText(registrations, "暂无预约信息");
    }

    @Test
    public void pickerChecksTimeRangeAndRemark() {
        PlusSelectDateActivity date = picker(home());
        // With neither a date nor a slot chosen, the booking is refused first.
        assertEquals("需选择日期及时段才能发起预约", toastOf(clickOn(date, "发起预约")));

        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        // month is one month back. swipe(1) moves the calendar to the month before, and the same
        // day one month ago is tapped there, so the chosen time is in the past.
        swipe(date, 1);
        tapDay(date.calendarView, month.getTime(), month.getTime());
        chooseAfternoon(date);
        assertEquals("预约时间需大于当前时间", toastOf(clickOn(date, "发起预约")));

        // From one month back, adding 3 gives two months ahead. Starting on the previous month,
        // three swipes of -1 bring the calendar to that month, and its 15th is tapped. For
        // example, from 10 March: February, then May, and 15 May is more than 30 days away.
        month.add(Calendar.MONTH, 3);
        swipe(date, -1);
        swipe(date, -1);
        swipe(date, -1);
        month.set(Calendar.DAY_OF_MONTH, 15);
        tapDay(date.calendarView, month.getTime(), month.getTime());
        assertEquals("最多可发起30天内的预约", toastOf(clickOn(date, "发起预约")));

        // Two swipes of 1 bring the calendar from two months ahead back to the current month,
        // where tomorrow is tapped.
        swipe(date, 1);
        swipe(date, 1);
        tapDay(date.calendarView, new Date(), daysFromNow(1));
        date.findViewById(R.id.start_plus).performClick();
        final View remark = dialog();
        ((EditText) remark.findViewById(R.id.edit)).setText(new String(new char[51]).replace('\0', '字'));
        assertEquals("备注不能超过50个字", toastOf(clickOn(remark, "确定")));
        assertTrue(StubServer.data().table("registrations").isEmpty());
    }

    @Test
    public void serverRefusesSecondBookingOfSlot() {
        // This registration already holds tomorrow's 12:00~12:30 slot for patient 20001 with
        // doctor 10001.
        JsonObject booked = new JsonObject();
        booked.addProperty("ApplyRegistrationNumberId", "7");
        booked.addProperty("DoctorUserId", "10001");
        booked.addProperty("PatientUserId", "20001");
        booked.addProperty("AdditionDateTime", day(1));
        booked.addProperty("HourPeriods", "12:00~12:30");
        booked.addProperty("HourPeriodType", 1);
        booked.addProperty("Notes", "");
        booked.addProperty("Status", 1);
        MainActivity home = home();
        StubServer.data().insert("registrations", booked);

        PlusSelectDateActivity date = picker(home);
        chooseAfternoon(date);
        date.findViewById(R.id.start_plus).performClick();
        click(dialog(), "确定");
        // The refusal shows as a dialog, and the table keeps only the seeded row.
        TestSupport.waitForDialog("该患者在此时段已有预约");
        assertEquals(1, StubServer.data().table("registrations").size());
    }

    /** From the doctor tools to the date picker for 王芳. */
    private static PlusSelectDateActivity picker(MainActivity home) {
        // toll_add is the tools entry that DoctorToolTest expects to start AddPatientActivity with
        // IS_PLUS_SELECT true. Choosing the patient there moves on to the date picker.
        com.hk515.main.AddPatientActivity patients = open(tools(home), R.id.toll_add);
        awaitText(patients, "王芳");
        clickRow((ListView) patients.findViewById(R.id.list), "王芳");
        return next(patients);
    }

    /** Opens the time dialog, picks the afternoon (first slot 12:00~12:30) and confirms. */
    private static void chooseAfternoon(PlusSelectDateActivity date) {
        // select_date opens the slot dialog, and both the afternoon choice and the confirmation
        // are tapped on that same dialog window.
        date.findViewById(R.id.select_date).performClick();
        View slots = dialog();
        click(slots, "下午");
        click(slots, "确定");
    }

    /** Swipes the calendar (1 to the right: the month before; -1 the month after). */
    private static void swipe(PlusSelectDateActivity date, int direction) {
        View calendar = date.calendarView;
        // The touch starts at the calendar's centre and ends a third of its width away, to the
        // right for 1 and to the left for -1. The 800 ms idle lets the month change settle before
        // the next swipe or tap.
        ToolScreens.touch(calendar, calendar.getWidth() / 2f, calendar.getHeight() / 2f, direction * calendar.getWidth() / 3f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    static String day(int days) {
        // day(n) formats the date n days from now as yyyy-MM-dd, for example day(1) for tomorrow.
        // ScheduleTest uses day(0) for today.
        return new SimpleDateFormat("yyyy-MM-dd").format(daysFromNow(days));
    }
}
