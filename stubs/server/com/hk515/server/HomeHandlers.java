package com.hk515.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the API stand-in (see StubServer): the Home controller.
 */
public final class HomeHandlers {
    private HomeHandlers() {
    }

    /**
     * Queues the welcome push for a doctor's first sign-in (the push itself is not sent: the push
     * service is a stand-in). ReturnData tells whether it was queued by this call.
     */
    public static Object firstLoginPushMessage(Request request) {
        JsonObject user = request.user();
        String userId = user.get("UserId").getAsString();
        boolean first = user.has("LoginCount") && user.get("LoginCount").getAsInt() <= 1
                && request.data.find("pushMessages", "UserId", userId) == null;
        if (first) {
            JsonObject message = new JsonObject();
            message.addProperty("UserId", userId);
            request.data.insert("pushMessages", message);
        }
        return first;
    }

    /**
     * The signed-in doctor's home summary (utils.HomeDataParser): pending doctor-friend and patient
     * requests, today's schedules, new activities, unanswered questionnaires, praise counts, the
     * newest app version above the caller's AppVersion header, and the clinical-practice tool URLs (certified doctors).
     */
    public static Object getHomeData(Request request) {
        JsonObject user = request.user();
        String userId = user.get("UserId").getAsString();
        JsonObject home = new JsonObject();
        home.addProperty("DoctorCount", pending(request.data.where("doctorValidates", "ToUserId", userId)));
        home.addProperty("PatientCount", pending(request.data.where("patientValidates", "DoctorUserId", userId)));
        home.addProperty("ScheduleCount", ((JsonObject) ScheduleHandlers.Home.getMyScheduleByToday(request))
                .getAsJsonArray("Schedules").size());
        home.addProperty("ActiveCount", request.data.where("activities", "IsNew", "true").size());
        int unread = 0;
        for (JsonObject questionnaire : request.data.table("questionnaires")) {
            unread += FindHandlers.isRead(request, questionnaire.get("QuestionnaireId").getAsString(), userId) ? 0 : 1;
        }
        home.addProperty("QuestionnaireCount", unread);
        home.addProperty("PraiseCount", MineHandlers.praiseCount(request.data, userId));
        home.addProperty("AppraiseCount", MineHandlers.appraiseCount(request.data, userId));
        JsonObject newest = CommonHandlers.newestVersion(request);
        home.addProperty("HasNewVersion", newest != null);
        home.addProperty("VersionName", newest == null ? "" : newest.get("VersionName").getAsString());
        // The clinical-practice tool is open to certified doctors (status 3) only.
        boolean certified = user.get("DoctorStatus").getAsInt() == 3 && !request.data.table("bpTools").isEmpty();
        home.addProperty("BPToolUrl", certified ? request.data.table("bpTools").get(0).get("BPToolUrl").getAsString() : "");
        home.addProperty("BPChatUrl", certified ? request.data.table("bpTools").get(0).get("BPChatUrl").getAsString() : "");
        return home;
    }

    /** Rows still waiting for an answer (Status 0 or none). */
    private static int pending(Iterable<JsonObject> rows) {
        int count = 0;
        for (JsonObject row : rows) {
            JsonElement status = row.get("Status");
            count += status == null || status.getAsInt() == 0 ? 1 : 0;
        }
        return count;
    }
}
