package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer): generation B's private letters (issue 18), served under
 * "b/". They read the current version's data: doctors, doctorFriends (a friendship is this
 * generation's following each other, AttentionType 3) and doctorValidates (a waiting friend request
 * is a doctor's "seek attention"). On the chat server a doctor is his chat id (DoctorChatId), so the
 * doctors that the chat screens take up (DoctorInfo: friendId, friendName, photoUrl, hospital,
 * department, professional, doctorChatId) carry it as their id; every action takes either id.
 */
public final class GenBChatHandlers {
    private GenBChatHandlers() {
    }

    static String id(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The doctor with this user id or chat id; fails when there is none. */
    static JsonObject doctor(Request request, String userOrChatId) {
        JsonObject doctor = request.data.find("doctors", "UserId", userOrChatId);
        if (doctor == null) {
            doctor = request.data.find("doctors", "DoctorChatId", userOrChatId);
        }
        if (doctor == null) {
            throw Request.fail("该医生不存在");
        }
        return doctor;
    }

    /** A doctor as the chat screens read him (Gson into entity.DoctorInfo). */
    static JsonObject doctorInfo(JsonObject doctor) {
        JsonObject info = new JsonObject();
        info.addProperty("friendId", id(doctor, "DoctorChatId"));
        info.addProperty("doctorChatId", id(doctor, "DoctorChatId"));
        info.addProperty("friendName", id(doctor, "DoctorName"));
        info.addProperty("photoUrl", id(doctor, "AvatarUrl"));
        info.addProperty("hospital", id(doctor, "HospitalName"));
        info.addProperty("department", id(doctor, "ProfessionalDepartmentName"));
        info.addProperty("professional", id(doctor, "ProfessionalTitleName"));
        info.addProperty("sex", doctor.get("Sex").getAsInt());
        return info;
    }

    /** The waiting requests that other doctors sent to userId. */
    static List<JsonObject> seeking(Request request, String userId) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : request.data.where(DoctorCircleHandlers.REQUESTS, "ToUserId", userId)) {
            if (row.get("Status").getAsInt() == 0) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Rows StartIndex..EndIndex (from 1, both included). */
    static <T> List<T> range(Request request, List<T> rows) {
        int from = Math.max(request.integer("StartIndex", 1), 1) - 1;
        int to = Math.min(request.integer("EndIndex", rows.size()), rows.size());
        return from >= to ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, to));
    }

    public static final class SNS {
        private SNS() {
        }

        /**
         * Body OthersUserId: 3 following each other (friends), 1 the signed-in doctor asked, 2 the other
         * one asked, 0 none.
         */
        public static Object getAttentionType(Request request) {
            String me = id(request.user(), "UserId");
            String other = id(doctor(request, request.str("OthersUserId")), "UserId");
            int type = 0;
            if (DoctorCircleHandlers.areFriends(request.data, me, other)) {
                type = 3;
            } else {
                for (JsonObject row : request.data.where(DoctorCircleHandlers.REQUESTS, "SenderDoctorId", me)) {
                    if (id(row, "ToUserId").equals(other) && row.get("Status").getAsInt() == 0) {
                        type = 1;
                    }
                }
                for (JsonObject row : seeking(request, me)) {
                    if (id(row, "SenderDoctorId").equals(other)) {
                        type = 2;
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("AttentionType", type);
            return answer;
        }

        /** Body StartIndex, EndIndex: the doctors who ask the signed-in one to follow each other. */
        public static Object getSeekAttentionList(Request request) {
            JsonArray rows = new JsonArray();
            for (JsonObject row : range(request, seeking(request, id(request.user(), "UserId")))) {
                JsonObject sender = request.data.find("doctors", "UserId", id(row, "SenderDoctorId"));
                if (sender == null) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("SendUserId", id(sender, "UserId"));
                item.addProperty("SendUserRealName", id(sender, "DoctorName"));
                item.addProperty("ProfessionalTitle", id(sender, "ProfessionalTitleName"));
                item.addProperty("Content", id(row, "Content"));
                item.addProperty("SendDateTime", row.has("SendDateTime") ? id(row, "SendDateTime") : "");
                item.addProperty("SendUserSmallUserIconUrl", id(sender, "ThumbnailUrl"));
                rows.add(item);
            }
            return rows;
        }

        /** Body OthersUserId, OperateType (1 follow: the two follow each other, his request is answered; else unfollow). */
        public static Object operateAttention(Request request) {
            String me = id(request.user(), "UserId");
            String other = id(doctor(request, request.str("OthersUserId")), "UserId");
            if (other.equals(me)) {
                throw Request.fail("不能关注自己");
            }
            if (request.integer("OperateType", 1) == 1) {
                if (!DoctorCircleHandlers.areFriends(request.data, me, other)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("DoctorUserId", me);
                    row.addProperty("FriendUserId", other);
                    request.data.insert(DoctorCircleHandlers.FRIENDS, row);
                }
                for (JsonObject row : seeking(request, me)) {
                    if (id(row, "SenderDoctorId").equals(other)) {
                        row.addProperty("Status", 1);
                    }
                }
            } else {
                for (JsonObject row : new ArrayList<JsonObject>(request.data.table(DoctorCircleHandlers.FRIENDS))) {
                    String a = id(row, "DoctorUserId");
                    String b = id(row, "FriendUserId");
                    if (a.equals(me) && b.equals(other) || a.equals(other) && b.equals(me)) {
                        request.data.delete(DoctorCircleHandlers.FRIENDS, row);
                    }
                }
            }
            return true;
        }

        /** Body OthersUserId: his request is ignored. */
        public static Object neglectSeekAttention(Request request) {
            String other = id(doctor(request, request.str("OthersUserId")), "UserId");
            for (JsonObject row : seeking(request, id(request.user(), "UserId"))) {
                if (id(row, "SenderDoctorId").equals(other)) {
                    row.addProperty("Status", 2);
                    return true;
                }
            }
            throw Request.fail("该邀请已处理");
        }

        /** Every waiting request to the signed-in doctor is ignored. */
        public static Object clearUpSeekAttention(Request request) {
            for (JsonObject row : seeking(request, id(request.user(), "UserId"))) {
                row.addProperty("Status", 2);
            }
            return true;
        }
    }

    public static final class FindDoctors {
        private FindDoctors() {
        }

        /**
         * Body ProDepartmentId, CityId ("0" or empty: any), DoctorName (part of the name),
         * IsRecommendDoctor, StartIndex, EndIndex: certified doctors other than the signed-in one.
         */
        public static Object searchDoctors(Request request) {
            JsonObject me = request.optionalUser();
            String department = request.str("ProDepartmentId");
            String city = request.str("CityId");
            String name = request.str("DoctorName");
            List<JsonObject> doctors = new ArrayList<JsonObject>();
            for (JsonObject doctor : DoctorCircleHandlers.others(request.data, me == null ? "" : id(me, "UserId"))) {
                if ((department.isEmpty() || department.equals("0") || department.equals(id(doctor, "ProfessionalDepartmentId"))
                        || department.equals(id(doctor, "FirstProfessionalDepartmentId")))
                        && (city.isEmpty() || city.equals("0") || city.equals(id(doctor, "CityId")))
                        && id(doctor, "DoctorName").contains(name)) {
                    doctors.add(doctorInfo(doctor));
                }
            }
            return range(request, doctors);
        }

        /** Body ProvinceID: the areas under it (0: the provinces), as AreaId and AreaName. */
        public static Object queryArea(Request request) {
            String parent = request.str("ProvinceID");
            JsonArray rows = new JsonArray();
            for (JsonObject area : request.data.where("areas", "ParentId", parent.isEmpty() ? "0" : parent)) {
                JsonObject row = new JsonObject();
                row.add("AreaId", area.get("AreaId"));
                row.add("AreaName", area.get("AreaName"));
                rows.add(row);
            }
            return rows;
        }

        /** The professional departments (the second level), as DepartmentId and DepartmentName. */
        public static Object queryProDepartments(Request request) {
            JsonArray rows = new JsonArray();
            for (JsonObject department : request.data.table("departments")) {
                if (!id(department, "ParentId").equals("0")) {
                    JsonObject row = new JsonObject();
                    row.add("DepartmentId", department.get("DepartmentId"));
                    row.add("DepartmentName", department.get("DepartmentName"));
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    public static final class DoctorCommon {
        private DoctorCommon() {
        }

        /** Body UserIDs (user or chat ids, as a group's members on the chat server are named): the doctors, in that order. */
        public static Object getUserByIDs(Request request) {
            request.user();
            JsonArray rows = new JsonArray();
            JsonElement ids = request.body.get("UserIDs");
            if (ids == null || !ids.isJsonArray()) {
                throw Request.fail("参数错误");
            }
            for (JsonElement userId : ids.getAsJsonArray()) {
                rows.add(doctorInfo(doctor(request, userId.getAsString())));
            }
            return rows;
        }
    }
}
