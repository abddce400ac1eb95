package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the API stand-in (see StubServer): the Common controller. The statistics posts are
 * stored in tables named by their list key, each row with SenderUserId when
 * the sender is signed in.
 */
public final class CommonHandlers {
    private CommonHandlers() {
    }

    /** No body; the device and version come in the headers. */
    public static Object appDownLoadStatistical(Request request) {
        JsonObject row = new JsonObject();
        for (String header : new String[] {"PhoneUuId", "AppVersion", "CooperationSourceType", "PlatformType"}) {
            row.addProperty(header, request.header(header));
        }
        request.data.insert("AppDownLoads", row);
        return true;
    }

    public static Object insertAppBehavior(Request request) {
        return record(request, "AppBehavior");
    }

    public static Object addUserButtonEventStatistics(Request request) {
        return record(request, "UserButtonEventStatisticsList");
    }

    public static Object addAppsRunTimeStatistics(Request request) {
        return record(request, "AppsRunTimeStatisticsList");
    }

    /** ReturnData true tells StatisticsManager that the events are stored. */
    public static Object addDocumentEventStatistics(Request request) {
        return record(request, "DocumentEventStatisticsList");
    }

    /** Body FindType, SharePlatform, FindId, ShareURL, UserId. */
    public static Object shareStatistical(Request request) {
        request.data.insert("ShareStatistical", request.body.deepCopy());
        return true;
    }

    /** Body VersionNumber: the newest pop-up whose version range holds it, or null when none does. */
    public static Object getPopInfo(Request request) {
        int version = request.integer("VersionNumber", 0);
        JsonObject chosen = null;
        for (JsonObject pop : request.data.table("popInfos")) {
            if (version >= pop.get("MinVersion").getAsInt() && version <= pop.get("MaxVersion").getAsInt()
                    && (chosen == null || pop.get("PopId").getAsInt() > chosen.get("PopId").getAsInt())) {
                chosen = pop;
            }
        }
        return chosen;
    }

    /**
     * The demo chats of the experience account (utils.ChatSyncManager), from experienceChats: each
     * session names its opposite, a patient (PaitentAndDoctorSessionData) or a doctor
     * (DoctorsSessionData), with its messages in ChatData.
     */
    public static Object experienceInterface(Request request) {
        JsonObject user = request.user();
        if (!user.get("IsExperience").getAsBoolean()) {
            throw Request.fail("仅体验帐号可用");
        }
        JsonArray patientSessions = new JsonArray();
        JsonArray doctorSessions = new JsonArray();
        for (JsonObject chat : request.data.where("experienceChats", "UserId", user.get("UserId").getAsString())) {
            String oppositeId = chat.get("OppositeID").getAsString();
            JsonObject patient = request.data.find("patients", "PatientUserId", oppositeId);
            JsonObject doctor = request.data.find("doctors", "UserId", oppositeId);
            JsonObject session = new JsonObject();
            session.addProperty("OppositeID", oppositeId);
            session.add("OppositeChatID", patient != null ? patient.get("PatientChatId") : doctor.get("DoctorChatId"));
            session.add("OppositeName", patient != null ? patient.get("PatientName") : doctor.get("DoctorName"));
            session.add("OppositeAvatarUrl", patient != null ? patient.get("PatientAvatarUrl") : doctor.get("AvatarUrl"));
            session.add("OppositeGender", patient != null ? patient.get("PatientSex") : doctor.get("Sex"));
            session.add("ChatData", chat.get("ChatData"));
            (patient != null ? patientSessions : doctorSessions).add(session);
        }
        JsonObject result = new JsonObject();
        result.add("DoctorsSessionData", doctorSessions);
        result.add("PaitentAndDoctorSessionData", patientSessions);
        return result;
    }

    private static Object record(Request request, String listKey) {
        if (!request.body.has(listKey) || !request.body.get(listKey).isJsonArray()) {
            throw Request.fail("缺少" + listKey);
        }
        JsonObject user = request.optionalUser();
        JsonArray list = request.body.getAsJsonArray(listKey);
        for (JsonElement item : list) {
            JsonObject row = item.isJsonObject() ? item.getAsJsonObject().deepCopy() : new JsonObject();
            if (user != null) {
                row.add("SenderUserId", user.get("UserId"));
            }
            request.data.insert(listKey, row);
        }
        return true;
    }
}
