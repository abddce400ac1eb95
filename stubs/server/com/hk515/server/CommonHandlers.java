package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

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

    /**
     * No body: the newest version above the caller's AppVersion header (UpgradeMode 0 offers it,
     * 1 forces it), with the address of its package.
     */
    public static Object queryAppVersionInfo(Request request) {
        JsonObject newest = newestVersion(request);
        JsonObject info = new JsonObject();
        info.addProperty("IsNewVersion", newest != null);
        info.addProperty("VersionCode", newest == null ? "" : newest.get("VersionName").getAsString());
        info.addProperty("UpdateVersionMessage", newest == null ? "" : newest.get("Description").getAsString());
        info.addProperty("UpgradeMode", newest == null ? 0 : newest.get("UpgradeMode").getAsInt());
        info.addProperty("DownLoadUrl", newest == null ? "" : StubServer.BASE_URL + "Common/AppPackage/" + newest.get("VersionNumber").getAsInt() + ".apk");
        return info;
    }

    /**
     * GET Common/AppPackage/{VersionNumber}.apk: the version's package. No build of the app stands
     * behind it, so it is a small unsigned file naming the version, which the app's signature check
     * refuses to install.
     */
    public static Object appPackage(Request request) {
        JsonObject version = request.data.find("appVersions", "VersionNumber", request.arg(0).replaceAll("\\.apk$", ""));
        if (version == null) {
            throw Request.fail("版本不存在");
        }
        return ("医客 " + version.get("VersionName").getAsString() + "\n" + version.get("Description").getAsString()).getBytes(StandardCharsets.UTF_8);
    }

    /** The newest row of appVersions whose VersionNumber is above the caller's AppVersion header, or null. */
    static JsonObject newestVersion(Request request) {
        JsonObject newest = null;
        for (JsonObject version : request.data.table("appVersions")) {
            if (version.get("VersionNumber").getAsInt() > Integer.parseInt("0" + request.header("AppVersion"))
                    && (newest == null || version.get("VersionNumber").getAsInt() > newest.get("VersionNumber").getAsInt())) {
                newest = version;
            }
        }
        return newest;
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
