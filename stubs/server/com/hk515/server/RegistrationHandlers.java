/*
 * Stores and serves a signed-in doctor's bookings in the table registrations. Adding one first
 * checks the patient through FollowUpHandlers.patientOf. It then requires the start of HourPeriods
 * to lie after now and within 30 days, Notes of at most 50 characters, and no other non-cancelled
 * booking of that patient in the same period on that day. Listing and detail return deep copies
 * joined with the patient's name, chat id, sex and age. They use active, which sorts by the
 * HourPeriods text, so zero-padded "HH:mm" starts come out earliest first. Detail and status
 * changes go through own, which rejects bookings of other doctors.
 */
package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer): the RegistrationNumber controller, the appointments
 * (加号) that a doctor gives patients. Table registrations: ApplyRegistrationNumberId,
 * DoctorUserId, PatientUserId, AdditionDateTime (yyyy-MM-dd), HourPeriods ("HH:mm~HH:mm"),
 * HourPeriodType, Notes, Status (1 booked, 3 cancelled).
 */
public final class RegistrationHandlers {
    static final int CANCELLED = 3;

    private RegistrationHandlers() {
    }

    public static final class RegistrationNumber {
        private RegistrationNumber() {
        }

        /** Body PatientUserId, HourPeriodType, AdditionDateTime, HourPeriods, Notes, Status. */
        public static Object addApplyRegistrationNumber(Request request) {
            String doctorId = request.user().get("UserId").getAsString();
            FollowUpHandlers.patientOf(request, doctorId, request.str("PatientUserId"));
            String date = request.str("AdditionDateTime");
            String periods = request.str("HourPeriods");
            Date start = FollowUpHandlers.parse(date + " " + periods.split("~")[0]);
            if (start == null || !periods.contains("~")) {
                throw Request.fail("需选择日期及时段才能发起预约");
            }
            Calendar limit = Calendar.getInstance();
            limit.add(Calendar.DATE, 30);
            if (!start.after(new Date())) {
                throw Request.fail("预约时间需大于当前时间");
            }
            if (start.after(limit.getTime())) {
                throw Request.fail("最多可发起30天内的预约");
            }
            if (request.str("Notes").length() > 50) {
                throw Request.fail("备注不能超过50个字");
            }
            for (JsonObject row : active(request, doctorId, date)) {
                if (row.get("PatientUserId").getAsString().equals(request.str("PatientUserId"))
                        && row.get("HourPeriods").getAsString().equals(periods)) {
                    throw Request.fail("该患者在此时段已有预约");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("ApplyRegistrationNumberId", String.valueOf(request.data.nextId("registrations", "ApplyRegistrationNumberId")));
            row.addProperty("DoctorUserId", doctorId);
            row.addProperty("PatientUserId", request.str("PatientUserId"));
            row.addProperty("AdditionDateTime", date);
            row.addProperty("HourPeriods", periods);
            row.addProperty("HourPeriodType", request.integer("HourPeriodType", 0));
            row.addProperty("Notes", request.str("Notes"));
            row.addProperty("Status", request.integer("Status", 1));
            request.data.insert("registrations", row);
            return true;
        }

        /** The path names the day (yyyy-MM-dd): the signed-in doctor's bookings on it, by time. */
        public static Object queryRegistrationNumberByDoctorUserId(Request request) {
            String doctorId = request.user().get("UserId").getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject row : active(request, doctorId, request.arg(0))) {
                list.add(withPatient(request, row));
            }
            JsonObject result = new JsonObject();
            result.add("RegistrationNumbers", list);
            return result;
        }

        /** One booking; IsCanCancel while it is booked and not yet begun. */
        public static Object getRegistrationNumberDetailById(Request request) {
            JsonObject row = own(request, request.arg(0));
            JsonObject detail = withPatient(request, row);
            Date start = FollowUpHandlers.parse(row.get("AdditionDateTime").getAsString() + " "
                    + row.get("HourPeriods").getAsString().split("~")[0]);
            detail.addProperty("IsCanCancel", row.get("Status").getAsInt() != CANCELLED && start.after(new Date()));
            return detail;
        }

        /** Body ApplyRegistrationNumberId, Status. */
        public static Object updateRegistrationNumberStatus(Request request) {
            JsonObject row = own(request, request.str("ApplyRegistrationNumberId"));
            if (row.get("Status").getAsInt() == CANCELLED) {
                throw Request.fail("该预约已取消");
            }
            row.addProperty("Status", request.integer("Status", row.get("Status").getAsInt()));
            return true;
        }

        private static JsonObject own(Request request, String id) {
            String doctorId = request.user().get("UserId").getAsString();
            JsonObject row = request.data.find("registrations", "ApplyRegistrationNumberId", id);
            if (row == null || !row.get("DoctorUserId").getAsString().equals(doctorId)) {
                throw Request.fail("预约不存在");
            }
            return row;
        }
    }

    /** The doctor's bookings on the day that are not cancelled, earliest first. */
    static List<JsonObject> active(Request request, String doctorId, String date) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : request.data.where("registrations", "DoctorUserId", doctorId)) {
            if (row.get("AdditionDateTime").getAsString().equals(date) && row.get("Status").getAsInt() != CANCELLED) {
                rows.add(row);
            }
        }
        rows.sort(new FieldOrder("HourPeriods"));
        return rows;
    }

    private static JsonObject withPatient(Request request, JsonObject row) {
        JsonObject patient = request.data.find("patients", "PatientUserId", row.get("PatientUserId").getAsString());
        JsonObject result = row.deepCopy();
        result.add("PatientName", patient.get("PatientName"));
        result.add("PatientChatId", patient.get("PatientChatId"));
        result.add("Sex", patient.get("PatientSex"));
        result.add("Age", patient.get("Age"));
        return result;
    }

    /** Orders rows by a text field. */
    static final class FieldOrder implements Comparator<JsonObject> {
        private final String field;

        FieldOrder(String field) {
            this.field = field;
        }

        @Override
        public int compare(JsonObject a, JsonObject b) {
            return a.get(field).getAsString().compareTo(b.get(field).getAsString());
        }
    }

    /** Today as the app writes days. */
    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
