package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Part of the API stand-in (see StubServer): the schedule actions of the Home controller, built
 * from the doctor's follow-up plan cycles (FollowUpHandlers) and bookings (RegistrationHandlers).
 */
public final class ScheduleHandlers {
    private ScheduleHandlers() {
    }

    public static final class Home {
        private Home() {
        }

        public static Object getMyScheduleByToday(Request request) {
            return schedule(request, RegistrationHandlers.today());
        }

        /** The path names the day, yyyy-MM-dd. */
        public static Object getMyScheduleByDate(Request request) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            try {
                format.parse(request.arg(0));
            } catch (ParseException e) {
                throw Request.fail("日期格式不正确");
            }
            return schedule(request, request.arg(0));
        }
    }

    /**
     * AppointmentStatus sums up the day's bookings; Schedules are the plan cycles due that day,
     * by time, each with its plan's id; ScheduleDates are all days that hold a cycle.
     */
    private static Object schedule(Request request, String date) {
        String doctorId = request.user().get("UserId").getAsString();
        List<JsonObject> schedules = new ArrayList<>();
        TreeSet<String> dates = new TreeSet<>();
        for (JsonObject plan : request.data.where("followUpPlans", "DoctorUserId", doctorId)) {
            for (JsonElement element : plan.getAsJsonArray("Cycles")) {
                JsonObject cycle = element.getAsJsonObject();
                dates.add(cycle.get("EffectiveDate").getAsString());
                if (cycle.get("EffectiveDate").getAsString().equals(date)) {
                    JsonObject item = new JsonObject();
                    item.add("Id", plan.get("PlanId"));
                    item.add("Title", cycle.get("Title"));
                    item.add("ScheduleTime", cycle.get("EffectiveTime"));
                    item.add("PatientName", plan.get("PatientUserName"));
                    schedules.add(item);
                }
            }
        }
        schedules.sort(new RegistrationHandlers.FieldOrder("ScheduleTime"));
        JsonArray scheduleList = new JsonArray();
        for (JsonObject item : schedules) {
            scheduleList.add(item);
        }
        JsonArray dateList = new JsonArray();
        for (String day : dates) {
            JsonObject item = new JsonObject();
            item.addProperty("ScheduleDate", day);
            dateList.add(item);
        }
        int booked = RegistrationHandlers.active(request, doctorId, date).size();
        JsonObject result = new JsonObject();
        result.addProperty("AppointmentStatus", booked == 0 ? "暂无患者预约" : "共" + booked + "位患者预约");
        result.add("Schedules", scheduleList);
        result.add("ScheduleDates", dateList);
        return result;
    }
}
